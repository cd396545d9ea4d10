/*
 * Relabels one viewer element whenever the observed label of its control configuration changes, by
 * firing a label-provider change event for that element through the owning
 * LayoutComponentLabelProvider.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.LocalizedString;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

/** Refreshes the viewer when the label for a component changes. */
final class LabelChangeListener implements IValueChangeListener<LocalizedString> {
	private LayoutComponentLabelProvider owner;
	private final Object element;

	/** Initialize a new LabelChangeListener. */
	LabelChangeListener(LayoutComponentLabelProvider owner, Object element) {
		this.owner = owner;
		this.element = element;
	}

	@Override
	public void handleValueChange(ValueChangeEvent<? extends LocalizedString> event) {
		// The event names only this element, so the viewer relabels that row rather than every
		// row.
		owner.fireLabelProviderChanged(new LabelProviderChangedEvent(owner, element));
	}
}
