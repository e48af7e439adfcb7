/*
 * Runs the album player page. onCreateView builds an AlbumPlayLayout and wires its buttons to
 * albumViewModel and albumTrackViewModel, and onViewCreated observes their LiveData to bind the
 * album, intro, track title, playback state, speed, subscription, related voices and download
 * status. Three MediatorLiveData objects each join two sources, so their binders always see the
 * newest value of both. Two Runnables re-post themselves on animation frames to keep the
 * sleep-timer text and slider position moving between state updates, and stop when their view
 * detaches. onCreateView must run before any observer, since observers use the lateinit layout and
 * runnables.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.business.album.sheet.SubscribeFailSheet
import com.tencent.wehear.business.album.view.AlbumPlayLayout
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.kit.scheme.SchemeBuilder
import com.tencent.wehear.core.report.LogCollect
import app.central.SchemeMatcher
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.service.SubscribeCountOverflowException
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.SpeedBottomSheet
import com.tencent.wehear.ui.dialog.UnSubscribeConfirmSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.wehear.common.util.HapticFeedback
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import proto.PlayerActionCodes
import app.article.PageType
import android.content.Context
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.SpannableStringBuilder
import android.view.ViewTreeObserver
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.arch.effect.EffectHandler
import com.qmuiteam.qmui.widget.QMUISlider
import com.tencent.wehear.R
import com.tencent.wehear.api.proto.AlbumRelated
import app.recorder.ToastUtil
import com.tencent.wehear.base.util.formatMillis
import com.tencent.wehear.base.util.hapticFeedback
import com.tencent.wehear.business.album.viewModel.PanelState
import app.audio.playback.PlaybackSnapshot
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.business.album.viewModel.AlbumDetail
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackWithContent
import com.tencent.wehear.core.storage.entity.TrackWithExtra
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.common.data.AlbumInfo
import app.common.DateUtils
import com.tencent.wehear.kotlin.appendStyled
import com.tencent.wehear.kotlin.toCountText
import com.tencent.wehear.module.audio.TtsModelProvider
import com.tencent.wehear.platform.env.DebugFlags
import com.tencent.wehear.service.SpeedOptions
import com.tencent.wehear.ui.dialog.AlbumRelatedItem
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.coroutines.delay
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

/**
 * Implements QMUISlider.Callback so the slider reports touches here. Only onTouchUp acts; the
 * other callbacks are empty.
 */
class AlbumPlayFragment : TrackBasicPagerFragment(), QMUISlider.Callback {

    /**
     * Assigned in onCreateView. Every binder, click handler and both runnables read it, so none
     * may run before that method.
     */
    private lateinit var albumPlayLayout: AlbumPlayLayout
    /**
     * Created in onCreateView after the layout exists, because its init block registers a listener
     * on albumPlayLayout.slider.
     */
    private lateinit var playingProgressAnimator: ProgressAnimator
    /**
     * Set by the download observer and read by the download button. 0 means no album or no
     * download list, 1 means the finished count equals the album's track count, 2 means nothing is
     * unfinished but fewer tracks than that are done, and 3 means some tracks are unfinished.
     */
    private var downloadState = 0
    private lateinit var timedOffRunner: TimedOffRunner
    /**
     * Resolved lazily by Koin on first use, not when the fragment is constructed.
     */
    private val schemeNavigator: SchemeMatcher by inject()

    /**
     * Disables both skip buttons when there is no track id or no playlist. Otherwise each button
     * is enabled only if the view model finds a neighbour for the track. Both the track-id
     * observer and the playlist observer call this and pass the other's current value, so the
     * result holds whichever changes first.
     */
    private fun updateNavButtons(trackId: String?, dataList: List<TrackWithContent>?) {
        if (trackId.isNullOrBlank() || dataList.isNullOrEmpty()) {
            albumPlayLayout.prevActionView.isEnabled = false
            albumPlayLayout.nextActionView.isEnabled = false
        } else {
            albumPlayLayout.prevActionView.isEnabled = albumViewModel.findPrevTrack(dataList, trackId) != null
            albumPlayLayout.nextActionView.isEnabled = albumViewModel.findNextTrack(dataList, trackId) != null
        }
    }

    /**
     * Shows the book author only when the album doesn't hide it and the author text isn't blank.
     * For example, a bookAuthor of "  " leaves the builder empty, so the view is gone. voiceId is
     * passed by both callers but doesn't affect the output.
     */
    private fun bindAuthorInfo(bundle: AlbumDetail?, voiceId: String) {
        bundle ?: return
        val hideAuthor = bundle.album.isAuthorHidden
        if (hideAuthor) {
            albumPlayLayout.authorInfoTv.visibility = View.GONE
        } else {
            albumPlayLayout.authorInfoTv.visibility = View.VISIBLE
        }
        val builder = SpannableStringBuilder()
        bundle.extra?.bookAuthor?.let {
            if (it.isNotBlank()) builder.append(it)
        }
        albumPlayLayout.authorInfoTv.text = builder
        // Visibility here depends on the hidden flag and on whether there is author text.
        albumPlayLayout.authorInfoTv.visibility =
            if (hideAuthor || builder.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // TTS albums get one fixed tag label, and every other album type gets the other.
        albumPlayLayout.albumAuthorTagView.text =
            if (bundle.album.type == AlbumType.TTS) "AI朗读" else "真人主播"
    }

    /**
     * Returns without touching any view if the album bundle, its extra or the track is missing.
     * For category type 1 it prefers the track's own trimmed intro with the per-episode title. It
     * falls back to the album intro and the general title when that is blank: a track intro of "
     * " trims to empty and falls back. Other categories always use the album intro. A blank result
     * shows the placeholder text.
     */
    private fun bindIntro(bundle: AlbumDetail?, track: TrackWithExtra?) {
        bundle ?: return
        val albumExtra = bundle.extra ?: return
        track ?: return
        val intro = if (albumExtra.majorCategoryType == 1) {
            val trackIntro = track.extra?.intro?.trim()
            if (trackIntro.isNullOrBlank()) {
                albumPlayLayout.introTitleTv.text = "简介"
            } else {
                albumPlayLayout.introTitleTv.text = "本集简介"
            }
            if (trackIntro.isNullOrBlank()) albumExtra.intro?.trim() else trackIntro
        } else {
            albumPlayLayout.introTitleTv.text = "简介"
            albumExtra.intro?.trim()
        }
        if (intro.isNullOrBlank()) {
            albumPlayLayout.introContentTv.text = "暂无简介"
        } else {
            albumPlayLayout.introContentTv.text = intro
        }
        // In debug builds the intro gets a prefix of the track id in brackets, with a "_paid"
        // suffix only when the track has a purchase record.
        if (DebugFlags.isEnabled()) {
            albumPlayLayout.introContentTv.text =
                "${'['}${track.track.trackId}${if (track.purchase != null) "_paid" else ""}${']'}${
                    albumPlayLayout.introContentTv.text ?: ""
                }"
        }
    }

