package com.dalrovia.droidcontrol.config.editor.help;

/**
 * Tracks a widget's active state and drives its help context, or forwards state to a delegate
 * instead.
 */
public final class HelpContextActivator implements ActivationListener {

    private final HelpContext context;

    private boolean active;

    private ActivationListener delegate;

    public HelpContextActivator(HelpContext context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        this.context = context;
    }

    // -- Interface ActivationListener ----------------------------------------

    @Override
    public final void setActive(boolean active) {
        // Repeated calls with the same state are ignored, so the context is activated at most once
        // per transition.
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (delegate != null) {
            delegate.setActive(active);
        }
        // With a delegate set, the context is never activated here, but it is still deactivated if
        // it is current.
        if (active && (delegate == null)) {
            context.activate();
        } else if (HelpContext.getCurrent() == context) {
            HelpContext.deactivate();
        }
    }

    /** Whether the underlying UI component of the associated help context is active. */
    public final boolean isActive() {
        return active;
    }

    /**
     * Registers or clears a delegate that will be used instead of this activator. Changes are
     * applied to the delegate based on the active state of this activator. When switching to
     * another delegate, the current delegate's deactivation method will always be called.
     */
    public final void setActiveEditor(ActivationListener delegate) {
        if (this.delegate == delegate) {
            return;
        }
        // The old delegate is always switched off before the new one receives the current state.
        if (this.delegate != null) {
            this.delegate.setActive(false);
        }
        this.delegate = delegate;
        if (this.delegate != null) {
            this.delegate.setActive(active);
        }
    }

}
