/*
 * Builds a scrollable share panel from a TrackMenuBuilder: a rounded, skinned card with a 16dp
 * indicator strip on top. Below the strip come the builder's custom views, then a grid of primary
 * and overflow actions. The strip draws nothing itself, and lineDrawer paints onto it on every
 * draw. Each action view is bound to its item and gets a click listener that carries the builder
 * and that item. Navigation-bar insets are applied to the card.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Canvas
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import app.ui.dispatch.ThemeBinder
import app.ui.grid.IndicatorDrawer
import app.unlock.PrimaryMenuClickListener
import app.unlock.SecondaryMenuClickListener
import app.unlock.TrackMenuBuilder
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import insets.applyInsets
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

class ShareDialogBottomPanel(context: Context, builder: TrackMenuBuilder) : NestedScrollView(context) {
/**
 * It is public, so its look can be changed from outside, and lineView reads it each time it draws.
 */
val lineDrawer: IndicatorDrawer = IndicatorDrawer(context)
    val contentLayout = QMUIConstraintLayout(context).apply {
        setRadius(dimen(R.dimen.sheet_card_radius), 3)
        skin { background(R.attr.wh_skin_support_color_block_bg_02) }
    }
    /**
     * dispatchDraw is overridden so the indicator is painted after the view's own drawing.
     */
    private val lineView = object : View(context) {
        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            lineDrawer.draw(canvas)
        }
    }

    init {
        // The id must exist before menuLayoutLp.topToBottom refers to it, otherwise the menu has
        // no anchor below the strip.
        lineView.id = generateViewId()
        contentLayout.addView(
            lineView,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                height = context.dip(16)
            }
        )

        // The menu and its item views are created with builder.context, not with this panel's
        // context.
        val menuLayout = QMUILinearLayout(builder.context).apply {
            orientation = LinearLayout.VERTICAL
            // The builder's custom views come first, above the action grid.
            for (view in builder.views) {
                addView(view)
            }

            // When both item lists are empty, no grid is added and the menu holds only the custom
            // views.
            if (builder.items.isNotEmpty() || builder.overflowItems.isNotEmpty()) {
                val items = mutableListOf<Pair<View, LinearLayout.LayoutParams>>()
                val overflowItems = mutableListOf<Pair<View, LinearLayout.LayoutParams>>()
                // add primary action array
                if (builder.items.isNotEmpty()) {
                    // Each primary item gets its own grid view, and a click on it goes to
                    // PrimaryMenuClickListener with the builder and that item.
                    builder.items.map {
                        val boxedView =
                            BottomSheetIconBgGridItemView(
                                builder.context
                            ).apply {
                                this.bindModel(it)
                                this.onClick(block = PrimaryMenuClickListener(builder, it))
                            }
                        items.add(
                            Pair(
                                boxedView,
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            )
                        )
                    }
                }
                // add overflow action array
                if (builder.overflowItems.isNotEmpty()) {
                    // Overflow items are built the same way, but their clicks go to
                    // SecondaryMenuClickListener.
                    builder.overflowItems.map {
                        val boxedView =
                            BottomSheetIconBgGridItemView(
                                builder.context
                            ).apply {
                                this.bindModel(it)
                                this.onClick(block = SecondaryMenuClickListener(builder, it))
                            }
                        overflowItems.add(
                            Pair(
                                boxedView,
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            )
                        )
                    }
                }

                // Both lists are handed over separately, with wrap-content params on each view,
                // and the sheet layout spans the menu's full width.
                addView(
                    QMUIBottomSheetLayout(
                        builder.context,
                        QMUIBottomSheetLayout.DEFAULT_WIDTH_STRATEGY,
                        items,
                        overflowItems,
                    ),
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
        val menuLayoutLp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Anchoring the menu's top to the strip's bottom keeps the actions below the 16dp
        // indicator.
        menuLayoutLp.topToBottom = lineView.id
        q_2.d(menuLayoutLp)

        contentLayout.addView(menuLayout, menuLayoutLp)

        // Wrap-content height lets the NestedScrollView scroll when the card is taller than the
        // panel.
        addView(
            contentLayout, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )

        setTag(R.id.qmui_skin_apply_listener, ThemeBinder(this, 9))
        fitsSystemWindows = true
        // Navigation-bar insets are handled on contentLayout, the card, with both top and bottom
        // edges enabled.
        applyInsets(
            contentLayout,
            WindowInsetsCompat.Type.navigationBars(),
            top = true,
            bottom = true
        )
    }
}
