/*
 * Builds one row of the audio picker list. The row has a bold 16sp name on top, with a line below
 * it that holds a duration icon, a duration text and an added-time text. The colours and the
 * background come from skin attributes, so they follow the current skin. All four child views get
 * generated ids before any of them is added, because the constraints point at each other's ids.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.qmuiteam.qmui.kotlin.skin

/**
 * The fields are public so an adapter can fill in the texts and the icon.
 */
class UploadAudioSelectItemView(context: Context) : ConstraintLayout(context) {

    val nameTv: AppCompatTextView
    val durationIv: AppCompatImageView
    val durationTv: AppCompatTextView
    val addTimeTv: AppCompatTextView

    /**
     * All four children are created before the run block, because durationIv's params read
     * durationTv.id and durationTv's params read addTimeTv.id; if a view were built after a
     * reference to its id, the constraint would point at an unset id.
     */
    init {
        nameTv = AppCompatTextView(context).apply {
            id = View.generateViewId()
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            skin {
                textColor(R.attr.wh_skin_support_color_00)
            }
        }
        durationIv = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_phone_track_time)
            skin {
                tintColor(R.attr.wh_skin_support_color_09)
            }
        }
        durationTv = AppCompatTextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            typeface = FontRepo.getDinMediumTypeface()
            skin {
                textColor(R.attr.wh_skin_support_color_09)
            }
        }
        addTimeTv = AppCompatTextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            skin {
                textColor(R.attr.wh_skin_support_color_09)
            }
        }
        run {
            // The row has 20dp on the left and right, 14dp on top and 18dp at the bottom.
            val horizontalPadding = dip(20)
            setPadding(horizontalPadding, dip(14), horizontalPadding, dip(18))
            skin {
                background(R.attr.qmui_skin_support_s_list_item_bg_1)
            }

            // A width of 0 lets the constraints decide the name's width.
            addView(nameTv, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            })

            // This is the head of a three-view horizontal chain: icon, duration, added time.
            // ConstraintLayout reads the chain style and bias from the head, so the packed style
            // with bias 0 keeps the group together at the left edge.
            addView(durationIv, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToLeft = durationTv.id
                q_2.h(this, durationTv.id)
                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                horizontalBias = 0f
            })

            // This is the middle link of the chain. It sits 2dp right of the icon and 5dp below
            // the name.
            addView(durationTv, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftToRight = durationIv.id
                rightToLeft = addTimeTv.id
                leftMargin = dip(2)
                topToBottom = nameTv.id
                topMargin = dip(5)
            })

            // This is the chain's tail, fixed to the parent's right edge. It has an 11dp gap after
            // the duration text.
            addView(addTimeTv, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftToRight = durationTv.id
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                leftMargin = dip(11)
                q_2.h(this, durationTv.id)
            })
        }
    }
}
