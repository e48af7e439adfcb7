package app.jsbridge

import android.graphics.Bitmap
import com.tencent.xweb.WebView
import com.tencent.xweb.WebViewClient
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Page client of an XWeb view that carries a JS bridge. Page events reach subclasses typed with the
 * XWeb view; when the page signals queued bridge messages ("qmui://__QUEUE_MESSAGE__") the queue is
 * fetched and each message goes to the bridge, answered through a JsResponseCallback.
 */
open class XWebViewClientBase(val bridge: JsBridgeHandler) : WebViewClient() {

    /** Told of each page start, when a subclass forwards it. */
    var delegate: android.webkit.WebViewClient? = null

    override fun onPageFinished(view: WebView, url: String?) {
    }

    open fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    open fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
    }

    override fun d(view: WebView, url: String?) {
        onPageFinished(view, url)
    }

    override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
        onPageStarted(view as? WebView, url, favicon)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: android.webkit.WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        onReceivedError(view as? WebView, errorCode, description, failingUrl)
    }

    override fun q(view: WebView, url: String?): Boolean {
        if (url != null && url.startsWith(BRIDGE_HAS_MESSAGE)) {
            view.evaluateJavascript(FETCH_SCRIPT) { value -> dispatchMessages(value) }
            return true
        }
        return false
    }

    private fun dispatchMessages(value: String?) {
        // The script's result comes JSON-encoded: either the queue itself or a string holding it.
        val queue = try {
            when (val parsed = JSONTokener(value ?: return).nextValue()) {
                is JSONArray -> parsed
                is String -> JSONArray(parsed)
                else -> return
            }
        } catch (e: Exception) {
            return
        }
        for (i in 0 until queue.length()) {
            val message = queue.optJSONObject(i) ?: continue
            val callback = JsResponseCallback(bridge, message.optString(CALLBACK_ID))
            val data = message.optString(DATA)
            val innerCmd = try {
                JSONObject(data).optString(INNER_CMD_NAME)
            } catch (e: Exception) {
                ""
            }
            if (innerCmd == CMD_GET_SUPPORTED_CMD_LIST) {
                callback.respond(JSONArray(bridge.getSupportedMethods()))
            } else {
                bridge.handleCall(data, callback)
            }
        }
    }

    companion object {
        const val BRIDGE_HAS_MESSAGE = "qmui://__QUEUE_MESSAGE__"
        private const val FETCH_SCRIPT = "QMUIBridge._fetchQueueFromNative()"
        private const val CALLBACK_ID = "callbackId"
        private const val DATA = "data"
        private const val INNER_CMD_NAME = "__cmd__"
        private const val CMD_GET_SUPPORTED_CMD_LIST = "getSupportedCmdList"
    }
}
