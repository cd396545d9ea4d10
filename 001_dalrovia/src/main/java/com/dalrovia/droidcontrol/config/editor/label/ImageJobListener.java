package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.layout.LayoutComponent;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Refreshes the provider and removes the component from
 * {@link LayoutComponentLabelProvider#busyItems} when the image job is done.
 */
final class ImageJobListener extends JobChangeAdapter {

	private LayoutComponentLabelProvider owner;
	private final LayoutComponent item;

	ImageJobListener(LayoutComponentLabelProvider owner, LayoutComponent item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void done(IJobChangeEvent event) {
		// The item stays in the busy set until after the refresh, so a repaint during the refresh
		// does not schedule a second job.
		owner.refresh();
		owner.busyItems.remove(item);
	}
}
