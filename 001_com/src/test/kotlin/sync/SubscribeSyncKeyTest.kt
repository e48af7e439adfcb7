package sync

import app.album.AlbumService
import app.buildPathWithQuery
import app.central.AccountManager
import app.datasource.requireDatabase
import app.leveldb.TableKey
import app.leveldb.getLong
import app.reactnative.wizard.BridgeMethodRegistry
import app.requireLoginSession
import app.subscribe.remote.SubscribeRemoteService
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.weread.ds.hear.rn.RnGetAllSubscribeAlbumResp
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The subscribe list's sync keeps the stand-in's sync key; the next sync sends it and applies only what changed since. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubscribeSyncKeyTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aSecondSyncSendsTheKeptKeyAndAppliesTheChange() {
        AppHost.signInAsGuest()
        AppHost.online()
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<Account>()
        fun subscribe(albumId: String, flag: String) =
            assertEquals(200, api.call("POST", "/subscribe/update", account, """{"items":[{"itemId":"$albumId","type":1,"flag":"$flag"}]}"""))
        val session = requireLoginSession()
        fun <T> run(block: suspend () -> T): T {
            val job = session.async { block() }
            while (job.isActive) AppHost.settle(100)
            return runBlocking { job.await() }
        }
        fun sync() = run { runCatching { AlbumService.refreshSubscribeList(noCache = true) } }
        // What the device holds: the subscribed albums (as React Native reads them) and the kept sync key.
        fun local() = (run { BridgeMethodRegistry.eventMethods.getValue("allSubscribedAlbums").handle(JsonObject(emptyMap())) } as RnGetAllSubscribeAlbumResp)
            .albums.map { (it.albumInfo!!["albumId"] as JsonPrimitive).content }.toSet()
        val keyOnDevice = TableKey(buildPathWithQuery(UrlQueryParams(SubscribeRemoteService.LIST_URL)))
        fun keptKey() = session.coroutineContext.requireDatabase().getLong(keyOnDevice, 0L)

        subscribe("3100001", "add")
        subscribe("3100002", "add")
        sync()
        assertEquals(setOf("3100001", "3100002"), local())
        assertEquals(2L, keptKey())

        // Changed on another device: one cancelled, one added. Only a sync from the kept key hears of the cancel.
        subscribe("3100001", "cancel")
        subscribe("3100003", "add")
        sync()
        assertEquals(setOf("3100002", "3100003"), local())
        assertEquals(4L, keptKey())
    }
}
