/*
 * Source-retained type annotation holding one required string; it never reaches the compiled
 * classes.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface LogKey {
    String value();
}
