/*
 * Bridges a web view sheet's dismissal into a suspended coroutine by resuming it with an action
 * id.
 */
package com.tencent.wehear.reactnative.modules

import android.content.DialogInterface

import com.tencent.wehear.ui.dialog.WebViewBottomSheet

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume


class WebViewDismissListener(
    private val sheet: WebViewBottomSheet,
    private val continuation: CancellableContinuation<String>,
    private val dismissActionId: String
    ): DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        val actionId = sheet.actionId
        // A blank actionId, whether empty or only whitespace, falls back to dismissActionId, so
        // the coroutine always receives a value.
        continuation.resume(if (actionId.isBlank()) dismissActionId else actionId)
    }
}
