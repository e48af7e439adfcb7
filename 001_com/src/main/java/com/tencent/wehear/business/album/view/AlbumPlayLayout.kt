/*
 * Builds the album player screen on top of BasicPlayLayout as a constraint layout. A vertical
 * chain of weighted spacers holds the track title, the progress slider and the play button, and a
 * horizontal row of controls is centred on the play button. Every child id is generated in its
 * field initializer, so the init block can constrain a view against one that is added later. The
 * off property then switches between the normal player state and an off state that hides the
 * playback controls and shows offTagView instead.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.kotlin.applyTouchFeedback
import com.tencent.wehear.ui.play.PlayToggleActionView
import com.tencent.wehear.ui.play.PlayerProgressSlider
import touch.applyPressAlpha
import com.qmuiteam.qmui.util.QMUIColorHelper.setColorAlpha

import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewVer
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.wrapContent

class AlbumPlayLayout(context: Context) : BasicPlayLayout(context) {

    /**
     * Each view gets its id when it is created, so the constraints in init can name views that
     * have not been added yet.
     */
    private val topSpace = Space(context).apply {
        id = View.generateViewId()
    }
    private val middleSpace = Space(context).apply {
        id = View.generateViewId()
    }
    private val bottomSpace = Space(context).apply {
        id = View.generateViewId()
    }

    /**
     * This is a single-line bold title that scrolls as a marquee with no repeat limit (-1) when
     * its text is too wide. The constrainedWidth set in init keeps a long title within the
     * paddingHor margins instead of overflowing them.
     */
    val trackTitleTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        textSize = 16f
        gravity = Gravity.CENTER
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isHorizontalFadingEdgeEnabled = true
        setTextColor(Color.WHITE)
        text = " "
    }
    val slider = PlayerProgressSlider(context).apply {
        id = View.generateViewId()
    }
    /**
     * The previous and next buttons are 32dp squares placed in the slider's 44dp side margins.
     * They are attached to the slider's left and right edges and centred on it vertically.
     */
    val prevActionView = QMUIAlphaImageButton(context).apply {
        id = View.generateViewId()
        applyTouchFeedback(enabled = true)
        setImageResource(2131231762)
        applyPressAlpha()
    }
    val nextActionView = QMUIAlphaImageButton(context).apply {
        id = View.generateViewId()
        setImageResource(2131231761)
        applyTouchFeedback(enabled = true)
        applyPressAlpha()
    }
    /**
     * This is the centre of the control row: the rewind, fast-forward, time-off and speed buttons
     * all match their top and bottom to it.
     */
    val playActionView = PlayToggleActionView(context, dip(52)).apply {
        id = View.generateViewId()
        applyPressAlpha()
    }
    /**
     * setChangeAlphaWhenDisable(true) asks this QMUI alpha button to lower its alpha while
     * disabled, and fastForwardBtn does the same.
     */
    val rewindBtn = QMUIAlphaImageButton(context).apply {
        setChangeAlphaWhenDisable(true)
        id = View.generateViewId()
        applyTouchFeedback(enabled = true)
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(2131231729)
        applyPressAlpha()
    }
    val fastForwardBtn = QMUIAlphaImageButton(context).apply {
        setChangeAlphaWhenDisable(true)
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(2131231730)
        applyTouchFeedback(enabled = true)
        applyPressAlpha()
    }
    val timeOffActionView = AppCompatImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(2131231740)
        applyTouchFeedback(enabled = true)
        applyPressAlpha()
    }
    val speedActionView = SpeedView(context).apply {
        id = View.generateViewId()
        applyTouchFeedback(enabled = true)
        applyPressAlpha()
    }
    /**
     * The view starts hidden and nothing in this class shows it. It sits outside the vertical
     * chain, centred 30dp above the parent bottom, in white at 75% alpha.
     */
    val timeOffTv = TextView(context).apply {
        id = View.generateViewId()
        textSize = 10f
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(setColorAlpha(Color.WHITE, 0.75f))
        visibility = View.GONE
    }

    init {
        // This matches the initial off = false state. The off setter only acts on a change, so
        // offTagView has to be hidden here; assigning off = false would do nothing.
        offTagView.visibility = View.GONE
        // 标题
        addView(topSpace, ConstraintLayout.LayoutParams(0, 0).apply {
            alignParentHor()
            topToBottom = guideline.id
            bottomToTop = trackTitleTv.id
            verticalWeight = 1f
        })

        addView(trackTitleTv, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentHor()
            topToBottom = topSpace.id
            bottomToTop = slider.id
            constrainedWidth = true
            leftMargin = paddingHor
            rightMargin = paddingHor
            topMargin = dip(39)
        })

        // A width of 0 with both sides on the parent makes the slider fill the width, minus 44dp
        // on each side.
        addView(slider, ConstraintLayout.LayoutParams(0, wrapContent).apply {
            alignParentHor()
            topToBottom = trackTitleTv.id
            bottomToTop = middleSpace.id
            leftMargin = dip(44)
            rightMargin = dip(44)
            topMargin = dip(12)
        })

        addView(prevActionView, ConstraintLayout.LayoutParams(dip(32), dip(32)).apply {
            alignViewVer(slider.id)
            rightToLeft = slider.id
        })
        addView(nextActionView, ConstraintLayout.LayoutParams(dip(32), dip(32)).apply {
            alignViewVer(slider.id)
            leftToRight = slider.id
        })
        addView(middleSpace, ConstraintLayout.LayoutParams(0, 0).apply {
            alignParentHor()
            topToBottom = slider.id
            bottomToTop = playActionView.id
            verticalWeight = 1f
        })
        addView(playActionView, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            topToBottom = middleSpace.id
            bottomToTop = bottomSpace.id
            // The play button keeps these fixed 53dp and 72dp gaps; only the weighted spacers
            // stretch or shrink with the screen height.
            topMargin = dip(53)
            bottomMargin = dip(72)
            alignParentHor()
        })
        // leftMaxAnchor and rightMaxAnchor are one pixel wide and full height. They are placed
        // 300dp out from the play button's left and right edges.
        addView(leftMaxAnchor, ConstraintLayout.LayoutParams(1, 0).apply {
            alignParentVer()
            rightToLeft = playActionView.id
            rightMargin = dip(300)
        })
        addView(rightMaxAnchor, ConstraintLayout.LayoutParams(1, 0).apply {
            alignParentVer()
            leftToRight = playActionView.id
            leftMargin = dip(300)
        })
        // The left half of the control row is a spread chain (style 0): leftBarrier,
        // timeOffActionView, rewindBtn, then the play button. The two 48dp buttons therefore share
        // the free width evenly, and rewindBtn keeps a 10dp gap from the play button.
        addView(timeOffActionView, ConstraintLayout.LayoutParams(dip(48), dip(48)).apply {
            topToTop = playActionView.id
            bottomToBottom = playActionView.id
            leftToRight = leftBarrier.id
            rightToLeft = rewindBtn.id
            horizontalChainStyle = 0
        })
        addView(rewindBtn, ConstraintLayout.LayoutParams(dip(48), dip(48)).apply {
            topToTop = playActionView.id
            bottomToBottom = playActionView.id
            rightToLeft = playActionView.id
            leftToRight = timeOffActionView.id
            rightMargin = dip(10)
        })
        // The right half mirrors the left: fastForwardBtn, speedActionView, then rightBarrier.
        // fastForwardBtn is the chain head, so it carries the spread style, and its 10dp margin
        // separates it from the play button.
        addView(fastForwardBtn, ConstraintLayout.LayoutParams(dip(48), dip(48)).apply {
            topToTop = playActionView.id
            bottomToBottom = playActionView.id
            leftToRight = playActionView.id
            rightToLeft = speedActionView.id
            horizontalChainStyle = 0
            leftMargin = dip(10)
        })
        addView(speedActionView, ConstraintLayout.LayoutParams(dip(48), dip(48)).apply {
            topToTop = playActionView.id
            bottomToBottom = playActionView.id
            leftToRight = fastForwardBtn.id
            rightToLeft = rightBarrier.id
        })
        // This is the last link of the vertical chain and ties it to the parent bottom, so the
        // spare height below the play button is weighted like the rest.
        addView(bottomSpace, ConstraintLayout.LayoutParams(0, 0).apply {
            alignParentHor()
            topToBottom = playActionView.id
            bottomToBottom = constraintParentId
            verticalWeight = 1f
        })

        addView(timeOffTv, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentHor()
            bottomToBottom = constraintParentId
            bottomMargin = dip(30)
        })
    }

    /**
     * Setting the current value does nothing. A change to true sets menuContainer, the type and
     * author tags, updateTime, the title and every playback control to GONE, and makes offTagView
     * VISIBLE. A change to false does the reverse. timeOffTv is not touched, so it keeps whatever
     * visibility it had.
     */
    var off: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                menuContainer.visibility = if (value) View.GONE else View.VISIBLE
                hasPlayerPart = !value
                typeTagView.visibility = if (value) View.GONE else View.VISIBLE
                albumAuthorTagView.visibility = if (value) View.GONE else View.VISIBLE
                offTagView.visibility = if (value) View.VISIBLE else View.GONE
                updateTime.visibility = if (value) View.GONE else View.VISIBLE
                slider.visibility = if (value) View.GONE else View.VISIBLE
                fastForwardBtn.visibility = if (value) View.GONE else View.VISIBLE
                rewindBtn.visibility = if (value) View.GONE else View.VISIBLE
                playActionView.visibility = if (value) View.GONE else View.VISIBLE
                prevActionView.visibility = if (value) View.GONE else View.VISIBLE
                nextActionView.visibility = if (value) View.GONE else View.VISIBLE
                timeOffActionView.visibility = if (value) View.GONE else View.VISIBLE
                speedActionView.visibility = if (value) View.GONE else View.VISIBLE

                trackTitleTv.visibility = if (value) View.GONE else View.VISIBLE
                // The params are changed only when they are ConstraintLayout.LayoutParams; any other
                // type leaves introTitleTv as it was. When off, verticalBias is 0f and topMargin is
                // e(28); otherwise verticalBias is 0.5f and topMargin is 0.
                introTitleTv.layoutParams.apply {
                    if (this is ConstraintLayout.LayoutParams) {
                        if (value) {
                            verticalBias = 0f
                            topMargin = dip(28)
                        } else {
                            verticalBias = 0.5f
                            topMargin = dip(0)
                        }
                    }
                }
            }
        }
}
