/*
 * Shows a confirm sheet built from the title, cancelTitle and ensureTitle params and reports the
 * user's choice back to JavaScript through the promise when the sheet closes.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.RnCustomizedUnsubscribeConfirmSheet

class ShowConfirmDialogTask(
    private val params: ReadableMap,
    private val context: Context,
    private val fragment: QMUIFragment,
    private val promise: Promise) {

    fun run() {
        try {
            val title = params.getStringSafe("title")
            val cancelTitle = params.getStringSafe("cancelTitle")
            val ensureTitle = params.getStringSafe("ensureTitle")
            // The cast requires a WehearFragment; if it fails, the ClassCastException goes to the
            // catch below.
            val sheet = RnCustomizedUnsubscribeConfirmSheet(context, (fragment as WehearFragment).schemeFrameViewModel, title, cancelTitle, ensureTitle)
            // The promise is settled only on dismissal: it resolves to 1 if the sheet's action is
            // Confirm, and to 0 for any other action, such as cancelling.
            sheet.setOnDismissListener {
                if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
                    Arguments.createMap().apply {
                        promise.resolve(1)
                    }
                } else {
                    Arguments.createMap().apply {
                        promise.resolve(0)
                    }
                }
            }
            sheet.show()
        } catch (err: Throwable) {
            // A failure while reading params or building or showing the sheet rejects the promise
            // with that error.
            promise.reject(err)
        }
    }
}
