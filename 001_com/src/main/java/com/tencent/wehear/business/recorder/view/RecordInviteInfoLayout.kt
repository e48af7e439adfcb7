/*
 * A bottom bar that shows a horizontally scrolling row of avatars beside a pill-shaped action
 * button. The avatar list is an edge-fading recycler fed by the public avatarAdapter. It is
 * constrained to run from the left edge up to the button's wrapper, which sits at the top right.
 * The button itself is not clickable, so taps fall to its padded wrapper, which gives alpha
 * feedback on press and on disable. The bar is made clickable, so touches on it are consumed
 * rather than reaching views behind it.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.combo.view.EdgeFadeRecyclerView
import widget.initForActionButton
import app.topbar.ViewInsetsUtils
import com.qmuiteam.qmui.kotlin.alignParentLeftTop
import com.qmuiteam.qmui.kotlin.alignParentRightTop
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent

class RecordInviteInfoLayout(context: Context) : QMUIConstraintLayout(context) {
    val avatarAdapter = AvatarAdapter()

    private val avatarRecyclerView = EdgeFadeRecyclerView(context).apply {
        id = View.generateViewId()
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = avatarAdapter
        setHasFixedSize(true)
        setStartFadHeight(dip(18))
        setEndFadHeight(dip(18))
    }

    val sendInviteBtn = QMUIButton(context).apply {
        initForActionButton()

        val horizontalPadding = dip(18)
        val verticalPadding = dip(8)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        text = "发起邀请"
        // A radius of -1 asks QMUI for corners of half the view height, giving a pill shape.
        setRadius(-1)
        // Not clickable, so presses reach the wrapper that shows the alpha feedback.
        isClickable = false

        skin {
            textColor(2130969988)
            background(2130969989)
        }
    }

    /**
     * These two spacings are shared: v is the wrapper's vertical padding, the list's top margin
     * and this layout's bottom padding, while h is the wrapper's horizontal padding.
     */
    val v = dip(16)
    val h = dip(20)
    val sendInviteBtnWrapper = QMUIFrameLayout(context).apply {
        // A generated id is required because the avatar list constrains its right edge to this
        // view's id.
        id = View.generateViewId()
        setPadding(h, v, h, v)
        addView(
            sendInviteBtn,
            FrameLayout.LayoutParams(
                wrapContent,
                wrapContent
            )
        )
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
    }

    init {
        ViewInsetsUtils.applyNavBarInsets(this)
        setPadding(0, 0, 0, v)
        isClickable = true
        addView(
            avatarRecyclerView,
            ConstraintLayout.LayoutParams(
                0,
                wrapContent
            ).apply {
                alignParentLeftTop()
                // Width 0 combined with this constraint makes the list fill only the space left of
                // the button wrapper, so a long avatar row scrolls instead of overlapping the
                // button.
                rightToLeft = sendInviteBtnWrapper.id
                topMargin = v
                // 20dp minus 6dp gives a 14dp left margin, 6dp less than the wrapper's horizontal
                // padding.
                leftMargin = h - this@RecordInviteInfoLayout.dip(6)
                rightMargin = 0
            }
        )
        addView(
            sendInviteBtnWrapper,
            ConstraintLayout.LayoutParams(
                wrapContent,
                wrapContent
            ).apply {
                alignParentRightTop()
            }
        )
    }
}
