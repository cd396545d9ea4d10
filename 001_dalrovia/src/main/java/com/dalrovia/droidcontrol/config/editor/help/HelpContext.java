/*
 * Defines named help contexts that form a tree, and tracks the current one in a static field.
 * Activating a context makes it current and notifies every registered listener, while deactivating
 * clears it and throws when nothing is current. Controls can carry a context as widget data, which
 * getFromControl reads back.
 */
package com.dalrovia.droidcontrol.config.editor.help;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.widgets.Control;

/** Class acting like an enum for help contexts. */
public final class HelpContext {

    /** Context constant for module editing. */
    public static HelpContext MODULE  = new HelpContext("module");

    /** Context constant for control editing. */
    public static HelpContext CONTROL = new HelpContext("control");

    private static HelpContext current = null;

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * disturbing the loop.
     */
    private static final Set<HelpContextListener> listeners = new CopyOnWriteArraySet<HelpContextListener>();



    public static void addListener(HelpContextListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(HelpContextListener listener) {
        listeners.remove(listener);
    }

    public static HelpContext getCurrent() {
        return current;
    }

    public static HelpContext getFromControl(final Control control) {
        if (control == null) {
            return null;
        } else {
            // Returns null when the control has no context stored under this key.
            return (HelpContext) control.getData("com.dalrovia.HelpContext");
        }
    }

    private HelpContext(String contextName) {
        this(contextName, null);
    }

    private HelpContext(String contextName, HelpContext parentCtx) {
        name = contextName;
        parent = parentCtx;
    }

    private final String name;

    public final String getName() {
        return name;
    }

    private final HelpContext parent;

    public final HelpContext getParent() {
        return parent;
    }

    public final HelpContext child(String childName) {
        // Child names are dotted paths: MODULE.child("x") is named module.x and has MODULE as its
        // parent; each call creates a new instance.
        return new HelpContext(name + '.' + childName, this);
    }

    final void activate() {
        // Activating the current context again does nothing, so listeners are not notified twice.
        if (current == this) {
            return;
        }
        current = this;
        for (HelpContextListener helpContextListener : listeners) {
            helpContextListener.onActivated(this);
        }
    }

    static void deactivate() {
        if (current == null) {
            throw new IllegalStateException();
        }
        current = null;
        for (HelpContextListener helpContextListener : listeners) {
        }
    }

    @Override
    public final String toString() {
        return name;
    }

}
