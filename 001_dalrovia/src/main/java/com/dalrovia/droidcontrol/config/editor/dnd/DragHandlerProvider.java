/*
 * Looks up the DragHandler for an object; null means none applies.
 */
package com.dalrovia.droidcontrol.config.editor.dnd;

public interface DragHandlerProvider {

    public abstract DragHandler getHandler(Object objectToBeDragged);

}
