/*
 * Supplies a RecyclerView with a single blank item whose height is fixed at anchorHeight dp, which
 * leaves a spacer where this adapter's item appears.
 */
package com.tencent.wehear.business.album.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import album.download.BottomAnchorViewHolder

class RecyclerViewBottomAnchorAdapter(val anchorHeight: Int): RecyclerView.Adapter<BottomAnchorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomAnchorViewHolder {

        return BottomAnchorViewHolder(object: View(parent.context){
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                // The parent's width spec is kept, while the height is forced to EXACTLY
                // anchorHeight converted from dp to pixels, so 48 becomes 144 px at 3x density.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(parent.dip(anchorHeight), MeasureSpec.EXACTLY))
            }
        })
    }

    override fun onBindViewHolder(holder: BottomAnchorViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        return 1
    }
}
