/*
 * Customizes the inherited play-record view once, in init: a fixed title and arrow icon,
 * skin-bound background, border and text colors, plus a shadow and a 1px border.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import androidx.core.content.ContextCompat
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class AlbumLastPlayRecordView(context: Context): PlayRecordView(context) {
    init {
        icon.setImageResource(R.drawable.arrow_right_6)
        titleTv.text = "上一次收听到"
        skin {
            background(2130969997)
            border(2130970000)
        }

        setRadiusAndShadow(-1, 0, dip(8), 0.3f)
        setBorderWidth(1)

        // Passing false keeps the border drawn on newer API levels too, alongside the shadow
        // configured above.
        setShowBorderOnlyBeforeL(false)
        setBorderColor(ContextCompat.getColor(context, 2131099954))

        titleTv.skin {
            textColor(2130969954)
        }

        info.skin {
            textColor(2130969975)
        }
    }
}
