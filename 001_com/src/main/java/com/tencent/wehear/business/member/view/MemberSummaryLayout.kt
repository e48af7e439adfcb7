/*
 * Builds a rounded membership-promotion card with a fixed diagonal gradient, a bold title, a
 * one-line description and a "become member" button on the right. It shows the button only while
 * the member info from MemberRepository is null. The view acts as its own LifecycleOwner:
 * attaching moves the lifecycle to STARTED and starts observing the member LiveData, and detaching
 * moves it to DESTROYED. Tapping the card or the button hands the same member scheme URL to
 * SchemeMatcher.
 */
package com.tencent.wehear.business.member.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import com.qmuiteam.qmui.skin.IQMUISkinDispatchInterceptor
import app.central.MemberRepository
import app.central.SchemeMatcher
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.core.central.MemberInfo
import app.observer.KoinHolder.rootScope
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.onClick
import org.koin.core.component.KoinComponent
import app.skin.ThemeColors.getThemeColor
import app.scheme.SchemeUrls
import widget.initForActionButton
import org.koin.core.component.KoinScopeComponent

class MemberSummaryLayout @JvmOverloads constructor(
    context: Context
) : QMUIConstraintLayout(context), LifecycleOwner, IQMUISkinDispatchInterceptor, KoinComponent {

    /**
     * Declared lazy, but the memberInfoLiveData initializer below reads it, so the repository is
     * resolved from the root scope during construction.
     */
    private val payService: MemberRepository by rootScope().let { scope ->
        lazy { scope.get<MemberRepository>(MemberRepository::class, null, null) }
    }
    /**
     * The registry starts at INITIALIZED, so the LiveData observer stays inactive until
     * onAttachedToWindow raises it to STARTED.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    private val memberInfoLiveData: LiveData<MemberInfo> = payService.getMemberInfo()

    /**
     * This class does not implement KoinScopeComponent, so the lookup takes the root-scope branch;
     * it runs on the first click.
     */
    private val schemeHandler: SchemeMatcher by lazy {
        val component: KoinComponent = this
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        scope.get<SchemeMatcher>(SchemeMatcher::class, null, null)
    }

    /**
     * Child ids are generated in the property initializers, which run before init, so the
     * constraints there can refer to any child's id, even a sibling added later.
     */
    internal val titleTv: QMUISpanTouchFixTextView = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        textSize = 11F
        setTextColor(Color.WHITE)
        typeface = Typeface.DEFAULT_BOLD
    }

    val descTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(sp(11))
        setTextColor(Color.WHITE)
        setSingleLine(true)
        setEllipsize(TextUtils.TruncateAt.END)
    }

    /**
     * Starts GONE and stays hidden until the member observer sees a null value.
     */
    val becomeMemberBtn = QMUIButton(context).apply {
        id = View.generateViewId()
        setRadius(-1)
        textSize = 12F
        initForActionButton()
        typeface = Typeface.DEFAULT_BOLD
        val paddingLR = dip(12)
        setChangeAlphaWhenPress(true)
        setPadding(paddingLR, 0, paddingLR, 0)
        text = "成为会员"
        visibility = GONE
        setBackgroundColor(getThemeColor(context, R.color.qmui_config_color_25_white))
        setTextColor(Color.WHITE)
    }

    /**
     * The padding, corner radius and hard-coded gradient do not depend on the skin; intercept
     * below keeps skin changes from reaching this view.
     */
    init {
        setPadding(0, dip(10), 0, dip(10))
        setRadius(dimen(R.dimen.item_card_radius))
        val backgroundDrawable = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TL_BR
            colors = intArrayOf(0xFFFF8127.toInt(), 0xFFFF117E.toInt())
        }
        background = backgroundDrawable

        addView(becomeMemberBtn, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            dimen(R.dimen.btn_height_28)
        ).apply {
            q_2.f(this)
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            rightMargin = dip(16)
        })

        // Title runs from the parent's left edge plus 16dp to 16dp short of the button; the packed
        // vertical chain with descTv centres the two lines as a block between the top and bottom
        // padding.
        addView(titleTv, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToLeft = becomeMemberBtn.id
            rightMargin = dip(16)

            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = descTv.id

            leftMargin = dip(16)

            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED

        })

        // Left and right edges follow the title, and the 7dp margins at top and bottom add space
        // around the description inside the chain.
        addView(descTv, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = titleTv.id
            rightToRight = titleTv.id
            rightMargin = dip(16)

            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = titleTv.id

            topMargin = dip(7)
            bottomMargin = dip(7)
        })

        // The button gets its own listener because it takes its own taps, which would otherwise
        // not reach the card's listener.
        onClick {
            schemeHandler.matches(SchemeUrls.create("member", false).build())
        }

        becomeMemberBtn.onClick {
            schemeHandler.matches(SchemeUrls.create("member", false).build())
        }
    }

    /**
     * Returning true intercepts skin dispatch, so the fixed white text and gradient stay the same
     * under any theme.
     */
    override fun intercept(skinIndex: Int, theme: Resources.Theme): Boolean {
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Example: a null MemberInfo (not a member) makes the button VISIBLE, and a non-null one
        // hides it; the observer is tied to this view's lifecycle.
        memberInfoLiveData.observe(this) { memberInfo ->
            becomeMemberBtn.visibility = if (memberInfo == null) VISIBLE else GONE
        }
    }

    /**
     * Moving to DESTROYED makes LiveData remove the observer added on attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
