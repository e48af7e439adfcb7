/*
 * Source-only type annotation tagging a feature with the kind of value it holds.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ValueType {

    /**
     * One constant per value kind: boolean, integer and string.
     */
    enum Type {
        BOOLEAN, INTEGER, STRING
    }

    Type value();
}
