/*
 * Declares an annotation with no members that is kept at run time, so reflection can see it, and
 * can be placed only on methods.
 */
package com.belvovio.redaction.internal.imaging.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RuntimeMethodMarker
{
}
