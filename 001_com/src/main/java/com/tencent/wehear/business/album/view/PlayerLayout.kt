/*
 * Builds the album player's control bar in code. The top row is a progress slider between previous
 * and next buttons. The row below has the play toggle with rewind and fast-forward beside it, and
 * the time-off and speed views at the outer ends. Every child is created before any is added, so
 * layout params can read sibling ids. Two 1px spaces, two edge guidelines and two barriers keep
 * the outer controls within 300dp of the play toggle, clamped to the layout edges. The controls
 * are public fields.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Space
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.play.PlayToggleActionView
import com.tencent.wehear.ui.play.PlayerProgressSlider
import com.tencent.wehear.ui.play.SpeedPlayFuncView
import com.tencent.wehear.ui.play.TimeOffPlayFuncView
import dimen.DimenUtils
import views.applySkin
import app.topbar.setPressAlphaOptional

class PlayerLayout(context: Context) : QMUIConstraintLayout(context) {
    /**
     * previous, next, slider, playActionView, rewindBtn and fastForwardBtn get generated ids in
     * init, and the constraints below read those ids.
     */
    val previous: QMUIAlphaImageButton
    val next: QMUIAlphaImageButton
    val slider: PlayerProgressSlider
    val playActionView: PlayToggleActionView
    val timeOffActionView: TimeOffPlayFuncView
    val speedActionView: SpeedPlayFuncView
    val rewindBtn: QMUIAlphaImageButton
    val fastForwardBtn: QMUIAlphaImageButton

    // The player always takes a fixed height of 130dp.
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is discarded and the width spec passes through, so wrap_content
        // and match_parent both end at 130dp, and the 19dp top padding set in init comes out of
        // that height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DimenUtils.dpToPx(this, 130), View.MeasureSpec.EXACTLY))
    }

    init {
        // Previous and next share one setup: a centered icon dimmed on press or when disabled,
        // tinted with skin color 07.
        previous = QMUIAlphaImageButton(context).apply {
            setChangeAlphaWhenDisable(true)
            id = generateViewId()
            setChangeAlphaWhenPress(true)
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.drawable.icon_test_previous)
            setPressAlphaOptional()
            applySkin { tintColor(R.attr.wh_skin_support_color_07) }
        }
        next = QMUIAlphaImageButton(context).apply {
            setChangeAlphaWhenDisable(true)
            id = generateViewId()
            setChangeAlphaWhenPress(true)
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.drawable.icon_test_next)
            setPressAlphaOptional()
            applySkin { tintColor(R.attr.wh_skin_support_color_07) }
        }
        slider = PlayerProgressSlider(context).apply {
            id = generateViewId()
        }
        // Receives 52dp converted to pixels, and is the only child given a size through its
        // constructor rather than through layout params.
        playActionView = PlayToggleActionView(context, DimenUtils.contextDpToPx(context, 52)).apply {
            id = generateViewId()
            setPressAlphaOptional()
        }
        timeOffActionView = TimeOffPlayFuncView(context)
        // Initial display: needle unrotated and label 1x.
        speedActionView = SpeedPlayFuncView(context).apply {
            needle.rotation = 0f
            text = "1x"
        }
        // Rewind and fast-forward take skin color 03 instead of 07, so their tint differs from
        // previous and next.
        rewindBtn = QMUIAlphaImageButton(context).apply {
            setChangeAlphaWhenDisable(true)
            id = generateViewId()
            setChangeAlphaWhenPress(true)
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.drawable.icon_palyer_15)
            setPressAlphaOptional()
            applySkin { tintColor(R.attr.wh_skin_support_color_03) }
        }

        fastForwardBtn = QMUIAlphaImageButton(context).apply {
            setChangeAlphaWhenDisable(true)
            id = generateViewId()
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.drawable.icon_lecture_ahead)
            setChangeAlphaWhenPress(true)
            setPressAlphaOptional()

            applySkin { tintColor(R.attr.wh_skin_support_color_03) }
        }

       // These vertical guidelines are pinned 0 from the start and 0 from the end, so they mark
       // the two layout edges for the barriers.
       val leftGuideline = Guideline(context).apply {
            id = generateViewId()
        }
       val rightGuideline = Guideline(context).apply {
            id = generateViewId()
        }
        val startSpace = Space(context).apply {
            id = generateViewId()
        }
        val endSpace = Space(context).apply {
            id = generateViewId()
        }

        // The side buttons stay 300dp away from the play button, but never beyond the layout edges.
        val startBarrier = Barrier(context).apply {
            id = generateViewId()
            // A RIGHT barrier sits at the rightmost of its references. If the play toggle's left
            // edge is at 400dp, startSpace ends at 100dp and so does the barrier. If that edge is
            // at 154dp, startSpace ends at -146dp and the barrier stays on the left guideline at
            // 0.
            referencedIds = intArrayOf(startSpace.id, leftGuideline.id)
            type = Barrier.RIGHT
        }
        val endBarrier = Barrier(context).apply {
            id = generateViewId()
            referencedIds = intArrayOf(endSpace.id, rightGuideline.id)
            // Mirrors the start barrier: a LEFT barrier takes the leftmost of endSpace's left edge
            // and the right guideline.
            type = Barrier.LEFT
        }

        this@PlayerLayout.run {
            id = generateViewId()
            // With clipping off, children may draw past their own bounds instead of being cut at
            // them.
            clipChildren = false
            shadowElevation = DimenUtils.dpToPx(this, 32)
            shadowAlpha = 1f
            setPadding(0, DimenUtils.dpToPx(this, 19), 0, 0)
            // As a clickable view, the bar consumes touches on its empty areas instead of passing
            // them to views underneath.
            isClickable = true

            addView(leftGuideline, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                orientation = ConstraintLayout.LayoutParams.VERTICAL
                guideBegin = 0
            })

            addView(rightGuideline, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                orientation = ConstraintLayout.LayoutParams.VERTICAL
                guideEnd = 0
            })

            // The 1px spaces only carry the 300dp margin from the play toggle, and the barriers
            // read their inner edge.
            addView(startSpace, ConstraintLayout.LayoutParams(
                1,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ).apply {
                q_2.f(this)
                rightToLeft = playActionView.id
                rightMargin = DimenUtils.dpToPx(this@PlayerLayout, 300)
            })
            addView(endSpace, ConstraintLayout.LayoutParams(
                1,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ).apply {
                q_2.f(this)
                leftToRight = playActionView.id
                leftMargin = DimenUtils.dpToPx(this@PlayerLayout, 300)
            })
            addView(startBarrier)
            addView(endBarrier)
            // Previous and next hang 24dp inside the barriers, so they move with the outer
            // controls and the slider stretches between them.
            addView(
                previous, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToRight = startBarrier.id
                leftMargin = DimenUtils.dpToPx(this@PlayerLayout, 24)
            })
            addView(
                next, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                rightToLeft = endBarrier.id
                rightMargin = DimenUtils.dpToPx(this@PlayerLayout, 24)
            })
            // MATCH_CONSTRAINT width makes the slider fill the gap between previous and next, less
            // 4dp on each side.
            addView(
                slider, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                leftToRight = previous.id
                rightToLeft = next.id
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID

                leftMargin = DimenUtils.dpToPx(this@PlayerLayout, 4)
                rightMargin = DimenUtils.dpToPx(this@PlayerLayout, 4)
            })

            addView(
                playActionView, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                // The play toggle sits 24dp below the slider, so the lower row's vertical position
                // depends on the slider's measured height.
                topToBottom = slider.id

                topMargin = DimenUtils.dpToPx(this@PlayerLayout, 24)
                q_2.d(this)
            })

            // One 48dp square is shared by the four lower-row controls, and each is vertically
            // centered on the play toggle by tying its top and bottom to it.
            val buttonSize = DimenUtils.dpToPx(this@PlayerLayout, 48)
            addView(
                timeOffActionView, ConstraintLayout.LayoutParams(buttonSize, buttonSize).apply {
                topToTop = playActionView.id
                bottomToBottom = playActionView.id
                // The time-off view starts 12dp inside the start barrier, the same anchor previous
                // uses with 24dp.
                leftToRight = startBarrier.id
                leftMargin = DimenUtils.dpToPx(this@PlayerLayout, 12)
            })
            addView(
                rewindBtn, ConstraintLayout.LayoutParams(buttonSize, buttonSize).apply {
                topToTop = playActionView.id
                bottomToBottom = playActionView.id

                // Constrained on both sides, rewind is centered between the time-off view and the
                // play toggle, after the 10dp right margin is taken from that gap.
                rightToLeft = playActionView.id
                leftToRight = timeOffActionView.id
                rightMargin = DimenUtils.dpToPx(this@PlayerLayout, 10)
            })
            addView(
                fastForwardBtn, ConstraintLayout.LayoutParams(buttonSize, buttonSize).apply {
                topToTop = playActionView.id
                bottomToBottom = playActionView.id

                // Fast-forward mirrors rewind, centered between the play toggle and the speed
                // view.
                leftToRight = playActionView.id
                rightToLeft = speedActionView.id
                leftMargin = DimenUtils.dpToPx(this@PlayerLayout, 10)
            })
            addView(
                speedActionView, ConstraintLayout.LayoutParams(buttonSize, buttonSize).apply {
                topToTop = playActionView.id
                bottomToBottom = playActionView.id

                // The speed view sits 12dp inside the end barrier, mirroring the time-off view.
                rightToLeft = endBarrier.id
                rightMargin = DimenUtils.dpToPx(this@PlayerLayout, 12)
            })

            // The background and top divider colors come from skin attributes rather than fixed
            // colors.
            applySkin {
                background(R.attr.wh_skin_support_color_block_bg_03)
                topSeparator(R.attr.wh_skin_support_color_separator)
            }
        }
    }
}
