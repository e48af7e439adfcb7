/*
 * Handles a single scheme by resolving it with createRNIntent. When both an intent and a target
 * activity class come back, it passes them to the handle context with a default QMUI fragment
 * factory.
 */
package com.tencent.wehear.reactnative.scheme

import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandler
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import com.qmuiteam.qmui.arch.scheme.SingleSchemeHandler
import com.qmuiteam.qmui.arch.scheme.SchemeHandleContext
import com.qmuiteam.qmui.arch.scheme.QMUIDefaultSchemeFragmentFactory

class RNSingleSchemeHandler : SingleSchemeHandler {

    private val factory = QMUIDefaultSchemeFragmentFactory()

    override fun handle(
        handler: QMUISchemeHandler,
        handleContext: SchemeHandleContext,
        schemeInfo: SchemeInfo
    ): Boolean {
        val intent = createRNIntent(handler, handleContext.activity, schemeInfo, true)
        // An in-place fragment push also returns a null intent, so it reports false here even
        // though the screen was shown.
        if (intent.intent == null || intent.cls == null) {
            return false
        }
        handleContext.prepare(intent.cls, intent.intent, factory)

        return true
    }

}
