package com.dalrovia.droidcontrol.config.editor.parts;

/**
 * Releases the bindings and observables of a closed editor.
 */
final class DisposeTask implements Runnable {

    /**
     * The part's fields are read when the task runs, not when it is created.
     */
    private final ProfileEditorPart part;

    DisposeTask(ProfileEditorPart part) {
        this.part = part;
    }

    @Override
    public final void run() {
        // Bindings go first, so no binding is left on a disposed observable.
        part.bindingContext.dispose();
        part.observables.dispose();
        part.bindingRegistry.dispose();
    }
}
