package com.tencent.wehear.business.album

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.business.member.MemberFragment
import com.tencent.wehear.arch.WeHearFragmentActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A member track of an album, opened by a guest who has not paid for it, from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemberTrackLockTest {

    @get:Rule
    val api = OwnApiServer()

    /** Tapping the locked track in the album's track list opens the member page instead of playing it. */
    @Test
    fun aMemberTrackStaysLockedForAnUnpaidUser() {
        val album = api.state.addAlbum("会员专辑", "主播", "简介")
        api.state.addTrack(album, "免费的一集", 600_000L)
        val locked = api.state.addTrack(album, "会员的一集", 600_000L, memberOnly = true)
        AppHost.signInAsGuest()
        AppHost.online()
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", album.albumId))
        AppHost.settle(2000)
        // The album's track list, as the profile's catalogue button (a React Native page here) opens it.
        ViewModelProvider(AppHost.top() as AlbumActivity)[AlbumViewModel::class.java].setSheetState(SheetState.OPEN_WITH_TRACK_LIST)
        AppHost.settle(2000)
        AppHost.click(locked.title)
        val top = AppHost.top() as WeHearFragmentActivity
        assertTrue("${top.currentFragment}", top.currentFragment is MemberFragment)
        assertFalse(api.state.calls.toString(), api.state.calls.any { it.startsWith("GET /media/${locked.trackId}") })
    }
}
