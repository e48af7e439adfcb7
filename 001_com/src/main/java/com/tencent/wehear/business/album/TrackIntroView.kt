/*
 * Builds a vertical header with a subscribe bar, a title and a collapsible intro panel, each
 * placed below the previous one through ConstraintLayout top-to-bottom links. Generated view ids
 * created in the property initializers let init refer to earlier views. The intro starts limited
 * to three lines, and its more-action callback removes that limit. Text colors and backgrounds
 * come from skin blocks, held as single configurator instances and passed to applyStyle.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.graphics.Typeface
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.business.album.view.SubscribeBar
import com.tencent.wehear.module.font.FontRepo
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import lib.view.ktx.util.adjustLayoutParams
import lib.view.ktx.util.applyStyle
import lib.view.ktx.util.dim
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.sp

class TrackIntroView(context: Context) : QMUIConstraintLayout(context) {

    /**
     * Horizontal padding read from a dimension resource and applied to both sides in init.
     */
    val spaceHor = dim(2131165298)
    val subscribeLayout = SubscribeBar(context).apply {
        id = generateViewId()
    }

    val titleView = AppCompatTextView(context).apply {
        id = generateViewId()
        textSize = 21f
        includeFontPadding = false
        // Falls back to the platform bold typeface whenever the font repository has no serif
        // typeface.
        typeface = FontRepo.sourceHanSerifBoldTypeface ?: Typeface.DEFAULT_BOLD
        // Adds -1dp to each line's spacing with multiplier 1, so title lines sit slightly tighter.
        setLineSpacing(dip(-1).toFloat(), 1f)

        applyStyle(block = TitleSkinConfigurator.Instance)
    }

    val intro = QMUIQQFaceView(context).apply {
        id = generateViewId()

        setPadding(dip(12), dip(10), dip(12), dip(12))
        setLineSpace(dip(4))
        textSize = sp(13)
        // Collapsed to three lines, with the more-action text shown after the truncated text.
        maxLine = 3
        setMoreActionText("  展开")
        setListener(object : QMUIQQFaceView.QQFaceViewListener {
            override fun onMoreTextClick() {
                // Expanding sets the line limit to Int.MAX_VALUE. Nothing in this class sets it
                // back to three.
                this@apply.maxLine = Int.MAX_VALUE
            }

            override fun onCalculateLinesChange(i: Int) {
            }

        })
        applyStyle(block = IntroSkinConfigurator.Instance)
    }

    /**
     * Rounds the corners by 8dp around the intro, whose background comes from its skin block.
     */
    val introWrapper = QMUIFrameLayout(context).apply {
        radius = dip(8)
        addView(intro, FrameLayout.LayoutParams(matchParent, wrapContent))
    }

    init {
        // Only the bottom gets vertical padding, 7dp. The top gap comes from the subscribe bar's
        // margin.
        setPadding(spaceHor, 0, spaceHor, dip(7))
        // With MATCH_CONSTRAINT the width follows the horizontal constraints. This code sets only
        // the vertical links and the 56dp height, and adjustLayoutParams handles the rest.
        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            dip(56)
        ).apply {
            adjustLayoutParams(this)
            topMargin = dip(10)
        }.run {
            addView(subscribeLayout, this)
        }

        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            wrapContent
        ).apply {
            adjustLayoutParams(this)
            // Depends on subscribeLayout already having its generated id, which its initializer
            // assigns before init runs.
            topToBottom = subscribeLayout.id
            topMargin = dip(4)
        }.run {
            addView(titleView, this)
        }

        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            wrapContent
        ).apply {
            adjustLayoutParams(this)
            topToBottom = titleView.id
            topMargin = dip(23)
        }.run {
            addView(introWrapper, this)
        }
    }

    /**
     * Holds the title's skin block as one shared function object. The private constructor means
     * Instance is the only way to get it.
     */
    private class TitleSkinConfigurator private constructor(): (QMUISkinValueBuilder) -> Unit {
        companion object {
            val Instance = TitleSkinConfigurator()
        }
        override fun invoke(b: QMUISkinValueBuilder) {
            b.textColor(R.attr.labelPrimary)
        }

    }

    private class IntroSkinConfigurator private constructor(): (QMUISkinValueBuilder) -> Unit {
        companion object {
            val Instance = IntroSkinConfigurator()
        }
        override fun invoke(b: QMUISkinValueBuilder) {
            // Gives the intro secondary text, a thin material background, and primary-colored text
            // for the expand action.
            b.textColor(R.attr.labelSecondary)
            b.background(R.attr.backgroundMaterialThin)
            b.moreTextColor(R.attr.colorPrimary)
        }
    }


}
