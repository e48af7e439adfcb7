/*
 * Hosts the album page, which is opened by a scheme that must carry albumId. It watches the album
 * view model's playing info and jumps to the audio player when playback moves to another track.
 * When no arguments are given, the first fragment receives the intent extras. doOnCreate reads
 * __trackId__ before calling super.doOnCreate and registers its observers only after that call.
 * Both a PlayEvent and a match with the saved trackId clear the view model's should-play flag.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.view.KeyEvent
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment
import app.audio.playback.PlaybackSnapshot
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import app.scheme.SchemeUrls
import app.event.PlayEvent
import com.tencent.wehear.util.PlayerTypeMapper
import org.koin.core.component.KoinComponent

@DefaultFirstFragment(AlbumHostFragment::class)
@com.qmuiteam.qmui.arch.annotation.ActivityScheme(
    optional = [
        "noEnterAnimation",
        "trackId",
        "__trackId__",
        "tab",
        "__t__"
    ], required = ["albumId"]
)
class AlbumActivity : AlbumBasicActivity(), KoinComponent {
    /**
     * Starts as the intent's __trackId__ and is replaced by the new media id each time a jump to
     * the player is made.
     */
    private var trackId: String? = null

    /** The album page reads its album and track (albumId, trackId) from its arguments: the activity's extras, as the live page does. */
    override fun createFragment(clazz: Class<out QMUIFragment?>?, arguments: Bundle?): QMUIFragment? =
        super.createFragment(clazz, arguments ?: intent.extras)

    override fun doOnCreate(savedInstanceState: Bundle?) {
        com.tencent.qapmsdk.g.f.e_2.a(AlbumActivity::class.java.name)
        trackId = intent.getStringExtra("__trackId__")

        super.doOnCreate(savedInstanceState)

        // Opens the audio player when another track starts playing
        albumViewModel.playingInfo.observe(this, object : Observer<PlaybackSnapshot>{
            override fun onChanged(holder: PlaybackSnapshot?) {
                holder?.metadata?.let { mediaController ->
                    val previousAlbumId = albumViewModel.currentTrackId.value
                    val trackId = mediaController.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    // A jump needs four things: a media id, an id that differs from the view
                    // model's current track id, a current id that is not blank, and no skip
                    // request. For example, current "a" and new "b" pass, while a blank current id
                    // stops the jump.
                    if (trackId != null && mediaController.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != previousAlbumId && !previousAlbumId.isNullOrBlank() && !albumViewModel.shouldSkipPlayerJump()) {
                        // This return leaves onChanged entirely, so the saved-state check below is
                        // skipped as well. Example: the activity holds "x", the current id is "a"
                        // and the new id is "b", so nothing happens. If the activity's id is null
                        // or blank, the jump goes ahead.
                        if (previousAlbumId != this@AlbumActivity.trackId && !this@AlbumActivity.trackId.isNullOrBlank()) return
                        this@AlbumActivity.trackId = mediaController.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        val albumId = albumViewModel.albumId
                        val scheme = SchemeUrls.create("audioPlayer", false).apply {
                            // The player opens as a new task only when this activity is the one
                            // QMUI reports as current.
                            setNewTask(QMUISwipeBackActivityManager.getInstance().currentActivity == this@AlbumActivity)
                            put("albumId", albumId)
                            put("__trackId__", mediaController.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                            // When no tab has been recorded, -1 is sent.
                            put("tab", frameViewModel.currentTabLiveData.value ?: -1)
                            put(
                                "playerType",
                                PlayerTypeMapper.playerTypeOf(albumViewModel.downloadFlow.liveData.value?.data?.album)
                            )
                            put("__inner_jump__", "1")
                        }.build()

                        router.matches(scheme)
                    }

                    // This runs separately from the jump. When the new media id equals the trackId
                    // held in the view model's saved state, the should-play flag is cleared.
                    if (trackId != null && !trackId.isNullOrBlank()) {
                        if (mediaController.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == albumViewModel.getSavedState().get<String?>("trackId")) {
                            albumViewModel.setShouldPlay(false)
                        }
                    }
                }
            }
        })

        // Each PlayEvent delivered to this lifecycle-bound observer also clears the should-play
        // flag.
        lifecycle.addObserver(
            LifecycleEventObserver(PlayEvent::class.java, {
                albumViewModel.setShouldPlay(false)
            })
        )
        com.tencent.qapmsdk.g.f.b.b()
        com.tencent.qapmsdk.g.f.b.c(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        com.tencent.qapmsdk.g.f.a.g(keyCode, AlbumActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        com.tencent.qapmsdk.g.f.b.d(AlbumActivity::class.java.name)
        super.onRestart()
        com.tencent.qapmsdk.g.f.b.e()
    }

    override fun onResume() {
        com.tencent.qapmsdk.g.f.b.f(AlbumActivity::class.java.name)
        super.onResume()
        com.tencent.qapmsdk.g.f.b.g()
    }

    override fun onStart() {
        com.tencent.qapmsdk.g.c.a.c().a(AlbumActivity::class.java.name)
        super.onStart()
        com.tencent.qapmsdk.g.f.b.i()
    }

    override fun onStop() {
        com.tencent.qapmsdk.g.c.a.c().b(AlbumActivity::class.java.name)
        super.onStop()
    }
}