    /**
     * Resets the intro title and content to album-level values. The album observer calls bindIntro
     * right after this, so a track-specific intro overwrites them. Listen count is shown only when
     * above zero, and a missing extra counts as zero. Author info is rebound with the current TTS
     * model, or the default model's name when none is set.
     */
    private fun bindAlbumInfo(bundle: AlbumDetail) {
        albumPlayLayout.coverView.load(Glide.with(this), bundle.album)
        albumPlayLayout.albumNameTv.text = bundle.album.name
        albumPlayLayout.menuMenuItem.tv.text = "${bundle.album.trackCount}集"
        albumPlayLayout.introTitleTv.text = "简介"
        albumPlayLayout.introContentTv.text = bundle.extra?.intro?.trim()
        val totalPlayCount = bundle.extra?.totalListenCnt ?: 0L
        // The update time is hidden for finished albums (finishStatus 1) or when the layout is
        // marked off-shelf. Otherwise updatedAt is formatted as a value in seconds.
        if (bundle.album.finishStatus == 1 || albumPlayLayout.off) {
            albumPlayLayout.updateTime.visibility = View.GONE
        } else {
            albumPlayLayout.updateTime.visibility = View.VISIBLE
            albumPlayLayout.updateTime.text = SpannableStringBuilder().append("更新于 ").apply {
                appendStyled(
                    DateUtils.format(
                        bundle.album.updatedAt,
                        TimeUnit.SECONDS
                    )
                )
            }
        }
        if (totalPlayCount > 0) {
            albumPlayLayout.listenCntTv.visibility = View.VISIBLE
            albumPlayLayout.listenCntTv.text = totalPlayCount.toCountText().append("人听过")
        } else {
            albumPlayLayout.listenCntTv.visibility = View.GONE
        }
        val voiceId = albumViewModel.ttsModelLiveData.value ?: TtsModelProvider.defaultModel.name
        bindAuthorInfo(bundle, voiceId)
    }

    /**
     * Returns silently if the album resource, its data or its album is absent. The related
     * response is split into two parts: the first TTS album, and the non-TTS albums paired with
     * users by their index in the filtered list. For example, albums [A, T(TTS), B] with users
     * [uA, uB] give A–uA and B–uB. An album with no user at its index is dropped. The current
     * album is marked by albumId equality.
     */
    private fun showVoiceSheet(focusTarget: String?) {
        val resource = albumViewModel.albumSource.albumLiveData.value ?: return
        val albumBundle = resource.data ?: return
        val album = albumBundle.album ?: return
        val relatedResult = albumViewModel.albumRelatedLiveData.value
        val relatedAlbums = relatedResult?.albumList ?: emptyList()
        val relatedList = mutableListOf<AlbumRelatedItem>()
        val ttsAlbum = relatedAlbums.firstOrNull { it.type == AlbumType.TTS }
        relatedAlbums
            .filter { it.type != AlbumType.TTS }
            .forEachIndexed { index, otherAlbum ->
                val user = relatedResult?.users?.getOrNull(index)
                if (user != null) {
                    val choice = AlbumRelatedItem(otherAlbum, user, otherAlbum.albumId == album.albumId)
                    relatedList.add(choice)
                }
            }
        // A selected model is passed only for TTS albums. For human-narrated albums it is always
        // null.
        val isTTSAlbum = album.type == AlbumType.TTS
        val selectedModel = if (isTTSAlbum) {
            albumViewModel.ttsModelLiveData.value
        } else {
            null
        }
        // Shown through the scheme-keyed sheet helper under "toggleVoice", which supplies the
        // frame view model and scheme parts the dialog needs.
        WeHearBottomSheet.showOnScheme(schemeFrameViewModel, "toggleVoice") { frameViewModel, schemeParts ->
            RelatedDialogLauncher(
                this,
                relatedList,
                isTTSAlbum,
                ttsAlbum,
                selectedModel,
                album,
                focusTarget,
                frameViewModel,
                schemeParts
            ).show()
        }
    }

    /**
     * Does nothing unless the fragment is resumed, so an effect arriving while paused opens no
     * sheet. The sheet gets the track id current at call time.
     */
    private fun showTimedOffSheet(context: Context, reset: Boolean) {
        if (!isResumed) {
            return
        }
        WeHearBottomSheet.showOnScheme(
            schemeFrameViewModel,
            "timeoff"
        ) { frameViewModel, schemeParts ->
            TimedOffBottomSheet(context, albumTrackViewModel.trackId, frameViewModel, schemeParts).show()
        }
    }

