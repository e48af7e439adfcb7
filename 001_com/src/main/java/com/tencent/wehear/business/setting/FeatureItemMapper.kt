/*
 * Turns a pair of a feature class and its wrapper, the shape FeatureWrapperMapper returns, into a
 * FeatureItem; other arguments fail the cast.
 */
package com.tencent.wehear.business.setting

import app.setting.FeatureItem
import com.tencent.weread.component.feature.Feature
import com.tencent.weread.component.feature.wrapper.FeatureWrapper

object FeatureItemMapper: Function1<Any?, FeatureItem> {
    override fun invoke(p1: Any?): FeatureItem {
        @Suppress("UNCHECKED_CAST") val pair = p1 as Pair<Class<out Feature>, FeatureWrapper<*>>
        return FeatureItem(pair.first, pair.second)
    }
}
