package com.dalrovia.droidcontrol.config.editor.label;

/**
 * Service to refresh something.
 *
 * <p>Can be used with {@link LayoutComponentLabelProvider} to refresh a
 * viewer.
 */
public interface Refresher {

	public void refresh();
}
