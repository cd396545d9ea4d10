package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.label.LayoutComponentLabelProvider;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.layout.SqueezeLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeConstraints;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * A details editor for controls associated with a layout entry.
 */
public class ControlsSqueezeLayoutDetailsEditor extends
		StructureDetailsEditor<LayoutEntry<SqueezeConstraints>> {

	private static HelpContext controlsSqueezeLayoutKey = ProfileStructureEditor.structureKey
			.child("controlsSqueezeLayout");

	/** Label provider passed to the base editor */
	private static final ILabelProvider labelProvider3 = new LayoutComponentLabelProvider();

	/** The selected entry */
	private LayoutEntry<?> selectedEntry;

	/** A table viewer listing the entries of the layout */
	private TableViewer entryViewer;

	public ControlsSqueezeLayoutDetailsEditor() {
		super(new HelpContextActivator(controlsSqueezeLayoutKey), labelProvider3);
	}

	@Override
	public final Object getDragData(final Object layoutEntryOrLayout) {
		// Both argument kinds are cast to LayoutEntry, so a non-entry argument throws
		// ClassCastException.
		final LayoutComponent layoutComponent = ((LayoutEntry<?>) layoutEntryOrLayout).getComponent();
		// A PageLayoutComponent is dragged by itself, any other component by its parent layout entry,
		// and an entry with no component gives no drag data.
		if (layoutComponent instanceof PageLayoutComponent) {
			return layoutComponent;
		} else if (layoutComponent == null) {
			return null;
		} else {
			return layoutComponent.getParentLayoutEntry();
		}
	}

	@Override
	public final IObservableList<LayoutEntry<SqueezeConstraints>> getChildren(final Object layoutEntry) {
		// This cast assumes the entry's layout is a SqueezeLayoutComponent, and any other layout type throws
		// ClassCastException.
		final SqueezeLayoutComponent formLayout = (SqueezeLayoutComponent) ((LayoutEntry<?>) layoutEntry).getComponent();
		return observableCache.observeEntries(formLayout);
	}

	@Override
	protected final Control createControl(final Composite parent) {
		final Composite container = factory.createFormContainer(parent);

		// Entry header
		factory.createTitleLabel(container,
				Messages.ControlsSqueezeLayoutDetailsEditor_TitleEntry,
				Messages.ControlsSqueezeLayoutDetailsEditor_ToolTipEntry);

		// The style value 67600 is passed through to the factory as it stands.
		entryViewer = this.factory.createSingleColumnTable(container, 67600);
		final Table table = entryViewer.getTable();
		final GridData tableGridData = (GridData) entryViewer.getControl().getParent()
				.getLayoutData();
		// The table must not take spare vertical space, or the one-row height hint would be
		// stretched.
		tableGridData.grabExcessVerticalSpace = false;
		tableGridData.horizontalSpan = 3;
		// The table is only one row high
		final GridData data = (GridData) entryViewer.getControl().getLayoutData();
		// One item height keeps the table at a single visible row, matching the one entry it is
		// meant to show.
		data.heightHint = table.getItemHeight();
		// The viewer content provider needs an observable list as input, which setElement supplies
		// from the observable cache.
		entryViewer.setContentProvider(new ObservableListContentProvider());
		entryViewer.setLabelProvider(new LayoutComponentLabelProvider());
		entryViewer.addDoubleClickListener(new NavigationDoubleClickListener(this));

		entryViewer.setSelection(StructuredSelection.EMPTY);

		// The container's parent is returned so that the whole form, not just the inner container,
		// becomes the editor control.
		return container.getParent();
	}

	@Override
	protected final void setElement(final Object element) {
		this.selectedEntry = (LayoutEntry<?>) element;
		final SqueezeLayoutComponent layout = (SqueezeLayoutComponent) selectedEntry.getComponent();

		entryViewer.setInput(observableCache.observeEntries(layout));
	}
}
