/*
 * Maps a feature class to a pair of that class and the wrapper Features.wrapper returns for it; a
 * non-Class argument fails the cast.
 */
package com.tencent.wehear.business.setting

import com.tencent.weread.component.feature.Features
import com.tencent.weread.component.feature.wrapper.FeatureWrapper

object FeatureWrapperMapper: Function1<Any?, Pair<Class<*>, FeatureWrapper<*>>> {
    override fun invoke(p1: Any?): Pair<Class<*>, FeatureWrapper<*>> {
        val clazz = p1 as Class<*>
        val wrapper = Features.wrapper(clazz)
        return Pair(clazz, wrapper)
    }

}
