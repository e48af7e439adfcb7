/*
 * Builds a bottom sheet for reporting a comment: a bold header, one checkable row per report
 * reason, and a cancel/confirm button bar. The reasons come from the comma-separated
 * CommentReportFeature value, and each piece becomes one ItemView row, added in that order.
 * Tapping a row flips its checkbox and then re-evaluates whether confirm may be enabled. Confirm
 * closes the sheet and passes the titles of the checked rows, in row order, to confirmAction. The
 * shared state is the items list, which the row handlers, confirm and activeConfirmButton all
 * read.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.module.feature.CommentReportFeature
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.weread.component.feature.Features
import compat.ColorResources
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import res.ContextDrawables
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

/**
 * confirmAction receives only the titles that were checked when confirm is tapped. It is never
 * called on cancel.
 */
class CommentReportSheet(
    contextParam: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    confirmAction: (List<String>) -> Unit,
) : BaseBottomSheet(contextParam, schemeFrameViewModel, schemeParts) {

    /**
     * A single reason row: a title that takes the leftover width (weight 1) and a checkbox at the
     * right edge, both vertically centred.
     */
    inner class ItemView(context: Context) : LinearLayout(context) {
        val title = AppCompatTextView(context).apply {
            textSize = 16f
            skin {
                textColor(R.attr.wh_skin_support_color_00)
            }
        }

        /**
         * The checkbox is only an indicator. Its drawable switches between the two icons based on
         * the checked state, and the row's click handler is what sets that state.
         */
        val checkBox = CheckBox(context).apply {
            val stateListDrawable = StateListDrawable()
            val selectDrawable = ContextDrawables.getDrawable(context, R.drawable.icon_catalog_checkbox_choice_big)
            val defaultDrawable = ContextDrawables.getDrawable(context, R.drawable.icon_catalog_checkbox_big)?.mutate()
            // StateListDrawable uses the first state set that matches, so the checked entry must
            // come before the empty catch-all set. Otherwise the default icon would always show.
            stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), selectDrawable)
            stateListDrawable.addState(intArrayOf(), defaultDrawable)

            buttonDrawable = stateListDrawable
            // Because the checkbox is not clickable, it does not consume taps, so the row's
            // onClick is the only place the checked state is toggled.
            isClickable = false
            isChecked = false
            setBackgroundColor(Color.TRANSPARENT)
        }

        init {
            // commonSpace belongs to the outer sheet. Rows are built in the sheet's init block,
            // after that property is already set.
            setPadding(commonSpace, 0, commonSpace, 0)

            addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
                gravity = Gravity.CENTER_VERTICAL
            })

            addView(checkBox, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                rightMargin = dip(2)
            })
        }
    }

    /**
     * Property initializers run in declaration order, so this must stay above headView and
     * actionContainer, which read it while being built.
     */
    val commonSpace = contextParam.dimen(R.dimen.common_space_hor_large)

    val headView = QMUILinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(commonSpace, dip(10), commonSpace, dip(15))
        onlyShowBottomDivider(0, 0, 1, ColorResources.ColorLookup.getColor(context, R.color.wh_skin_support_color_00))
        skin {
            bottomSeparator(R.attr.wh_skin_support_color_separator)
        }
    }

    val title = AppCompatTextView(context).apply {
        text = "举报"
        typeface = Typeface.DEFAULT_BOLD
        textSize = 18f
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val infoView = AppCompatTextView(context).apply {
        textSize = 12f
        skin {
            textColor(R.attr.wh_skin_support_color_03)
        }
    }

    val items = mutableListOf<ItemView>()

    val actionContainer = QMUILinearLayout(context).apply {
        setPadding(commonSpace, commonSpace, commonSpace, 0)
        onlyShowTopDivider(0, 0, 1, ColorResources.ColorLookup.getColor(context, R.color.wh_skin_support_color_00))
        skin {
            topSeparator(R.attr.wh_skin_support_color_separator)
        }
        orientation = LinearLayout.HORIZONTAL
    }

    val cancelButton = FillStyle3Button(context, null).apply {
        setText(resources.getString(R.string.cancel_with_space))
        onClick {
            dismiss()
        }
    }

    val confirmButton = FillStyle3Button(context, null).apply {
        setText(resources.getString(R.string.confirm_with_space))
        // Starts disabled because no reason is checked yet. activeConfirmButton enables it after a
        // row toggle.
        isEnabled = false
        onClick {
            dismiss()
            // Example: with rows A, B and C where only A and C are checked, confirmAction receives
            // [A, C].
            confirmAction.invoke(items.filter { it.checkBox.isChecked }.map { it.title.text.toString() })
        }
    }

    init {
        headView.addView(title)
        headView.addView(infoView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = contextParam.dip(6)
        })
        actionContainer.addView(cancelButton, LinearLayout.LayoutParams(0, contextParam.dimen(R.dimen.btn_height_48)).apply {
            weight = 1f
        })
        actionContainer.addView(confirmButton, LinearLayout.LayoutParams(0, contextParam.dimen(R.dimen.btn_height_48)).apply {
            weight = 1f
            leftMargin = contextParam.dip(15)
        })

        addContentView(
            headView,
            QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = contextParam.dip(8)
            }
        )

        // split does not trim, so spaces around the commas stay in the row titles. A repeated
        // value yields two rows and can appear twice in the confirmed list.
        val reportTypes = Features.get<String>(CommentReportFeature::class.java).split(",")
        val height = contextParam.dip(52)
        reportTypes.forEach {
            ItemView(context).also { itemView ->
                itemView.title.text = it
                itemView.onClick {
                    // Toggle first and then recompute, so the button reflects the state that
                    // includes this tap.
                    itemView.checkBox.isChecked = !itemView.checkBox.isChecked
                    activeConfirmButton()
                }
                items.add(itemView)
                addContentView(
                    itemView,
                    QMUIPriorityLinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height
                    )
                )
            }
        }

        // Added after every reason row so the button bar sits at the bottom of the content.
        addContentView(
            actionContainer,
            QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = contextParam.dip(8)
            }
        )
    }

    // Confirm is only enabled while at least one report reason is checked.
    private fun activeConfirmButton() {
        confirmButton.isEnabled = items.any { it.checkBox.isChecked }
    }
}
