/*
 * Empty interface with no methods, usable only as a marker type.
 */
package com.tencent.weread.component.feature;

public interface Feature {
}
