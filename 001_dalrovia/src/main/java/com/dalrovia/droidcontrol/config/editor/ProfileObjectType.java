/*
 * Lists three kinds of profile object: the profile, a section and a room.
 */
package com.dalrovia.droidcontrol.config.editor;

public enum ProfileObjectType
{
    PROFILE,

    SECTION,

    ROOM,
}
