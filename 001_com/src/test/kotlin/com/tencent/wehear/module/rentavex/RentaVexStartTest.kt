package com.tencent.wehear.module.rentavex

import app.central.AccountManager
import app.central.AppLoggers
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The real-time log (RentaVex), run from the start (StartRunner.Host: the manifest's Application, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RentaVexStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** Lines logged while the app is in the foreground go to the stand-in's /rtl/l as one batch once batchingSize (200, the rentavex feature's default) are pending. */
    @Test
    fun linesLoggedInTheForegroundReachTheServerInABatch() {
        AppHost.signInAsGuest()
        AppHost.online()
        val vid = GlobalContext.get().get<AccountManager>().getUserId()!!
        AppLoggers.defaultLogger.i("RentaVexStartTest", "marker")
        repeat(200) {
            AppLoggers.defaultLogger.i("RentaVexStartTest", "line $it")
            Thread.sleep(2)
        }
        var batch = api.state.reports.firstOrNull { it.path == "/rtl/l" && "marker" in it.body }
        for (i in 0 until 100) {
            if (batch != null) break
            AppHost.settle(100)
            batch = api.state.reports.firstOrNull { it.path == "/rtl/l" && "marker" in it.body }
        }
        assertTrue(api.state.calls.toString(), batch != null)
        val body = Json.parseToJsonElement(batch!!.body).jsonObject
        assertEquals(vid, body["vid"]!!.jsonPrimitive.long)
        val logs = body["logs"]!!.jsonArray.map { it.jsonObject }
        assertTrue(logs.size >= 200)
        assertTrue(logs.any { it["category"]!!.jsonPrimitive.content == "common" && it["message"]!!.jsonPrimitive.content == "marker" })
    }
}
