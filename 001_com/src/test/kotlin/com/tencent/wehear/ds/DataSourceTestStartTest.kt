package com.tencent.wehear.ds

import androidx.fragment.app.FragmentActivity
import app.buildPathWithQuery
import app.datasource.requireDatabase
import app.leveldb.TableKey
import app.requireLoginSession
import com.tencent.wehear.business.review.WriteReviewFragment
import io.ktor.http.Url
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppHost
import start.OwnApiServer
import start.StartRunner
import sync.UrlQueryParams

/**
 * The data-source test page, from its link: clean drops the chat list's sync key, log uploads a
 * test log, the other buttons do as they say.
 */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataSourceTestStartTest {

    @get:Rule
    val api = OwnApiServer()

    private fun pages() = (AppHost.top() as FragmentActivity).supportFragmentManager.fragments

    @Test
    fun theDataSourceTestPageOpensFromItsLinkAndItsButtonsWork() {
        AppHost.online()
        AppHost.signInAsGuest("wehear://dataSourceTest")
        assertTrue(pages().toString(), pages().any { it is DataSourceTestFragment && it.isVisible })

        // The chat list's sync key, as a chat list sync keeps it on the device.
        val database = requireLoginSession().coroutineContext.requireDatabase()
        val chatListKey = TableKey(buildPathWithQuery(UrlQueryParams(Url("https://service.placeholder.com/chat/list?ver=1"))))
        database.put(chatListKey, "7")
        AppHost.click("clean")
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        assertNull(database.get(chatListKey))

        AppHost.click("more")
        assertEquals("无效操作", ShadowToast.getTextOfLatestToast())
        // No vid typed: nothing is sent.
        AppHost.click("send")
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast())

        // log: a small test log put into object storage where the stand-in's ticket says.
        AppHost.click("log")
        repeat(50) { if (api.state.cosGrants.isEmpty()) AppHost.settle(100) }
        val grant = api.state.cosGrants.single()
        val log = File(AppHost.app.filesDir, "cos/${grant.bucket}/${grant.objectName}")
        repeat(50) { if (!log.isFile || log.readText() != "Test") AppHost.settle(100) }
        assertEquals("Test", log.readText())

        AppHost.click("writeReview")
        assertTrue(pages().toString(), pages().any { it is WriteReviewFragment })
    }
}
