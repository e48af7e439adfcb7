/*
 * Source-only type annotation naming one Feature subclass; the type bound makes the compiler
 * reject any class that is not a Feature.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Parent {
    Class<? extends Feature> value();
}
