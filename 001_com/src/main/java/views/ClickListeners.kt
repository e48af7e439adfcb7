package views

import android.view.View
import com.qmuiteam.qmui.kotlin.onDebounceClick

/** Runs block once the clicks on this view have paused for QMUI's default wait (debounced). */
fun View.setDelayedClickListener(block: (View) -> Unit) = onDebounceClick(block = block)
