/*
 * Accepts every feature pair; the argument is still cast, so anything but a pair throws.
 */
package com.tencent.wehear.business.setting

import com.tencent.weread.component.feature.wrapper.FeatureWrapper

object FeaturePairAcceptAll: Function1<Any?, Boolean> {
    override fun invoke(p1: Any?): Boolean {
        @Suppress("UNCHECKED_CAST") val pair = p1 as Pair<Class<*>, FeatureWrapper<*>>
        return true
    }
}
