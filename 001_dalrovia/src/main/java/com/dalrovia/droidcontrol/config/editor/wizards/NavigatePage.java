/*
 * Wizard page that edits a page-map navigation target for a profile and returns it as an event
 * sequence. The action editor is given this page as its RefreshListener, so editor changes call
 * refresh, which re-runs updatePageState. validate reports an error while the editor yields no
 * page-map state, and getEventSequence wraps that state in a one-entry sequence. Next always leads
 * to the ConfigWizard's main page.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.PageMapEditor;
import com.dalrovia.droidcontrol.config.editor.parts.RefreshListener;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public final class NavigatePage extends AbstractWizardPage implements RefreshListener {

	private final Profile config;
	private PageMapEditor editor;

	public NavigatePage(IEclipseContext ctx, ObservablesManager observables, Profile config, String pageTitle, String pageMessage) {
		super(ctx, observables, pageTitle);
		this.config = config;
		setTitle(pageTitle);
		setMessage(pageMessage);
	}

	@Override
	protected void createContents(Composite composite) {
		editor = controlFactory.createActionEditor(observables, this, config, composite, null);
	}

	public EventSequence getEventSequence() {
		final EventSequence sequence = new EventSequence();
		sequence.add(editor.buildPageMapState());
		return sequence;
	}

	@Override
	public IWizardPage getNextPage() {
		return ((ConfigWizard) getWizard()).getMainPage();
	}

	@Override
	@SuppressWarnings("boxing")
	protected IStatus validate() {
		// Before createContents runs, the editor is null, and the page then returns OK instead of
		// failing.
		if (editor != null && editor.buildPageMapState() == null) {
			return ValidationStatus.error(Messages.EditNavigateToPageEntryDialog_ErrorNoRoomSelected);
		}
		return ValidationStatus.ok();
	}

	@Override
	public void refresh() {
		updatePageState();
	}
}
