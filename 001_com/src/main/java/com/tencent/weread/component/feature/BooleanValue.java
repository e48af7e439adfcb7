/*
 * Source-only type annotation carrying a single boolean that is false unless it is set.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * With SOURCE retention the compiler discards this annotation, so reflection at runtime cannot
 * read it.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface BooleanValue {
    boolean value() default false;
}
