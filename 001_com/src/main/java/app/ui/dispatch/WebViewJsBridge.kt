/*
 * JavaScript bridge for a dialog's web view that routes messages by reflection onto JsApiHandler.
 * Handler names are the public method names of JsApiHandler. Each message's JSON field "name"
 * picks a method taking a PanelViewModel, the raw message and a ResponseCallback. That method runs
 * with the current value of the dialog's view model.
 */
package app.ui.dispatch

import com.tencent.wehear.arch.webview.JsApiHandler
import com.tencent.wehear.arch.webview.WebViewDialog
import com.tencent.wehear.combo.webview.ComboWebView
import app.central.AppLoggers
import org.json.JSONObject
import app.pagepanel.PanelViewModel
import webclient.JsBridgeBase
import app.jsbridge.JsBridgeHandler.ResponseCallback

class WebViewJsBridge(private val dialog: WebViewDialog, webView: ComboWebView)
    : JsBridgeBase(webView) {
    override fun getHandlerNames(): List<String> {
        return try {
            // Includes inherited public methods, and overloads repeat a name.
            val methods = JsApiHandler::class.java.methods
            methods.map { it -> it.name }.toList()
        } catch (error: Throwable) {
            AppLoggers.getDefaultLogger().error(
                dialog.TAG, "get methods error"
            )
            mutableListOf()
        }
    }

    override fun handleMessage(data: String?, callback: ResponseCallback?) {
        // Null or empty messages are dropped with no reply.
        if (!data.isNullOrEmpty()) {
            try {
                val handler = JsApiHandler()
                val method = JsApiHandler::class.java.getMethod(
                    JSONObject(data).getString("name"),
                    PanelViewModel::class.java,
                    String::class.java,
                    ResponseCallback::class.java
                )
                // The callback is passed through as received, null included.
                method.invoke(handler, dialog.viewModel.value, data, callback)
            } catch (e: Throwable) {
                AppLoggers.getDefaultLogger().error(
                    dialog.TAG,
                    "handle message error, message: $data, error: $e",
                    null
                )
            }
        }
    }
}
