/*
 * Map change listener that makes ProfileStructureEditor's tree viewer update the items for the
 * keys whose LocalizedString values changed in an observed map.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import java.util.Set;

import com.dalrovia.droidcontrol.config.LocalizedString;

import org.eclipse.core.databinding.observable.map.IMapChangeListener;
import org.eclipse.core.databinding.observable.map.MapChangeEvent;

/**
 * Updates the tree items of the elements whose entries changed in the observed map.
 */
final class ProfileMapChangeListener implements IMapChangeListener<Object, LocalizedString> {

    private ProfileStructureEditor editor;

    ProfileMapChangeListener(ProfileStructureEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void handleMapChange(MapChangeEvent<?, ? extends LocalizedString> event) {
        // getChangedKeys holds the keys whose values changed in this diff; when it is empty, the
        // tree is left untouched.
        Set<?> addedOrRemoved = event.diff.getChangedKeys();
        if (!addedOrRemoved.isEmpty()) {
            // Passing null instead of a property list asks the viewer for a full update of each
            // element's item.
            editor.tree.update(addedOrRemoved.toArray(), null);
        }
    }
}
