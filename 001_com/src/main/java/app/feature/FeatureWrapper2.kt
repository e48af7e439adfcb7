package app.feature

import com.tencent.weread.component.feature.Features

/**
 * Delegates to Features.wrapper for the given class, and the result is typed only as Any.
 */
object FeatureWrapper2 : (Class<*>) -> Any {
    override fun invoke(clazz: Class<*>): Any {
        return Features.wrapper(clazz)
    }
}
