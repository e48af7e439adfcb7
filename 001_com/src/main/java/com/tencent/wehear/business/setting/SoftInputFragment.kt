/*
 * A bottom panel for typing free text and passing it to the web side. FeedBackLayout builds an
 * input inside a scroll container that fills the space above a 52dp bar holding a send button. The
 * fragment keeps that layout in contentLayout, so onCreateView must run before onViewCreated,
 * onResume and onStop read it. The send button is enabled only for non-blank text. Tapping it
 * sends the trimmed text as a keyboardInput JS event, clears the input and closes the panel.
 */
package com.tencent.wehear.business.setting

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.webview.JsApiHandler
import com.tencent.wehear.arch.webview.PanelFragment
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent
import com.tencent.wehear.ui.DragBarDrawer
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import lib.ui.kit.view.applyAttrs
import lib.ui.kit.view.applyBaseParams
import lib.ui.kit.view.applyMatchConstraint
import lib.ui.kit.view.constraintParentId
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import lib.ui.kit.view.matchParent
import com.qmuiteam.qmui.kotlin.onDebounceClick
import lib.ui.kit.view.wrapContent

class SoftInputFragment : PanelFragment() {

    /**
     * Holds the panel's views; children are placed with ConstraintLayout params, and a drag bar is
     * painted over them by hand.
     */
    class FeedBackLayout(context: Context) : EmptyAbleLayoutComponent(context) {
        /**
         * Not a child view: it is painted in dispatchDraw and re-themed by the skin listener set
         * in init.
         */
        val dragBarDrawer = DragBarDrawer(context)
        val container = NestedScrollView(context)

        /**
         * Zero padding and a transparent background leave the margins set in init as the only
         * spacing, and the 150dp minimum keeps a tall tap target while the input is empty.
         */
        val inputEditText = AppCompatEditText(context).apply {

            setPadding(0, 0, 0, 0)
            textSize = 18f
            setTextColor(ContextCompat.getColor(context, R.color.common_grey_1))
            setBackgroundColor(Color.TRANSPARENT)
            hint = "描述你的问题..."
            gravity = Gravity.TOP or Gravity.START
            setHintTextColor(ContextCompat.getColor(context, R.color.common_grey_2))

            applyAttrs {
                setColorAttr(2130969786)
                setDrawableAttr(2130969792)
            }

            minHeight = dip(150)
        }

        /**
         * Needs a generated id because the scroll container's bottomToTop constraint points at it.
         */
        val bottomLayout = QMUIFrameLayout(context).apply {
            id = generateViewId()
            onlyShowTopDivider(0, 0, 1, ContextCompat.getColor(context, R.color.common_grey_8))
            setPadding(context.dimen(R.dimen.common_size_18), 0, 0, 0)
        }

        /**
         * Starts disabled because the input starts empty; the TextWatcher added in onViewCreated
         * toggles it, and setChangeAlphaWhenDisable dims it while it is off.
         */
        val sendIcon = QMUIAlphaImageButton(context).apply {
            isEnabled = false
            setChangeAlphaWhenDisable(true)
            setPadding(context.dimen(R.dimen.common_size_18), 0, context.dimen(R.dimen.common_size_18), 0)
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.drawable.icon_chat_send)
        }

        init {


            val sendIconLp = FrameLayout.LayoutParams(wrapContent(), matchParent()).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            bottomLayout.addView(sendIcon, sendIconLp)

            val inputParams = FrameLayout.LayoutParams(matchParent(), wrapContent()).apply {
                leftMargin = dip(20)
                rightMargin = dip(20)
                topMargin = dip(37)
            }

            container.addView(inputEditText, inputParams)

            val layoutP = ConstraintLayout.LayoutParams(matchParent(), dip(52)).apply {
                applyBaseParams()
            }
            addView(bottomLayout, layoutP)

            // A height of 0, with the top tied to the parent and the bottom tied to the bar, makes
            // the scroll area fill exactly the space above the 52dp bar.
            val layoutContentP = ConstraintLayout.LayoutParams(matchParent(), 0).apply {
                applyMatchConstraint()
                topToTop = constraintParentId()
                bottomToTop = bottomLayout.id
            }
            addView(container, layoutContentP)

            // The drag bar has no view of its own, so a skin change must re-theme it and force a
            // redraw.
            QMUISkinHelper.setSkinApplyListener(this, object : IQMUISkinApplyListener {
                override fun onApply(view: View?, skinMode: Int, theme: Resources.Theme) {
                    dragBarDrawer.applyTheme(skinMode, theme)
                    invalidate()
                }
            })
        }

        public override fun dispatchDraw(canvas: Canvas) {
            // Children draw first, so the drag bar lands on top of them.
            super.dispatchDraw(canvas)
            dragBarDrawer.draw(canvas)
        }
    }

    private lateinit var contentLayout: FeedBackLayout


    override val shouldInterceptBack: Boolean
        get() = true

    override fun frameNameIfNotStartedByScheme(): String = "feedback"

    /** The panel shows a drag bar, so it can be swiped down to close. */
    override fun isSwipeDismissible(): Boolean = true

    override fun onCreateView(): View {
        return FeedBackLayout(requireContext()).also {
            contentLayout = it
        }
    }

    override fun onResume() {
        super.onResume()
        // Showing the keyboard on each resume brings it back when the panel returns to the front;
        // onStop hides it again.
        QMUIKeyboardHelper.showKeyboard(contentLayout.inputEditText, true)
    }

    override fun onStop() {
        super.onStop()
        QMUIKeyboardHelper.hideKeyboard(contentLayout.inputEditText)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        // Trimming means "  hi " is sent with a text entry of "hi"; clearing the input fires the
        // TextWatcher, which turns the button off before the panel is popped.
        contentLayout.sendIcon.onDebounceClick {
            val text = contentLayout.inputEditText.text?.trim()
            if (text != null) {
                jsEventDispatcher.dispatchJSEvent(
                    "keyboardInput",
                    JsApiHandler.toJson(mapOf("text" to text.toString()))
                )
                contentLayout.inputEditText.setText("")
                popBackStack()
            }
        }
        contentLayout.inputEditText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // A blank value such as "   " trims to empty, so the button stays off; a null value
            // also yields false.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 更新发送状态
                contentLayout.sendIcon.isEnabled = s?.trim()?.isNotEmpty() == true

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
