/*
 * Holds a media-remote button: a button config with one event sequence, a note and a media button
 * type. The main constructor passes its sequence as the button-up sequence and null as the down
 * sequence, which the superclass turns into an empty one. Changes of the type are announced
 * through firePropertyChange.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;

public class MediaButtonConfig extends ButtonConfig {
    private MediaButtonType mediaButtonType;

    public MediaButtonConfig(String id, LocalizedString label, String note, MediaButtonType mediaButtonType, 
            EventSequence buttonSequence) {
        super(id, label, buttonSequence, null);
        // Calls setNote after the super constructor has run, so a property change for the note is
        // fired during construction.
        this.setNote(note);
        this.mediaButtonType = mediaButtonType;
    }

    public MediaButtonConfig(String id, MediaButtonConfig copy) {
        // The note and sequences are copied by the superclass chain; only the type is added here.
        super(id, copy);
        this.mediaButtonType = copy.mediaButtonType;
    }

    public MediaButtonType getMediaButtonType() {
        return mediaButtonType;
    }

    public void setMediaButtonType(MediaButtonType mediaButtonType) {
        MediaButtonType oldMediaButtonType = this.mediaButtonType;
        this.mediaButtonType = mediaButtonType;
        firePropertyChange("mediaButtonType", oldMediaButtonType, this.mediaButtonType);
    }

    @Override
    public ControlType getControlType() {
        return ControlType.MEDIA_BUTTON;
    }

    @Override
    public final <V> V accept(ControlVisitor<V> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return "MediaButton " + super.toString();
    }
}
