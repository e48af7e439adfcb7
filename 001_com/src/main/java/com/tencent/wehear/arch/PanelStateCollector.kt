/*
 * Turns each panel state from PanelViewModel into the fragment shown in the root layout's panel.
 * ON_START collapses the panel and turns swipe off; every other known state maps to a fragment
 * tag. When the tag differs from the current panel's, the current panel is removed, and a fragment
 * already holding that tag (such as one detached by onClose) is reattached, or else a new one is
 * created and added. Then the container's corners and the scheme frame are updated, the
 * coordinator is configured, and hidePanelRunnable is posted again. An unknown state throws.
 */
package com.tencent.wehear.arch

import android.os.Bundle
import android.os.SystemClock
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.setting.SoftInputFragment
import com.tencent.wehear.business.album.AlbumFollowFragment
import com.tencent.wehear.business.album.AlbumTrackDownloadSelectFragment
import com.tencent.wehear.business.album.AlbumTrackListFragment
import com.tencent.wehear.business.album.LyricsPanelFragment
import com.tencent.wehear.business.recorder.panel.RecorderUserPanelFragment
import com.tencent.wehear.business.trackList.TrackListFragment
import com.tencent.wehear.business.trackList.TrackListTrackDownloadSelectFragment
import app.util2.CommonUtils.Companion.isDefaultKey
import app.pagepanel.ScreenConfig
import app.pagepanel.UiState
import com.qmuiteam.qmui.kotlin.dimen

