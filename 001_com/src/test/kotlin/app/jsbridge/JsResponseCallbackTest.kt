package app.jsbridge

import android.app.Application
import com.tencent.xweb.WebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the bridge needs no app start
class JsResponseCallbackTest {

    @Test
    fun handlerAnswerGoesBackToThePage() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        val bridge = object : JsBridgeHandler(webView) {
            override fun getSupportedMethods() = listOf("echo")

            override fun handleCall(method: String, responseCallback: ResponseCallback) {
                responseCallback.respond("answer to $method")
            }
        }

        bridge.handleCall("echo", JsResponseCallback(bridge, "cb-7"))

        val js = shadowOf(webView).lastEvaluatedJavascript
        val prefix = "QMUIBridge._handleResponseFromNative("
        assertEquals(prefix, js.substring(0, prefix.length))
        val sent = JSONObject(js.substring(prefix.length, js.length - 1))
        assertEquals("cb-7", sent.getString("callbackId"))
        assertEquals("answer to echo", sent.getString("data"))
    }
}
