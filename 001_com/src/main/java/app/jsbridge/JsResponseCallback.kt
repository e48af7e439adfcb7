package app.jsbridge

import android.util.Log
import org.json.JSONObject

/**
 * JavaSciptBridge 模式实现的协议规则下的回调处理对象
 * 传递的地址会给Js的回调处理
 * */
class JsResponseCallback(val host: JsBridgeHandler, val callbackId: String) : JsBridgeHandler.ResponseCallback(callbackId) {

    /**
     * Sends data back to the page by calling QMUIBridge._handleResponseFromNative with a JSON
     * object.
     */
    override fun respond(data: Any?) {
        // Any error while building or sending is caught and logged, and the page then gets no
        // response.
        try {
            val json = JSONObject().apply {
                put("callbackId", callbackId)
                // A null data removes the key, so the page receives only callbackId.
                put("data",data)
            }.toString()
            // The JSON text is inlined as a JavaScript object literal in place of the $data$
            // placeholder.
            val javascript = "QMUIBridge._handleResponseFromNative(\$data\$)"
                .replace("\$data\$", json)

            host.mWebView.evaluateJavascript(javascript, null)
        } catch (e: Throwable) {
            Log.e("JsResponseCallback", "respond failed for callbackId=$callbackId", e)
        }
    }
}