class PanelStateCollector(private val activity: PanelFragmentActivity) {
    fun collect(state: UiState) {
        // Collapsing cancels any pending hidePanelRunnable; currentPanelFragment is left
        // unchanged.
        if (state.state == UiState.ON_START) {
            activity.rootLayout.removeCallbacks(activity.hidePanelRunnable)
            activity.rootLayout.coordinator.setToCollapsed(true)
            activity.rootLayout.coordinator.enableSwipe = false
            return
        }
        activity.rootLayout.coordinator.enableSwipe = true
        var fragment: WehearFragment? = activity.currentPanelFragment
        val flContainer: QMUIFrameLayout = activity.rootLayout.panelContainer
        // The tag carries the string form of state.arg, so different playlists get separate
        // fragments. The record panel adds the elapsed time, so its tag is new on each open and a
        // fresh fragment is always created.
        val tag: String = when (state.state) {
            UiState.OPEN_ALBUM_FOLLOW_PANEL -> {
                "albumFollow"
            }
            UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_PANEL -> {
                "albumTrackList_" + state.arg
            }
            UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_DOWNLOAD_PANEL -> {
                "albumTrackDownloadSelect_" + state.arg
            }
            UiState.OPEN_SOFT_INPUT -> {
                "keyboard"
            }
            UiState.OPEN_RECORD_USER_PANEL -> {
                "recorder_panel_user_" + state.arg + "_" + SystemClock.elapsedRealtime()
            }
            UiState.OPEN_LYRICS_TRACK_LIST_PLAYLIST_PANEL -> {
                "lyricsTrackList_" + state.arg
            }
            else -> {
                throw RuntimeException("not support!")
            }
        }
        // With the same tag nothing is rebuilt; only the coordinator setup and the reposting below
        // run.
        if (fragment == null || fragment.tag != tag) {
            if (fragment != null) {
                // The old panel is removed, not detached, so it can no longer be found by tag.
                activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
            // A fragment still registered under this tag, for instance one detached by onClose, is
            // reused.
            fragment = activity.supportFragmentManager.findFragmentByTag(tag) as? WehearFragment
            if (fragment != null) {
                activity.supportFragmentManager.beginTransaction().attach(fragment).commit()
            } else {
                // Only on the creation path is the last closed panel dropped, before the new one
                // is added.
                if (activity.previousPanelFragment != null) {
                    activity.supportFragmentManager.beginTransaction()
                        .remove(activity.previousPanelFragment!!).commit()
                }
                activity.previousPanelFragment = null
                fragment = createPanelFragment(state)
                // Added under the tag so a later findFragmentByTag can find it again.
                activity.supportFragmentManager.beginTransaction()
                    .add(R.id.combo_present_panel_container_id, fragment, tag)
                    .commit()
            }
            // Light-style panels get rounded corners of panel_radius; all others get radius 0.
            val screenConfig = fragment as? ScreenConfig
            if (screenConfig != null && screenConfig.isLightStyle) {
                flContainer.setRadius(
                    activity.dimen(R.dimen.panel_radius),
                    3
                )
            } else {
                flContainer.setRadius(0)
            }
            // The fragment is non-null here on both paths, as either the found one or the created
            // one.
            activity.schemeFrameViewModel.matchFrame(fragment!!.getHashSchemeName(), "")
        }
        activity.currentPanelFragment = fragment
        activity.rootLayout.coordinator.full = false
        activity.rootLayout.coordinator.useAlpha = false
        // Header drag height is whatever getStyleColor returns for a ScreenConfig panel, and 0 for
        // any other panel.
        activity.rootLayout.coordinator.headerDragHeight = (
            if (activity.currentPanelFragment is ScreenConfig)
                (activity.currentPanelFragment as ScreenConfig).getStyleColor(activity.rootLayout.context)
            else
                0
        )
        // Removing before posting leaves at most one pending hidePanelRunnable on the root layout.
        activity.rootLayout.removeCallbacks(activity.hidePanelRunnable)
        activity.rootLayout.post(activity.hidePanelRunnable)
    }

    /**
     * Builds the panel fragment and its argument bundle for a state. For track lists and download
     * selection, a playlist type accepted by isDefaultKey picks the track-list variant with
     * "playListId"; otherwise the album variant gets the same id under "albumId", with nulls when
     * arg is null. The follow panel's vid defaults to 0, cancelInvalid defaults to false, and
     * closeIfDownload is set only when arg is non-null.
     */
    private fun createPanelFragment(state: UiState): WehearFragment {
        val arg = state.arg
        return when (state.state) {
            UiState.OPEN_ALBUM_FOLLOW_PANEL -> {
                AlbumFollowFragment().also {
                    it.setArguments(Bundle().also { args ->
                        args.putLong("vid", arg?.vid ?: 0)
                    })
                }
            }
            UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_PANEL -> {
                val playListType = arg?.playListType
                if (arg != null && playListType != null && isDefaultKey(playListType)) {
                    TrackListFragment().also {
                        it.setArguments(Bundle().also { args ->
                            args.putString("playListId", arg.playListId)
                            args.putString("playListType", arg.playListType)
                            args.putString("trackId", arg.trackId)
                        })
                    }
                } else {
                    AlbumTrackListFragment().also {
                        it.setArguments(Bundle().also { args ->
                            args.putString("albumId", arg?.playListId)
                            args.putString("playListType", arg?.playListType)
                            args.putString("trackId", arg?.trackId)
                        })
                    }
                }
            }
            UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_DOWNLOAD_PANEL -> {
                val playListType = arg?.playListType
                if (arg != null && playListType != null && isDefaultKey(playListType)) {
                    TrackListTrackDownloadSelectFragment().also {
                        it.arguments = Bundle().also { args ->
                            args.putString("playListId", arg.playListId)
                            args.putString("playListType", arg.playListType)
                            args.putString("trackId", arg.trackId)
                            args.putBoolean("cancelInvalid", arg.cancelInvalid)
                        }
                    }
                } else {
                    AlbumTrackDownloadSelectFragment().also {
                        it.setArguments(Bundle().also { args ->
                            args.putString("albumId", arg?.playListId)
                            args.putString("playListId", arg?.playListId)
                            args.putString("playListType", arg?.playListType)
                            args.putString("trackId", arg?.trackId)
                            args.putBoolean("cancelInvalid", arg?.cancelInvalid ?: false)
                            arg?.let {
                                args.putBoolean("closeIfDownload", it.closeIfDownload)
                            }
                        })
                    }
                }
            }
            UiState.OPEN_SOFT_INPUT -> {
                SoftInputFragment()
            }
            UiState.OPEN_RECORD_USER_PANEL -> {
                RecorderUserPanelFragment()
            }
            UiState.OPEN_LYRICS_TRACK_LIST_PLAYLIST_PANEL -> {
                LyricsPanelFragment().also {
                    it.setArguments(Bundle().also { args ->
                        args.putString("albumId", arg?.playListId)
                        args.putString("trackId", arg?.trackId)
                    })
                }
            }
            else -> {
                throw RuntimeException("not support!")
            }
        }
    }
}
