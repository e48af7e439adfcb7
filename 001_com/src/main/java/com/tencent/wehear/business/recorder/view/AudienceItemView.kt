/*
 * A grid item for one audience member. It shows an avatar on top and the name below, followed by
 * an optional support icon. The name and icon form a packed horizontal chain between the parent's
 * edges. The icon is hidden by default and is left for callers, or subclasses of this open class,
 * to show.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.grid.SkinIconRegistry
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.wehear.R
import com.tencent.wehear.ui.SkinLineTypeView
import com.tencent.wehear.ui.cover.AvatarView
import app.text.layout.TextStyle
import com.qmuiteam.qmui.kotlin.skin

/**
 * avatarSize sets both the avatar's width and its height.
 */
open class AudienceItemView(context: Context, val avatarSize: Int) : ConstraintLayout(context) {

    val avatarView = AvatarView(context, null).also {
        it.id = View.generateViewId()
    }

    /**
     * The name is kept to a single non-scrolling line, ellipsized at the end. Its text is parsed
     * with the registered skin icons.
     */
    val nameTv = SkinLineTypeView(context).also {
        it.id = View.generateViewId()
        it.lineLayout.maxLines = 1
        it.lineLayout.isContentAlwaysScrollable = false
        it.setTextSize(it.dip(12).toFloat())
        it.textParser = SkinIconRegistry.skinIcons.value
        it.ellipsized = TextUtils.TruncateAt.END
        it.environment.alignment = TextStyle.Alignment.LEFT
        it.setTypeface(Typeface.DEFAULT_BOLD)
        it.skin { textColor(R.attr.wh_skin_support_color_03) }
    }

    val supportIcon = AppCompatImageView(context).also {
        it.id = View.generateViewId()
        it.visibility = View.GONE
        it.setImageResource(R.drawable.icon_avatar_support_13)
        it.skin { tintColor(R.attr.wh_skin_support_color_09) }
    }

    init {
        // The 21dp bottom padding reserves space below the name line.
        setPadding(dip(5), 0, dip(5), dip(21))
        addView(avatarView, ConstraintLayout.LayoutParams(avatarSize, avatarSize).apply {
            q_2.d(this)
            topToTop = 0
        })
        // constrainedWidth makes the wrap-content name respect its chain constraints, so a long
        // name ellipsizes instead of pushing the support icon out of the item.
        addView(nameTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            constrainedWidth = true
            topToBottom = avatarView.id
            topMargin = dip(8)
            rightToLeft = supportIcon.id
            leftToLeft = 0
            horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        })
        // The icon is centered vertically on the name line and raised by the 1dp bottom margin. It
        // sits 2dp after the name.
        addView(supportIcon, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = nameTv.id
            rightToRight = 0
            leftMargin = dip(2)
            topToTop = nameTv.id
            bottomToBottom = nameTv.id
            bottomMargin = dip(1)
        })
    }
}
