package app.feature

import com.tencent.weread.component.feature.Features
import com.tencent.weread.component.feature.wrapper.FeatureWrapper

/**
 * Delegates to Features.wrapper for the given class.
 */
object FeatureWrapper2 : (Class<*>) -> FeatureWrapper<*> {
    override fun invoke(clazz: Class<*>): FeatureWrapper<*> {
        return Features.wrapper(clazz)
    }
}
