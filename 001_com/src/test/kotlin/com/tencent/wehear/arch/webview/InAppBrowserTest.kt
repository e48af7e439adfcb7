package com.tencent.wehear.arch.webview

import android.net.Uri
import android.view.View
import com.tencent.wehear.combo.xweb.ComboXWebView
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowWebView
import server.ApiServer
import start.AppHost
import start.StartRunner

/** The in-app browser (browse route) and its JS bridge, on pages of the API stand-in with and without login, from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InAppBrowserTest {

    private val page get() = System.getProperty(ApiServer.PROPERTY) + "/web/hello.html?needLogin=1"

    /** A first start with the browse link: the guest login goes on to the page, opened with the login state. */
    private fun openPage(): Pair<WebViewForLoginStateActivity, ComboXWebView> {
        AppHost.signInAsGuest("wehear://browse?url=" + Uri.encode(page))
        val browser = AppHost.top() as WebViewForLoginStateActivity
        return browser to (browser.currentFragment as WebViewForLoginStateFragment).webView!!
    }

    @Test
    @Suppress("DEPRECATION")
    fun aPageNeedingLoginLoadsWithTheUsersSessionAndBackClosesIt() {
        val (browser, webView) = openPage()
        val shadow = shadowOf(webView)
        assertEquals(page, shadow.lastLoadedUrl)
        // Asked with the headers the app gave the load, the stand-in's page knows the signed-in guest.
        val html = (URL(shadow.lastLoadedUrl).openConnection() as HttpURLConnection).run {
            shadow.lastAdditionalHttpHeaders.forEach { (name, value) -> setRequestProperty(name, value) }
            inputStream.reader().readText()
        }
        assertTrue(html, html.contains("游客"))
        browser.onBackPressed()
        assertTrue(browser.isFinishing)
    }

    @Test
    @Suppress("DEPRECATION")
    fun aBridgeCallFromThePageIsAnsweredToThePage() {
        val (browser, webView) = openPage()
        val shadow = shadowOf(webView)
        // The page signals queued calls; the app asks for the queue and the page hands it over.
        shadow.webViewClient.shouldOverrideUrlLoading(webView, "qmui://__QUEUE_MESSAGE__")
        assertEquals("QMUIBridge._fetchQueueFromNative()", shadow.lastEvaluatedJavascript)
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue("""[{"callbackId":"cb-1","data":"{\"name\":\"webViewHasRefreshed\"}"}]""")
        // The handler answers once the page shows again: the user leaves the app and comes back.
        AppHost.started.last { it.get() === browser }.pause().resume()
        val js = shadow.lastEvaluatedJavascript
        val prefix = "QMUIBridge._handleResponseFromNative("
        assertTrue(js, js.startsWith(prefix))
        val sent = JSONObject(js.removePrefix(prefix).removeSuffix(")"))
        assertEquals("cb-1", sent.getString("callbackId"))
        assertTrue(js, sent.getJSONObject("data").getBoolean("isRefreshed"))
    }

    /** Before any login (the privacy sheet accepted), the browse route opens WebViewActivity; its back button closes it. */
    @Test
    fun aPageWithoutLoginLoadsInWebViewActivityAndItsBackButtonClosesIt() {
        val open = System.getProperty(ApiServer.PROPERTY) + "/web/hello.html"
        AppHost.start()
        AppHost.click("同意并继续")
        AppHost.start(AppHost.link("wehear://browse?url=" + Uri.encode(open)))
        val browser = AppHost.top() as WebViewActivity
        val fragment = browser.currentFragment as WebViewFragment
        val shadow: ShadowWebView = shadowOf(fragment.webView!!)
        assertEquals(open, shadow.lastLoadedUrl)
        val html = (URL(shadow.lastLoadedUrl).openConnection() as HttpURLConnection).run {
            shadow.lastAdditionalHttpHeaders?.forEach { (name, value) -> setRequestProperty(name, value) }
            inputStream.reader().readText()
        }
        assertTrue(html, html.contains("Not signed in"))
        fragment.layout.topbar.findViewById<View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back)!!.performClick()
        AppHost.settle(500)
        assertTrue(browser.isFinishing)
    }
}
