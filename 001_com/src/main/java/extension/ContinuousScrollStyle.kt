package extension

import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout

/**
 * The app's usual look for a continuous nested scroll page: a scroll bar that can be dragged and
 * fades in while scrolling.
 */
fun QMUIContinuousNestedScrollLayout.applyDefaultStyle() {
    setDraggableScrollBarEnabled(true)
    setEnableScrollBarFadeInOut(true)
}
