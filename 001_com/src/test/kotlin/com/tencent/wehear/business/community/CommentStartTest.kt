package com.tencent.wehear.business.community

import androidx.lifecycle.ViewModelProvider
import app.db.adapter.requireHearDatabase
import app.getSessionOrNull
import app.hear.jsontype.CommentJsonType
import app.reactnative.wizard.BridgeMethodRegistry
import app.requireLoginSession
import app.review.ReviewService
import androidx.fragment.app.FragmentActivity
import com.tencent.wehear.business.album.LyricsFragment
import com.tencent.wehear.business.album.viewModel.TrackCommentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A track's comments, from the start: the list loads from the API stand-in, a comment sent shows in it. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommentStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aCommentSentOnATrackShowsInItsCommentList() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "")
        val track = api.state.addTrack(album, "第一章 启程", 600_000L)
        val listener = api.state.guestLogin("another-device").first
        api.state.addReview(listener.vid, 3, "开头就很动人", album.albumId, track.trackId)
        AppHost.online()
        AppHost.signInAsGuest("wehear://lyrics?albumId=${album.albumId}&trackId=${track.trackId}")
        AppHost.settle(2000)
        val activity = AppHost.top() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.filterIsInstance<LyricsFragment>().single()

        val comments = ViewModelProvider(page)[TrackCommentViewModel::class.java]
        comments.comments.observe(page.viewLifecycleOwner) {}
        comments.postTrackId(track.trackId)
        AppHost.settle(1000)
        fun shown() = comments.loadedComments.mapNotNull { it.comment?.content }.filter { it.isNotEmpty() }
        assertEquals(listOf("开头就很动人"), shown())

        // What the track's comment editor sends (off the main thread): a review of type 3 on the track.
        val sending = CoroutineScope(Dispatchers.IO).async { ReviewService.send(3, "听完了，想再听一遍", emptyList(), trackId = track.trackId) }
        while (sending.isActive) AppHost.settle(100)
        runBlocking { sending.await() }
        comments.postTrackId(track.trackId)
        AppHost.settle(1000)
        assertEquals(listOf("开头就很动人", "听完了，想再听一遍"), shown())

        // Liked on the device at once, and on the stand-in by the comment worker.
        val liked = comments.loadedComments.mapNotNull { it.comment }.first { it.content == "开头就很动人" }
        comments.likeTrackComment(liked.commentId, true)
        repeat(50) { if (api.state.review(liked.commentId)?.likedBy?.isEmpty() == true) AppHost.settle(100) }
        assertEquals(1, api.state.review(liked.commentId)?.likedBy?.size)

        // Its author deletes the comment sent: gone from the list at once, and from the stand-in's.
        comments.deleteTrackComment(comments.loadedComments.mapNotNull { it.comment }.first { it.content == "听完了，想再听一遍" })
        repeat(50) { if (api.state.trackComments(track.trackId).first.size == 2) AppHost.settle(100) }
        assertEquals(listOf("开头就很动人"), shown())
        assertEquals(listOf("开头就很动人"), api.state.trackComments(track.trackId).first.map { it.text })
    }

    /** What the comment list's React Native page calls on a comment (the bridge's event methods). */
    private fun bridge(method: String, params: JsonObjectBuilder.() -> Unit) = AppHost.inSession {
        BridgeMethodRegistry.eventMethods.getValue(method).handle(buildJsonObject { put("type", CommentJsonType.name); params() })
    }

    @Test
    fun aCommentOnATrackCommentIsLikedThenDeletedByItsAuthor() {
        val track = api.state.addTrack(api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", ""), "第一章 启程", 600_000L)
        AppHost.online()
        AppHost.signInAsGuest("wehear://lyrics?albumId=${track.album.albumId}&trackId=${track.trackId}")
        AppHost.inSession { ReviewService.send(3, "开头就很动人", emptyList(), trackId = track.trackId) }
        val review = api.state.trackComments(track.trackId).first.single()
        val db = requireHearDatabase(requireLoginSession().coroutineContext)
        bridge("sendModel") { put("text", "同感"); put("reviewLocalId", db.searchService.selectCountByReviewId(review.reviewId).executeAsOne()) }
        val comment = api.state.comments(review.reviewId).single()
        val localId = db.userService.selectCountByCommentId(comment.commentId).executeAsOne()

        // Its like button: liked in the list and on the stand-in.
        bridge("likeModel") { put("id", localId.toString()); put("isLike", true) }
        val shown = db.networkService.selectComment(comment.commentId).executeAsOne()
        assertEquals(true to 1, shown.is_like to shown.like_count)
        assertEquals(setOf(getSessionOrNull()!!.vid), comment.likedBy)

        // Its menu's delete: gone from the list (deleted, state 6) and from the stand-in.
        bridge("deleteModel") { put("id", localId) }
        assertEquals(6, db.userService.selectSendState(localId).executeAsOne())
        assertEquals(emptyList<Any>(), api.state.comments(review.reviewId))
    }

    /** A comment liked by its only liker: the model its page shows counts that like once. */
    @Test
    fun aLikedCommentsModelCountsTheLikeOnce() {
        val track = api.state.addTrack(api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", ""), "第一章 启程", 600_000L)
        AppHost.online()
        AppHost.signInAsGuest("wehear://lyrics?albumId=${track.album.albumId}&trackId=${track.trackId}")
        AppHost.inSession { ReviewService.send(3, "开头就很动人", emptyList(), trackId = track.trackId) }
        val review = api.state.trackComments(track.trackId).first.single()
        val db = requireHearDatabase(requireLoginSession().coroutineContext)
        bridge("sendModel") { put("text", "同感"); put("reviewLocalId", db.searchService.selectCountByReviewId(review.reviewId).executeAsOne()) }
        val localId = db.userService.selectCountByCommentId(api.state.comments(review.reviewId).single().commentId).executeAsOne()
        bridge("likeModel") { put("id", localId.toString()); put("isLike", true) }
        val model = AppHost.inSession { CommentJsonType.createHandler(CommentJsonType.parseId("$localId"), false).parseJson() }!!
        assertEquals("1", model["likesCount"].toString())
    }
}
