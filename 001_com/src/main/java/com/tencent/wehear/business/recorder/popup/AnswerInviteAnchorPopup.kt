/*
 * A floating invite bar with the inviter's avatar, name and fixed invite text, an agree button and
 * a close button. All views are built in code inside a rounded gradient strip. Both buttons report
 * through resultListener: true for agree, false for close. Closing or removing the popup is left
 * to the listener. bindInviter can be called at any time after construction to fill in the avatar
 * and name.
 */
package com.tencent.wehear.business.recorder.popup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.cover.AvatarView
import com.tencent.weread.ds.hear.user.UserTO
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.pressAlphaOnlyBackground

class AnswerInviteAnchorPopup(context: Context) : QMUIFrameLayout(context) {

    /**
     * The same size is used for the avatar's layout params and for the loadAvatar request, so the
     * loaded image matches the view it fills.
     */
    private val avatarSize = context.dip(24)

    private val avatarView = AvatarView(context, null)

    /**
     * This is a field rather than a local in init so that bindInviter can change its text later.
     * It is the row's compressible child, so long names are cut with an ellipsis at the end.
     */
    private val nameView = AppCompatTextView(context).apply {
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sp(13f).toFloat())
        setTextColor(Color.WHITE)
        typeface = Typeface.DEFAULT_BOLD
        skin { tintColor(R.attr.wh_skin_support_color_fix_white) }
    }

    /**
     * Receives this popup and true when agree is clicked, or false when close is clicked. While it
     * is null, clicks do nothing.
     */
    var resultListener: ((AnswerInviteAnchorPopup, Boolean) -> Unit)? = null

    /** Shows the inviter's avatar and name; null clears the name. */
    fun bindInviter(user: UserTO?) {
        // A null user blanks the name. A null user or a null or empty avatar skips the load, so
        // the avatar view keeps whatever it showed before. The `!!` below is only reached when
        // user is non-null, because a null user makes the check above fail.
        nameView.text = user?.displayName ?: ""
        if (!user?.avatar.isNullOrEmpty()) {
            avatarView.loadAvatar(user!!.avatar, avatarSize)
        }
    }

    init {

        val inviteTextView = AppCompatTextView(context).apply {
            setSingleLine(true)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sp(13f).toFloat())
            text = "邀请你来上麦"
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            skin { tintColor(R.attr.wh_skin_support_color_fix_white) }
        }

        // The name has the lower priority and the invite text is incompressible. When the strip is
        // too narrow, the name gives up width and ellipsizes while the invite text keeps its full
        // width.
        val textContainerView = QMUIPriorityLinearLayout(context).apply {
            setPadding(dip(10), 0, dip(10), 0)
            addView(nameView, QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_MINI_CONTENT_PROTECTION)
            })
            addView(inviteTextView, QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
            })
        }

        val agreeButton = QMUIButton(context).apply {
            setPadding(0, 0, 0, 0)
            setRadius(-1)
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            setBackgroundColor(Color.WHITE)
            setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_17))
            text = context.getString(R.string.agree_with_space)

            // Passes true so the listener can tell an agree click from a close click.
            onClick {
                resultListener?.invoke(this@AnswerInviteAnchorPopup, true)
            }
        }

        val closeButton = AppCompatImageView(context).apply {
            id = View.generateViewId()
            pressAlphaOnlyBackground()
            scaleType = ImageView.ScaleType.CENTER

            // mutate() keeps the white tint on this copy only, so other users of the same drawable
            // are not tinted. If the drawable cannot be loaded, the plain resource is set
            // untinted.
            val cd = ContextCompat.getDrawable(this.context, R.drawable.icon_tips_close)
                ?.mutate()
            if (cd != null) {
                cd.setTint(Color.WHITE)
                setImageDrawable(cd)
            } else {
                setImageResource(R.drawable.icon_tips_close)
            }

            onClick {
                resultListener?.invoke(this@AnswerInviteAnchorPopup, false)
            }
        }

        // The strip has 12dp rounded corners and a left-to-right gradient between two fixed
        // colors. Children are centered vertically in the 48dp height.
        val containerView = QMUILinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL

            setRadius(dip(12))
            background = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = intArrayOf(0xFFFF117E.toInt(), 0xFFFF6939.toInt())
            }

            addView(
                avatarView, LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
                    leftMargin = dip(12)
                }
            )

            // A zero width with weight 1 gives the text block all the width left after the avatar,
            // the 64dp agree button and the 40dp close button. This is what triggers the name's
            // shrinking.
            addView(
                textContainerView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    weight = 1f
                }
            )

            addView(
                agreeButton, dip(64), dip(24)
            )

            // The close button fills the bar height, so its touch area is the full 48dp tall,
            // not just the icon.
            addView(
                closeButton, dip(40), LinearLayout.LayoutParams.MATCH_PARENT
            )
        }

        // -1 is MATCH_PARENT, so the strip spans the popup's width minus the 16dp margins and is
        // fixed at 48dp tall.
        addView(
            containerView, FrameLayout.LayoutParams(
                -1, context.dip(48)
            ).apply {
                leftMargin = context.dip(16)
                // Copies the left margin so both sides stay equal if the left value changes.
                rightMargin = leftMargin
            }
        )
    }

}
