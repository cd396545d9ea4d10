/*
 * Finds a JavaBean-style setter and matching getter by reflection for a named property.
 * forProperty capitalizes the name, looks up a public one-argument void setter, and only when one
 * is found looks up a public no-argument getter whose return type equals the setter's parameter
 * type. Declared methods are searched before public inherited ones, and either result may be null.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

final class PropertyAccessor
{

    public static PropertyAccessor forProperty(Class<? extends Object> type, String name)
    {
        String sub = name.substring(1);
        // The first character is upper-cased and the rest kept, so hideIndicator gives
        // setHideIndicator; an empty name throws StringIndexOutOfBoundsException.
        String pascalName = String.valueOf(Character.toUpperCase(name.charAt(0))) + sub;

        String setterName = "set" + pascalName;

        Method setter = null;

        setter = findSetter(type.getDeclaredMethods(), setterName);
        if (setter == null)
            setter = findSetter(type.getMethods(), setterName);

        Method getter = null;

        if (setter != null)
        {
            Class<?> valueType = setter.getParameterTypes()[0];
            // Only primitive boolean switches the prefix to is, so setHideIndicator(boolean) pairs
            // with isHideIndicator, while a Boolean wrapper still uses get.
            String getterName = (valueType == boolean.class ? "is" : "get") + pascalName;

            // getDeclaredMethods also returns non-public methods, hence the public filter in both
            // finders; getMethods then covers public methods inherited from superclasses and
            // interfaces.
            getter = findGetter(type.getDeclaredMethods(), getterName, valueType);
            if (getter == null)
                getter = findGetter(type.getMethods(), getterName, valueType);
        }

        return new PropertyAccessor(getter, setter);
    }

    private static Method findSetter(Method[] methods, String name)
    {
        for (Method method : methods)
        {
            if (!Modifier.isPublic(method.getModifiers()))
                continue;
            // Bridge and synthetic methods are skipped so that, for a generic or covariant
            // override, the method with the exact declared types is chosen.
            if (method.isBridge() || method.isSynthetic())
                continue;
            if (!method.getName().equals(name))
                continue;
            if (method.getParameterTypes().length != 1)
                continue;
            if (method.getReturnType() != void.class)
                continue;
            return method;
        }
        return null;
    }

    private static Method findGetter(Method[] methods, String name, Class<?> valueType)
    {
        for (Method method : methods)
        {
            if (!Modifier.isPublic(method.getModifiers()))
                continue;
            if (method.isBridge() || method.isSynthetic())
                continue;
            if (!method.getName().equals(name))
                continue;
            if (method.getParameterTypes().length != 0)
                continue;
            // The match is exact: a getter returning a subtype, or the boxed form of a primitive
            // parameter, is rejected.
            if (method.getReturnType() != valueType)
                continue;
            return method;
        }
        return null;
    }

    public final Method getter;

    public final Method setter;

    private PropertyAccessor(Method getter, Method setter)
    {
        super();
        this.getter = getter;
        this.setter = setter;
    }

}
