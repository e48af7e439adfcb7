/*
 * Base class for bottom sheets that adds a 16dp drag-bar strip at the top of the content and pads
 * the bottom by pb plus the system bottom inset. It also records a SheetAction result, which
 * starts as Cancel. The allowDrag flag goes to the sheet behaviour and also decides whether the
 * strip draws its bar.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Canvas
import android.view.View
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.tencent.wehear.R
import com.tencent.wehear.core.central.SchemeParts
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import app.ui.grid.IndicatorDrawer
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.central.SchemeMatcher

abstract class BaseBottomSheet(
    contextParam: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts = SchemeParts.EMPTY,
    style: Int = R.style.QMUI_BottomSheet
) : WeHearBottomSheet(contextParam, schemeFrameViewModel, schemeParts, style), KoinComponent {

    enum class SheetAction {
        Cancel, Confirm, None
    }

    var action: SheetAction = SheetAction.Cancel

    /**
     * Every assignment calls onAllowDragUpdate, which subclasses may override.
     */
    var allowDrag = true
        set(value) {
            field = value
            onAllowDragUpdate()
        }

    var pb: Int = context.dip(24)

    private val dragBarDrawer = IndicatorDrawer(context)

    val schemeHandler: SchemeMatcher by inject()

    private var lineView = object : View(context) {
        public override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            if (allowDrag) {
                dragBarDrawer.draw(canvas)
            }
        }
    }

    /**
     * The bottom padding is pb plus the inset. For example, with pb at 72px and a 126px navigation
     * inset, the padding is 198px.
     */
    override fun getInsetHandler() = QMUIWindowInsetHelper.InsetHandler { view, insets ->
        view.setPadding(0, 0, 0, pb + insets.bottom)
    }

    open fun onAllowDragUpdate() {
        behavior.setAllowDrag(allowDrag)
    }

    init {
        addContentView(
            lineView,
            QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, context.dip(16))
        )
        // On a skin change, the drawer recolours for the new theme. The strip is then invalidated
        // so the bar repaints in that colour.
        lineView.setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, skinIndex, theme ->
            dragBarDrawer.updateColor(skinIndex, theme)
            lineView.invalidate()
        })
        setFitNav(true)
    }

    /**
     * Sets both horizontal margins to the shared large spacing and returns the same object, so the
     * call can be nested directly in an argument.
     */
    fun applyLayoutParams(lp: QMUIPriorityLinearLayout.LayoutParams): QMUIPriorityLinearLayout.LayoutParams {
        lp.leftMargin = context.dimen(R.dimen.common_space_hor_large)
        lp.rightMargin = context.dimen(R.dimen.common_space_hor_large)
        return lp
    }

}
