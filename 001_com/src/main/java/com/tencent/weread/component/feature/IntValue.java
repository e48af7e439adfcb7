/*
 * Source-only type annotation carrying one int that defaults to 0; the compiler drops it, so
 * nothing can read it at runtime.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface IntValue {
    int value() default 0;
}
