/*
 * Builds the popup content for starting a recording: a rounded, shadowed panel holding a title, an
 * album subtitle, a title input, two gradient action buttons, an "open audience" checkbox and an
 * agreement checkbox with two tappable protocol links, plus an icon centered at the top. Child
 * views are created as property initializers, then the `box` initializer positions them with
 * constraint params that refer to their generated ids, and `init` adds `box` and the icon to this
 * frame. Properties initialize top to bottom, so every view `box` references must be declared
 * above it. Link taps are forwarded to the two callback properties, which the host assigns.
 */
package com.tencent.wehear.ui.dialog

import app.theme.tint
import app.theme.backgroundColor
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import app.central.AccountManager
import app.central.PrefsProvider
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.business.login.LoginPopupView
import app.util2.CommonUtils
import layout.LayoutParamsFactory
import com.qmuiteam.qmui.kotlin.dip
import app.skin.SkinAlphaView
import res.ContextDrawables
import util.WindowInsetsHelper
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

class RecorderEntrancePopupLayout(context: Context): FrameLayout(context) {

    companion object {
        /**
         * Passed as the last two arguments of `setRadiusAndShadow` in `box`, as an int and as a
         * float.
         */
        const val defaultValue = 0
    }

    /**
     * Called from the underlined user-protocol span in the agreement text. While null, tapping
     * that link does nothing.
     */
    var onUserProtocolClick: (() -> Unit)? = null
    var onPrivacyProtocolClick: (() -> Unit)? = null

