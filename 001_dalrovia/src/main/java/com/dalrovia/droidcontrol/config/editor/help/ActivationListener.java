package com.dalrovia.droidcontrol.config.editor.help;

/** Listener for widget based help contexts. */
public interface ActivationListener {

    /** The underlying UI component of the context has been activated or deactivated. */
    void setActive(boolean active);

}
