package ui.slider

/**
 * 获取 false 的回调。
 */
object FalseProvider : (() -> Boolean) {

    /**
     * Always false; as a singleton it is shared by every caller.
     */
    override fun invoke(): Boolean = false
}
