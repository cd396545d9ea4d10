package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.ObservableListCache;
import com.dalrovia.droidcontrol.config.editor.parts.ValueConsumer;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;

import javax.inject.Inject;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base class for the editors within the profile editor.
 */
public abstract class ProfileEditorTab implements ActivationListener, ValueConsumer {

    @Inject
    protected Profile profile;

    @Inject
    protected IdGenerator idFactory;

    @Inject
    protected ControlFactory factory;

    @Inject
    protected History history;

    @Inject
    protected ObservableListCache observableCache;

    /**
     * Active state is kept in the help context activator, so help and this tab always agree on
     * whether the tab is shown.
     */
    protected final HelpContextActivator state;

    protected ProfileEditorTab(final HelpContextActivator state) {
        this.state = state;
    }

    /**
     * Creates the SWT control within the given parent.
     * 
     * @param parent The parent to create the SWT control in.
     */
    public abstract Control createControl(Composite parent);

    /**
     * Reloads its state from the {@link #profile}.
     */
    public abstract void reload();

    /**
     * Flushes all pending changes.
     */
    public void flush() {
        // no-op, may be overridden
    }

    /**
     * Returns true only for selections this tab can show; the base tab accepts nothing, so accept
     * is never routed here unless a subclass overrides both.
     */
    public boolean accepts(final Object selected) {
        // Not an acceptor by default
        return false;
    }

    @Override
    public void accept(final Object selected) {
        // no-op
    }

    @Override
    public void setActive(final boolean active) {
        // Subclasses that override this must call super first, since isActive reads back from the
        // activator.
        state.setActive(active);
    }

    public final boolean isActive() {
        return state.isActive();
    }
}
