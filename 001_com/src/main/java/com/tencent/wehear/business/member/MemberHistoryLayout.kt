/*
 * Hosts the member history screen: a list under a top bar bound to the list's scrolling, fed by a
 * paging adapter with a retry footer appended through withLoadStateFooter. Rows are full width and
 * 76dp tall by default through the layout manager. An item decoration groups consecutive history
 * rows into one inset card with rounded outline and 1px separators, restyling each row's
 * IQMUILayout while it computes offsets. When showAutoRenewManage is true, the adapter gets the
 * flag and the decoration treats position 0 as a separate block above the card.
 */
package com.tencent.wehear.business.member

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import skin.SkinUtils

import app.ui.grid.RetryLoadStateAdapter

import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip

import com.tencent.wehear.R
import com.tencent.wehear.combo.component.ListLayoutComponent

import views.applySkin

import app.member.MemberHistoryAdapter
import app.member.MemberHistoryViewHolder

import util.AttrResolver

import com.qmuiteam.qmui.layout.IQMUILayout

import app.topbar.TopBarScrollUtils

class MemberHistoryLayout(context: Context, val showAutoRenewManage: Boolean) : ListLayoutComponent(context) {

    /**
     * The same flag goes to the adapter and is read by the decoration below, so both use the same
     * rule for whether position 0 is a leading extra row.
     */
    val adapter = MemberHistoryAdapter(showAutoRenewManage)

    init {
        applySkin(LayoutSkinConfig)
        emptyView.applySkin(EmptyViewSkinConfig)

        TopBarScrollUtils.bindRecyclerView(recyclerView, topBar, true)

        topBar.setTitle(R.string.member_history)

        // The footer shows the paging load state below the list; its retry action calls the
        // adapter's retry for a failed load.
        val footerAdapter = RetryLoadStateAdapter {
            adapter.retry()
        }
        recyclerView.adapter = adapter.withLoadStateFooter(footerAdapter)

        // Only generateDefaultLayoutParams is overridden, so rows created without their own layout
        // params are full width and 76dp high.
        recyclerView.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(76))
            }
        }

        val spaceHor = dimen(R.dimen.common_space_hor)
        val itemRadius = dimen(R.dimen.item_card_radius)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Offsets are computed for each child on every layout pass, and the same pass
                // restyles the view, so its divider and radius follow the row's current position.
                val vh = parent.getChildViewHolder(view) ?: return
                // Any other holder, such as a load-state footer row, gets zero offsets and keeps
                // its own styling.
                if (vh !is MemberHistoryViewHolder) {
                    outRect.set(0, 0, 0, 0)
                    return
                }
                // bindingAdapter is the adapter that bound this holder inside the concatenated
                // adapter, so itemCount and positions below count history rows only, without the
                // footer.
                val adapter = vh.bindingAdapter ?: return

                // With one row or none, the lone row gets no divider, full rounding and a 20dp top
                // offset. The position rules below are then skipped, even when showAutoRenewManage
                // is true.
                if (adapter.itemCount <= 1) {
                    (view as? IQMUILayout)?.let {
                        it.onlyShowTopDivider(0, 0, 0, 0)
                        it.setRadius(itemRadius)
                    }
                    outRect.set(spaceHor, dip(20), spaceHor, 0)
                    return
                }

                // Worked case with showAutoRenewManage true and 4 rows: position 0 is its own
                // block with 22dp above and 20dp below, and position 1 opens the card without a
                // divider. Position 2 is a middle row with a 1px separator inset 20dp on both
                // sides, and position 3 closes the card with the same separator and a 20dp bottom
                // offset. Without the flag, position 0 opens the card instead.
                val pos = vh.bindingAdapterPosition
                if (pos == 0 && showAutoRenewManage) {
                    (view as? IQMUILayout)?.let {
                        it.onlyShowTopDivider(0, 0, 0, 0)
                        it.setRadius(itemRadius, 0)
                    }
                    outRect.set(spaceHor, dip(22), spaceHor, dip(20))
                } else if ((pos == 1 && showAutoRenewManage) || (!showAutoRenewManage && pos == 0)){
                    (view as? IQMUILayout)?.let {
                        it.onlyShowTopDivider(
                            dip(20),
                            dip(20),
                            0,
                            0
                        )
                        it.setRadius(itemRadius, 3)
                    }
                    outRect.set(spaceHor, 0, spaceHor, 0)
                } else if (pos < adapter.itemCount - 1) {
                    (view as? IQMUILayout)?.let {
                        // The separator colour is resolved from the view's current skin theme on
                        // each pass, so it follows a skin change at the next layout.
                        it.onlyShowTopDivider(
                            dip(20),
                            dip(20),
                            1,
                            AttrResolver.getAttrColor(SkinUtils.getSkinTheme(view), R.attr.wh_skin_support_color_separator)
                        )
                        // Middle rows have no rounding, so the card's outline stays straight
                        // between its first and last rows.
                        it.setRadius(0)
                    }
                    outRect.set(spaceHor, 0, spaceHor, 0)
                } else {
                    (view as? IQMUILayout)?.let {
                        it.onlyShowTopDivider(
                            dip(20),
                            dip(20),
                            1,
                            AttrResolver.getAttrColor(SkinUtils.getSkinTheme(view), R.attr.wh_skin_support_color_separator)
                        )
                        it.setRadius(itemRadius, 1)
                    }
                    outRect.set(spaceHor, 0, spaceHor, dip(20))
                }
            }
        })
    }

    /**
     * The screen and the empty view share one background attribute, so the empty state matches the
     * page.
     */
    private object LayoutSkinConfig : (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.background(R.attr.wh_skin_support_color_16)
        }
    }

    private object EmptyViewSkinConfig : (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.background(R.attr.wh_skin_support_color_16)
        }
    }
}
