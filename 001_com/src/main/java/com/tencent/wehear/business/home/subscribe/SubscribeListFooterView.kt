package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import dimen.DimenUtils
import com.qmuiteam.qmui.kotlin.skin

class SubscribeListFooterView : QMUILinearLayout {
    /**
     * Initialized after the super call and before each constructor body, so it already exists when
     * the bodies add it. Its color is first set from a color resource, and the skin block
     * re-applies the theme attribute when the skin changes.
     */
    val footerText = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 12f
        this.maxLines = 1
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_10))

        skin {
            textColor(R.attr.wh_skin_support_color_10)
        }
    }

    constructor(context: Context) : super(context) {
        val footerPaddingVer = DimenUtils.dp(this, 32)
        setPadding(DimenUtils.dp(this, 20), footerPaddingVer, DimenUtils.dp(this, 20), footerPaddingVer)
        addView(footerText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Constructor used for XML inflation; it repeats the one-argument setup so inflated footers
     * match those created in code.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val footerPaddingVer = DimenUtils.dp(this, 32)
        setPadding(DimenUtils.dp(this, 20), footerPaddingVer, DimenUtils.dp(this, 20), footerPaddingVer)
        addView(footerText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val footerPaddingVer = DimenUtils.dp(this, 32)
        setPadding(DimenUtils.dp(this, 20), footerPaddingVer, DimenUtils.dp(this, 20), footerPaddingVer)
        addView(footerText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }
}
