/*
 * A RelativeLayout that can place a QMUI top bar above its content and takes part in QMUI skin
 * dispatch. layoutMode picks the arrangement: 0 has no bar, 3 lets children overlap with the bar
 * kept on top, and any other value anchors each added child below the bar. During a skin change,
 * intercept maps the mode to a dark-mode flag on the ViewDirector and the fragment, and replays
 * the fragment's pending actions when that flag changes.
 */
package com.tencent.wehear.ui.director

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.qmuiteam.qmui.skin.IQMUISkinDispatchInterceptor
import app.ui.director.DarkModeListener
import app.ui.director.ViewDirector
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.director.fragment.DirectorFragment
import kotlin.math.max

@SuppressLint("ViewConstructor")
class SkinDirectorRelativeLayout(val fragment: DirectorFragment, private val layoutMode: Int, val interceptEnabled: Boolean): RelativeLayout(fragment.activity), IQMUISkinDispatchInterceptor {

    val director = ViewDirector(this)

    val topBar = when (layoutMode) {
        0 -> null
        else -> {
            QMUITopBarLayout(context).apply {
                (this as View).apply {
                    layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    id = View.generateViewId()
                    fitsSystemWindows = true
                }
            }
        }
    }

    init {
        // super.addView is used so the bar skips the overridden addView and is never anchored
        // below itself.
        topBar?.let { super.addView(it) }
    }

    override fun addView(childView: View?) {
        val child: View = childView ?: return
        val topBar = topBar
        if (topBar != null && layoutMode != 3) {
            val lp = child.getLayoutParams()
            val relParams: LayoutParams?
            if (lp != null) {
                // RelativeLayout params are reused as they are, other MarginLayoutParams are
                // copied with their margins, and any other params keep only width and height.
                val rel = lp as? LayoutParams
                relParams = if (rel == null) {
                    val mlp = lp as? MarginLayoutParams
                    val newLp = if (mlp != null) {
                        LayoutParams(mlp.width, mlp.height).apply {
                            setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin)
                            addRule(BELOW, topBar.id)
                        }
                    } else {
                        LayoutParams(lp.width, lp.height).apply {
                            addRule(BELOW, topBar.id)
                        }
                    }
                    newLp
                } else {
                    // getRule returns 0 when no BELOW rule is set, so an anchor the caller already
                    // chose is kept.
                    if (rel.getRule(BELOW) == 0) {
                        rel.addRule(BELOW, topBar.id)
                    }
                    rel
                }
            } else {
                // A child added without params gets wrap_content in both directions.
                relParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    addRule(BELOW, topBar.id)
                }
            }
            child.layoutParams = relParams
            if (layoutMode == 2) {
                child.setTag(R.id.qmui_skin_intercept_dispatch, true)
            }
        }

        if (layoutMode == 3) {
            // keep the top bar as the last child so it stays drawn above the content
            topBar?.let {
                // Inserting before the bar keeps it last. With only the bar present, childCount is
                // 1 and the child goes to index 0; with the bar and two children, it goes to index
                // 2.
                super.addView(child, max(0, childCount - 1))
                return
            }
        }
        super.addView(child)
    }

    override fun intercept(mode: Int, theme: Resources.Theme): Boolean {
        Log.d("SkinDirectorRelativeLayout", "intercept: $mode $theme ${interceptEnabled}")
        // With interception off, the director and fragment are left untouched.
        if (!interceptEnabled) {
            return true
        }
        val isDarkMode = mode == 2
        director.selected = isDarkMode
        Log.d(fragment.TAG, "renderDarkMode: ${isDarkMode} ${fragment.actionFlag}")
        // Pending actions run only when the flag actually changes, so repeated dispatches of the
        // same mode do not re-run them.
        if (fragment.actionFlag != isDarkMode) {
            fragment.actionFlag = isDarkMode
            fragment.pendingActions.forEach {
                it.apply(fragment.actionFlag)
            }
        }
        // False is returned only when the bar exists and layoutMode is 2, the same case in which
        // children were tagged.
        if (topBar != null && layoutMode == 2) {
            return false
        }
        return true
    }

}
