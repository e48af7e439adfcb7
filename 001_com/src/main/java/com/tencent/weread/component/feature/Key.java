/*
 * Type annotation pairing a required value with a required alias; neither has a default, so every
 * use must give both, and it is kept only in source.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Key {
    String alias();

    String value();
}
