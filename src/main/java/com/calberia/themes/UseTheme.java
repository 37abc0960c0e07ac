/*
 * Marks a type with an array of strings in xml, kept at runtime so reflection can read it.
 */
package com.calberia.themes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UseTheme {
    String[] xml();
}
