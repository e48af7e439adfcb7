/*
 * Lets a Unit progress callback be used where a Boolean result is expected.
 */
package app.audio

/**
 * 把返回 Unit 的进度回调包装成总是返回 false 的回调。
 */
class ProgressCallbackAdapter(
    private val callback: (Float, Throwable?) -> Unit,
) : (Float, Throwable?) -> Boolean {
    override fun invoke(p1: Float, p2: Throwable?): Boolean {
        callback(p1, p2)
        return false
    }
}
