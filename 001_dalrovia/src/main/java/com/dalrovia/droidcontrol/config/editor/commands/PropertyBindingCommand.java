/*
 * Undoable command that copies named properties from a target bean onto a source bean of the same
 * class, then refreshes the binding context. Accessors are resolved once by reflection at
 * construction; prepare snapshots the source values and reports whether any property differs;
 * execute copies the target values onto the source, and undo writes the snapshot back. Both
 * directions end with updateTargets so bound controls show the new model values.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.databinding.DataBindingContext;

public final class PropertyBindingCommand extends UndoableViewerCommand
{

    private final DataBindingContext bindingContext;

    private final Object source;

    private final Object target;

    private final HashSet<PropertyAccessor> accessors;

    private HashMap<PropertyAccessor, Object> snapshot;

    public PropertyBindingCommand(DataBindingContext bindingContext, Object source, Object target, String... propertyNames)
    {
        // No viewer is passed, so the base class never captures or restores a selection.
        super(null);

        // Exact class equality is required because the accessors are found on the source's class
        // and invoked on both objects.
        if (source.getClass() != target.getClass())
            throw new IllegalArgumentException();

        this.bindingContext = bindingContext;
        this.source = source;
        this.target = target;
        this.accessors = createAccessors(source.getClass(), propertyNames);
    }

    private static HashSet<PropertyAccessor> createAccessors(Class<? extends Object> type, String[] propertyNames)
    {
        HashSet<PropertyAccessor> result = new HashSet<PropertyAccessor>();

        for (String name : propertyNames)
        {
            PropertyAccessor accessor = PropertyAccessor.forProperty(type, name);
            // A property missing either accessor fails construction immediately instead of at
            // execute time.
            if (accessor.setter == null)
                throw new IllegalArgumentException("setter for " + name + " not found in " + type);
            if (accessor.getter == null)
                throw new IllegalArgumentException("getter for " + name + " not found in " + type);
            result.add(accessor);
        }

        return result;
    }

    @Override
    protected boolean prepare()
    {
        snapshot = new HashMap<PropertyAccessor, Object>();

        boolean changed = false;
        for (PropertyAccessor accessor : accessors)
        {
            Object s = readProperty(accessor, source);
            Object t = readProperty(accessor, target);
            // Values are compared with EditorUtils.equalsNullSafe; if every property already
            // matches, prepare returns false and the base class runs nothing. The snapshot holds
            // the source's old values for undo.
            changed |= !EditorUtils.equalsNullSafe(s, t);
            snapshot.put(accessor, s);
        }

        return changed;
    }

    @Override
    protected void execute()
    {

        for (PropertyAccessor accessor : accessors)
        {
            // The target is re-read on each execute, so redo applies the target's current values,
            // not those seen in prepare; property order follows HashSet iteration and is
            // unspecified.
            Object value = readProperty(accessor, target);
            writeProperty(accessor, source, value);
        }

        updateTargets();
    }

    @Override
    protected void revert()
    {

        for (PropertyAccessor accessor : accessors)
        {
            Object value = snapshot.get(accessor);
            writeProperty(accessor, source, value);
        }

        updateTargets();
    }

    private void updateTargets()
    {
        if (bindingContext == null)
            return;

        ConcurrentModificationException lastError = null;
        // updateTargets is tried up to ten times while it throws ConcurrentModificationException;
        // after the tenth failure the last exception is rethrown.
        for (int i = 0; i < 10; i++)
        {
            try
            {
                bindingContext.updateTargets();
                return;
            }
            catch (ConcurrentModificationException e)
            {
                lastError = e;
            }
        }

        throw lastError;
    }

    private static Object readProperty(PropertyAccessor accessor, Object object)
    {
        try
        {
            // Any reflective failure, including an exception thrown by the getter itself, is
            // rethrown as an unchecked IllegalStateException.
            return accessor.getter.invoke(object);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static Object writeProperty(PropertyAccessor accessor, Object object, Object value)
    {
        try
        {
            // The setters are void, so the value returned here is null.
            return accessor.setter.invoke(object, value);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

}
