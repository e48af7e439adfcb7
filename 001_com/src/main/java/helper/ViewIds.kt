package helper

import android.view.View
import com.qmuiteam.qmui.util.QMUIViewOffsetHelper
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * One offset animator per view, kept while the view lives: it moves the view by an offset that
 * survives layout passes.
 */
object ViewIds {
    private val animators = WeakHashMap<View, WeakReference<OffsetAnimator>>()

    @JvmStatic
    fun animatorOf(view: View): OffsetAnimator =
        animators[view]?.get() ?: OffsetAnimator(view).also { animators[view] = WeakReference(it) }

    class OffsetAnimator(view: View) {
        private val helper = QMUIViewOffsetHelper(view)

        init {
            // The view keeps its animator alive through this listener; the map holds both weakly.
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                @Suppress("unused")
                private val owner = this@OffsetAnimator
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {}
            })
        }

        /** After a layout pass, records the new layout position and re-applies the offset to it. */
        fun setLaidOut(laidOut: Boolean) {
            if (laidOut) helper.onViewLayout()
        }

        /** Moves the view by offset pixels from its laid-out top. */
        fun translationY(offset: Int) {
            helper.setTopAndBottomOffset(offset)
        }
    }
}
