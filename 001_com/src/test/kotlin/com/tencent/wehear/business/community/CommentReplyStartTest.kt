package com.tencent.wehear.business.community

import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.db.adapter.requireHearDatabase
import app.getSessionOrNull
import app.hear.jsontype.CommentJsonType
import app.reactnative.wizard.BridgeMethodRegistry
import app.requireLoginSession
import app.review.ReviewService
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A reply to a review's comment, from the start: sent offline it fails, and the offline worker sends it once the network returns. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommentReplyStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** A comment sent from the review's React Native page (the bridge's sendModel). */
    private fun send(text: String, to: String, localId: Long): Result<Any?> {
        val body = buildJsonObject { put("type", CommentJsonType.name); put("text", text); put(to, localId) }
        return AppHost.inSession { runCatching { BridgeMethodRegistry.eventMethods.getValue("sendModel").handle(body) } }
    }

    private val connectivity get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!

    /** The device loses its network (the app's network callbacks and the work scheduler hear of it): the network it had. */
    private fun offline(): NetworkInfo {
        val network = connectivity.activeNetwork!!
        val connected = connectivity.activeNetworkInfo!!
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val none = ShadowNetworkCapabilities.newInstance()
        shadowOf(connectivity).setNetworkCapabilities(network, none)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, none) }
        return connected
    }

    @Test
    fun aReplyFailedOfflineIsSentWhenTheNetworkReturns() {
        AppHost.online()
        AppHost.signInAsGuest("wehear://writeReview")
        val me = getSessionOrNull()!!.vid
        AppHost.inSession { ReviewService.send(1, "想起了城南的夏天", emptyList()) }
        val review = api.state.reviewsBy(me).single()
        val db = requireHearDatabase(requireLoginSession().coroutineContext)
        send("同感", "reviewLocalId", db.searchService.selectCountByReviewId(review.reviewId).executeAsOne()).getOrThrow()
        val comment = api.state.comments(review.reviewId).single()
        assertEquals("同感", comment.text)

        // Offline, a reply to that comment fails, kept on the device.
        val network = offline()
        val commentLocalId = db.userService.selectCountByCommentId(comment.commentId).executeAsOne()
        assertTrue(send("我也是", "commentLocalId", commentLocalId).isFailure)
        assertEquals(1, api.state.comments(review.reviewId).size)

        // The network returns: the offline worker sends the reply to the comment.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        AppHost.online()
        repeat(100) { if (api.state.comments(review.reviewId).size < 2) AppHost.settle(100) }
        val reply = api.state.comments(review.reviewId).last()
        assertEquals("我也是" to comment.commentId, reply.text to reply.toCommentId)
    }
}
