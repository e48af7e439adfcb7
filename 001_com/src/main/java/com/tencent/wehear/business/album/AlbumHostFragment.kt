/*
 * Hosts the audio player screen as a tabbed pager: a player-type tab, plus a second tab and an
 * optional third tab whose count follows `albumViewModel.listStyle`. Start-up arguments feed
 * `settingsMap` in `onCreate`. When the album loads, `onViewCreated` resizes the tabs to 2 or 3
 * and may open one pending podcaster page. Two playback LiveData observers look up album and track
 * bundles on the IO dispatcher, cache them in `currentAlbumBundle`/`currentPodcastBundle`, and
 * send a current-playing event to React Native on the main thread. Effect handlers react to
 * red-point, reading-sheet and voice-change effects, and the voice chooser either switches TTS
 * models in place or navigates to another album.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.arch.effect.EffectHandler
import app.util2.CommonUtils
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.tencent.wehear.arch.ArchTouchDispatcher
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.business.album.viewModel.position
import com.tencent.wehear.combo.bus.WholeLifecycleEventObserver
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumBundle
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.PodcastBundle
import com.tencent.wehear.kit.scheme.SchemeBuilder
import com.tencent.wehear.kit.scheme.e
import com.tencent.wehear.kit.scheme.f
import com.tencent.wehear.kit.scheme.g
import com.tencent.wehear.kit.scheme.h
import com.tencent.wehear.media.playback.PlaybackPositions
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import app.storage.migration.AppUsageStorage
import com.tencent.wehear.ui.dialog.AlbumRelatedDialog
import com.tencent.wehear.ui.dialog.AlbumRelatedItem
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.wehear.util.PlayerTypeMapper
import com.tencent.wehear.util.PlayerTypeTitle
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.serializer
import app.jsonmodel.AppJson
import proto.PlayerActionCodes
import app.article.PageType
import com.tencent.wehear.business.album.PlayerTabRedPointEffect
import com.tencent.wehear.business.album.VoiceChangeEffect
import dimen.DimenUtils.dp2px

class AlbumHostFragment: AlbumBaseHostFragment() {

    /**
     * Only ever set to true, in the `playingInfo` observer, so `playProgressLive` events are
     * forwarded only until that observer first sees a track and album id.
     */
    private var mediaLoading = false
    /**
     * Set in `onCreate` when the launch scheme asks for the summary tab, and cleared by the first
     * album-state emission that reads it, so the podcaster page opens at most once.
     */
    private var pendingSummary = false

    /**
     * Cached lookups reused while the playing album or track id still matches, so repeated
     * playback events skip the `queryAlbumAndExtra`/`queryTrackAndExtra` calls.
     */
    private var currentAlbumBundle: AlbumBundle? = null
    private var currentPodcastBundle: PodcastBundle? = null

    /**
     * Rebuilds the tab titles from scratch to match `getTabCount()`: the first title comes from
     * the `playerType` argument (0 when absent), and the second and third are added only when the
     * count is above 1 and 2.
     */
    private fun configureTabs(tabSegment: QMUITabSegment) {
        tabSegment.reset()
        val count = getTabCount()
        val builder = tabSegment.tabBuilder()
        val playerType = PlayerTypeTitle.of(arguments?.getInt("playerType") ?: 0)
        tabSegment.addTab(builder.setText(playerType).build(tabSegment.context))
        if (count > 1) {
            tabSegment.addTab(builder.setText("AI文稿").build(tabSegment.context))
        }
        if (count > 2) {
            tabSegment.addTab(builder.setText("圈子").build(tabSegment.context))
        }
        tabSegment.notifyDataChanged()
    }

    /**
     * Opens the voice/related-album sheet. It gives up silently until the album detail has loaded.
     * Related non-TTS albums are paired with `users` by index, and an album whose user entry is
     * missing or fails to decode is left out of the list.
     */
    private fun showVoiceChooser(albumId: String) {
        val albumState = albumViewModel.downloadFlow.albumState.value
        val albumDetail = albumState?.data ?: return
        val album = albumDetail.album ?: return
        val albumRelated = albumViewModel.albumRelated.value
        val albumList = albumRelated?.albumList ?: emptyList()
        val userList = mutableListOf<AlbumRelatedItem>()
        // Only the first TTS album in the related list is used as the target of voice switching
        // from a non-TTS album.
        val ttsAlbum = albumList.find { it.albumType == AlbumType.TTS }
        val relatedAlbums = albumList.filter { it.albumType != AlbumType.TTS }
        relatedAlbums.forEachIndexed { index, relatedAlbum ->
            val userElement = albumRelated?.users?.getOrNull(index) ?: return@forEachIndexed
            val user = try {
                val json = AppJson.json
                json.decodeFromJsonElement(json.serializersModule.serializer<UserTO>(), userElement)
            } catch (e: Throwable) {
                Log.w("Safe", "safeCall: ", e)
                null
            }
            if (user != null) {
                userList.add(AlbumRelatedItem(relatedAlbum, user, relatedAlbum.albumId == album.albumId))
            }
        }
        val isTTS = album.albumType == AlbumType.TTS
        // A current voice id is shown only for a TTS album, and only when `voiceModel` holds a
        // String.
        val currentVoiceId = if (isTTS) albumViewModel.voiceModel.value as? String else null
        WeHearBottomSheet.show(
            schemeFrameViewModel,
            "toggleVoice",
        ) { sheetViewModel, sheetSchemeInfo ->
            val relatedDialog = AlbumRelatedDialog(
                requireContext(),
                sheetViewModel,
                sheetSchemeInfo,
                userList,
                isTTS || ttsAlbum != null,
                trackViewModel.getAudioConnection().playerState.value.playbackState?.state == PlaybackStateCompat.STATE_PLAYING,
                currentVoiceId,
            )
            // Choosing the album already open only closes the dialog. Any other album replaces
            // this screen with an auto-playing player for it.
            relatedDialog.setOnItemClick { chooseAlbum ->
                relatedDialog.dismiss()
                if (chooseAlbum.albumId != album.albumId) {
                    LogCollect.logPlayerAction(PlayerActionCodes.choose_voice, PageType.player_page, "albumId=${chooseAlbum.albumId}", albumId)
                    val scheme = SchemeBuilder.of("audioPlayer", false)
                        .g("albumId", chooseAlbum.albumId)
                        .h("noEnterAnimation", true)
                        .e("playerType", PlayerTypeMapper.map(albumViewModel.downloadFlow.albumState.value?.data?.album))
                        .h("__auto_play__", true)
                        .h("__qmui_finish_current", true)
                        .build()
                    schemeHandler.launch(scheme)
                }
            }
            // Picking the voice already active on a TTS album is a no-op after the dialog closes.
            relatedDialog.setOnVoiceItemClick { ttsModel ->
                relatedDialog.dismiss()
                if (isTTS && albumViewModel.voiceModel.value == ttsModel.id) {
                    return@setOnVoiceItemClick
                }
                if (isTTS) {
                    LogCollect.logPlayerAction(PlayerActionCodes.choose_voice, PageType.player_page, "albumId=${album.albumId}&model=${ttsModel.id}", albumId)
                    albumViewModel.updateTTSModel(ttsModel.id)
                    // If the chosen model is in the loaded album's model list, or there is no
                    // player state yet, the switch keeps the current slider time. Otherwise a
                    // playing album switches by its id, and a paused one maps the slider position
                    // to a transcript target.
                    var playingModelIsActive = trackViewModel.albumDetailLive.value?.content?.models?.any {
                        it.id == ttsModel.id
                    } == true
                    val playerState = trackViewModel.playerStore.stateLive.value
                    if (playerState == null || playingModelIsActive) {
                        trackViewModel.switchModelAtTime(playerControlView.slider.currentProgress, ttsModel.id)
                    } else if (playerState.isPlaying) {
                        trackViewModel.switchModel(playerState.albumId, ttsModel.id)
                    } else {
                        val progress = playerControlView.slider.currentProgress
                        val duration = playerControlView.slider.tickCount
                        // Example: progress 30 of 120 ticks gives 0.25. The result is capped at 1,
                        // and a zero tick count gives 0 instead of dividing by zero.
                        val percent = if (duration == 0) {
                            0f
                        } else {
                            (progress * 1f / duration).coerceAtMost(1f)
                        }
                        if (progress > 0) {
                            // last entry, walking from the first, whose target still lies beyond the current progress
                            val lastTarget = trackViewModel.sttStore.resultLive.value?.data?.let { sttResult ->
                                var lastProgress: TrackSTTPosInfoNode? = null
                                var progressFinding: TrackSTTPosInfoNode? = sttResult.firstProgress
                                // Example: with node offsets 500, 300, 100 and progress 350, the
                                // loop keeps the 500 node and stops at 300. If the first offset is
                                // not above progress, nothing is kept and the ratio fallback is
                                // used.
                                while(progressFinding != null && progressFinding.target.offset > progress) {
                                    lastProgress = progressFinding
                                    progressFinding = progressFinding.next
                                }
                                lastProgress?.target
                            }
                            if (lastTarget == null) {
                                trackViewModel.switchModelAtRatio(percent, ttsModel.id)
                            } else {
                                trackViewModel.switchModel(lastTarget.id, ttsModel.id)
                            }
                        } else {
                            // A slider at or below 0 restarts the new model from time zero.
                            trackViewModel.switchModelAtTime(0L, ttsModel.id)
                        }
                    }
                } else if (ttsAlbum != null) {
                    LogCollect.logPlayerAction(PlayerActionCodes.choose_voice, PageType.player_page, "albumId=${ttsAlbum.albumId}&model=${ttsModel.id}", albumId)
                    albumViewModel.updateTTSModel(ttsModel.id)
                    val scheme = SchemeBuilder.of("audioPlayer", false)
                        .g("albumId", ttsAlbum.albumId)
                        .h("noEnterAnimation", true)
                        .h("__qmui_finish_current", true)
                        .h("__auto_play__", true)
                        .build()
                    schemeHandler.launch(scheme)
                }
            }
            relatedDialog.show()
        }
    }

    override fun getTabCount(): Int {
        // `listStyle` doubles as the tab count. It is corrected to 2 or 3 once the album state
        // arrives.
        return albumViewModel.listStyle
    }

    override fun createFragment(position: Int): ArchTouchDispatcher {
        // Position 1 is the transcript page, 2 is the club page (blank club id if the album has
        // not loaded), and any other position falls back to the album profile.
        return when(position) {
            1 -> TrackSttFragment()
            2 -> {
                ClubFragment.newInstance(albumViewModel.albumId, albumViewModel.downloadFlow.albumState.value?.data?.album?.clubId ?: "", arguments?.getString("trackId"))
            }
            else -> AlbumProfileFragment.newInstance(albumViewModel.albumId, arguments?.getString("trackId"))
        }
    }

    override fun setupTabSegment(tabSegment: QMUITabSegment) {
        super.setupTabSegment(tabSegment)
        val layoutParams = tabSegment.layoutParams
        // The tab strip gets a fixed 244×28 dp size and starts hidden.
        layoutParams.width = dp2px(tabSegment, 244)
        layoutParams.height = dp2px(tabSegment, 28)
        configureTabs(tabSegment)
        tabSegment.isVisible = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The origin scheme is parsed only on first creation. A restored fragment does not reapply
        // the `tab` query, so it cannot reopen the comment sheet or queue the summary page again.
        if (savedInstanceState == null) {
            val originScheme = arguments?.getString("__qmui_arg_origin_scheme")
            if (!originScheme.isNullOrBlank()) {
                val parts = originScheme.split("?")
                // Only a scheme with exactly one `?` is parsed. A query containing another `?`
                // splits into three parts and is ignored.
                if(parts.size == 2) {
                    CommonUtils.parseQueryString(parts[1], albumViewModel.settingsMap)
                    if (albumViewModel.settingsMap["tab"] == "comment") {
                        albumViewModel.setSheetState(SheetState.OPEN_WITH_COMMENT_LIST)
                    } else if (albumViewModel.settingsMap["tab"] == "summary") {
                        pendingSummary = true
                    }
                }
            }
        }
        // Auto-play is requested only for events about the album this player is showing with
        // `autoPlay` set.
        lifecycle.addObserver(WholeLifecycleEventObserver(AutoPlayEvent::class.java, {
            if (it.albumId == trackViewModel.albumId() && it.autoPlay) {
                trackViewModel.autoPlayLive.value = true
            }
        }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEffect(viewLifecycleOwner, object: EffectHandler<PlayerTabRedPointEffect>() {
            override fun shouldHandleEffect(effect: PlayerTabRedPointEffect): Boolean {
                return true
            }

            override fun handleEffect(effect: PlayerTabRedPointEffect) {
                // Posting defers the tab update to the view's message queue. The consumed flag
                // then stops the same effect from marking the tab twice.
                view.post {
                    if (effect.isConsumed) {
                        return@post
                    }
                    effect.isConsumed = true
                    if (effect.isExpanded) {
                        // The red point on tab 0 is shown only when another page is current. A
                        // collapsed state always clears it.
                        if (currentPage !is AlbumProfileFragment) {
                            tabSegment.showSignCountView(view.context, 0, -1)
                        }
                    } else {
                        tabSegment.clearSignCountView(0)
                    }
                }
            }
        })
        registerEffect(viewLifecycleOwner, object: EffectHandler<WeReadSheetEffect>() {
            override fun shouldHandleEffect(effect: WeReadSheetEffect): Boolean {
                return true
            }

            override fun handleEffect(effect: WeReadSheetEffect) {
                view.post {
                    // The sheet needs the loaded album detail. Effects that arrive before it are
                    // dropped.
                    val albumDetail = albumViewModel.downloadFlow.albumState.value?.data ?: return@post
                    albumViewModel.showWeReadSheet(view.context, effect.albumId, albumDetail.album, albumDetail.extra, schemeInfo, schemeFrameViewModel)
                }
            }
        })
        registerEffect(viewLifecycleOwner, object: EffectHandler<VoiceChangeEffect>() {
            override fun shouldHandleEffect(effect: VoiceChangeEffect): Boolean {
                return true
            }

            override fun handleEffect(effect: VoiceChangeEffect) {
                // Passes the view model's album id, which ends up only in the log entries of the
                // chooser.
                showVoiceChooser(albumViewModel.albumId)
            }
        })
        albumViewModel.downloadFlow.albumState.observe(viewLifecycleOwner, Observer {
            val albumDetail = it.data ?: return@Observer
            val album = albumDetail.album ?: return@Observer
            // The album's share shows once the album it shares is loaded.
            topBarShareIcon.isVisible = true
            // A non-blank club id adds the third tab. The tabs and pager adapter are rebuilt only
            // when this count changes, so repeated emissions with the same album cost nothing.
            val tabCount = if (album.clubId.isNotBlank()) 3 else 2
            if (albumViewModel.listStyle != tabCount) {
                albumViewModel.setListStyle(tabCount)
                configureTabs(tabSegment)
                viewPager.adapter?.notifyDataSetChanged()
            }
            if (!pendingSummary) {
                return@Observer
            }
            pendingSummary = false

            // The `podcasterFunc` query value picks a page to open. Any other value, or none,
            // consumes the pending flag without opening anything.
            val scheme = when(albumViewModel.settingsMap["podcasterFunc"]) {
                "like" -> SchemeBuilder.of("commonPage", false)
                    .g("bundleName", "myPodcast")
                    .g("moduleName", "RNPodcastLike")
                    .g("albumId", album.albumId)
                    .e("hideNavigationBar", 1)
                    .build()
                "comment" -> SchemeBuilder.of("commonPage", false)
                    .g("bundleName", "myPodcast")
                    .g("moduleName", "RNPodcastComment")
                    .g("albumId", album.albumId)
                    .e("hideNavigationBar", 1)
                    .build()
                "listen" -> SchemeBuilder.of("podcastSummary", false)
                    .e("tableIndex", 0)
                    .e("showSinglePage", 1)
                    .g("albumId", album.albumId)
                    .build()
                "subscribe" -> SchemeBuilder.of("podcastFansList", false)
                    .g("albumId", album.albumId)
                    .f("authorVid", album.authorVid ?: 0L)
                    .e("hideNavigationBar", 1)
                    .build()
                else -> null
            }
            scheme ?: return@Observer
            schemeHandler.launch(scheme)
        })
        trackViewModel.playProgressLive.observe(viewLifecycleOwner, Observer {
            if (it != null && !mediaLoading) {
                // The database lookups run on the IO dispatcher and the React Native event is sent
                // back on Main. Progress events are always reported with the state "stop".
                lifecycleScope.launch (Dispatchers.IO) {
                    val albumId = it.albumId
                    val trackId = it.trackId
                    val album = currentAlbumBundle?.takeIf { albumBundle ->
                        albumBundle.album?.albumId == albumId
                    } ?: albumViewModel.queryAlbumAndExtra(AlbumEntity.toId(albumId))
                    album?.let {
                        currentAlbumBundle = it
                    }
                    val podcast = currentPodcastBundle?.takeIf { podcastBundle ->
                        podcastBundle.track?.trackId == trackId
                    } ?: albumViewModel.queryTrackAndExtra(AlbumTrackInfo.toNumericId(trackId))
                    podcast?.let {
                        currentPodcastBundle = it
                    }

                    withContext(Dispatchers.Main) {
                        val event = WRRCTNativeEvent.newCurrentPlayingAlbumEvent(
                            "stop", it.albumId, it.trackId, album, podcast, it.position, it.duration
                        )
                        event.sendRNJSEvent()
                    }
                }
            }
        })
        albumViewModel.playingInfo.observe(viewLifecycleOwner) {
            // Metadata without a media id or an `albumId` string is ignored and does not set
            // `mediaLoading`.
            it ?: return@observe
            val trackId = it.mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val albumId = it.mediaMetadata.getString("albumId")
            val state = PlaybackPositions.stateName(it.playbackState)
            if (trackId.isNullOrBlank() || albumId.isNullOrBlank()) {
                return@observe
            }
            mediaLoading = true
            lifecycleScope.launch (Dispatchers.IO) {
                val album = currentAlbumBundle?.takeIf { albumBundle ->
                    albumBundle.album?.albumId == albumId
                } ?: albumViewModel.queryAlbumAndExtra(AlbumEntity.toId(albumId))
                album?.let {
                    currentAlbumBundle = it
                }
                val podcast = currentPodcastBundle?.takeIf { podcastBundle ->
                    podcastBundle.track?.trackId == trackId
                } ?: albumViewModel.queryTrackAndExtra(AlbumTrackInfo.toNumericId(trackId))
                podcast?.let {
                    currentPodcastBundle = it
                }
                // The duration comes from the metadata bundle, while state and position come from
                // the playback state via `PlaybackPositions`.
                val duration = it.mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                withContext(Dispatchers.Main) {
                    val event = WRRCTNativeEvent.newCurrentPlayingAlbumEvent(
                        state, albumId, trackId, album, podcast, PlaybackPositions.position(it.playbackState), duration
                    )
                    event.sendRNJSEvent()
                }
            }
        }
    }
    /**
     * Saves a scheme for reopening this player on the same album, tab index (0 if unknown) and
     * player type.
     */
    override fun storageSchemeLatestVisit() {
        val scheme = SchemeBuilder.of("audioPlayer", false)
            .g("albumId", albumViewModel.albumId)
            .e("tab", tabViewPagerViewModel.currentTabLiveData.value ?: 0)
            .e("playerType", arguments?.getInt("playerType") ?: 0)
            .build()
        AppUsageStorage.setLatestVisitRecord(scheme)
    }
}
