/*
 * Hosts an album profile page rendered by React Native and turns its JS events into native album
 * and playback actions. It reads one album view model scoped to the activity and one track view
 * model scoped to the parent fragment, so it must be shown nested inside another fragment.
 * PlayTrack either switches straight to the "stt" page or records a play source, which an observer
 * set up in onViewCreated consumes later. A second observer joins the album download result with
 * the loaded track to choose the bottom padding. newInstance builds the RN arguments and adds the
 * current playback state when it belongs to the same album.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.MediatorLiveData
import org.koin.core.context.GlobalContext
import com.tencent.wehear.arch.ArchTouchDispatcher
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.AlbumDetail
import com.tencent.wehear.business.album.viewModel.AlbumTrackViewModel
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.common.data.AlbumInfo
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumContent
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.component.RNRootViewComponent
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.SharableReactFragment
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.reactnative.toRNStatus
import app.article.PageType
import proto.PlayerActionCodes
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.util.QMUIViewHelper

class AlbumProfileFragment : SharableReactFragment(), ArchTouchDispatcher {

    /**
     * Activity-scoped, so other fragments of the same activity see the same instance; the store is
     * looked up only on first access, after the fragment is attached.
     */
    private val albumViewModelLazy = createViewModelLazy(
        AlbumViewModel::class,
        {
            requireActivity().viewModelStore
        },
        factoryProducer = {
            requireActivity().defaultViewModelProviderFactory
        }
    )

    private val albumViewModel: AlbumViewModel by albumViewModelLazy

    /**
     * Scoped to the parent fragment; requireParentFragment throws if this fragment is not nested
     * in another one.
     */
    private val trackViewModelLazy = createViewModelLazy(
        AlbumTrackViewModel::class,
        {
            requireParentFragment().viewModelStore
        },
        factoryProducer = {
            requireParentFragment().defaultViewModelProviderFactory
        }
    )

    private val trackViewModel: AlbumTrackViewModel by trackViewModelLazy

    override fun reactId() = 0

    override fun handleTouchEvent(rootView: ViewGroup, ev: MotionEvent): Boolean =
        super<ArchTouchDispatcher>.handleTouchEvent(rootView, ev)

    override fun onPodcasterSecondTabSelected() {
        sendRNJSEvent(WRRCTNativeEvent.newPodcasterHomePageSecondSelectedEvent(rootLayout.rnAppId,
            albumViewModel.albumId
        ))
    }

    /**
     * Accepts touches only below the top inset, and then only in the rightmost 30dp strip or once
     * the content has scrolled; e.g. at density 3 on a 1080px-wide root, x >= 990 qualifies while
     * contentOffsetY is 0.
     */
    override fun canHandleTouch(x: Float, y: Float): Boolean = y >= rootLayout.insetTopPix &&
            (x >= rootLayout.width - rootLayout.dip(30) || contentOffsetY > 0)

    override fun onCreateView(): View {
        val view = super.onCreateView()
        (view as? RNRootViewComponent)?.run {
            // Starts with 130dp of bottom padding; the observer in onViewCreated may later set it
            // to 0.
            setPadding(0, 0, 0, view.dip(130))
        }
        return view
    }

    override fun setListener(topBar: QMUITopBarLayout) {
        super<ArchTouchDispatcher>.setListener(topBar)
    }

    override fun getHashSchemeName(): String = "profile"

    override fun keepTopBarArea(): Boolean = true

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        when (jsEvent.eventName) {
            "ShowPlayerCatalog" -> {
                // Events that arrive while the page is not resumed are dropped, so a background
                // page opens no sheet.
                if (!isResumed) return
                albumViewModel.setSheetState(SheetState.OPEN_WITH_TRACK_LIST)
            }
            "ShowOpenBookOnWeReadPanel" -> {
                if (!isResumed) return
                val data = jsEvent.params.getMap("data") ?: return
                val albumId = data.getStringSafe("albumId") ?: return
                // Drops events meant for another album, and any event that arrives before the
                // album download has produced data.
                if (albumId != albumViewModel.albumId) return
                val scheme = data.getStringSafe("scheme") ?: return
                val result = albumViewModel.downloadFlow.liveData.value ?: return
                val albumDetail = result.data ?: return
                albumViewModel.showWeReadSheet(
                    requireContext(),
                    scheme,
                    albumDetail.album,
                    albumDetail.extra,
                    schemeInfo,
                    schemeFrameViewModel
                )
            }
            "PlayTrack" -> {
                if (!isResumed) return
                val data = jsEvent.params.getMap("data") ?: return
                val trackId = data.getStringSafe("trackId") ?: return
                val playbackState = albumViewModel.audioServiceConnection.playbackState.value
                // If this very track is already playing, the page only switches to "stt" and
                // returns, so play2 and the action log are skipped.
                if (playbackState != null && playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                    val metadata = albumViewModel.audioServiceConnection.mediaMetadata.value
                    if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == trackId) {
                        // Posting delays the page switch until after the current JS event has been
                        // handled.
                        rootLayout.post {
                            notifyEffect(SwitchPageEffect(AlbumPage.of("stt")))
                        }
                        return
                    }
                }
                // If the track is current but not playing, the page switches now; otherwise the
                // track id is stored as the play source, and the observer in onViewCreated
                // switches once the track view model reports that id.
                if (albumViewModel.currentTrackId.value == trackId) {
                    rootLayout.post {
                        notifyEffect(SwitchPageEffect(AlbumPage.of("stt")))
                    }
                } else {
                    albumViewModel.setPlaySource(trackId)
                }
                albumViewModel.audioServiceConnection.play2(
                    trackId, Bundle().apply {
                        putString("albumId", albumViewModel.albumId)
                        // The -2 seek position is sent only when the requested track differs from
                        // the track in playingInfo.
                        if (albumViewModel.playingInfo.value?.metadata?.getString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                            ) != trackId
                        ) {
                            putLong("seek_position", -2L)
                        }
                    }
                )
                LogCollect.logPlayerAction(
                    PlayerActionCodes.play,
                    PageType.audio_profile_list,
                    "trackId=$trackId",
                    schemeInfo.source
                )
            }
            "ShowPlayerTabRedPoint" -> {
                // The red point is raised only while the page is not resumed, and onResume clears
                // it again.
                if (!isResumed) notifyEffect(PlayerTabRedPointEffect(true, false))
            }
            else -> super.onHandleJSEvent(jsEvent)
        }
    }

    override fun onResume() {
        super.onResume()
        notifyEffect(PlayerTabRedPointEffect(false, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Finishes a pending switch. When the loaded track id equals the stored play source, the
        // source is cleared so the switch fires only once. The posted switch still checks
        // isResumed, because the page may have left the foreground by then.
        trackViewModel.getTrackIdLiveData().observe(viewLifecycleOwner) {
            if (albumViewModel.getPlaySource() == it) {
                albumViewModel.setPlaySource(null)
                view.post {
                    if (isResumed) {
                        notifyEffect(SwitchPageEffect(AlbumPage.of("stt")))
                    }
                }
            }
        }
        val downloadLiveData = albumViewModel.downloadFlow.liveData
        val trackLiveData = trackViewModel.trackLoader.result
        // Sends a new pair whenever either source changes, pairing the changed value with the
        // latest value of the other.
        MediatorLiveData<Pair<DataResource<AlbumDetail>?, AlbumInfo<*>?>>().apply {
            addSource(downloadLiveData) {
                value = it to trackLiveData.value
            }
            addSource(trackLiveData) {
                value = downloadLiveData.value to it
            }
        }.observe(viewLifecycleOwner) { pair ->
            pair ?: return@observe
            val album = pair.first?.data?.album ?: return@observe
            val track = pair.second?.data
            QMUIViewHelper.setPaddingBottom(
                rootLayout,
                if (album.payType != 0 && track == null) {
                    0
                } else {
                    rootLayout.dip(130)
                }
            )
        }
    }

    companion object {

        fun newInstance(albumId: String, trackId: String?): AlbumProfileFragment {
            // The page is laid out under the nav bar, with the nav bar hidden and no back button.
            val rnProps = NativeProps.Builder().isUnderNeathNavBar(true).isHideNavBar(true).isNeedNavBarBack(false).buildBundle()
            return AlbumProfileFragment().apply {
                val rnName = Constants.RNPodcasterHomepage
                val componentProps = Bundle().apply {
                    putString("albumId", albumId)
                    // A null or blank trackId is left out of the props entirely.
                    if (!trackId.isNullOrBlank()) {
                        putString("trackId", trackId)
                    }
                }
                // Reads the current player state from the global Koin container; this works before
                // the fragment is attached.
                val track = GlobalContext.get()
                    .get<AudioServiceConnection>().playerState
                    .value
                // The playing track id and RN play status are added only when the player's albumId
                // metadata matches the requested album.
                if (track != null && track.metadata.getString("albumId") == albumId) {
                    componentProps.run {
                        putString("playingTrackId", track.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                        putString("playStatus", track.playbackState.toRNStatus().value)
                    }
                }
                arguments = SimpleReactFragment.createArguments(
                    rnName,
                    rnProps,
                    componentProps
                )
            }
        }
    }
}

/** The root's top inset (the area under the status bar and top bar) in pixels. */
private val RNRootViewComponent.insetTopPix: Float
    get() = getInsetTopDp() * resources.displayMetrics.density
