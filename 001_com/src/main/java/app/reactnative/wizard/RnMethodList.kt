package app.reactnative.wizard

import com.tencent.weread.ds.error.DataSourceException

/**
 * Adds the method the block configures under name. The block must set a handler; without one the
 * registry fails at once with code 10001. The builder's flags become the method's: isAsync runs it
 * in the login session, isEnabled lets equal concurrent requests share one run, isSynchronous
 * ties it to the page that called it so it is cancelled with the page.
 */
fun MutableList<in ReactNativeMethod>.addRnMethod(name: String, block: RnMethodBuilder.() -> Unit) {
    val builder = RnMethodBuilder(name).apply(block)
    add(
        ReactNativeLambdaMethod(
            builder.handler ?: throw DataSourceException(10001, "ReactNativeMethodWithResult must init caller"),
            name = name,
            hasJob = builder.isAsync,
            reusable = builder.isEnabled,
            cancellable = builder.isSynchronous,
        )
    )
}
