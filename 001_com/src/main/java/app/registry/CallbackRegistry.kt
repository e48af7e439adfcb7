package app.registry

import android.content.Context

/**
 * 全局回调表，以整数 id 为键保存 `(Context, Long) -> Boolean` 形式的回调。
 */
object CallbackRegistry {

    /**
     * Putting an id already present replaces its earlier handler.
     */
    @JvmField
    val handlers = HashMap<Int, (Context, Long) -> Boolean>()

    @JvmField
    var nextRequestCode = 0
}
