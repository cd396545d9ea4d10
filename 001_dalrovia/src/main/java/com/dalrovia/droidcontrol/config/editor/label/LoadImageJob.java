/*
 * Runs as an Eclipse job, away from the UI thread. It fetches the icon for the configuration's id
 * from ResourceImages, shrinks it when needed and writes it into the caller's map under the
 * component key, where the label provider's next update finds it.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.util.ResourceImages;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Job that loads the image of a control configuration, scales it down to
 * at most 70x70 and stores it in the given map.
 *
 * <p>Scheduled by {@link LayoutComponentLabelProvider}.
 */
public final class LoadImageJob extends Job {

	private final IEclipseContext context;

	private final ControlConfig config;

	private final LayoutComponent key;

	private final Map<LayoutComponent, Image> images;

	public LoadImageJob(IEclipseContext context, LayoutComponent key,
					ControlConfig config, Map<LayoutComponent, Image> images) {
		super("Load image");
		this.context = context;
		this.key = key;
		this.config = config;
		this.images = images;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// With no context there is nothing to load from, so the job ends with a cancel status; job
		// listeners are still notified when it is done.
		Image image = context == null ? null : ResourceImages.loadIcon(context, config.getId());
		if (image == null || image.isDisposed() || image.getBounds() == null) {
			monitor.done();
			return Status.CANCEL_STATUS;
		}

		Rectangle bounds = image.getBounds();
		// Only oversized icons are scaled: a 64x64 icon is kept as is, while a 128x64 icon exceeds
		// 70 in width and is scaled.
		if (bounds.width > 70 || bounds.height > 70) {
			image = EditorUtils.scaleImage(image, 70, 70);
		}
		images.put(key, image);

		monitor.done();

		return Status.OK_STATUS;
	}
}