    private val iconView = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_alert_recorder)
    }

    /**
     * Read-only access to the private icon view, which `init` adds above the panel.
     */
    val iv: AppCompatImageView get() = iconView

    val titleView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        text = "开麦录制节目"
        typeface = Typeface.DEFAULT_BOLD
        textSize = 20f
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
        gravity = Gravity.CENTER
    }

    val albumTitleView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        textSize = 14f
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        skin {
            textColor(R.attr.wh_skin_support_color_06)
        }
        gravity = Gravity.CENTER
    }

    val inputLayout = RecordTitleItemView(context).apply {
        id = View.generateViewId()
    }

    /**
     * Placed on the right half of the button row. Its left-to-right gradient ends in the colour
     * that `inviteItemView` starts with.
     */
    val startRecordItemView = RecorderEntrancePopupItemView(context).apply {
        id = View.generateViewId()
        iconIv.setImageResource(R.drawable.icon_button_recorder_start)
        titleTv.text = "开始录制"
        background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(0xFFFF117E.toInt(), 0xFFFF6939.toInt())
        }
    }

    val inviteItemView = RecorderEntrancePopupItemView(context).apply {
        id = View.generateViewId()
        iconIv.setImageResource(R.drawable.icon_button_recorder_friend)
        titleTv.text = "邀请朋友来录制"
        background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(0xFFFF6939.toInt(), 0xFFFFBD11.toInt())
        }
    }

    /**
     * Starts hidden. The agreement checkbox's listener hides it again whenever the box becomes
     * checked, and `box` places it just above that checkbox.
     */
    @get:JvmName("getAgreePopup") internal val agreePopup = LoginPopupView(context, null).apply {
        id = View.generateViewId()
        visibility = View.GONE
    }

    val agreeCheckBox = CheckBox(context).apply {
        id = View.generateViewId()
        background = null
        buttonDrawable = StateListDrawable().apply {
            // The checked state is added first because a StateListDrawable uses the first state
            // set that matches. The empty state set matches any state, so it must come last.
            addState(intArrayOf(android.R.attr.state_checked), ContextDrawables.loadDrawable(context,R.drawable.icon_signin_checkbox_choice)?.mutate())
            addState(intArrayOf(), ContextDrawables.loadDrawable(context,R.drawable.icon_signin_checkbox))
        }
        // restore the signed-in user's earlier choice; unchecked when it cannot be read
        val checked = CommonUtils.getAppScope().runCatching {
            // When the app scope is closed, no lookup is tried and the box starts unchecked. No
            // user id also gives false, and `runCatching` turns any exception thrown during the
            // lookup into false.
            if (!closed) {
                get<AccountManager>().getUserId()?.let {
                    get<PrefsProvider>().getUserSecurePrefs(it).getBoolean("recorder_agreement_checked", false)
                } ?: false
            } else {
                false
            }
        }.getOrDefault(false)
        isChecked = checked
        skin {
            tint(R.attr.wh_skin_support_color_08)
        }

        // Only the transition to checked changes the popup. Unchecking leaves its visibility as it
        // was.
        setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                agreePopup.visibility = View.GONE
            }
        }
    }

    val openAudienceCheckBox = CheckBox(context).apply {
        id = View.generateViewId()
        background = null
        buttonDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), ContextDrawables.loadDrawable(context,R.drawable.icon_signin_checkbox_choice)?.mutate())
            addState(intArrayOf(), ContextDrawables.loadDrawable(context,R.drawable.icon_signin_checkbox))
        }
        // Starts checked every time the view is created. Unlike the agreement box, it restores no
        // stored value.
        isChecked = true
        skin {
            tint(R.attr.wh_skin_support_color_08)
        }
    }

    /**
     * The 20dp horizontal inset shared by the panel's rows and checkboxes.
     */
    val spaceHor = dip(20)

    val box = QMUIConstraintLayout(context).apply {
        skin {
            backgroundColor(R.attr.wh_skin_support_color_bg_02)
        }
        fitsSystemWindows = true
        // keep the bottom padding clear of the navigation bar
        WindowInsetsHelper.applyInsetsListener(this, WindowInsetsCompat.Type.navigationBars(), { _, insets ->
            setPadding(paddingLeft, paddingTop, paddingRight, dip(16) + insets.bottom)
        }, false, true, true)
        // Sets a 16dp corner radius.
        setRadiusAndShadow(dip(16), 3, defaultValue, defaultValue.toFloat())
        // The 52dp top padding pushes the content down below the panel's top edge. The 16dp bottom
        // is replaced once insets arrive, because the listener above sets the bottom to 16dp plus
        // the navigation-bar inset.
        setPadding(0, dip(52), 0, dip(16))
    }.apply {
        val title = LayoutParamsFactory.create(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // 0 is ConstraintLayout's parent id, so the title is pinned to the panel's top padding
            // edge.
            topToTop = 0
            leftMargin = spaceHor
            rightMargin = spaceHor
        }
        addView(titleView, title)

        val albumTitle = LayoutParamsFactory.create(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Each row is constrained below the previous row by id, which is why every child gets
            // a generated id when it is created.
            topToBottom = titleView.id
            topMargin = dip(4)
            leftMargin = spaceHor
            rightMargin = spaceHor
        }
        addView(albumTitleView, albumTitle)

        val record = LayoutParamsFactory.create(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topToBottom = albumTitleView.id
            topMargin = dip(24)
            leftMargin = spaceHor
            rightMargin = spaceHor
        }
        addView(inputLayout, record)

        // `inviteItemView` sits on the left, with its right edge linked to `startRecordItemView`
        // and that view's left edge linked back. The two-way link forms a horizontal chain. Both
        // widths are MATCH_CONSTRAINT with weight 1, so they split the space left over equally.
        // For a 360dp-wide panel: 360 - 20 - 20 - 15 = 305dp, so each button gets 152.5dp.
        val start = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = 0
            rightToLeft = startRecordItemView.id
            topToBottom = inputLayout.id
            topMargin = context.dip(16)
            leftMargin = spaceHor
            horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
            horizontalWeight = 1f
        }
        addView(inviteItemView, start)

        val invite = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToRight = inviteItemView.id
            rightToRight = 0
            topToBottom = inputLayout.id
            leftMargin = dip(15)
            // Aligns this button's top with the invite button so the two share one row.
            topToTop = inviteItemView.id
            horizontalWeight = 1f
            rightMargin = spaceHor
        }
        addView(startRecordItemView, invite)

        // Tapping the label toggles the checkbox, so the text works as a larger hit area for it.
        val openAudienceTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setPadding(0, dip(8), 0, dip(8))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            skin {
                textColor(R.attr.wh_skin_support_color_08)
            }
            text = "开放围观"
            onClick {
                openAudienceCheckBox.isChecked = !openAudienceCheckBox.isChecked
            }
        }

        // Constraining both top and bottom to the label centers the checkbox vertically on that
        // text line.
        val openAudienceCheckBoxLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomToBottom = openAudienceTv.id
            topToTop = openAudienceTv.id
            leftToLeft = 0
            leftMargin = spaceHor
        }
        addView(openAudienceCheckBox, openAudienceCheckBoxLp)

        // Width 0 is MATCH_CONSTRAINT, so the label stretches from the checkbox's right edge to
        // the panel's right edge.
        val openAudienceTvLp = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = openAudienceCheckBox.id
            rightToRight = 0
            // The row is placed below `inviteItemView`. That button shares its top with
            // `startRecordItemView` and is assumed to be the same height.
            topToBottom = inviteItemView.id
            topMargin = dip(16)
            leftMargin = dip(6)
        }
        addView(openAudienceTv, openAudienceTvLp)

        val agreementTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setMovementMethodDefault()
            setNeedForceEventToParent(false)
            setPadding(0, dip(8), 0, dip(8))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            skin {
                textColor(R.attr.wh_skin_support_color_08)
            }
            // Starts with the agree prefix. `start` is captured before each append, so each span
            // covers exactly the appended protocol name. EXCLUSIVE_EXCLUSIVE keeps text inserted
            // at either edge outside a span.
            text = SpannableStringBuilder(context.getString(R.string.login_agree)).also {
                var start = it.length
                it.append(context.getString(R.string.podcast_user_protocol))
                object : SkinAlphaView(this, R.attr.wh_skin_support_color_09) {
                    override fun onSpanClick(widget: View) {
                        onUserProtocolClick?.invoke()
                    }
                }.apply { setIsNeedUnderline(true) }.let { span ->
                    it.setSpan(span, start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The splitter is appended between the two spans and stays plain, so tapping it
                // does not open a link.
                it.append(context.getString(R.string.login_protocol_splitter))
                start = it.length
                it.append(context.getString(R.string.user_privacy))
                object : SkinAlphaView(this, R.attr.wh_skin_support_color_09) {
                    override fun onSpanClick(widget: View) {
                        onPrivacyProtocolClick?.invoke()
                    }
                }.apply { setIsNeedUnderline(true) }.let { span ->
                    it.setSpan(span, start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // A tap on the agreement text toggles the agreement checkbox, which is the same box
            // whose check hides `agreePopup`.
            onClick {
                agreeCheckBox.isChecked = !agreeCheckBox.isChecked
            }
        }

        val checkBoxLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            // Centered vertically on the agreement text, in the same way as the open-audience
            // checkbox.
            bottomToBottom = agreementTv.id
            topToTop = agreementTv.id
            leftToLeft = 0
            leftMargin = spaceHor
        }
        addView(agreeCheckBox, checkBoxLp)

        val agreementTvLp = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = agreeCheckBox.id
            rightToRight = 0
            // Places the agreement row directly below the open-audience label, with no extra top
            // margin.
            topToBottom = openAudienceTv.id
            leftMargin = dip(6)
        }
        addView(agreementTv, agreementTvLp)

        // Left and right are both constrained to the checkbox, so the popup is centered
        // horizontally on it. Its bottom sits 5dp above the checkbox's top.
        val agreePopupLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            rightToRight = agreeCheckBox.id
            leftToLeft = agreeCheckBox.id
            bottomToTop = agreeCheckBox.id
            bottomMargin = dip(5)
        }
        addView(agreePopup, agreePopupLp)
    }

    init {
        // The panel starts 32dp below this frame's top and spans the full width. Its height wraps
        // its content plus the inset-adjusted bottom padding.
        addView(box, LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also {
            it.topMargin = dip(32)
        })
        // Added after `box`, so a FrameLayout draws it on top of the panel. It is anchored at the
        // top center of the frame.
        addView(iconView, LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also{ lp ->
            lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        })
    }
}
