/*
 * Hosts two bars stacked in a frame: a search bar that cycles through search hints, and an
 * edit-mode bar with "全选" and "取消" buttons, each 40dp tall. Hints come from hintList at index
 * currentHintItem. refreshHint swaps the text between normalBar.searchTv and searchTv2 with fades,
 * and showingAlternateHint tracks which one is in front. When autoRotate is set, every refreshHint
 * posts rotateHintRunnable 5000 ms later, which advances the index and calls refreshHint again.
 * Callers fill hintList and then call refreshHint.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tencent.wehear.R
import com.tencent.wehear.api.proto.SearchTipItem
import com.qmuiteam.qmui.kotlin.dip
import util.WindowInsetsHelper
import com.qmuiteam.qmui.kotlin.skin
import java.util.ArrayList

class SubscribeTopBar : QMUIFrameLayout {
    // Moves to the next hint in the list and shows it.
    private var rotateHintRunnable: Runnable = Runnable { advanceHintItem() }

    /**
     * Supplies searchTv, which is the first hint view, plus the searchIv and separator views that
     * searchTv2 is constrained between.
     */
    val normalBar: SearchBar = SearchBar(context)

    /**
     * refreshHint and currentSearchHint index hintList with this directly, so it must stay below
     * hintList.size whenever the list is replaced.
     */
    var currentHintItem = 0
    /**
     * Read only inside refreshHint, so turning it on takes effect at the next refreshHint call.
     */
    var autoRotate = false
    /**
     * True while searchTv2 is the hint view in front; it flips after every cross-fade.
     */
    private var showingAlternateHint = false
    var originHint = "搜索书名、作者、音频号"
    val currentSearchHint: SearchTipItem?
        get() = if (hintList.isEmpty()) null else hintList[currentHintItem]

    /**
     * Second hint view. It starts GONE and takes turns with searchTv, so one view fades out while
     * the other fades in.
     */
    val searchTv2: AppCompatTextView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        text = originHint
        textSize = 14f
        setSingleLine()
        setPadding(dip(6), 0, dip(6), 0)
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_09))
        visibility = GONE
        skin { textColor(R.attr.wh_skin_support_color_09) }
    }.also { v ->
        normalBar.addView(v, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            // Width 0 together with both horizontal constraints stretches the view across the gap
            // between the search icon and the separator.
            leftToRight = normalBar.searchIv.id
            rightToLeft = normalBar.separator.id
        })
    }

    var hintList = ArrayList<SearchTipItem>()

    /**
     * With 3 hints and index 2, the index becomes 3 and wraps to 0. On an empty list the index is
     * left alone, and refreshHint restores originHint.
     */
    private fun advanceHintItem() {
        if (!hintList.isEmpty()) {
            currentHintItem++
            if (currentHintItem >= hintList.size) currentHintItem = 0
        }
        refreshHint()
    }

    // Cross-fades between the two hint views when the current hint changes.
    fun refreshHint() {
        // Clearing the pending rotation first means at most one advance stays scheduled, even when
        // callers call refreshHint while a rotation is pending.
        removeCallbacks(rotateHintRunnable)
        // With no hints, both views go back to a single fully opaque searchTv showing originHint,
        // and no rotation is rescheduled.
        if (hintList.isEmpty()) {
            normalBar.searchTv.text = originHint
            normalBar.searchTv.visibility = VISIBLE
            normalBar.searchTv.alpha = 1f
            searchTv2.visibility = GONE
            showingAlternateHint = false
        } else {
            val item = hintList[currentHintItem]
            val primaryView = if (showingAlternateHint) searchTv2 else normalBar.searchTv
            // The word is already shown, so there is no animation and only the next rotation is
            // scheduled.
            if (primaryView.text == item.word) {
                if (autoRotate) {
                    postDelayed(rotateHintRunnable, 5000)
                }
                return
            }

            // The hidden view takes the new word and fades from 0 to 1 over 400 ms, while the
            // front view fades out and then becomes GONE.
            val secondaryView = if (showingAlternateHint) normalBar.searchTv else searchTv2
            secondaryView.text = item.word
            secondaryView.visibility = VISIBLE
            secondaryView.alpha = 0f
            secondaryView.animate()
                .setDuration(400)
                .alpha(1f).start()
            primaryView.animate().setDuration(400).alpha(0f).withEndAction {
                primaryView.visibility = GONE
            }.start()
            // Flipping makes the view that just faded in the front view for the next call.
            showingAlternateHint = !showingAlternateHint
            if (autoRotate) {
                postDelayed(rotateHintRunnable, 5000)
            }

        }
    }

    val selectAllButton: TextView
    val exitEditButton: TextView

    val editModeBar: QMUITopBar

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // Init blocks run after the property initializers above, so normalBar and searchTv2
        // already exist here.
        normalBar.searchTv.text = originHint
        val bar = QMUITopBar(context)
        val selectAllId = View.generateViewId()
        val selectAll = bar.addLeftTextButton("全选", selectAllId)
        selectAllButton = selectAll
        val exitEditId = View.generateViewId()
        val exitEdit = bar.addRightTextButton("取消", exitEditId)
        exitEditButton = exitEdit
        bar.skin { background(R.attr.wh_skin_support_color_fix_transparent) }
        editModeBar = bar
        addView(
            normalBar,
            FrameLayout.LayoutParams(-1, dip(40)).apply {
                topMargin = dip(5)
                bottomMargin = dip(13)
                leftMargin = dip(18)
                rightMargin = dip(18)
            }
        )
        addView(
            editModeBar,
            FrameLayout.LayoutParams(-1, dip(40)).apply {
                topMargin = dip(13)
                bottomMargin = dip(16)
            }
        )
        // Pads this view for the status bar and display cutout, so the bars sit below them.
        WindowInsetsHelper.applyInsets(this, WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout(), true, true)
    }

    companion object {
        const val INITIAL_HINT_INDEX = 0
    }
}
