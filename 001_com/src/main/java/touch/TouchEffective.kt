package touch

import android.view.View
import com.qmuiteam.qmui.kotlin.onClick

/**
 * Gives the view the app's press effect and runs doOnClick on a tap; taps in quick succession
 * count once. Returns the view.
 */
fun <T : View> T.touchEffective(doOnClick: (T) -> Unit): T {
    applyPressAlpha()
    onClick { doOnClick(this) }
    return this
}
