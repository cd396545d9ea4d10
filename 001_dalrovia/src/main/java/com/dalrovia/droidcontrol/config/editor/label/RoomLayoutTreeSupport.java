package com.dalrovia.droidcontrol.config.editor.label;

/**
 * Companion of {@link RoomLayoutTreeLabelProvider} for the room layout tree. Creating it has no
 * effect of its own.
 */
public final class RoomLayoutTreeSupport {
}
