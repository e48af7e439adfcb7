/*
 * A Feature subtype that requires checkSignature(), which takes no arguments and returns nothing;
 * unused warnings are suppressed.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

@Suppress("unused")
interface FeatureCheckSignature: Feature {
    fun checkSignature()
}
