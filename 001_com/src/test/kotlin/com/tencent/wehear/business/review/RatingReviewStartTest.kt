package com.tencent.wehear.business.review

import android.Manifest
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.central.SchemeMatcher
import app.getSessionOrNull
import com.facebook.react.bridge.JavaOnlyMap
import com.tencent.wehear.MainActivity
import com.tencent.wehear.R
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithoutCallback
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment
import com.tencent.wehear.ui.director.fragment.RatingReviewSendFragment
import com.tencent.wehear.ui.director.image.ImageItemViewModule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** Rating an album, from the start: the editRatingReview route's page, a rating chosen, a text typed and sent; a club review sent from its sheet. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RatingReviewStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aRatingReviewIsSentForTheAlbum() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "")
        val track = api.state.addTrack(album, "第一章 启程", 600_000L)
        AppHost.online()
        // The album's track page first, so that the album is on the device.
        AppHost.signInAsGuest("wehear://lyrics?albumId=${album.albumId}&trackId=${track.trackId}")
        AppHost.settle(2000)
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://editRatingReview?albumId=${album.albumId}&title=${album.name}")
        AppHost.settle(1000)
        AppHost.follow()
        val page = (AppHost.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RatingReviewSendFragment>().single()

        AppHost.click("一般")
        AppHost.type("节奏慢了些")
        page.requireView().findViewById<View>(R.id.review_send_iv_send)!!.performClick()
        val vid = getSessionOrNull()!!.vid
        repeat(50) { if (api.state.reviewsBy(vid).isEmpty()) AppHost.settle(100) }
        assertEquals(listOf(Triple(7, "节奏慢了些", album.albumId)), api.state.reviewsBy(vid).map { Triple(it.type, it.text, it.albumId) })
    }

    @Test
    fun aClubReviewIsSentFromTheSheetAReactPageOpens() {
        AppHost.online()
        AppHost.signInAsGuest()
        AppHost.start(AppHost.link("wehear://friendList"))
        val page = (AppHost.top() as MainActivity).currentFragment as SimpleReactFragment
        // The page's JS asks for a club review of a catalogue album (the event ShowInputLayout, reviewType 2).
        val data = JavaOnlyMap.of("reviewType", 2, "clubId", "club_1", "albumId", "3100001")
        CallNativeMethodWithoutCallback().onJSEvent(page, JavaOnlyMap.of("eventName", "ShowInputLayout", "rnAppId", page.getRNAppId(), "data", data))
        AppHost.settle(1000)
        AppHost.follow()
        val sheet = (AppHost.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ClubReviewSendDialogFragment>().single()

        AppHost.type(" 书友们都读过吗  ")
        sheet.requireView().findViewById<View>(R.id.review_send_iv_send)!!.performClick()
        val vid = getSessionOrNull()!!.vid
        repeat(50) { if (api.state.reviewsBy(vid).isEmpty()) AppHost.settle(100) }
        assertEquals(listOf(listOf(2, "书友们都读过吗", "3100001", "club_1")), api.state.reviewsBy(vid).map { listOf(it.type, it.text, it.albumId, it.clubId) })
    }

    /** A club review kept as a draft with a picture: the sheet opened again for that club, with storage allowed, shows the picture again. */
    @Test
    fun aKeptClubDraftBringsItsPictureBack() {
        AppHost.online()
        AppHost.signInAsGuest()
        AppHost.start(AppHost.link("wehear://friendList"))
        val page = (AppHost.top() as MainActivity).currentFragment as SimpleReactFragment
        fun openSheet(): ClubReviewSendDialogFragment {
            val data = JavaOnlyMap.of("reviewType", 2, "clubId", "club_1", "albumId", "3100001")
            CallNativeMethodWithoutCallback().onJSEvent(page, JavaOnlyMap.of("eventName", "ShowInputLayout", "rnAppId", page.getRNAppId(), "data", data))
            AppHost.settle(1000)
            AppHost.follow()
            return (AppHost.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ClubReviewSendDialogFragment>().single()
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val picture = Uri.parse("content://media/external/images/media/1")
        val sheet = openSheet()
        sheet.mImageSelectDir.handleSelectedItems(listOf(ImageItemViewModule(1L, "1.jpg", picture, 0)))
        sheet.onCancelClick()
        AppHost.settle(1000)
        AppHost.click("保留")
        assertEquals(listOf(picture), openSheet().mImageSelectDir.images.map { it.uri })
    }
}
