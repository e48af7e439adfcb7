package app.track

import app.central.AccountManager
import app.central.userId
import app.db.adapter.requireHearDatabase
import app.reactnative.wizard.BridgeMethodRegistry
import app.requireLoginSession
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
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

/** A track liked while the device is offline is kept on the device and reaches the stand-in when the network returns. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrackLikeOfflineTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aTrackLikedOfflineIsSentWhenTheNetworkReturns() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "")
        val track = api.state.addTrack(album, "第一章 启程", 600_000L)
        AppHost.signInAsGuest()
        val vid = GlobalContext.get().get<AccountManager>().userId!!

        // The track page's like, as React Native calls it (the bridge's likeModel, in the signed-in session; its answer
        // goes back in React Native's native maps, which can't load here), on a device without network.
        val like = buildJsonObject { put("type", "trackInfoExtra"); put("id", track.trackId); put("isLike", true) }
        val liking = requireLoginSession().async { BridgeMethodRegistry.eventMethods.getValue("likeModel").handle(like) }
        while (liking.isActive) AppHost.settle(100)
        runBlocking { liking.await() }
        // Kept on the device as an offline request, and not on the stand-in.
        val db = requireHearDatabase(requireLoginSession().coroutineContext)
        fun queued() = db.offlineReqQueries.selectByType(4).executeAsList().size
        repeat(50) { if (queued() == 0) AppHost.settle(100) }
        assertEquals(1, queued())
        AppHost.settle(1000)
        assertEquals(emptySet<Long>(), api.state.trackLikedBy(track.trackId))

        // The network returns: the offline work sends the like again.
        AppHost.online()
        repeat(100) { if (api.state.trackLikedBy(track.trackId).isEmpty()) AppHost.settle(100) }
        assertEquals(setOf(vid), api.state.trackLikedBy(track.trackId))
        repeat(50) { if (queued() > 0) AppHost.settle(100) }
        assertEquals(0, queued())
    }
}
