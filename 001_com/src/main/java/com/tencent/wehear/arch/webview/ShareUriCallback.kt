/*
 * Adapts an image share to a callback taking a URI string: a blank URI fails the JS bridge
 * callback at once, and any other URI starts the WeChat image share.
 */
package com.tencent.wehear.arch.webview

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import app.jsbridge.JsBridgeHandler
import kotlinx.coroutines.launch
import app.pagepanel.PanelViewModel

class ShareUriCallback(
    private val callback: JsBridgeHandler.ResponseCallback,
    private val viewModel: PanelViewModel,
    private val application: Application,
    private val toTimeline: Boolean,
    private val bitmap: Bitmap
): (String) -> Unit {
    override fun invoke(uri: String) {
        if (uri.isBlank()) {
            callback.respond(JsApiHandler.failure("share error", mapOf()))
        } else {
            // viewModelScope ties the suspending share to the panel view model, so clearing that
            // view model cancels a share still waiting.
            viewModel.viewModelScope.launch {
                shareWeChatImageSuspend(application, toTimeline, bitmap, uri, callback)
            }
        }
    }
}
