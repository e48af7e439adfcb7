/*
 * Builds a recording room screen in code and keeps its views in step with three state properties.
 * A top bar sits at the top and the operator area is pinned at the bottom. Between them, a
 * CoordinatorLayout stacks the record info block (timer, mini status, private label, histogram)
 * under a four-column member grid, and the grid's scroll behavior nudges the timer block. Setting
 * recordState, roleType or isPrivate pushes the change into the operator area, histogram
 * highlight, mini status, private label and share button. Setters skip unchanged values and never
 * run for initial ones, so init applies the starting record state itself.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import layout.LayoutParamsFactory
import app.recorder.ui.MemberAdapter
import app.subscribe.ListItemAnimator
import app.topbar.TopBarScrollUtils
import app.voip.room.RoomRole

import dimen.DimenUtils

import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.recorder.popup.AnswerInviteAnchorPopup
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent
import com.tencent.wehear.module.font.FontRepo

import views.applySkin
import kotlinx.coroutines.Job
import helper.ViewIds

class RemoteRecorderLayout(context: Context) : EmptyAbleLayoutComponent(context) {

    val topBar = QMUITopBarLayout(context).apply {
        id = View.generateViewId()
        fitsSystemWindows = true
    }
    /**
     * A 24dp horizontal spacing, computed once from this view's display metrics.
     */
    val spaceHor = DimenUtils.dp(this, 24)

    companion object {
        const val INITIAL_STATE = 0
    }

    val coordinatorLayout = CoordinatorLayout(context).apply {
            id = View.generateViewId()
        }
    /**
     * Large timer text at 34dp in the DIN bold face, or the platform bold face when that font is
     * unavailable. Font padding is off so the digits line up tightly with the views stacked below
     * them.
     */
    val recordTimeTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(DimenUtils.dp(this, 34))
        setTypeface(FontRepo.getDinBoldTypeface() ?: Typeface.DEFAULT_BOLD)
        setIncludeFontPadding(false)
        text = "00:00"
        applySkin { textColor(R.attr.wh_skin_support_color_00) }
    }
    /**
     * Every setRecordStatus call cancels this job, so any timer started here must be started again
     * after each state change.
     */
    var timerJob: Job? = null

    val operatorArea = RichRecordOperatorArea(context).apply {
        id = View.generateViewId()
    }

    val answerInviteView = AnswerInviteAnchorPopup(context).apply {
        id = View.generateViewId()
        visibility = GONE
    }

    /**
     * Assigning the same value does nothing. A change updates the operator area with the current
     * roleType, resets the timer text only when returning to 0 (INITIAL_STATE), re-applies the
     * timer colour and then updates the histogram and mini status.
     */
    var recordState: Int = INITIAL_STATE
        set(value) {
            if (field != value) {
                field = value
                operatorArea.applyRoleState(state = field, role = roleType)
                if (value == 0) {
                    recordTimeTv.text = "00:00"
                }
                recordTimeTv.applySkin { textColor(R.attr.wh_skin_support_color_00) }
                setRecordStatus(field)
            }
        }

    private var tipView: TextView? = null

    /**
     * Starts hidden; init adds it last, so when shown it is drawn over every earlier child.
     */
    val tipLayout = RemoteTipLayout(context).apply {
        id = View.generateViewId()
        visibility = GONE
    }

    /**
     * Bars are 14dp wide. It is placed 93dp below the top of recordInfoLayout and is 114dp tall,
     * so it sits below the timer block.
     */
    val histogramView = AnchorSimpleHistogramView(context).apply {
        lineWidth = DimenUtils.dp(this, 14)
        id = View.generateViewId()
        backgroundAttr = R.attr.wh_skin_support_color_00_with_alpha_01
    }
    val miniStatusView = MiniRecordStatusView(context).apply { id = View.generateViewId() }
    /**
     * Private badge: a small icon followed by the text 2dp to its right. It starts hidden and is
     * only shown through refreshVisibility.
     */
    val privateLayout = LinearLayout(context).apply {
        id = View.generateViewId()
        visibility = GONE
        orientation = LinearLayout.HORIZONTAL
        val img = AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_recorder_secret_small)
            applySkin { tintColor(R.attr.wh_skin_support_color_07) }
        }
        addView(img)
        val text = AppCompatTextView(context).apply {
            text = "私密"
            typeface = Typeface.DEFAULT_BOLD
            textSize = 12f
            applySkin { textColor(R.attr.wh_skin_support_color_07) }
        }
        addView(text, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
            it.leftMargin = DimenUtils.dp(this, 2)
        })
    }

    /**
     * Only a real change triggers refreshVisibility, which combines this flag with roleType.
     */
    var isPrivate = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refreshVisibility()
        }

    /**
     * Vertical stack of timer, mini status and private badge, centred horizontally with 3dp
     * between rows. Its top margin starts at 8dp and is later set to 16dp or 6dp by roleType.
     */
    val recordContainer = LinearLayout(context).apply {
        id = View.generateViewId()
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = LinearLayout.VERTICAL
        addView(recordTimeTv, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        addView(
            miniStatusView,
            LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
                it.topMargin = DimenUtils.dp(this, 3)
            })
        addView(privateLayout, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
            it.topMargin = DimenUtils.dp(this, 3)
        })
    }

    val recordInfoLayout = object : ConstraintLayout(context) {
        // Runs after super.onLayout, so the laid-out flag is set only once the children have their
        // positions, on every layout pass.
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            ViewIds.animatorOf(recordContainer).setLaidOut(true)
        }
    }.apply {
        id = View.generateViewId()

        addView(recordContainer, ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
            it.topMargin = DimenUtils.dp(this, 8)
            q_2.d(it)
            it.topToTop = PARENT_ID
        })
        addView(
            histogramView, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, DimenUtils.dp(this, 114))
                .also {
                    q_2.d(it)
                    it.topToTop = PARENT_ID
                    it.topMargin = DimenUtils.dp(this, 93)
                })

    }

    val memberAdapter: MemberAdapter = MemberAdapter()
    val memberRecyclerView = RecyclerView(context).apply {
        id = View.generateViewId()
        clipToPadding = false
        clipChildren = false
        setHasFixedSize(true)
        itemAnimator = ListItemAnimator()
        // Four spans per row: view type 1 takes all 4, so it gets a row of its own, and every
        // other item takes 1, giving four members per row.
        layoutManager = GridLayoutManager(context, 4).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = memberAdapter.getItemViewType(position)
                    // Header items span the whole row.
                    return when (type) {
                        1 -> 4
                        else -> 1
                    }
                }
            }
        }
        // A 2dp side padding and 8dp top padding, with clipToPadding off, so items scroll into the
        // padded area instead of being cut at it.
        setPadding(
            DimenUtils.dp(this, 2),
            DimenUtils.dp(this, 8),
            DimenUtils.dp(this, 2),
            0
        )
        adapter = memberAdapter
        addItemDecoration(MemberItemDecoration())
        // The outline plus clipToOutline crops the list and its background to rounded top corners.
        outlineProvider = RoundedTopOutline(this)
        clipToOutline = true
        applySkin { background(R.attr.wh_skin_support_color_bg_03) }
    }

    /**
     * The recycler is used only to convert 16dp to pixels; the outline itself is sized from the
     * view passed in. Zero-size views get no outline set.
     */
    private class RoundedTopOutline(private val recyclerView: RecyclerView) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            if (width == 0 || height == 0) {
                return
            }
            val radius = DimenUtils.dp(recyclerView, 16)
            // The outline reaches past the bottom edge so only the top corners are rounded.
            outline.setRoundRect(0, 0, width, height + radius, radius.toFloat())
        }
    }

    /**
     * All items get zero offsets from this decoration, whether or not the layout manager is a
     * grid. Spacing comes from the recycler padding instead.
     */
    class MemberItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val lm = parent.layoutManager as? GridLayoutManager
            if (lm == null) {
                (view.layoutParams as RecyclerView.LayoutParams).getViewLayoutPosition()
                outRect.set(0,0,0,0)
                return
            }

            when (view) {
                is RecordHeaderItemView -> {
                    outRect.set(0, 0, 0, 0)
                }
                else -> {
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * The share button is added to the top bar's right side as soon as the object is built. Its
     * visibility is later driven by refreshVisibility.
     */
    val shareButton = topBar.addRightImageButton(R.drawable.icon_nav_share, View.generateViewId());
    /**
     * On change, this re-applies the operator area with the current recordState. The host hides
     * the mini status, and the container's top margin becomes 16dp for host and 6dp otherwise. The
     * params are reassigned only when the margin actually differs, which requests a new layout.
     * Example: audience to host moves the container from 6dp (or the initial 8dp) to 16dp.
     */
    var roleType: RoomRole = RoomRole.audience
        set(value) {
            if (field == value) {
                return
            }
            field = value
            operatorArea.applyRoleState(recordState, value)
            miniStatusView.visibility = if (value == RoomRole.host) GONE else VISIBLE
            refreshVisibility()
            recordContainer.layoutParams?.let {
                val t = if (value == RoomRole.host){
                    DimenUtils.dp(this, 16)
                } else{
                    DimenUtils.dp(this, 6)
                }
                if (it is ConstraintLayout.LayoutParams && t != it.topMargin) {
                    it.topMargin = t
                    recordContainer.layoutParams = it
                }
            }
        }

    /** Shows info at the top left of the page, over the other views, for debugging a room. */
    fun setDebugInfo(info: String) {
        // The first call creates the text view, anchors it at the left just below the top bar and
        // caches it in tipView. Later calls only replace its text, so no duplicate views are
        // added.
        val view = tipView ?: AppCompatTextView(context).also {
            it.textSize = 10f
            it.applySkin { textColor(R.attr.wh_skin_support_color_08) }
            addView(it, ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                leftToLeft = PARENT_ID
                topToBottom = topBar.id
            })
            tipView = it
        }
        view.text = info
    }

    /**
     * Truth table: host and private shows the badge and the share button. A non-host in a private
     * room hides both. For a non-private room, the badge is hidden and share is shown for
     * everyone.
     */
    private fun refreshVisibility() {
        privateLayout.visibility = if (roleType == RoomRole.host && isPrivate) VISIBLE else GONE
        shareButton.visibility = if (!isPrivate || roleType == RoomRole.host) VISIBLE else GONE
    }



    init {
        topBar.setShadowElevation(DimenUtils.dp(this, 36))
        TopBarScrollUtils.applyAlpha(topBar, 0f, true)
        TopBarScrollUtils.bindSkin(topBar, true)
        applySkin { background(R.attr.wh_skin_support_color_bg_02) }
        emptyView.applySkin { background(R.attr.wh_skin_support_color_bg_02) }

        // Child order sets drawing order: emptyView, tipLayout and any debug text added later are
        // drawn above the earlier content.
        addView(
            topBar, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, WRAP_CONTENT)
                .apply {
                    q_2.d(this)
                    topToTop = PARENT_ID
                })
        addView(
            operatorArea, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, DimenUtils.dp(this, 112))
                .apply {
                    q_2.d(this)
                    bottomToBottom = PARENT_ID
                })

        // Fills the gap between the bottom of the top bar and the top of the 112dp operator area.
        addView(coordinatorLayout, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, MATCH_CONSTRAINT).apply {
            q_2.d(this)
            topToBottom = topBar.id
            bottomToTop = operatorArea.id
        })
        // Popup row 48dp tall, resting 24dp above the operator area.
        addView(answerInviteView, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, DimenUtils.dp(this, 48)).apply {
            q_2.d(this)
            bottomToTop = operatorArea.id
            bottomMargin = DimenUtils.dp(this@RemoteRecorderLayout, 24)
        })


        // Covers everything below the top bar, including the operator area, since it extends to
        // the parent bottom.
        addView(emptyView, LayoutParamsFactory.create(MATCH_CONSTRAINT, MATCH_CONSTRAINT).apply {
            topToBottom = topBar.id
            bottomToBottom = PARENT_ID
        })

        addView(tipLayout, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, MATCH_CONSTRAINT).apply {
            q_2.c(this)
        })

        coordinatorLayout.addView(
            recordInfoLayout,
            CoordinatorLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
        )
        // The member list fills the coordinator; MemberScrollBehavior, built with 198dp and 80dp,
        // controls where the list sits over the record info block.
        val memberLp = CoordinatorLayout.LayoutParams(
            MATCH_PARENT,
            MATCH_PARENT
        ).apply {
            val me = MemberScrollBehavior(
                context,
                DimenUtils.dp(this@RemoteRecorderLayout, 198),
                DimenUtils.dp(this@RemoteRecorderLayout, 80)
            )
            // Shift the record container up as the member list is dragged over it.
            me.offsetListener = {
                val minOffset = me.minOffset
                val maxOffset = me.maxOffset
                val proportion = (it - minOffset) / (maxOffset - minOffset).toFloat()
                val transitionY = (DimenUtils.dp(this@RemoteRecorderLayout, 6) * (1 - proportion)).toInt()
                ViewIds.animatorOf(recordContainer).translationY(-transitionY)
            }
            // Invoked once with the current offset so the container's translation matches the
            // starting position before any drag. Example: at minOffset the proportion is 0 and the
            // container moves up 6dp; at maxOffset it is 1 and the shift is 0; halfway gives 3dp.
            me.offsetListener?.invoke(me.currentOffset)
            behavior = me
        }


        coordinatorLayout.addView(memberRecyclerView, memberLp)

        // Needed because recordState's setter does not run for its initial value; this sets the
        // histogram and mini status for state 0.
        setRecordStatus(recordState)

    }


    /**
     * Only state 2 highlights the histogram; 3 and all other values clear it. The mini status view
     * receives the raw state either way.
     */
    private fun setRecordStatus(newState: Int) {
        timerJob?.cancel()
        when (newState) {
            2 -> {
                histogramView.highlight = true
            }
            3 -> {
                histogramView.highlight = false
            }
            else -> {
                histogramView.highlight = false
            }
        }
        miniStatusView.setState(newState)
    }

}
