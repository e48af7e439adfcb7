/*
 * Holder for list items of type MineActivity: createView builds a full-width MineGeneralItemView
 * with the given height and top margin, and bind fills in its title, description and icon and
 * sends clicks to onItemClick.
 */
package app.mine.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import ma.BaseItemHolder
import com.tencent.wehear.business.home.mine.MineGeneralItemView
import com.tencent.wehear.api.proto.MineActivity
import com.qmuiteam.qmui.kotlin.onClick

class MineGeneralItemHolder(
    view: LinearLayout,
    private val itemHeight: Int,
    private val topMargin: Int,
    private val onItemClick: (MineActivity) -> Unit
) : BaseItemHolder(view) {


    override fun createView(parentView: ViewGroup): View {
        return MineGeneralItemView(parentView.context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight).apply {
                // Qualified so it reads the holder's constructor value, not the layout params' own
                // topMargin.
                topMargin = this@MineGeneralItemHolder.topMargin
            }
        }
    }

    override fun bind(item: Any, view: View, position: Int) {
        // Any item that is not a MineActivity throws ClassCastException here.
        item as MineActivity
        val itemView = view as MineGeneralItemView
        itemView.titleTv.text = item.name
        itemView.infoTv.text = item.desc
        Glide.with(itemView).load(item.icon).into(itemView.iconIv)
        itemView.onClick { onItemClick(item) }
    }
}
