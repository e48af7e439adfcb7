/*
 * Builds a four-step account cancellation screen inside one constraint layout, with a top bar at
 * the top and four step containers stacked in the space under it. Steps are switched only by
 * visibility: the step 1 container starts visible and the step 2, 3 and 4 containers start GONE.
 * Steps 1 and 2 each hold a title, an info text and a round button. Step 3 puts a pooled web view
 * above a footer that holds an agreement checkbox and the apply button, and step 4 is a centred
 * completion page. The only behaviour wired here keeps the apply button enabled exactly while the
 * checkbox is checked; the step buttons get no click handlers in this class.
 */
package com.tencent.wehear.business.setting

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.combo.xweb.ComboXWebView
import com.tencent.wehear.combo.xweb.ComboXWebViewPool
import com.tencent.wehear.module.feature.FeatureCancelAccountLastDoc
import com.tencent.weread.component.feature.Features
import layout.LayoutParamsFactory
import res.ContextDrawables
import app.topbar.TopBarSkin
import views.applySkin
import com.qmuiteam.qmui.kotlin.onDebounceClick
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip

class CancelAccountLayout(context: Context): EmptyAbleLayoutComponent(context) {

    companion object {
        const val INITIAL_STEP = 0
    }

    /**
     * 申请注销页面
     */
    val step1Container = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
    }
    val step1Title = AppCompatTextView(context).apply {
        // A generated id is required because sibling views in the constraint layout refer to it,
        // for example step1Info uses topToBottom = step1Title.id.
        id = View.generateViewId()
        text = "申请注销前\n请先关闭会员连续包月"
        textSize = 26f
        typeface = Typeface.DEFAULT_BOLD
        applySkin(this) { textColor(R.attr.wh_skin_support_color_00) }
    }
    val step1Info = AppCompatTextView(context).apply {
        id = View.generateViewId()
        text = "你已开通会员连续包月服务，\n将自动扣款。"
        textSize = 13f
        // Adds 3dp of extra space between lines on top of the normal 1x line height multiplier.
        setLineSpacing(dip(3).toFloat(), 1f)
        applySkin(this) { textColor(R.attr.wh_skin_support_color_06) }
    }
    /**
     * No click listener is set in this class; the caller must attach the action that leaves step
     * 1.
     */
    val step1Button = CommonRoundButton(context, null).apply {
        id = View.generateViewId()
        text = "去关闭会员连续包月服务"
    }

    /**
     * 申请注销第二个页面
     */
    val step2Container = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
        visibility = GONE
    }
    val step2Title = AppCompatTextView(context).apply {
        id = View.generateViewId()
        text = "你正在申请\n注销微信听书账号"
        textSize = 26f
        typeface = Typeface.DEFAULT_BOLD
        applySkin(this) { textColor(R.attr.wh_skin_support_color_00) }
    }
    val step2Info = AppCompatTextView(context).apply {
        id = View.generateViewId()
        text = "账号注销后，你在微信听书上的所有个人数据和信息将被清空，包括但不限于以下内容："
        textSize = 13f
        setLineSpacing(dip(3).toFloat(), 1f)
        applySkin(this) { textColor(R.attr.wh_skin_support_color_06) }
    }
    /**
     * One numbered row. A 28dp square badge shows index + 1, so index 0 shows "1", and a text
     * beside it takes the rest of the row's width.
     */
    class ItemView(context: Context, index: Int, info: String): LinearLayout(context) {

        val indexView = QMUIAlphaTextView(context).apply {
            gravity = Gravity.CENTER
            text = (index + 1).toString()
            textSize = 14f
            setRadius(-1)
            setBorderWidth(1)
            applySkin(this) {
                border(R.attr.wh_skin_support_color_border)
                textColor(R.attr.wh_skin_support_color_03)
            }
        }
        val infoView = AppCompatTextView(context).apply {
            text = info
            textSize = 15f
            applySkin(this) { textColor(R.attr.wh_skin_support_color_03) }
        }
        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(indexView, LayoutParams(dip(28), dip(28)))
            // A width of 0 with weight 1 gives the text whatever width remains after the 28dp
            // badge and the 12dp gap. Long text therefore wraps instead of pushing the badge
            // aside.
            addView(infoView, LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
                leftMargin = dip(12)
            })
        }
    }
    /**
     * The generated id matters here because step2Item2 is constrained to the bottom of this row.
     */
    val step2Item1 = ItemView(context, 0, "你的会员有效天数将被清零").apply {
        id = View.generateViewId()
    }
    val step2Item2 = ItemView(context, 1, "你的订阅将被清空").apply {
        id = View.generateViewId()
    }
    val step2Button = CommonRoundButton(context, null).apply {
        id = View.generateViewId()
        text = "我已知悉以上内容，继续申请注销"
    }

    /**
     * 第三个页面
     */
    val step3Container = LinearLayout(context).apply {
        visibility = GONE
        orientation = LinearLayout.VERTICAL
    }

    /**
     * 第 4 个页面
     */
    val step4Container = QMUILinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        visibility = GONE
        gravity = Gravity.CENTER_HORIZONTAL
    }
    /**
     * Every step container except step 4 hangs below this bar through its generated id.
     */
    val topBar = QMUITopBarLayout(context).apply {
        id = View.generateViewId()
        fitsSystemWindows = true
    }
    /**
     * Taken from the shared web view pool under this class's tag rather than built here. The field
     * is a nullable var, which is why step 3 adds it with !!.
     */
    var webView: ComboXWebView? = ComboXWebViewPool.instance.obtain(context, "CancelAccountLayout").apply {
        id = View.generateViewId()
    }
    val footContainer = QMUILinearLayout(context).apply {
        id = View.generateViewId()
        orientation = LinearLayout.VERTICAL
        setPadding(0, 0, 0, dip(20))
        TopBarSkin.applyStyle(this)
        applySkin(this) { background(R.attr.wh_skin_support_color_block_bg_01) }
    }
    val protocolContainer = LinearLayout(context).apply {
        id = View.generateViewId()
        orientation = LinearLayout.HORIZONTAL
        setPadding(dip(20), 0, dip(20), 0)
    }
    /**
     * The drawable swaps between the checked and the unchecked icon according to the checkbox
     * state.
     */
    val protocolCheckBox = CheckBox(context).apply {
        id = View.generateViewId()
        val drawable = StateListDrawable()
        val rightDrawable = ContextDrawables.getDrawable(context, R.drawable.icon_signin_checkbox_choice)
        val wrongDrawable = ContextDrawables.getDrawable(context, R.drawable.icon_signin_checkbox)?.mutate()
        // Order matters. A StateListDrawable uses the first state set that matches, and the empty
        // set matches every state, so the checked entry must be added before it.
        drawable.addState(intArrayOf(android.R.attr.state_checked), rightDrawable)
        drawable.addState(intArrayOf(), wrongDrawable)
        buttonDrawable = drawable

        // Turned off as a click target so that taps on the box go to the footer. The footer's
        // click handler in init does the toggling by flipping isChecked.
        isClickable = false
        // Starts unchecked to match the disabled apply button. The listener in init only fires on
        // later changes, so these two starting values must agree by hand.
        isChecked = false
        setBackgroundColor(Color.TRANSPARENT)
    }
    val protocolTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        setMovementMethodDefault()
        setNeedForceEventToParent(true)
        textSize = 12f
        applySkin(this) { textColor(R.attr.wh_skin_support_color_08) }
        text = "已阅读并同意《注销须知》"
    }
    /**
     * Disabled until the agreement checkbox becomes checked, through the listener set in init.
     */
    val button = CommonRoundButton(context, null).apply {
        id = View.generateViewId()
        isEnabled = false
        text = "申请注销"
    }

    val finishIcon = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_misc_success)
    }
    val finishTitle = AppCompatTextView(context).apply {
        typeface = Typeface.DEFAULT_BOLD
        textSize = 24f
        gravity = Gravity.CENTER_HORIZONTAL
        text = "已完成账号注销申请"
        applySkin(this) { textColor(R.attr.wh_skin_support_color_00) }
    }
    val finishDesc = AppCompatTextView(context).apply {
        textSize = 12f
        setLineSpacing(dip(2).toFloat(), 1f)
        gravity = Gravity.CENTER_HORIZONTAL
        // The completion text comes from a feature lookup instead of a fixed string, unlike the
        // other texts on this screen.
        text = Features.get(FeatureCancelAccountLastDoc::class.java)
        applySkin(this) { textColor(R.attr.wh_skin_support_color_05) }
    }
    /**
     * Has neither an id nor a click listener here; exiting must be wired by the caller.
     */
    val finishButton = CommonRoundButton(context, null).apply {
        text = "退出微信听书"
    }

    init {
        applySkin(this) { background(R.attr.wh_skin_support_color_bg_03) }

        // step 1 布局
        val horSpace = dimen(R.dimen.common_space_hor_large)
        step1Container.addView(step1Title, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.d(this)
        })
        step1Container.addView(step1Info, LayoutParamsFactory.create(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topToBottom = step1Title.id
            topMargin = dip(10)
        })
        step1Container.addView(step1Button, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            dimen(R.dimen.btn_height_48)
        ).apply {
            q_2.d(this)

            // The button sits 28dp under the info text, so its vertical position follows however
            // many lines the info text wraps to.
            topToBottom = step1Info.id
            topMargin = dip(28)
        })

        // step 2 布局
        step2Container.addView(step2Title, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply { q_2.d(this) })
        step2Container.addView(step2Info, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.d(this)

            topToBottom = step2Title.id
            topMargin = dip(10)
        })
        step2Container.addView(step2Item1, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.d(this)

            topToBottom = step2Info.id
            topMargin = dip(20)
        })

        step2Container.addView(step2Item2, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.d(this)

            topToBottom = step2Item1.id
            topMargin = dip(14)
            // If step2Item1 is GONE, the constraint collapses onto step2Info and this margin of 20
            // replaces the 14. Item 2 then sits 20dp under the info text, the same gap item 1
            // would have had.
            goneTopMargin = dip(20)
        })
        step2Container.addView(step2Button, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            dimen(R.dimen.btn_height_48)
        ).apply {
            q_2.d(this)

            // Anchored to item 2, so the button moves down with each row above it.
            topToBottom = step2Item2.id
            topMargin = dip(25)
        })

        // step 3 布局
        protocolContainer.addView(protocolCheckBox, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        protocolContainer.addView(protocolTv, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = dip(4)
        })
        // The agreement row has a fixed height of 52dp, and both of its children are centred
        // vertically inside it.
        footContainer.addView(protocolContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            dip(52)
        ))
        footContainer.addView(button, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dimen(R.dimen.btn_height_48)
        ).apply {
            leftMargin = dip(20)
            rightMargin = dip(20)
        })

        with(step3Container) {
            // A height of 0 with weight 1 gives the web view all the height the wrap-content
            // footer leaves. For example, a 700px step 3 container with a 200px footer leaves
            // 500px for the page.
            addView(webView!!, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(footContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }

        with(step4Container) {
            addView(finishIcon, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dip(136)
            })
            addView(finishTitle, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dip(33)
            })
            addView(finishDesc, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dip(24)
                leftMargin = dip(36)
                rightMargin = dip(36)
                topMargin = dip(9)
            })
            addView(finishButton, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dimen(R.dimen.btn_height_48)
            ).apply {
                topMargin = dip(24)
                leftMargin = dip(36)
                rightMargin = dip(36)
            })
        }

        // 统一布局
        addView(topBar, LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)

            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // Steps 1 and 2 get identical constraints and overlap exactly; which one shows depends
        // only on their visibility.
        addView(step1Container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)

            topToBottom = topBar.id
            leftMargin = horSpace
            rightMargin = horSpace
        })
        addView(step2Container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)

            topToBottom = topBar.id
            leftMargin = horSpace
            rightMargin = horSpace
        })
        // A height of 0 means the constraints set the height, running from the bottom of the top
        // bar to the parent's bottom. This bounded height is what the web view's weight divides
        // up.
        addView(step3Container, LayoutParams(0, 0).apply {
            q_2.d(this)

            topToBottom = topBar.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // Added without any constraints, so it is not placed under the top bar like the other
        // steps. The icon's 136dp top margin is what pushes its content down the screen.
        addView(step4Container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // A tap that reaches the footer flips the checkbox. That change then runs the listener
        // below, which updates the apply button.
        footContainer.onDebounceClick {
            protocolCheckBox.isChecked = !protocolCheckBox.isChecked
        }

        // Keeps the apply button's enabled state equal to the checkbox state on every change.
        protocolCheckBox.setOnCheckedChangeListener { _, isChecked ->
            button.isEnabled = isChecked
        }
    }

}
