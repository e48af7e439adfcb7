/*
 * Base for a WebView bridge. Subclasses list the method names they serve and handle each call.
 * They answer through a ResponseCallback bound to a callback id.
 */
package app.jsbridge

import android.util.Pair
import android.webkit.ValueCallback
import com.tencent.xweb.WebView

/**
 * JS Bridge 处理器
 */
abstract class JsBridgeHandler(
    val mWebView: WebView
) {

    var pendingCallbacks: MutableList<Pair<String,ValueCallback<String>>> = mutableListOf()
    /**
     * 支持的方法列表
     * */
    abstract fun getSupportedMethods(): List<String>

    /**
     * 处理方法调用
     * */
    abstract fun handleCall(method: String, responseCallback: ResponseCallback)

    /**
     * 响应回调
     * */
    abstract class ResponseCallback(callbackId:String){
        // Implementations such as JsResponseCallback wrap data with the callback id in JSON and
        // send it to the page.
        abstract fun respond(data: Any?)
    }
}
