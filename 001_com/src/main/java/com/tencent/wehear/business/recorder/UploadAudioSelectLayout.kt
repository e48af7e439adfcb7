/*
 * Builds a skinned list screen for selecting audio. The constructor places an AudioSelectAdapter
 * in the recycler view, links top bar scrolling to that view, and adds a nested separator
 * decoration. The decoration sets its line color from the theme whenever the skin handler calls
 * it; before that first call the paint keeps Paint's default color. Its inset is a 20 dp value
 * converted once against the host view.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import app.recorder.AudioSelectAdapter
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.skin.IQMUISkinHandlerDecoration
import util.AttrResolver
import app.topbar.TopBarScrollUtils
import com.qmuiteam.qmui.kotlin.skin
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.ListLayoutComponent
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager

class UploadAudioSelectLayout(context: Context) : ListLayoutComponent(context) {
    /**
     * Public, and the same instance that the recycler view displays.
     */
    val adapter = AudioSelectAdapter()
    init {
        skin {
            background(R.attr.wh_skin_support_color_bg_03)
        }
        emptyView.skin {
            background(R.attr.wh_skin_support_color_bg_03)
        }

        TopBarScrollUtils.bindRecyclerView(recyclerView, topBar)
        recyclerView.adapter = adapter
        recyclerView.layoutManager =  MatchParentLinearLayoutManager(context)
        recyclerView.addItemDecoration(SeparatorDecoration(this))
    }



    // Draws an inset separator line at the bottom of every item except the last one.
    class SeparatorDecoration(
        view: View
    ) : RecyclerView.ItemDecoration(), IQMUISkinHandlerDecoration {
        private val paint: Paint = Paint().apply {
            strokeWidth = 1.0f
        }
        private val inset: Int = view.dip(20)

        override fun handle(
            recyclerView: RecyclerView,
            skinManager: QMUISkinManager,
            dayNightMode: Int,
            theme: Resources.Theme
        ) {
            paint.color = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_separator)
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter ?: return
            val layoutManager = parent.layoutManager ?: return
            // Only attached children are walked, so lines are drawn for laid-out rows only.
            val count = parent.childCount
            for (i in 0 until count) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                // With 5 items, positions 0 to 3 get a line and position 4 does not.
                if (position < adapter.itemCount - 1) {
                    // Decorated bottom includes offsets added by any item decoration.
                    val y = layoutManager.getDecoratedBottom(child)
                    // The line spans the list width minus the inset on each side. Because this
                    // runs in onDraw, it is painted beneath the item views.
                    canvas.drawLine(
                        inset.toFloat(),
                        y.toFloat(),
                        (parent.width - inset).toFloat(),
                        y.toFloat(),
                        paint
                    )
                }
            }
        }
    }
}
