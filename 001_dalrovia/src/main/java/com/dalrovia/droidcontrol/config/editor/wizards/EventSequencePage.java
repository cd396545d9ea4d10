/*
 * Wizard page that embeds an open-app editor and turns its single entry into an event sequence.
 * The editor is created in createContents and refreshed each time the page becomes visible.
 * getEventSequence wraps the editor's current entry, and Next always continues to the owning
 * ConfigWizard's main page.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.editor.parts.OpenExternalAppEditor;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public final class EventSequencePage extends AbstractWizardPage {

	private OpenExternalAppEditor editor;

	public EventSequencePage(IEclipseContext ctx, ObservablesManager observables, String pageTitle, String pageMessage) {
		super(ctx, observables, pageTitle);
		setTitle(pageTitle);
		setMessage(pageMessage);
	}

	@Override
	protected void createContents(Composite composite) {
		editor = controlFactory.createOpenAppEditor(observables, composite, null);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// refresh page
			editor.refresh();
		}
	}

	public EventSequence getEventSequence() {
		final EventSequence sequence = new EventSequence();
		// Exactly one entry is added: the one the editor holds at the time of the call.
		sequence.add(editor.getEntry());
		return sequence;
	}

	@Override
	public IWizardPage getNextPage() {
		return ((ConfigWizard) getWizard()).getMainPage();
	}
}
