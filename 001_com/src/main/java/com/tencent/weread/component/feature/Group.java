/*
 * Tags a type with one Groups constant, defaulting to FEATURE. With SOURCE retention the compiler
 * drops the tag, so reflection at run time cannot read it.
 */
package com.tencent.weread.component.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * just for feature params group
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface Group {

    Groups value() default Groups.FEATURE;
    
}
