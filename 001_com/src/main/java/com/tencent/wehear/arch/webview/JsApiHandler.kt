package com.tencent.wehear.arch.webview

import app.jsbridge.JsBridgeHandler
import app.pagepanel.PanelViewModel
import org.json.JSONObject

/**
 * The native calls a web page may make. The bridges pick a public method by the message's "name"
 * and call it with (PanelViewModel, raw message, callback); the companion builds the replies.
 */
class JsApiHandler {

    /** Keeps the callback until the page is shown again, when the screen resolves it. */
    fun webViewHasRefreshed(viewModel: PanelViewModel?, message: String, callback: JsBridgeHandler.ResponseCallback?) {
        if (viewModel != null && callback != null) {
            viewModel.callbacks["webViewHasRefreshed"] = callback
        }
    }

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_FAILURE = -1

        @JvmStatic
        fun buildResult(data: Map<String, Any?>): JSONObject = JSONObject(data)

        @JvmStatic
        fun toJson(data: Map<String, Any?>): JSONObject = buildResult(data)

        @JvmStatic
        fun success(data: Map<String, Any?>): JSONObject =
            JSONObject().put("code", CODE_SUCCESS).put("data", buildResult(data))

        @JvmStatic
        fun failure(message: String, data: Map<String, Any?>): JSONObject =
            JSONObject().put("code", CODE_FAILURE).put("msg", message).put("data", buildResult(data))
    }
}
