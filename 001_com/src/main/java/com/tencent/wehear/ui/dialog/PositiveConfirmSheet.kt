/*
 * Builds a confirm bottom sheet with a centred tip text above a row of cancel and confirm buttons.
 * The class is open and its views are public, so callers or subclasses can set the tip text,
 * change labels or call exchangeBtnColor. Each button only records its SheetAction in action and
 * then dismisses. The init block adds the tips view and the button row to the sheet after every
 * view property has been built.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.ui.btn.FillStyle3Button
import compat.ColorResources
import dimen.DimenUtils
import app.pagepanel.SchemeStackViewModel
import app.skin.ThemeColors
import views.ViewExtensions

open class PositiveConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts = SchemeParts.EMPTY
) : BaseBottomSheet(context, schemeFrameViewModel, schemeParts) {

    /**
     * Line spacing adds 2dp to each line on top of the normal height; the colour is set directly
     * and is also registered with the skin attribute of the same number.
     */
    val tips = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        setTextSize(14F)
        setLineSpacing(DimenUtils.dpToPx(this, 2).toFloat(), 1f)
        setTextColor(ColorResources.getColor(context, R.color.wh_skin_support_color_07))
        ViewExtensions.skin(this) {
            textColor(R.attr.wh_skin_support_color_07)
        }
    }

    val cancelBtn = FillStyle3Button(context, null).apply {
        setText(resources.getString(R.string.cancel_with_space))

        ViewExtensions.onClick(this) {
            action = SheetAction.Cancel
            dismiss()
        }
    }

    val confirmBtn = FillStyle3Button(context, null).apply {
        setText(resources.getString(R.string.sure))
        setTextColor(ColorResources.getColor(context, R.color.wh_skin_support_color_15))

        background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(
                ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_gradient_left),
                ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_gradient_right)
            )
        }

        ViewExtensions.skin(this) {
        }

        // Action is set before dismiss, so it already holds Confirm when the sheet starts closing;
        // Cancel above follows the same order.
        ViewExtensions.onClick(this) {
            action = SheetAction.Confirm
            dismiss()
        }
    }

    /**
     * Registers new skin attributes on both buttons: both share the same button background
     * attribute, while confirm takes its text and tint from colour 03 and cancel from colour 18.
     */
    fun exchangeBtnColor() {
        ViewExtensions.skin(confirmBtn) {
            background(R.attr.wh_skin_support_color_button)
            textColor(R.attr.wh_skin_support_color_03)
            tintColor(R.attr.wh_skin_support_color_03)
        }
        ViewExtensions.skin(cancelBtn) {
            background(R.attr.wh_skin_support_color_button)
            textColor(R.attr.wh_skin_support_color_18)
            tintColor(R.attr.wh_skin_support_color_18)
        }
    }


    /**
     * Declared after cancelBtn and confirmBtn because property initializers run in order; declared
     * above them, the buttons would still be null when addView runs. Equal weights split the row
     * in half around the 15dp gap.
     */
    private val btnContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        addView(
            cancelBtn,
            LinearLayout.LayoutParams(0, DimenUtils.dimenPx(this, R.dimen.btn_height_48)).apply {
                weight = 1f
            }
        )
        addView(
            confirmBtn,
            LinearLayout.LayoutParams(0, DimenUtils.dimenPx(this, R.dimen.btn_height_48)).apply {
                leftMargin = DimenUtils.dpToPx(context, 15)
                weight = 1f
            }
        )
    }

    /**
     * Runs after all the properties above, so tips and btnContainer already exist; tips sits 20dp
     * below the content above it, and the buttons sit 19dp below tips.
     */
    init {
        addContentView(
            tips,
            applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )).apply {
                topMargin = DimenUtils.dpToPx(context, 20)
            }
        )

        addContentView(
            btnContainer,
            applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )).apply {
                topMargin = DimenUtils.dpToPx(context, 19)
            }
        )
    }
}
