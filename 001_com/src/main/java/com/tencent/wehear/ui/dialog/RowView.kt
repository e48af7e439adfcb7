/*
 * Horizontal row with a bold 12sp title on the left and a RowRecyclerView beside it that scrolls
 * horizontally.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class RowView(context: Context) : LinearLayout(context) {
    var titleView = AppCompatTextView(context).apply {
        setTextSize(12f)
        typeface = Typeface.DEFAULT_BOLD
        skin {
            textColor(R.attr.wh_skin_support_color_03)
        }
    }

    var recyclerView = RowRecyclerView(context)

    init {
        // The title is 48dp wide with wrap-content height (-2), and the 32dp top margin lowers it
        // against the list.
        addView(titleView, LayoutParams(dip(48), -2).apply {
            topMargin = dip(32)
            leftMargin = dip(20)
        })

        // Weight 1 lets the list take the width that is left after the title and its margin.
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        })

        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        orientation = HORIZONTAL
    }
}
