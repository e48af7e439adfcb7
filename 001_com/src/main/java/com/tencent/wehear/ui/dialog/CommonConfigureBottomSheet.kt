/*
 * Shows a bottom-sheet alert built from values passed across the React Native bridge: an optional
 * title, an optional description, and one button per entry in actions. Each action map supplies
 * the button label, a style flag and an actionId. Tapping a button dismisses the sheet and sends
 * an alert-selection event to JavaScript carrying alertType, alertId and that actionId. Buttons
 * sit side by side when there are two or fewer and are stacked vertically when there are more.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.react.bridge.ReadableArray
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

/**
 * alertType and alertId are not shown in the UI; they are only echoed back in the selection event.
 */
class CommonConfigureBottomSheet(
    context: Context,
    alertId: String,
    alertType: Int,
    title: String,
    desc: String,
    actions: ReadableArray,
    schemeFrameViewModel: SchemeStackViewModel,
) : BaseBottomSheet(context, schemeFrameViewModel) {
    val titleTv: QMUIQQFaceView = QMUIQQFaceView(context)
        .apply {
            setTextSize(sp(18))
            gravity = Gravity.CENTER
            setTypeface(Typeface.DEFAULT_BOLD)
            text = title
            skin { textColor(R.attr.wh_skin_support_color_00) }
        }

    val descTv: QMUIQQFaceView = QMUIQQFaceView(context)
        .apply {
            setTextSize(sp(14))
            gravity = Gravity.CENTER
            text = desc
            skin { textColor(R.attr.wh_skin_support_color_07) }
        }

    val btnContainer: LinearLayout = LinearLayout(context)
        .apply {
            // The same size test is repeated for each button, so orientation and per-button layout
            // params always agree.
            orientation = if (actions.size() > 2) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        }

    init {
        // An empty title adds no view at all, rather than an empty line taking space.
        if (title.isNotEmpty()) {
            addContentView(
                titleTv,
                applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    .apply {
                        topMargin = context.dip(20)
                    }
            )
        }

        if (desc.isNotEmpty()) {
            addContentView(
                descTv,
                applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    .apply {
                        // The description gets the larger 20dp gap when it is the first content
                        // view, and 8dp when it follows the title.
                        topMargin = if (title.isNotEmpty()) context.dip(8) else context.dip(20)
                    }
            )
        }

        repeat(actions.size()) {
            val actionMap = actions.getMap(it)
            // A missing name or actionId becomes an empty string, so the button still appears and
            // still sends an event.
            val name = actionMap.getStringSafe("name") ?: ""
            val style = actionMap.getIntSafe("style")
            val actionId = actionMap.getStringSafe("actionId") ?: ""

            FillStyle3Button(context, null).apply {
                id = View.generateViewId()
                text = name
                // Any non-zero style switches the label to the alternate skin color. A style of 0
                // keeps the button's default color.
                if (style != 0) {
                    skin(true) {
                        textColor(R.attr.wh_skin_support_color_17)
                    }
                }
                onClick {
                    dismiss()
                    // The event is sent once per tap, after dismissal. Closing the sheet any other
                    // way sends nothing here.
                    sendRNJSEvent(WRRCTNativeEvent.newAlertSelectionEvent(alertType, alertId, actionId))
                }

                if (actions.size() > 2) {
                    // 竖直排列
                    btnContainer.addView(
                        this, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            context.dimen(R.dimen.btn_height_48)
                        ).apply {
                            // Example: with three actions, the buttons are full width and 48 high,
                            // and the second and third get a 16dp gap above them.
                            topMargin = if (it == 0) 0 else context.dip(16)
                        }
                    )
                } else {
                    // 水平排列
                    btnContainer.addView(
                        this, LinearLayout.LayoutParams(
                            0,
                            context.dimen(R.dimen.btn_height_48)
                        ).apply {
                            weight = 1f
                            // Example: with two actions, each button takes half the width, and the
                            // second is pushed right by the large horizontal spacing.
                            leftMargin = if (it == 0) 0 else context.dimen(R.dimen.common_space_hor_large)
                        }
                    )
                }
            }
        }

        // The button container is added last, below the title and description, with a 20dp gap.
        addContentView(
            btnContainer,
            applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .apply {
                    topMargin = context.dip(20)
                }
        )
    }
}
