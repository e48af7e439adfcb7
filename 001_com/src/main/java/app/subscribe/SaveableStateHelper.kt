package app.subscribe

/** Drawable states of a check mark: checked first, then the plain state. */
object SaveableStateHelper {
    @JvmField
    val CHECKED_STATE_SETS: Array<IntArray> = arrayOf(intArrayOf(android.R.attr.state_checked), IntArray(0))
}
