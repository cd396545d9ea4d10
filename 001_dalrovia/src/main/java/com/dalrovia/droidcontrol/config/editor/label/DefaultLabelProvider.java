package com.dalrovia.droidcontrol.config.editor.label;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider with the plain JFace behaviour: the element's toString and no image.
 */
public final class DefaultLabelProvider extends LabelProvider {
}
