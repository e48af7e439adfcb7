/*
 * Source-level type annotation that carries one default value as a boolean, an int or a string.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The compiler drops this annotation, so only source-level processing can read it.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Default {
    boolean booleanValue() default false;
    /**
     * Falls back to 0 when the annotation leaves it unset.
     */
    int intValue() default 0;
    String stringValue() default "";
}
