package viewstate

/** View state sets for the color and drawable state lists of the view directors. */
object StateFactory {
    /** Disabled, then any other state. */
    @JvmField
    val BivalentState: Array<IntArray> = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf())

    /** 0 disabled, 1 pressed, 2 any other state. */
    @JvmField
    val stateSets: Array<IntArray> = arrayOf(
        intArrayOf(-android.R.attr.state_enabled),
        intArrayOf(android.R.attr.state_pressed),
        intArrayOf()
    )
}
