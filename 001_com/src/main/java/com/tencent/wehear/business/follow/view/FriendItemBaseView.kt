/*
 * Base row view for a friend: an avatar, a single-line emoji-aware name that ends in an ellipsis,
 * and a hidden support icon, with helpers that color the part of the name matching a search
 * keyword.
 */
package com.tencent.wehear.business.follow.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.type.view.LineTypeView
import com.tencent.wehear.combo.emojicon.EmojiconHandler
import com.tencent.wehear.ui.cover.AvatarView
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.sp
import app.text.layout.LayoutAction
import app.text.layout.SpannedText

open class FriendItemBaseView(context: Context) : QMUIConstraintLayout(context) {
    val paddingHor = dip(20)
    val paddingVer = dip(14)
    val avatarSize = dip(36)

    val avatarView: AvatarView
    val nameTV: LineTypeView
    val supportUserIcon: AppCompatImageView
    /**
     * Handle of the name effect now applied, kept so the next highlightKeyword call or
     * clearHighlight can remove it.
     */
    private var highlight: SpannedText.EffectHandle? = null

    init {
        avatarView = AvatarView(context, null).apply {
            // Generated ids let ConstraintLayout constraints refer to these children.
            id = generateViewId()
        }
        nameTV = LineTypeView(context).apply {
            id = generateViewId()
            setTextSize(sp(16).toFloat())
            textParser = EmojiconHandler.getEmojiTextParser(context.applicationContext)
            ellipsized = TextUtils.TruncateAt.END
            lineLayout.maxLines = 1

            skin {
                textColor(2130969954)
            }
        }
        supportUserIcon = AppCompatImageView(context).apply {
            id = generateViewId()
            visibility = View.GONE
            setImageResource(2131230843)
            skin {
                tintColor(2130969975)
            }
        }
        setChangeAlphaWhenDisable(true)

        skin {
            background(2130969578)
        }
    }

    fun clearHighlight() {
        highlight?.remove()
        highlight = null
    }

    /**
     * Matches case-insensitively and colors only the first occurrence; for the name "Alice" and
     * keyword "LI", start is 1 and the effect spans indices 1 to 2, the end being inclusive. A
     * blank keyword or no match leaves no highlight.
     */
    fun highlightKeyword(keyword: String?) {
        val start = if (keyword.isNullOrBlank()) {
            -1
        } else {
            nameTV.text?.toString()?.lowercase()?.indexOf(keyword.lowercase(), 0) ?: -1
        }
        // The old effect is always removed first, so highlights never stack.
        highlight?.remove()
        highlight = if (start < 0) {
            null
        } else {
            val color = ContextCompat.getColor(context, 2131099981)
            // If the line layout has no text source yet, no effect is added and highlight becomes
            // null.
            nameTV.lineLayout.textSource?.unsafeAddEffect(
                start, start + keyword!!.length - 1, listOf(-1),
                LayoutAction { it.textColor = color }
            )
        }
        nameTV.invalidate()
    }
}