    /** Opens the sleep-timer sheet, as the timer button does. */
    fun handleTimedOffEffect(context: Context, reset: Boolean) = showTimedOffSheet(context, reset)

    /**
     * Returns true for every inset without using its value.
     */
    override fun handleKeyboardInset(inset: Int): Boolean {
        return true
    }

    /**
     * initAlbum runs once per fragment instance, not per view, so it isn't repeated when the view
     * is recreated from the back stack.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        albumViewModel.initAlbum()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The live tag, voice and reader items start hidden. The related-album observer later shows
     * voice and reader when they apply, and nothing shown here makes the live tag visible.
     */
    override fun onCreateView(): View {
        val ctx = requireContext()
        albumPlayLayout = AlbumPlayLayout(ctx)
        albumPlayLayout.liveTagView.visibility = View.GONE
        albumPlayLayout.voiceMenuItem.visibility = View.GONE
        albumPlayLayout.readerMenuItem.visibility = View.GONE
        // The cover, intro title and intro body all open the panel in its intro state.
        albumPlayLayout.coverView.onClick {
            albumViewModel.setPanelState(PanelState.OPEN_WITH_INTRO)
        }
        albumPlayLayout.introTitleTv.onClick {
            albumViewModel.setPanelState(PanelState.OPEN_WITH_INTRO)
        }
        albumPlayLayout.introContentTv.onClick {
            albumViewModel.setPanelState(PanelState.OPEN_WITH_INTRO)
        }
        // Navigates to the album's sub-store scheme when present. A click does nothing when the
        // resource, extra or scheme is null.
        albumPlayLayout.typeTagView.onClick {
            val resource = albumViewModel.albumSource.albumLiveData.value
            val extra = resource?.data?.extra
            extra?.subStoreScheme?.let {
                schemeNavigator.navigate(it)
            }
        }
        // Opens the track-list sheet and reports the action with the current track id and the
        // page's scheme source.
        albumPlayLayout.menuMenuItem.onClick {
            it.context.hapticFeedback()
            albumViewModel.setSheetState(SheetState.OPEN_WITH_TRACK_LIST)
            LogCollect.report(PlayerActionCodes.open_menu, PageType.player_page, "trackId=${albumTrackViewModel.trackId}", schemeInfo.source)
        }
        // Goes through the effect system rather than calling showVoiceSheet directly. The handler
        // registered in onViewCreated forwards the effect's target.
        albumPlayLayout.voiceMenuItem.onClick {
            it.context.hapticFeedback()
            notifyEffect(VoiceEffect(""))
        }
        // Tapping the title switches the pager to its second page (index 1).
        albumPlayLayout.trackTitleTv.onClick {
            pageSwitcher.switchTo(1)
        }
        // While playing, the audio controller rewinds itself. Otherwise the new position comes
        // from the slider, 15000 back and clamped at zero, then is played with the current TTS
        // model. For example, progress 9000 becomes -6000, which is clamped to 0.
        albumPlayLayout.rewindBtn.onClick {
            val state = albumViewModel.playbackLiveData.value?.playbackState
            if (state != null && state.state == PlaybackStateCompat.STATE_PLAYING) {
                albumTrackViewModel.audioController.rewind()
            } else {
                val position = albumPlayLayout.slider.currentProgress
                val newPosition = (position - 15000).toLong().coerceAtLeast(0L)
                albumTrackViewModel.playAt(newPosition, albumViewModel.ttsModelLiveData.value)
            }
            LogCollect.report(PlayerActionCodes.play_rewind, PageType.player_page, "trackId=${albumTrackViewModel.trackId}", schemeInfo.source)
        }
        // Uses the controller's own fast-forward only when playing and the session's media id
        // equals this page's track. This keeps it from skipping inside a different track.
        // Otherwise it jumps 30000 ahead of the slider, capped at tickCount: progress 200000 with
        // tickCount 215999 becomes 215999.
        albumPlayLayout.fastForwardBtn.onClick {
            val state = albumViewModel.playbackLiveData.value?.playbackState
            val currentId = albumViewModel.playbackLiveData.value?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (state != null && state.state == PlaybackStateCompat.STATE_PLAYING && currentId == albumTrackViewModel.trackId
            ) {
                albumTrackViewModel.audioController.fastForward()
            } else {
                val position = albumPlayLayout.slider.currentProgress
                val newPosition = (position + 30000).toLong()
                    .coerceAtMost(albumPlayLayout.slider.tickCount.toLong())
                albumTrackViewModel.playAt(newPosition, albumViewModel.ttsModelLiveData.value)
            }
            LogCollect.report(PlayerActionCodes.play_fast_forward, PageType.player_page, "trackId=${albumTrackViewModel.trackId}", schemeInfo.source)
        }
        // Starts disabled. It is enabled when track data arrives or when the 1.5-second timer in
        // onViewCreated fires, whichever comes first.
        albumPlayLayout.playActionView.isEnabled = false
        // When the slider sits exactly at tickCount and no next track is enabled, playback
        // restarts from 0 instead of the end. The position is sent as an effect with autoPlay set.
        albumPlayLayout.playActionView.onClick {
            var current = albumPlayLayout.slider.currentProgress.toLong()
            if (current == albumPlayLayout.slider.tickCount.toLong() && !albumPlayLayout.nextActionView.isEnabled) {
                current = 0
            }
            notifyEffect(CommentEffect(current, autoPlay = true))
        }
        // Builds a "live" scheme carrying this album id and tab 1, and navigates to it.
        albumPlayLayout.liveTagView.onClick {
            val scheme = SchemeBuilder.of("live", false).apply {
                arg("albumId", albumViewModel.albumId)
                arg("tab", 1)
            }.build()
            schemeNavigator.navigate(scheme)
        }
        albumPlayLayout.subscribeMenuItem.onClick {
            it.context.hapticFeedback()
            albumViewModel.toggleSubscribe()
        }
        // Acts on downloadState from the download observer. State 1 only shows a toast, state 3
        // stops downloading, and states 0 and 2 open the download-list sheet.
        albumPlayLayout.downloadMenuItem.onClick {
            when (downloadState) {
                1 -> {
                    ToastUtil.show("已全部下载完成")
                }
                3 -> {
                    albumViewModel.stopDownload()
                    ToastUtil.show("已停止下载")
                }
                else -> {
                    albumViewModel.setSheetState(SheetState.OPEN_WITH_DOWNLOAD_LIST)
                }
            }
        }
        albumPlayLayout.timeOffActionView.onClick {
            it.context.hapticFeedback()
            showTimedOffSheet(it.context, false)
        }
        albumPlayLayout.speedActionView.onClick {
            it.context.hapticFeedback()
            albumViewModel.switchSpeed()
        }
        // Skipping is delegated to the track view model. These buttons are enabled only when
        // updateNavButtons found a neighbour.
        albumPlayLayout.prevActionView.onClick {
            albumTrackViewModel.skipToPrevious()
        }
        albumPlayLayout.nextActionView.onClick {
            albumTrackViewModel.skipToNext()
        }
        // Registered before any state update, so onTouchUp can seek from the first touch.
        albumPlayLayout.slider.setCallback(this)
        playingProgressAnimator = ProgressAnimator()
        // The listener removes itself first so it fires only on the first draw. It then starts the
        // activity's postponed enter transition once the layout is ready to draw. Returning true
        // lets that draw go ahead.
        albumPlayLayout.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                albumPlayLayout.viewTreeObserver.removeOnPreDrawListener(this)
                activity?.startPostponedEnterTransition()
                return true
            }

        })
        // Created after the layout so its init can attach its attach-state listener to the root
        // view.
        timedOffRunner = TimedOffRunner(albumPlayLayout)
        return albumPlayLayout
    }

    /**
     * All observers use viewLifecycleOwner, so they detach when the view is destroyed, even if the
     * fragment itself lives on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Accepts every VoiceEffect and opens the voice sheet focused on the effect's target.
        registerEffect(viewLifecycleOwner, object : EffectHandler<VoiceEffect>() {
            override fun shouldHandleEffect(effect: VoiceEffect): Boolean {
                return true
            }

            override fun handleEffect(effect: VoiceEffect) {
                showVoiceSheet(effect.target)
            }
        })
        // Album info is bound before the intro so the track's own intro, when present, wins. A
        // blank category name falls back to a default tag label.
        albumViewModel.albumSource.albumLiveData.observe(viewLifecycleOwner) { rsp ->
            val albumBundle = rsp.data
            if (albumBundle != null) {
                bindAlbumInfo(albumBundle)
                bindIntro(albumBundle, albumTrackViewModel.trackSource.currentTrack)
                val albumExtra = albumBundle.extra
                albumExtra?.let {
                    val category = it.majorCategoryName
                    albumPlayLayout.typeTagView.text = category.ifBlank { "有声书" }
                }
            }
        }
        // Track data enables the play button and sets the title. tickCount is set from the track
        // duration only once per slider, guarded by a view tag; a duration of 180000 gives 179999.
        // Later player-state updates with a positive duration override it.
        albumTrackViewModel.trackSource.trackLiveData.observe(viewLifecycleOwner) { data ->
            val trackBundle = data.data
            if (trackBundle != null) {
                val bundle = albumViewModel.albumSource.albumLiveData.value?.data
                bindIntro(bundle, trackBundle)
                albumPlayLayout.playActionView.isEnabled = true
                albumPlayLayout.trackTitleTv.text = trackBundle.track.title
                if (albumPlayLayout.slider.getTag(R.id.tag_slider_inited) == null) {
                    albumPlayLayout.slider.setTag(R.id.tag_slider_inited, true)
                    albumPlayLayout.slider.tickCount = trackBundle.track.duration.toInt() - 1
                }
            }
        }
        // Selects the title two seconds after view creation. It runs in the view's lifecycle
        // scope, so it is cancelled if the view goes away first.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(2000L)
            albumPlayLayout.trackTitleTv.isSelected = true
        }
        // Each player state with a positive duration resets tickCount to duration minus one. The
        // PLAYING branch refreshes the timer text and runs any pending page switch. It then either
        // drives the progress animator, or freezes it when the state carries an error. Every other
        // state writes the reported position straight to the slider.
        albumTrackViewModel.playerState.stateLiveData.observe(viewLifecycleOwner) {
            val duration = it.duration
            val state = it.playbackState
            if (duration > 0) {
                albumPlayLayout.slider.tickCount = duration.toInt() - 1
            }
            val stateError: String? = it.error
            if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                timedOffRunner.updateTimeOffText()
                // The pending flag is cleared before the delayed switch, so a second PLAYING
                // update within the 600 ms doesn't queue a second switch.
                if (albumTrackViewModel.pendingPageSwitch()) {
                    albumTrackViewModel.setPendingPageSwitch(false)
                    lifecycleScope.launch {
                        delay(600L)
                        pageSwitcher.switchTo(1)
                    }
                }
                albumPlayLayout.playActionView.showPlaying()
                if (stateError != null) {
                    playingProgressAnimator.updateRunning(false)
                    albumPlayLayout.slider.removeCallbacks(playingProgressAnimator)
                    albumPlayLayout.fastForwardBtn.isEnabled = false
                    albumPlayLayout.rewindBtn.isEnabled = false
                } else {
                    // PlaybackStateCompat's lastPositionUpdateTime is an elapsedRealtime
                    // timestamp, which matches the clock ProgressAnimator.run reads. callbacks are
                    // removed before posting so only one frame callback is ever queued.
                    playingProgressAnimator.updateStartTime(state.lastPositionUpdateTime)
                    playingProgressAnimator.updateBaseProgress(state.position)
                    playingProgressAnimator.updateSpeed(state.playbackSpeed)
                    playingProgressAnimator.updateRunning(true)
                    albumPlayLayout.slider.removeCallbacks(playingProgressAnimator)
                    albumPlayLayout.slider.postOnAnimation(playingProgressAnimator)
                }
            } else {
                // A negative position leaves the slider and buttons unchanged. Fast-forward needs
                // more than 1000 left before tickCount: with tickCount 179999, position 179500 is
                // not below 178999, so it is disabled. Rewind needs a position above 1000.
                if (it.position >= 0) {
                    albumPlayLayout.slider.currentProgress = it.position.toInt()
                    albumPlayLayout.fastForwardBtn.isEnabled =
                        it.position < albumPlayLayout.slider.tickCount - 1000
                    albumPlayLayout.rewindBtn.isEnabled = it.position > 1000
                }
                albumPlayLayout.slider.removeCallbacks(playingProgressAnimator)
                if (state.state == PlaybackStateCompat.STATE_BUFFERING) {
                    albumPlayLayout.playActionView.showLoading()
                } else {
                    albumPlayLayout.playActionView.showPaused()
                }
                playingProgressAnimator.updateRunning(false)
            }
        }
        // Track-id and playlist changes both recompute the skip buttons. The playlist is also
        // pushed to the track view model so skipping uses the same list.
        albumTrackViewModel.trackIdLiveData.observe(viewLifecycleOwner) { trackId ->
            updateNavButtons(trackId, albumViewModel.playlistLiveData.value)
        }
        albumViewModel.playlistLiveData.observe(viewLifecycleOwner) { dataList ->
            updateNavButtons(albumTrackViewModel.trackId, dataList)
            albumTrackViewModel.updatePlaylist(dataList)
        }
        // A null speed counts as 1f. Rotation is index / (count - 1) * 45 - 22.5. With five
        // options, index 2 gives 2/4 * 45 - 22.5 = 0, which is upright.
        albumViewModel.speedLiveData.observe(viewLifecycleOwner) {
            val speed = SpeedOptions.indexOf(it?.speed ?: 1f)
            // needle swings from -22.5 to 22.5 degrees across the speed options
            val scale = -22.5f
            albumPlayLayout.speedActionView.needle.rotation =
                speed.toFloat() / (SpeedOptions.speeds.size - 1) * 45f + scale
        }
        // Only an explicit true shows the subscribed icon and label. Null and false both show the
        // unsubscribed look.
        albumViewModel.subscribedLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                albumPlayLayout.subscribeMenuItem.iv.setImageResource(R.drawable.ic_sub)
                albumPlayLayout.subscribeMenuItem.tv.text = "已订阅"
            } else {
                albumPlayLayout.subscribeMenuItem.iv.setImageResource(R.drawable.ic_unsub)
                albumPlayLayout.subscribeMenuItem.tv.text = "订阅"
            }
        }

        // Author info is rebound on every model change. If a TTS album is playing with a snapshot
        // whose "model" metadata differs from the new voice, playback restarts at the slider
        // position with the new model, so the switch is heard immediately.
        albumViewModel.ttsModelLiveData.observe(viewLifecycleOwner) { voiceId ->
            val bundle = albumViewModel.albumSource.albumLiveData.value?.data
            bindAuthorInfo(bundle, voiceId ?: TtsModelProvider.defaultModel.name)

            val album = albumViewModel.albumSource.albumLiveData.value?.data?.album
            val snapshot: PlaybackSnapshot? = albumTrackViewModel.playbackSnapshot.current()
            if (album?.type == AlbumType.TTS && snapshot != null
                && snapshot.playbackState.state == PlaybackStateCompat.STATE_PLAYING
                && snapshot.metadata.getString("model") != voiceId
            ) {
                albumTrackViewModel.playAt(
                    albumPlayLayout.slider.currentProgress.toLong(),
                    albumViewModel.ttsModelLiveData.value
                )
            }
        }
        val albumData = albumViewModel.albumSource.albumLiveData
        val trackData = albumTrackViewModel.trackSource.trackLiveData
        // Each source pushes a pair holding its new value and the other's current value, so the
        // pair is updated whichever side changes. Off-shelf means a non-zero offShelfTime with no
        // purchase on the current track. An offShelfTime of 0 never marks it off.
        val offStatePair = MediatorLiveData<Pair<DataResource<AlbumDetail>?, AlbumInfo<TrackWithExtra>?>>()
        offStatePair.addSource(albumData) { offStatePair.value = it to trackData.value }
        offStatePair.addSource(trackData) { offStatePair.value = albumData.value to it }
        offStatePair.observe(viewLifecycleOwner) { pair ->
            pair?.first?.data?.album?.let { album ->
                val track = pair.second?.data
                albumPlayLayout.off =
                    album.offShelfTime != 0 && track?.purchase == null
            }
        }
        val relatedAlbumData = albumViewModel.albumSource.albumLiveData
        val relatedData = albumViewModel.albumRelatedLiveData
        // The voice item appears only for non-MERGE albums that are on shelf and don't hide the
        // author. TTS albums always count as having related albums. Others need a non-empty list
        // that either has more than one album or ends in a different album. A list holding only
        // the current album hides it.
        val relatedPair = MediatorLiveData<Pair<DataResource<AlbumDetail>?, AlbumRelated?>>()
        relatedPair.addSource(relatedAlbumData) { relatedPair.value = it to relatedData.value }
        relatedPair.addSource(relatedData) { relatedPair.value = relatedAlbumData.value to it }
        relatedPair.observe(viewLifecycleOwner) { data ->
            val albumResource = data.first
            val relatedResult = data.second
            albumResource?.data?.let { bundle ->
                val album = bundle.album
                val isOff = album.offShelfTime != 0
                if (album.type != AlbumType.MERGE && !album.isAuthorHidden && !isOff) {
                    val isTTS = album.type == AlbumType.TTS
                    val hasRelated = isTTS || !relatedResult?.albumList.isNullOrEmpty() && ((relatedResult?.albumList?.size ?: 0) > 1 || relatedResult?.albumList?.last()?.albumId != album.albumId)
                    // The label switches to the change-voice text when the album is TTS or the
                    // related list contains a TTS album. Otherwise it offers a change of narrator.
                    if (!isTTS && relatedResult?.albumList?.firstOrNull { it.type == AlbumType.TTS } == null) {
                        albumPlayLayout.voiceMenuItem.tv.text =
                            "换主播"
                    } else {
                        albumPlayLayout.voiceMenuItem.tv.text =
                            "换声音"
                    }
                    albumPlayLayout.voiceMenuItem.visibility =
                        if (hasRelated) View.VISIBLE else View.GONE

                } else {
                    albumPlayLayout.voiceMenuItem.visibility = View.GONE
                }

                val scheme = relatedResult?.wrScheme
                // The reader item is visible only when wrScheme is non-empty, so the forced unwrap
                // in the click is only reached through a visible item. The listener is replaced on
                // every emission and captures the newest scheme and album.
                albumPlayLayout.readerMenuItem.visibility =
                    if (scheme.isNullOrEmpty()) View.GONE else View.VISIBLE
                albumPlayLayout.readerMenuItem.onClick {
                    albumViewModel.openReader(this, requireContext(), scheme!!, album, bundle.extra, schemeInfo, schemeFrameViewModel)
                }
            }
        }
        // Each change to the timer deadline re-renders the text, which also restarts its frame
        // loop when a countdown is active.
        albumTrackViewModel.audioController.timedOff.observe(viewLifecycleOwner) {
            timedOffRunner.updateTimeOffText()
        }
        val downloadData = albumViewModel.downloadListLiveData
        val downloadAlbumData = albumViewModel.albumSource.albumLiveData
        // Counts finished and unfinished downloads against the album's trackCount. With 20 tracks,
        // 20 finished gives state 1, and 12 finished with none pending gives state 2. Any
        // unfinished entry gives state 3. A missing album or an empty list resets to state 0.
        val downloadPair = MediatorLiveData<Pair<List<TrackOfflineInfo>?, DataResource<AlbumDetail>?>>()
        downloadPair.addSource(downloadData) { downloadPair.value = it to downloadAlbumData.value }
        downloadPair.addSource(downloadAlbumData) { downloadPair.value = downloadData.value to it }
        downloadPair.observe(viewLifecycleOwner) { p ->
            val trackList = p.first
            val album = p.second?.data?.album
            if (album != null && !trackList.isNullOrEmpty()) {
                val finishedCount =
                    trackList.filter { it.state == OfflineStatus.Finished }.size
                val uncompletedCount =
                    trackList.filter { it.state != OfflineStatus.Finished }.size
                if (finishedCount == album.trackCount) {
                    albumPlayLayout.downloadMenuItem.iv.setImageResource(R.drawable.ic_download_finished)
                    albumPlayLayout.downloadMenuItem.tv.text = "已下载"
                    downloadState = 1
                } else if (uncompletedCount == 0) {
                    albumPlayLayout.downloadMenuItem.iv.setImageResource(R.drawable.ic_download_finished)
                    albumPlayLayout.downloadMenuItem.tv.text = "下载"
                    downloadState = 2
                } else {
                    albumPlayLayout.downloadMenuItem.iv.setImageResource(R.drawable.ic_download_uncomplete)
                    albumPlayLayout.downloadMenuItem.tv.text = "停止下载"
                    downloadState = 3
                }
            } else {
                albumPlayLayout.downloadMenuItem.iv.setImageResource(R.drawable.ic_download_uncomplete)
                albumPlayLayout.downloadMenuItem.tv.text = "下载"
                downloadState = 0
            }
        }
        // Enables play after 1.5 seconds even if no track data has arrived, so the button isn't
        // stuck disabled.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1500)
            albumPlayLayout.playActionView.isEnabled = true
        }
    }

    /**
     * Refreshes and re-syncs the album on every resume, including returns from other screens, not
     * just the first display.
     */
    override fun onResume() {
        super.onResume()
        albumViewModel.refresh()
        albumViewModel.syncState()
    }

    override fun onProgressChange(slider: QMUISlider?, progress: Int, tickCount: Int, fromUser: Boolean) {
    }

    /**
     * Removes the progress animator before seeking so queued frames stop overwriting the dragged
     * position. The animator restarts with the next PLAYING state. The seek uses the current TTS
     * model.
     */
    override fun onTouchUp(slider: QMUISlider, progress: Int, tickCount: Int) {
        slider.removeCallbacks(playingProgressAnimator)
        albumTrackViewModel.seekTo(progress, albumViewModel.ttsModelLiveData.value)
    }

    override fun onStartMoving(slider: QMUISlider, progress: Int, tickCount: Int) {
    }

    override fun onStopMoving(slider: QMUISlider, progress: Int, tickCount: Int) {
    }

    override fun onTouchDown(slider: QMUISlider?, progress: Int, tickCount: Int, hitThumb: Boolean) {
    }

    override fun onLongTouch(slider: QMUISlider?, progress: Int, tickCount: Int) {
    }

    /**
     * Refreshes the sleep-timer text every animation frame while a countdown is active. The attach
     * listener re-renders on attach and drops queued frames on detach, so nothing runs against a
     * detached layout.
     */
    private inner class TimedOffRunner(private val rootLayout: AlbumPlayLayout) :
        Runnable {

        init {
            rootLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    updateTimeOffText()
                }

                override fun onViewDetachedFromWindow(view: View) {
                    rootLayout.removeCallbacks(this@TimedOffRunner)
                }

            })
        }

        /**
         * Clears any queued run first, so at most one is pending. timedOff holds an
         * elapsedRealtime deadline, or -2 for "after this track", with -1 used when unset. Text
         * shows only when the timer belongs to this page's track. Only the countdown branch
         * re-posts: a deadline of now + 65000 shows formatMillis(65000) plus the suffix.
         */
        fun updateTimeOffText() {
            rootLayout.removeCallbacks(this)
            // -1 means no timer is set
            val timeOff = albumTrackViewModel.audioController.timedOff.value ?: -1L
            val timeOffTrackId = albumTrackViewModel.audioController.timedOffTrackId

            val nowInRealTime = SystemClock.elapsedRealtime()
            if (timeOff > nowInRealTime) {
                if (timeOffTrackId == albumTrackViewModel.trackId) {
                    rootLayout.timeOffTv.visibility = View.VISIBLE
                    rootLayout.timeOffTv.text = formatMillis(timeOff - nowInRealTime) + " 后停止"
                } else {
                    rootLayout.timeOffTv.visibility = View.GONE
                }
                rootLayout.postOnAnimation(this)
            } else if (timeOff == -2L) {
                // -2 means stop after the current track ends
                if (timeOffTrackId == albumTrackViewModel.trackId) {
                    rootLayout.timeOffTv.visibility = View.VISIBLE
                    rootLayout.timeOffTv.text = "播完本集后停止"
                } else {
                    rootLayout.timeOffTv.visibility = View.GONE
                }
            } else {
                rootLayout.timeOffTv.visibility = View.GONE
            }
        }

        /**
         * Skips work if the layout was detached between posting and running.
         */
        override fun run() {
            if (!rootLayout.isAttachedToWindow) {
                return
            }
            updateTimeOffText()
        }
    }

    /**
     * Moves the slider between playback-state updates by extrapolating from the last reported
     * position. The observer sets the base, start time, speed and running flag before posting. The
     * attach listener resumes frames on reattach only while running, and clears them on detach.
     */
    private inner class ProgressAnimator : Runnable {

        private var speed = 1.0f
        private var startTime = 0L
        private var baseProgress = 0L
        private var isRunning = false

        init {
            albumPlayLayout.slider.addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    if (isRunning) {
                        albumPlayLayout.slider.postOnAnimation(this@ProgressAnimator)
                    }
                }

                override fun onViewDetachedFromWindow(view: View) {
                    albumPlayLayout.slider.removeCallbacks(this@ProgressAnimator)
                }
            })
        }

        fun updateStartTime(time: Long) {
            startTime = time
        }

        fun updateRunning(value: Boolean) {
            isRunning = value
        }

        fun updateSpeed(value: Float) {
            speed = value
        }

        fun updateBaseProgress(value: Long) {
            baseProgress = value
        }

        /**
         * Position is baseProgress + (now - startTime) * speed. Base 10000, start 5000, now 7000
         * and speed 1.5 give 13000. Fast-forward and rewind use the same 1000 margins as the
         * paused branch. It re-posts itself every frame until stopped or detached.
         */
        override fun run() {
            if (isRunning && albumPlayLayout.slider.isAttachedToWindow) {
                val elapsedTime =
                    (baseProgress + (SystemClock.elapsedRealtime() - startTime) * speed).toLong()
                albumPlayLayout.slider.currentProgress = elapsedTime.toInt()
                albumPlayLayout.fastForwardBtn.isEnabled =
                    elapsedTime < albumPlayLayout.slider.tickCount - 1000
                albumPlayLayout.rewindBtn.isEnabled = elapsedTime > 1000
                albumPlayLayout.slider.postOnAnimation(this)
            }
        }
    }


    /** Resolves the [SchemeMatcher] from the root Koin scope. */
    class KoinServiceProvider(
        private val component: KoinComponent,
        private val qualifier: Qualifier?,
        private val parameters: (() -> ParametersHolder)?
    ) : Function0<SchemeMatcher> {
        /**
         * Every invoke looks up SchemeMatcher again from Koin's root scope, using the stored
         * qualifier and parameters supplier.
         */
        override fun invoke(): SchemeMatcher {
            return component.getKoin().scopeRegistry.rootScope.get(
                SchemeMatcher::class,
                qualifier,
                parameters
            )
        }
    }

    /** Combines the current list with each new resource value. */
    class PairingObserver<T>(
        private val data: LiveData<List<TrackEntity>>,
        private val pairs: MediatorLiveData<Pair<List<TrackEntity>?, DataResource<*>>>
    ) : Observer<DataResource<*>> {
        /**
         * Pairs each new resource with whatever the list LiveData holds at that moment, which may
         * be null.
         */
        override fun onChanged(value: DataResource<*>) {
            pairs.value = Pair(data.value, value)
        }
    }

    class PlayButtonClickListener(
        private val layout: AlbumPlayLayout,
        private val fragment: AlbumPlayFragment
    ) : Function1<View, Unit> {
        /**
         * Returns with no haptic feedback when the subscription state is still unknown.
         * Unsubscribing asks for confirmation first and acts only if confirmed while resumed.
         * Subscribing acts at once. Both run updateSubscription in the fragment's lifecycleScope.
         * A SubscribeCountOverflowException opens the membership sheet, whose confirm navigates to
         * the "member" scheme.
         */
        override fun invoke(view: View) {
            val isSubscribed = fragment.albumViewModel.isSubscribed.value ?: return
            HapticFeedback.perform(layout.context)
            if (isSubscribed) {
                val sheet = UnSubscribeConfirmSheet(
                    context = layout.context,
                    schemeFrameViewModel = fragment.schemeFrameViewModel,
                    muti = false
                )
                sheet.setOnDismissListener {
                    if (sheet.action == BaseBottomSheet.SheetAction.Confirm && fragment.isResumed) {
                        LogCollect.report(PlayerActionCodes.rm_shelf, PageType.player_page, "trackId=${fragment.playInfo.trackId()}", fragment.schemeInfo.source)
                        fragment.lifecycleScope.launch {
                            try {
                                fragment.albumViewModel.updateSubscription(false)
                            } catch (e: SubscribeCountOverflowException) {
                                WeHearBottomSheet.show(fragment.schemeFrameViewModel, "member", "") { vm, schemeParts ->
                                    SubscribeFailSheet(
                                        layout.context,
                                        fragment.albumViewModel.memberInfo.value,
                                        vm,
                                        schemeParts
                                    ).also { dialog ->
                                        dialog.setOnDismissListener {
                                            if (dialog.action == BaseBottomSheet.SheetAction.Confirm && fragment.isResumed) {
                                                fragment.schemeNavigator.navigate(
                                                    SchemeBuilder.of("member", false).build()
                                                )
                                            }
                                        }
                                        dialog.show()
                                    }
                                }
                            }
                        }
                    }
                }
                sheet.show()
            } else {
                LogCollect.report(PlayerActionCodes.add_shelf, PageType.player_page, "trackId=${fragment.playInfo.trackId()}", fragment.schemeInfo.source)
                fragment.lifecycleScope.launch {
                    try {
                        fragment.albumViewModel.updateSubscription(true)
                    } catch (e: SubscribeCountOverflowException) {
                        WeHearBottomSheet.show(fragment.schemeFrameViewModel, "member", "") { vm, schemeParts ->
                            SubscribeFailSheet(
                                layout.context,
                                fragment.albumViewModel.memberInfo.value,
                                vm,
                                schemeParts
                            ).also { dialog ->
                                dialog.setOnDismissListener {
                                    // This branch checks only the confirm action before
                                    // navigating, not whether the fragment is resumed.
                                    if (dialog.action == BaseBottomSheet.SheetAction.Confirm) {
                                        fragment.schemeNavigator.navigate(
                                            SchemeBuilder.of("member", false).build()
                                        )
                                    }
                                }
                                dialog.show()
                            }
                        }
                    }
                }
            }
        }
    }

    class SettingsClickListener(
        private val layout: AlbumPlayLayout,
        private val fragment: AlbumPlayFragment
    ) : Function1<View, Unit> {
        /**
         * Delegates to handleTimedOffEffect, which opens nothing unless the fragment is resumed.
         */
        override fun invoke(view: View) {
            fragment.handleTimedOffEffect(layout.context, false)
        }
    }

    class SpeedClickListener(
        private val layout: AlbumPlayLayout,
        private val fragment: AlbumPlayFragment
    ) : Function1<View, Unit> {
        /**
         * The sheet starts at the current speed, or 1.0 when none is known. Every selection is
         * applied, but only one that changed the speed is reported.
         */
        override fun invoke(view: View) {
            WeHearBottomSheet.show(fragment.schemeFrameViewModel, "speed") { vm, schemePairs ->
                SpeedBottomSheet(
                    layout.context,
                    fragment.albumViewModel.speedInfo.value?.speed ?: 1.0f,
                    vm,
                    schemePairs,
                    { _, option, changed ->
                        fragment.albumViewModel.setSpeed(option)
                        if (changed) {
                            LogCollect.report(PlayerActionCodes.choose_speed, PageType.player_page, "", fragment.schemeInfo.source)
                        }
                    }
                ).show()
            }
        }
    }

    class PrevPlayClickListener(
        private val layout: AlbumPlayLayout,
        private val fragment: AlbumPlayFragment
    ) : Function1<View, Unit> {
        /**
         * Returns with no feedback when either id is missing. A missing playlist gives haptic
         * feedback but plays nothing. When a previous track exists it is reported and played with
         * this album id and a fixed seek_position extra. The final haptic fires whether or not a
         * previous track was found.
         */
        override fun invoke(view: View) {
            val trackId = fragment.playInfo.trackId() ?: return
            val albumId = fragment.playInfo.albumId() ?: return
            val playlist = fragment.albumViewModel.playlist.value ?: run {
                HapticFeedback.perform(layout.context)
                return
            }
            val prev = fragment.albumViewModel.findPrevious(playlist, trackId)
            if (prev != null) {
                LogCollect.report(PlayerActionCodes.play_pre, PageType.player_page, "trackId=${prev.trackId()}", fragment.schemeInfo.source)
                fragment.playInfo.audioService().play(
                    trackId = prev.trackId(),
                    extras = Bundle().apply {
                        putString("albumId", albumId)
                        putLong("seek_position", -2L)
                    }
                )
            }
            HapticFeedback.perform(layout.context)
        }
    }
}
