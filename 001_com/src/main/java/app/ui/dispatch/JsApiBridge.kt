/*
 * Routes JavaScript bridge calls to JsApiHandler by reflection. getSupportedMethods reports the
 * distinct names of its public methods. With Java reflection these include inherited ones, such as
 * those of Object. handleCall parses the message as JSON and finds the method named by its "name"
 * field with a (PanelViewModel, String, ResponseCallback) signature. It then invokes that method
 * on a new handler with the fragment's view model, the raw message and the callback.
 */
package app.ui.dispatch

import app.central.AppLoggers
import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsBridgeHandler.ResponseCallback
import app.pagepanel.PanelViewModel
import com.tencent.wehear.arch.webview.JsApiHandler
import com.tencent.wehear.arch.webview.WebViewFragment
import com.tencent.wehear.combo.xweb.ComboXWebView
import org.json.JSONObject

class JsApiBridge(
    private val fragment: WebViewFragment,
    webView: ComboXWebView
): JsBridgeHandler(webView) {
    override fun getSupportedMethods(): List<String> {
        return try {
            JsApiHandler::class.java.methods.map {
                it.name
            }.distinct()
        } catch (e: Throwable) {
            AppLoggers.defaultLogger.e(fragment.TAG, "get methods error")
            mutableListOf()
        }
    }

    override fun handleCall(message: String, callback: ResponseCallback) {
        if (message.isNullOrEmpty()) {
            return
        }
        try {
            val apiHandler = JsApiHandler()
            val queueItem = JSONObject(message)
            JsApiHandler::class.java.getMethod(
                queueItem.getString("name"),
                PanelViewModel::class.java,
                String::class.java,
                ResponseCallback::class.java
            ).invoke(apiHandler, fragment.viewModel, message, callback)
        } catch (e: Throwable) {
            // Malformed JSON, a missing "name" or a name with no matching method ends up here and
            // is only logged, so the callback is not called.
            AppLoggers.defaultLogger.e(fragment.TAG, "handle message error, message: $message, error: $e", null)
        }
    }

}
