/*
 * Observable factory for the profile structure tree. For each element it finds the
 * StructureDetailsEditor through ProfileStructureEditor and returns a proxy of that editor's
 * observable child list. It returns null when no details editor or no child list exists.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.StructureDetailsEditor;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;

/**
 * Observable factory for the profile structure editor, required by JFace databinding.
 */
final class ProfileObservableFactory implements IObservableFactory<Object, IObservable> {

    private ProfileStructureEditor editor;

    ProfileObservableFactory(ProfileStructureEditor editor) {
        this.editor = editor;
    }

    @Override
    public final IObservable createObservable(Object target) {

        // A target that is already an observable list is returned as is, without any details
        // editor lookup.
        if (target instanceof IObservableList)
            return (IObservable) target;

        final StructureDetailsEditor details = editor.findDetailsEditor(target);
        if (details == null) {
            return null;
        }

        IObservableList children = details.getChildren(target);
        if (children == null) {
            return null;
        }
        // The child list is wrapped in a proxy from Observables.proxyObservableList rather than
        // handed out directly.
        return Observables.proxyObservableList(children);
    }
}
