/*
 * JavaScript bridge for the login-state fragment that dispatches calls by reflection onto
 * JsApiHandler. Supported names are the public method names of JsApiHandler. Each call's JSON
 * field "name" picks a method that takes a PanelViewModel, the raw data string and a
 * ResponseCallback. That method runs with the fragment's view model.
 */
package app.ui.dispatch

import com.tencent.wehear.arch.webview.JsApiHandler
import com.tencent.wehear.arch.webview.WebViewForLoginStateFragment
import com.tencent.wehear.combo.xweb.ComboXWebView
import app.central.AppLoggers
import app.pagepanel.PanelViewModel
import app.jsbridge.JsBridgeHandler

class LoginStateJsBridge(private val fragment: WebViewForLoginStateFragment, webView: ComboXWebView) :
    JsBridgeHandler(webView) {

    override fun getSupportedMethods(): List<String> {
        return try {
            // Class.methods also includes inherited public methods such as those of Object, and
            // overloads repeat a name.
            val methods = JsApiHandler::class.java.methods
            methods.map { it -> it.name }.toList()
        } catch (error: Throwable) {
            AppLoggers.getDefaultLogger().error(
                fragment.TAG,
                "get methods error"
            )
            mutableListOf()
        }
    }

    override fun handleCall(data: String, callback: ResponseCallback) {
        if (!data.isNullOrEmpty()) {
            try {
                // A new JsApiHandler instance is created for each call.
                val handler = JsApiHandler()
                val method = JsApiHandler::class.java.getMethod(
                    org.json.JSONObject(data).getString("name"),
                    PanelViewModel::class.java,
                    String::class.java,
                    ResponseCallback::class.java
                )
                method.invoke(handler, fragment.viewModel, data, callback)
            } catch (e: Throwable) {
                AppLoggers.getDefaultLogger().error(
                    fragment.TAG,
                    "handle message error, message: $data, error: $e",
                    null
                )
            }
        }
    }
}
