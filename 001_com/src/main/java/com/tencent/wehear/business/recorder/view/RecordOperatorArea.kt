/*
 * Hosts the recorder's controls: a record container and a finish container stacked at the centre.
 * Setting recordStatus passes the status to the record container and animates the pair. Status 3
 * slides them apart and fades the finish container in. A return to idle, or to 2 from 3, slides
 * both back and fades the finish container out before hiding it. playState 1 disables the record
 * container.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.view.Gravity
import android.view.View
import util.AttrResolver
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import dimen.DimenUtils
import skin.SkinUtils
import views.applySkin

class RecordOperatorArea(context: Context) : QMUIFrameLayout(context) {
    val recordLayout: RecordOperatorContainer = RecordOperatorContainer(context).also {
        it.id = View.generateViewId()
    }
    val finishLayout: FinishRecordOperatorContainer = FinishRecordOperatorContainer(context).also {
        it.id = View.generateViewId()
        it.visibility = View.GONE
    }

    /**
     * Only a change is applied; value 1 disables the record container and any other value enables
     * it.
     */
    var playState: Int = 0
        set(value) {
            if (field != value) {
                field = value
                recordLayout.setEnabled(value != 1)
            }
        }

    /**
     * Statuses other than idle, 2 and 3 are only forwarded, with no animation.
     */
    var recordStatus: Int = IDLE_STATE
        set(value) {
            if (field != value) {
                // Captured before the overwrite so status 2 can tell whether it is leaving 3.
                val oldValue = field
                field = value
                recordLayout.state = value
                when (value) {
                    IDLE_STATE -> {
                        recordLayout.animate().translationX(0f).start()
                        finishLayout.animate().translationX(0f).alpha(0f).withEndAction {
                            // The view is set GONE only after the fade ends, so it stays visible
                            // while fading out.
                            finishLayout.visibility = View.GONE
                        }.start()
                    }
                    2 -> {
                        if (oldValue == 3) {
                            recordLayout.animate().translationX(0f).start()
                            finishLayout.animate().translationX(0f).alpha(0f).withEndAction {
                                finishLayout.visibility = View.GONE
                            }.start()
                        }
                    }
                    3 -> {
                        // Each container moves 68dp from the shared centre, so they end 136dp
                        // apart; returning translationX to 0 brings them back on top of each
                        // other.
                        val offset = DimenUtils.dpInt(this, 68)
                        recordLayout.animate().translationX(-offset.toFloat()).start()
                        finishLayout.visibility = View.VISIBLE
                        // Reset to transparent so the fade always starts from hidden, even after
                        // an earlier fade-out.
                        finishLayout.alpha = 0f
                        finishLayout.animate().translationX(offset.toFloat()).alpha(1f).start()
                    }
                }
            }
        }

    companion object {
        const val IDLE_STATE = 0
    }

    init {
        // Adds 12dp of top padding and 20dp of bottom padding; the top divider drawn next uses the
        // separator skin colour.
        setPadding(0, DimenUtils.dpInt(this, 12), 0, DimenUtils.dpInt(this, 20))
        onlyShowTopDivider(0, 0, 1, AttrResolver.attrColor(SkinUtils.getSkinTheme(this), R.attr.wh_skin_support_color_separator))
        applySkin {
            border(R.attr.wh_skin_support_color_separator)
            background(R.attr.wh_skin_support_color_bg_03)
        }
        // Both containers use centre gravity, so only translationX separates them.
        addView(recordLayout, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER
        })
        addView(finishLayout, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER
        })
    }
}
