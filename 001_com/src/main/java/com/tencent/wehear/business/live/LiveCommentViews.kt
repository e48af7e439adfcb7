package com.tencent.wehear.business.live

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatEditText
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.ui.cover.BasicCoverView
import com.tencent.wehear.ui.play.PlayerButton
import app.text2.IconSize

/**
 * The bar on top of the live comment page: the album cover, the live's topic, a dot that shows
 * while the live is on, a status line and the play button.
 */
class LivePlayerBar(context: Context) : LinearLayout(context) {

    val coverView = BasicCoverView(context, IconSize.Size36).apply {
        id = View.generateViewId()
        shadowEnabled = false
    }

    val titleTv = QMUISpanTouchFixTextView(context).apply {
        textSize = 13f
        typeface = Typeface.DEFAULT_BOLD
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        setTextColor(Color.WHITE)
    }

    /** The "live now" dot in front of infoTv. */
    val readPoint = QMUIFrameLayout(context).apply {
        setBackgroundColor(Color.RED)
        // A negative radius rounds to half the height, so the square becomes a dot.
        radius = -1
    }

    val infoTv = QMUISpanTouchFixTextView(context).apply {
        textSize = 11f
        isSingleLine = true
        setTextColor(Color.WHITE)
    }

    val playerButton = PlayerButton(context)

    init {
        id = View.generateViewId()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = QMUIDisplayHelper.dp2px(context, 16)
        setPadding(padding, QMUIDisplayHelper.dp2px(context, 10), padding, QMUIDisplayHelper.dp2px(context, 10))
        val coverSize = QMUIDisplayHelper.dp2px(context, 36)
        addView(coverView, LayoutParams(coverSize, coverSize))

        val infoLine = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val dot = QMUIDisplayHelper.dp2px(context, 6)
            addView(readPoint, LayoutParams(dot, dot).apply { rightMargin = dot })
            addView(infoTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            addView(infoLine, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        // Zero width with weight 1 gives the texts the room left between cover and button.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            leftMargin = QMUIDisplayHelper.dp2px(context, 12)
            rightMargin = QMUIDisplayHelper.dp2px(context, 12)
        })
        val buttonSize = QMUIDisplayHelper.dp2px(context, 36)
        addView(playerButton, LayoutParams(buttonSize, buttonSize))
    }
}

/** While the player waits for data: the spinner turns over the play icon. */
fun PlayerButton.showBuffering() {
    icon.setImageResource(R.drawable.icon_tabbar_play)
    showLoading()
}

/** While playing: the pause icon, no spinner. */
fun PlayerButton.showPlaying() {
    hideLoading()
    icon.setImageResource(R.drawable.icon_tabbar_pause)
}

/** While stopped or paused: the play icon, no spinner. */
fun PlayerButton.showStopped() {
    hideLoading()
    icon.setImageResource(R.drawable.icon_tabbar_play)
}

/**
 * The bottom bar of the live comment page: the comment box with its send button, and the praise
 * button with the count of praises given.
 */
class LiveCommentInputLayout(context: Context) : LinearLayout(context) {

    val inputEditText = AppCompatEditText(context).apply {
        textSize = 14f
        hint = "说点什么..."
        isSingleLine = true
        background = null
    }

    val sendButton = AppCompatTextView(context).apply {
        text = "发送"
        textSize = 14f
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
    }

    val praiseNumber = AppCompatTextView(context).apply {
        textSize = 11f
        visibility = View.GONE
    }

    val praiseContainer = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(AppCompatImageView(context).apply { setImageResource(R.drawable.icon_social_like) })
        addView(praiseNumber)
    }

    init {
        id = View.generateViewId()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = QMUIDisplayHelper.dp2px(context, 16)
        setPadding(padding, QMUIDisplayHelper.dp2px(context, 6), padding, QMUIDisplayHelper.dp2px(context, 6))
        addView(inputEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sendButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            leftMargin = padding
        })
        addView(praiseContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            leftMargin = padding
        })
    }

    /** Empties the box and puts the keyboard away. */
    fun clearInput() {
        inputEditText.setText("")
        QMUIKeyboardHelper.hideKeyboard(inputEditText)
    }
}
