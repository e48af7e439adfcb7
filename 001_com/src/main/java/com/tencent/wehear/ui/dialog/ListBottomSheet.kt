/*
 * Shows a bottom sheet with one bold, tappable row for each string in actions, below a 16dp strip
 * where IndicatorDrawer paints a drag bar. A tap dismisses the sheet and then hands that row's
 * string to actionListener. A skin-apply listener stored on the strip recolours the drawer and
 * redraws it whenever the skin changes.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.ui.grid.IndicatorDrawer
import dimen.DimenUtils.dpToPx
import dimen.DimenUtils.getDimenPx
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.tencent.wehear.R
import views.applySkin
import com.qmuiteam.qmui.kotlin.onClick
import la.applyPadding
import org.koin.core.component.KoinComponent
import app.pagepanel.SchemeStackViewModel

class ListBottomSheet(
    context: Context,
    actions: Array<String>,
    actionListener: (String) -> Unit,
    schemeFrameViewModel: SchemeStackViewModel
) : WeHearBottomSheet(context, schemeFrameViewModel), KoinComponent {

    /**
     * This 32dp value is passed to rootView.applyPadding below.
     */
    private var padding = dpToPx(context, 32)
    val dragBarDrawer = IndicatorDrawer(context)
    /**
     * dispatchDraw paints the indicator after the view's own content on every draw pass. Because
     * of this, invalidate() is enough to show a new colour.
     */
    private val lineView = object : View(context) {
        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            dragBarDrawer.draw(canvas)
        }
    }

    init {
        addContentView(lineView, QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 16)))

        rootView.applyPadding(padding)

        // The drawer is not a view and cannot redraw itself, so after updateColor the strip is
        // invalidated explicitly.
        val handler = IQMUISkinApplyListener { _, skinIndex, theme ->
            dragBarDrawer.updateColor(skinIndex, theme)
            lineView.invalidate()
        }
        lineView.setTag(R.id.qmui_skin_apply_listener, handler)

        // Rows are added in array order. An empty array leaves only the drag strip.
        for ((i, action) in actions.withIndex()) {
            val view = AppCompatTextView(context).apply {
                id = View.generateViewId()
                text = action
                textSize = 16f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER_VERTICAL
                applySkin {
                    textColor(R.attr.qmui_skin_support_bottom_sheet_list_item_text_color)
                    background(R.attr.qmui_skin_support_s_list_item_bg_1)
                }
                // This local value shadows the class-level padding. It sets horizontal padding
                // only, so the text stays vertically centred in the 56dp row.
                val padding = getDimenPx(context, R.dimen.common_space_hor_large)
                setPadding(padding, 0, padding, 0)

                // Dismissal happens before the callback runs, so the listener is invoked after the
                // sheet has begun closing.
                onClick {
                    dismiss()
                    actionListener(action)
                }
            }


            addContentView(
                view,
                QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 56)).apply {
                    // Only the first row gets a 16dp top margin, which separates the list from the
                    // drag strip.
                    if (i == 0) {
                        topMargin = dpToPx(context, 16)
                    }
                }
            )
        }
    }
}
