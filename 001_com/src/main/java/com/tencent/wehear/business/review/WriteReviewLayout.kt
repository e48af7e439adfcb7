/*
 * Builds the write-review page's views in code and exposes them to the fragment. A full-width
 * scroll view holds a padded container, with a fixed-height edit text above an image grid. A mask
 * view, hidden at first, is laid over the page from 200dp down. The grid never scrolls itself, so
 * the outer scroll view moves the text and images together.
 */
package com.tencent.wehear.business.review

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.subscribe.ListItemAnimator
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class WriteReviewLayout(context: Context) : QMUIConstraintLayout(context) {

    val scrollView: ScrollView
    val inputContainer: QMUIConstraintLayout
    val editText: AppCompatEditText
    val imageList: RecyclerView
    val maskView: View

    init {
        scrollView = ScrollView(context).apply {
            id = View.generateViewId()
            // Nested scrolling is off, so the scroll view does not pass scrolls on to a parent.
            isNestedScrollingEnabled = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }

        inputContainer = QMUIConstraintLayout(context).apply {
            id = View.generateViewId()
            fitsSystemWindows = true
        }

        editText = AppCompatEditText(context).apply {
            id = View.generateViewId()
            hint = "写下这一刻的想法..."
            textSize = 18f
            setLineSpacing(dip(2).toFloat(), 1f)
            setBackgroundColor(Color.TRANSPARENT)
            gravity = Gravity.TOP
            skin {
                textColor(R.attr.wh_skin_support_color_03)
                hintColor(R.attr.wh_skin_support_color_10)
            }
        }

        imageList = RecyclerView(context).apply {
            id = View.generateViewId()
        }

        maskView = View(context).apply {
            id = View.generateViewId()
            // Starts hidden; nothing in this class makes it visible.
            visibility = View.GONE
        }

        fitsSystemWindows = true

        skin {
            background(R.attr.wh_skin_support_color_bg_03)
        }

        // ========== Add views with layout ==========

        addView(
            scrollView,
            ConstraintLayout.LayoutParams(
                MATCH_PARENT,
                MATCH_CONSTRAINT
            ).apply {
                q_2.c(this)
            })

        addView(
            maskView,
            ConstraintLayout.LayoutParams(
                MATCH_CONSTRAINT,
                MATCH_CONSTRAINT
            ).apply {
                q_2.c(this)
                // The mask starts 200dp below the top, leaving the upper part of the page
                // uncovered.
                topMargin = dip(200)
            }
        )

        scrollView.addView(
            inputContainer,
            FrameLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            ).apply {
                // The 20dp side margins inset both the text and the grid, since both live in this
                // container.
                leftMargin = dip(20)
                rightMargin = dip(20)
            }
        )

        inputContainer.addView(
            editText,
            ConstraintLayout.LayoutParams(
                MATCH_CONSTRAINT,
                dip(140)
            ).apply {
                q_2.d(this)
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )

        inputContainer.addView(
            imageList,
            ConstraintLayout.LayoutParams(
                MATCH_CONSTRAINT,
                WRAP_CONTENT
            ).apply {
                q_2.d(this)
                // Chaining the grid's top to the edit text's bottom places the images directly
                // under the text.
                topToBottom = editText.id
            }
        )

        // With vertical scrolling off, a wrap-content grid lays out every row. For example, 8
        // items in 3 columns give 3 rows, and the scroll view scrolls them with the text.
        imageList.layoutManager = NonScrollingGridLayoutManager(context)
        imageList.itemAnimator = ListItemAnimator()
    }

    private class NonScrollingGridLayoutManager(context: Context) :
        GridLayoutManager(context, 3) {
        /**
         * Returning false stops the RecyclerView from taking vertical drags from the enclosing
         * ScrollView.
         */
        override fun canScrollVertically(): Boolean {
            return false
        }
    }
}
