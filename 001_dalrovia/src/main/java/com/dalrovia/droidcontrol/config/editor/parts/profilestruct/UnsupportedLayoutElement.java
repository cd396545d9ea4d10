package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.layout.IdGenerator;

/**
 * IdGenerator whose only method always throws IllegalStateException.
 */
final class UnsupportedLayoutElement extends IdGenerator {
    // Ids are never requested from this instance
    @Override
    public String generateId() {
        throw new IllegalStateException();
    }
}
