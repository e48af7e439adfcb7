/*
 * A base bottom sheet enables dragging and sets the card radius, the default skin manager and the
 * panel background. It also keeps a SchemeStackViewModel's frame stack in step with whether the
 * sheet is visible. Each onStart pushes this sheet's SchemeParts and each onStop pops the same
 * parts, so every start has a matching stop. show refuses to display on a finishing Activity and
 * catches failures for other contexts.
 */
package com.tencent.wehear.ui.dialog

import app.activity.LogTagOwner
import android.app.Activity
import android.content.Context
import app.central.AppLoggers
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tencent.wehear.R
import com.tencent.wehear.core.central.SchemeParts
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.skin

open class WeHearBottomSheet(
                   val contextParam: Context,
                   private val schemeFrameViewModel: SchemeStackViewModel,
                   val schemeParts: SchemeParts = SchemeParts.EMPTY,
                   style: Int = R.style.QMUI_BottomSheet, ) : QMUIBottomSheet(contextParam, style), LogTagOwner {

    companion object {
        /**
         * The frame and frameParam are resolved into SchemeParts through the view model, and both
         * are passed to block. Nothing is shown here unless block does it.
         */
        fun launch(schemeFrameViewModel: SchemeStackViewModel, frame: String, frameParam: String = "", block: (schemeFrameViewModel: SchemeStackViewModel, schemeParts: SchemeParts) -> Unit) {
            val schemeParts = schemeFrameViewModel.matchFrame(frame, frameParam)
            block(schemeFrameViewModel, schemeParts)
        }

        /** [launch] under the name the album pages call. */
        fun show(schemeFrameViewModel: SchemeStackViewModel, frame: String, frameParam: String = "", block: (schemeFrameViewModel: SchemeStackViewModel, schemeParts: SchemeParts) -> Unit) =
            launch(schemeFrameViewModel, frame, frameParam, block)
    }

    init {
        behavior.setAllowDrag(true)
        setRadius(context.dimen(R.dimen.sheet_card_radius))
        setSkinManager(QMUISkinManager.defaultInstance(context))
        rootView.skin {
            background(R.attr.wh_skin_support_color_panel_bg_02)
        }
    }

    override fun onStart() {
        super.onStart()
        schemeFrameViewModel.pushFrame(schemeParts)
    }

    override fun onStop() {
        super.onStop()
        schemeFrameViewModel.popFrame(schemeParts)
    }

    override fun show() {
        if (contextParam is Activity) {
            val activity = contextParam as? Activity
            // When the host is an Activity that is finishing, the sheet is not shown at all. The
            // log joins isDestroyed and isFinishing with an underscore.
            if (activity == null || activity.isFinishing) {
                AppLoggers.logger.error(TAG, "show dialog error: ${activity?.isDestroyed}_${activity?.isFinishing}")
            } else {
                super.show()
            }
        } else {
            // Other contexts get no finishing check, so any Throwable from super.show is caught
            // and logged rather than propagated.
            try {
                super.show()
            } catch (e: Throwable) {
                AppLoggers.logger.error(TAG, "show dialog error: ${e}}")
            }
        }
    }
}
