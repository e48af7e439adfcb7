package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.voip.room.RoomMemberData
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.wehear.R
import com.tencent.wehear.ui.cover.AvatarView
import skin.SkinUtils
import views.applySkin

/**
 * A member cell of the voice room: avatar with the name below. While the member speaks, a ring
 * around the avatar grows out with speakProgress (0 to 1).
 */
class SpeakerItemView(context: Context) : LinearLayout(context) {

    private val avatarSize = dip(56)

    val avatarView = AvatarView(context, null).also {
        it.id = View.generateViewId()
    }

    val nameTv = AppCompatTextView(context).also {
        it.textSize = 12f
        it.setSingleLine(true)
        it.ellipsize = TextUtils.TruncateAt.END
        it.gravity = Gravity.CENTER
        it.applySkin { textColor(R.attr.wh_skin_support_color_03) }
    }

    var speakProgress = 0f

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = dip(2).toFloat()
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setWillNotDraw(false)
        setPadding(dip(5), dip(8), dip(5), dip(12))
        addView(avatarView, LayoutParams(avatarSize, avatarSize))
        addView(nameTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
            it.topMargin = dip(8)
        })
    }

    fun bind(member: RoomMemberData?) {
        nameTv.text = member?.user?.displayName ?: ""
        member?.user?.avatar?.takeIf { it.isNotEmpty() }?.let { avatarView.loadAvatar(it, avatarSize) }
        // Only a member with voice shows the ring.
        speakProgress = if (member != null && member.volume > 0) 1f else 0f
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (speakProgress <= 0f) return
        ringPaint.color = SkinUtils.getAttrColor(this, R.attr.wh_skin_support_color_17)
        ringPaint.alpha = ((1 - speakProgress * 0.5f) * 255).toInt()
        val cx = avatarView.left + avatarView.width / 2f
        val cy = avatarView.top + avatarView.height / 2f
        canvas.drawCircle(cx, cy, avatarSize / 2f + dip(4) * speakProgress, ringPaint)
    }
}
