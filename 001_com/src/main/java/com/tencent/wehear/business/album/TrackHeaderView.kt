/*
 * Builds the header shown above a track as one constraint layout: album info, a bold title, a row
 * with author, separator, source time, edit and listen info, then a rounded box with a three-line
 * intro and tags, and a note line at the bottom. Every child is a field that gets a generated id
 * in its initializer, so the constructor can link children by id when it adds them. The barrier
 * reads the row views' ids, and introBox is placed using the barrier's id, so the intro box tracks
 * the lowest of those views. Colors come from skin attributes rather than fixed values.
 */
package com.tencent.wehear.business.album

import app.album2.SttTagAdapter
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.activity.UiRunnable
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.type.view.LineTypeView
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.business.album.view.AlbumBaseInfoTopView
import com.tencent.wehear.module.font.FontRepo
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.tencent.wehear.business.album.view.params.D
import com.tencent.wehear.business.album.view.params.I
import com.tencent.wehear.business.album.view.params.V
import com.tencent.wehear.business.album.view.params.d
import com.tencent.wehear.business.album.view.params.e
import com.tencent.wehear.business.album.view.params.f
import com.tencent.wehear.business.album.view.params.g
import com.tencent.wehear.business.album.view.params.h
import com.tencent.wehear.business.album.view.params.i
import com.tencent.wehear.business.album.view.params.w

class TrackHeaderView: QMUIConstraintLayout {
    /**
     * Read from a dimension resource and used as the header's left and right padding in the
     * constructor.
     */
    val spaceHor = dimen(R.dimen.common_space_hor_36)

    val albumInfoView = AlbumBaseInfoTopView(context, false).apply {
        this.id = View.generateViewId()
    }

