/*
 * Source-only type annotation carrying one required string; unlike IntValue it has no default, so
 * every use must supply it.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface StringValue {
    String value();
}
