package webclient

import android.webkit.WebView
import app.jsbridge.JsBridgeHandler
import com.qmuiteam.qmui.widget.webview.QMUIWebViewBridgeHandler

/**
 * JS bridge of a plain (android.webkit) web view: QMUI's bridge handler, under the names the app's
 * bridges implement. Each page message is answered through a JsBridgeHandler.ResponseCallback, the
 * callback type JsApiHandler's methods take, which passes the result on to QMUI's callback.
 */
abstract class JsBridgeBase(webView: WebView) : QMUIWebViewBridgeHandler(webView) {

    /** Names of the calls the page may make. */
    abstract fun getHandlerNames(): List<String>

    /** Handles one message from the page; the callback answers it. */
    abstract fun handleMessage(data: String?, callback: JsBridgeHandler.ResponseCallback?)

    final override fun getSupportedCmdList(): List<String> = getHandlerNames()

    final override fun handleMessage(message: String?, callback: MessageFinishCallback) {
        handleMessage(message, object : JsBridgeHandler.ResponseCallback(callback.callbackId) {
            override fun respond(data: Any?) {
                callback.finish(data)
            }
        })
    }
}
