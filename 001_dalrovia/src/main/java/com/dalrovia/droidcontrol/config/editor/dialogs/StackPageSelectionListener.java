/*
 * Shows the page chosen in a selection viewer by making that page's control the top control of a
 * StackLayout container. The control is created on first selection and reused afterwards.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Event listener for the stack selection.
 */
final class StackPageSelectionListener implements ISelectionChangedListener {

	/**
	 * The container with the StackLayout.
	 */
	private final Composite container;

	/**
	 * The constructor.
	 * 
	 * @param container
	 *            the container with the StackLayout.
	 */
	StackPageSelectionListener(final Composite container) {
		this.container = container;
	}

	@Override
	public final void selectionChanged(final SelectionChangedEvent event) {
		final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		// An empty selection keeps the page that is currently shown.
		if (selection.isEmpty()) {
			return;
		}
		// Only the first element counts; the rest of a multiple selection is ignored.
		final LazyControlPage listPage = (LazyControlPage) selection.getFirstElement();
		final StackLayout stackLayout = (StackLayout) container.getLayout();
		// The first call creates the page's control with the container as its parent, and later
		// calls return the same control.
		stackLayout.topControl = listPage.getControl(container);
		// StackLayout displays a new topControl only after the container is laid out again.
		container.layout(true);
	}

}
