/*
 * Contract for a bottom view whose folded state scroll listeners switch on and off.
 */
package app.topbar

interface BottomFoldable {
    fun canFold(): Boolean

    val isVisible: Boolean

    fun setFolded(folded: Boolean)

    val contentHeight: Int

    val foldThreshold: Int

}