    val titleView = AppCompatTextView(context).apply {
        this.id = View.generateViewId()
        this.textSize = 22f
        this.includeFontPadding = false
        // Falls back to the platform bold typeface when FontRepo has no serif bold face loaded.
        typeface = FontRepo.sourceHanSerifBoldTypeface ?: Typeface.DEFAULT_BOLD
        // A negative 1dp extra with a multiplier of 1 draws the title's lines slightly closer
        // together than normal.
        setLineSpacing(dip(-1).toFloat(), 1f)
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    /**
     * Starts GONE, yet authorView, middleView, srcTimeTv, editView and listenInfoView all pass its
     * id in their layout params, so it must stay a child even when hidden.
     */
    val authorView2 = QMUIQQFaceView(context).apply {
        this.id = View.generateViewId()
        // sp() returns pixels, so these face views get pixel sizes, while the plain TextViews'
        // textSize = 12f is read as sp.
        setTextSize(sp(12))
        visibility = View.GONE
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    val authorView = QMUIQQFaceView(context).apply {
        this.id = View.generateViewId()
        setTextSize(sp(12))
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    /**
     * A fixed separator placed between authorView and srcTimeTv in the row.
     */
    val middleView = QMUISpanTouchFixTextView(context).apply {
        this.id = View.generateViewId()
        text = " · "
        textSize = 12f
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    fun setMiddleHidden(hidden: Boolean) {
    }

    val srcTimeTv = QMUISpanTouchFixTextView(context).apply {
        this.id = View.generateViewId()
        textSize = 12f
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    val editView = QMUIAlphaTextView(context).apply {
        this.id = View.generateViewId()
        textSize = 12f
        visibility = View.GONE
        text = "编辑"
        skin {
            textColor(R.attr.wh_skin_support_color_20)
        }
    }

    val listenInfoView = AppCompatTextView(context).apply {
        this.id = View.generateViewId()
        textSize = 12f
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    /**
     * Kotlin runs property initializers in declaration order, so this field must stay below the
     * five views it references, or their ids would be read before those views exist.
     */
    val barrier = Barrier(context).apply {
        this.id = View.generateViewId()
        this.type = Barrier.BOTTOM
        referencedIds = intArrayOf(listenInfoView.id, editView.id, srcTimeTv.id, authorView.id, authorView2.id)
    }

    val intro = LineTypeView(context).apply {
        id = View.generateViewId()
        setLineSpace(dip(8))
        setTextSize(sp(14).toFloat())
        lineLayout.apply {
            fitsWithinLines = true
            // The intro collapses to three lines with the trailing text appended; the header click
            // handler lifts this limit.
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
            ellipsisText = "  展开"
        }
        skin {
            textColor(R.attr.wh_skin_support_color_06)
            custom("moreTextColor", R.attr.wh_skin_support_color_04)
        }
    }
    /**
     * Hidden at first; only tagAdapter, built from it below, holds a reference besides introBox.
     */
    val tagViews = QMUIFloatLayout(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
        setChildHorizontalSpacing(dip(12))
        setChildVerticalSpacing(dip(6))
    }
    /**
     * Hosts intro and tagViews with 8dp rounded corners and its own padding, so its tinted
     * background frames both.
     */
    val introBox = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
        radius = dip(8)
        addView(intro, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            h = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(tagViews, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            i = intro.id
            topMargin = dip(6)
            w = ConstraintLayout.LayoutParams.PARENT_ID
        })
        setPadding(
            dip(12),
            dip(10),
            dip(12),
            dip(9)
        )
        skin {
            background(R.attr.wh_skin_support_color_00_with_alpha_01)
        }
    }
    /**
     * Declared after tagViews so it receives the already built layout.
     */
    val tagAdapter = SttTagAdapter(tagViews)
    val aiText = AppCompatTextView(context).apply {
        id = View.generateViewId()
        // The unit is passed explicitly, so 11 is read as sp.
        setTextSize(
            TypedValue.COMPLEX_UNIT_SP, 11f
        )
        text = "本文稿由AI语音转文稿技术自动生成"
        skin {
            textColor(R.attr.wh_skin_support_color_10)
        }
    }

    constructor(context: Context): super(context) {
        // Only horizontal padding; the vertical gaps come from each child's topMargin.
        setPadding(spaceHor, 0, spaceHor, 0)
        // Posts once as soon as the author text needs more than one line.
        authorView.setListener(object: QMUIQQFaceView.QQFaceViewListener {
            // Kept on the listener object, so it is never reset and at most one post happens per
            // header.
            var posted = false
            override fun onMoreTextClick() {
            }

            override fun onCalculateLinesChange(lineCount: Int) {
                if (posted) {
                    return
                }
                // A line count of 1 posts nothing, a first count of 2 posts, and a later count of
                // 3 returns early at the flag check.
                if (lineCount > 1) {
                    posted = true
                    post(UiRunnable(this@TrackHeaderView, 15))
                }
            }

        })

        addView(
            albumInfoView,
            ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                h = ConstraintLayout.LayoutParams.PARENT_ID
                d = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = dip(4)
            }
        )

        // Width 0 makes the title fill the space its constraints allow inside the padding.
        addView(titleView, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            i = albumInfoView.id
            topMargin = dip(4)
        })

        addView(authorView2, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            d = ConstraintLayout.LayoutParams.PARENT_ID
            i = titleView.id
            topMargin = dip(8)
        })

        // authorView, middleView, srcTimeTv and editView each name the next view's id, and
        // editView names listenInfoView, so the row is linked left to right.
        addView(authorView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            d = ConstraintLayout.LayoutParams.PARENT_ID
            i = authorView2.id
            topMargin = dip(8)
            V = true
            f = middleView.id
            I = ConstraintLayout.LayoutParams.CHAIN_PACKED
            D = 0f
        })

        addView(middleView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            e = authorView.id
            f = srcTimeTv.id
            i = authorView2.id
            topMargin = dip(8)
        })
        addView(srcTimeTv, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            e = middleView.id
            f = editView.id
            i = authorView2.id
            topMargin = dip(8)
            I = ConstraintLayout.LayoutParams.CHAIN_PACKED
            D = 0f
        })
        addView(editView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            e = srcTimeTv.id
            f = listenInfoView.id
            i = authorView2.id
            topMargin = dip(8)
            leftMargin = dip(6)
        })
        addView(listenInfoView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            g = ConstraintLayout.LayoutParams.PARENT_ID
            i = authorView2.id
            topMargin = dip(8)
        })
        // Added with default params after the views whose ids it references.
        addView(barrier)

        // LayoutParams here is the imported ConstraintLayout.LayoutParams; 23dp separates the box
        // from the row above.
        addView(introBox, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            i = barrier.id
            topMargin = dip(23)
        })
        addView(aiText, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            i = introBox.id
            topMargin = dip(24)
        })

        // A click on the header expands a collapsed intro to all of its lines.
        onClick {
            // With 5 laid-out lines and a max of 3 the intro expands. Later clicks then do
            // nothing, because no line count exceeds Int.MAX_VALUE. An intro of 3 or fewer lines
            // never changes.
            if (intro.lineLayout.laidOutLines > intro.lineLayout.maxLines) {
                intro.lineLayout.maxLines = Int.MAX_VALUE
                // Without this request the new line limit would not be measured until some other
                // layout pass.
                intro.requestLayout()
            }
        }
    }
}
