/*
 * Marker annotation kept at runtime for methods, so reflection can find the methods marked with
 * it.
 */
package com.dalrovia.droidcontrol.config.editor.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SaveBackupAs {
}
