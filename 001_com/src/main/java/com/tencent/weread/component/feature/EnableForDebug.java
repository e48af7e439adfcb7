/*
 * Source-only marker annotation for types with no members; the compiler drops it, so it cannot be
 * read at runtime.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface EnableForDebug {
}
