/*
 * A compact player bar that shows the current track's cover, title, subtitle, elapsed and total
 * time, and a play button with a progress ring, or a recording ripple when the state carries
 * recording extras. render() takes a PlayingState, builds the route URL used on tap, loads the
 * cover and fills the texts, while updatePlayInfo() takes PlaybackInfo, sets the button icon and
 * progress maximum, and either starts a per-frame ProgressUpdater loop while playing or refreshes
 * once otherwise. The frame loop only runs between resumeProgressUpdate() and
 * stopProgressUpdate(), which flip isProgressUpdating. Taps may ask the injected
 * AudioServiceConnection to play and then open routeUrl through SchemeMatcher, and time labels are
 * written from AppScope coroutines that fall back to CacheService durations.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.Barrier

import bundles.putPlayListInfo
import app.central.CacheService
import app.central.SchemeMatcher
import compat.ColorResources
import app.cache.getAppScope
import app.util2.CommonUtils.Companion.isDefaultGroupTag
import app.util2.CommonUtils.Companion.isDefaultKey
import app.audio.playback.PlaybackComponent
import app.text2.IconSize
import com.qmuiteam.qmui.kotlin.dip
import home.HomeTabState
import app.article.PageType
import app.text.isPlayingOrBuffering
import app.theme.AlbumPlayLogger.reportPlayback
import app.audio.connect.PlayListKey
import com.qmuiteam.qmui.util.QMUIResHelper
import app.scheme.SchemeUrls
import of.AppScope
import com.qmuiteam.qmui.skin.QMUISkinHelper
import touch.applyPressAlpha
import app.cache.album.getTrackVO
import hear.tracklist.TrackListVO
import com.qmuiteam.qmui.kotlin.onDebounceClick
import com.qmuiteam.qmui.kotlin.skin

import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.business.recorder.view.RecordingRipple
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.feature.FeatureAutoplayOpenBottomPlayer
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.wehear.ui.cover.BasicCoverView
import com.tencent.weread.component.feature.Features
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

/**
 * Implements KoinComponent so the audio connection and scheme matcher below can be obtained with
 * inject().
 */
class PlayerNavView(context: Context): QMUIConstraintLayout(context), KoinComponent {

    val coverView: BasicCoverView
    val titleTv: PlayMarqueeShadowView
    val readPoint: QMUIFrameLayout
    val infoTv: QMUISpanTouchFixTextView
    val playerButton: PlayerButton
    val recordView: RecordingRipple
    val menuIcon: QMUIRadiusImageView2
    val playTimeTv: QMUISpanTouchFixTextView
    val timeSepView: QMUISpanTouchFixTextView
    val trackTimeTv: QMUISpanTouchFixTextView
    /**
     * Rebuilt by render() and by handlePlayClick(true), and passed to schemeHandler.matches on
     * every bar tap; while null, a tap only does the playback part of onClick.
     */
    var routeUrl: String? = null
    /**
     * Last state given to render(); null until the first render, and then both click paths skip
     * playback.
     */
    var renderInfo: GlobalBtnService.PlayingState? = null
        private set
    /**
     * Read only inside render(), so it must be set before render() is called to affect the
     * divider.
     */
    var onlyShowTopDivider = false
    var playInfo: GlobalBtnService.PlaybackInfo? = null
        private set
    /**
     * Gate for ProgressUpdater; starts false, so no frame updates run until resumeProgressUpdate()
     * is called.
     */
    private var isProgressUpdating = false


    /**
     * Opens the gate and restarts the loop only if the updater's last info is STATE_PLAYING;
     * removing callbacks first keeps repeated calls from queuing two runnables per frame.
     */
    fun resumeProgressUpdate() {
        isProgressUpdating = true
        if (progressUpdater.playInfo?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING) {
            removeCallbacks(progressUpdater)
            postOnAnimation(progressUpdater)
        }
    }

    /**
     * Closes the gate and drops any pending post, which ends the frame loop.
     */
    fun stopProgressUpdate() {
        isProgressUpdating = false
        removeCallbacks(progressUpdater)
    }

    // Refreshes progress and time labels on every animation frame while playing.
    private inner class ProgressUpdater : Runnable {
        /**
         * Set by updatePlayInfo(); a null update does not clear it, so it keeps the last non-null
         * info.
         */
        var playInfo: GlobalBtnService.PlaybackInfo? = null
        /**
         * Returning early when the gate is closed also skips the repost, which ends the loop; the
         * repost happens only while STATE_PLAYING, so pausing or buffering stops it after one more
         * refresh.
         */
        override fun run() {
            if (!isProgressUpdating) {
                return
            }
            playInfo?.let {
                updateProgress(it)
                // Launches a new coroutine on each frame; startTimeUpdate explains how the labels
                // are derived.
                startTimeUpdate(it)
            }
            if (playInfo?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING) {
                postOnAnimation(this)
            }
        }
    }

    private val progressUpdater = ProgressUpdater()

    init {
        // Every child gets an id before being added, because the ConstraintLayout constraints
        // below refer to views by id.
        coverView = BasicCoverView(context, IconSize.Size40).apply {
            id = View.generateViewId()
            shadowEnabled = false
        }
        titleTv = PlayMarqueeShadowView(context).apply {
            id = View.generateViewId()
            textSize = dip(13).toFloat()
            typeface = Typeface.DEFAULT_BOLD
            isFocusable = true
            isFocusableInTouchMode = true
            isSelected = true
            setFadeWidth(20f)
            skin {
                textColor(R.attr.wh_skin_support_color_03)
            }
        }
        readPoint = QMUIFrameLayout(context).apply {
            id = View.generateViewId()
            setBackgroundColor(ColorResources.Compat.getColor(context, R.color.wh_skin_support_dark_color_17))
            setRadius(-1)
            visibility = View.GONE
        }
        infoTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            typeface = Typeface.DEFAULT_BOLD
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            skin {
                textColor(R.attr.wh_skin_support_color_09)
            }
        }
        playerButton = PlayerButton(context).apply {
            // Uses a fixed resource id rather than a generated one, unlike the other children.
            id = R.id.player_nar_play_button_view_id
            applyPressAlpha()
        }

        recordView = RecordingRipple(context).apply {
            id = View.generateViewId()
            visibility = View.GONE
        }

        // Starts invisible with "00:00"; setTrackTimeText makes it and the separator visible on
        // first write, and the 2dp right padding spaces it from the "/".
        playTimeTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            text = "00:00"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            visibility = View.INVISIBLE
            typeface = FontRepo.getDinMediumTypeface() ?: Typeface.DEFAULT
            setPadding(0, 0, dip(2), 0)
            skin {
                textColor(R.attr.wh_skin_support_color_07)
            }

        }

        timeSepView = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            text = "/"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            visibility = View.INVISIBLE
            skin {
                textColor(R.attr.wh_skin_support_color_07)
            }
        }

        trackTimeTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            text = "00:00"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            visibility = View.INVISIBLE
            typeface = FontRepo.getDinMediumTypeface() ?: Typeface.DEFAULT
            skin {
                textColor(R.attr.wh_skin_support_color_07)
            }
        }

        // Hidden here, and render() forces it GONE again on every call.
        menuIcon = QMUIRadiusImageView2(context).apply {
            id = View.generateViewId()
            borderWidth = dip(3)
            setRadius(-1)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.icon_bar_catalog)
            applyPressAlpha()
            skin {
                background(R.attr.wh_skin_support_color_00_with_alpha_01)
                border(R.attr.wh_skin_support_color_00)
            }
            visibility = View.GONE
        }
        // The barrier sits at the left edge of menuIcon and recordView, so the text column ends
        // before whichever of them is showing.
        val barrier = Barrier(context).apply {
            id = View.generateViewId()
            referencedIds = intArrayOf(menuIcon.id, recordView.id)
            type = Barrier.LEFT
        }

        id = R.id.player_nar_view_id
        // Right padding is 0 because the right-side children carry their own 16dp right margins.
        setPadding(dip(16), dip(8), 0, dip(8))
        addView(coverView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            leftToLeft = LayoutParams.PARENT_ID
        })
        addView(playerButton, LayoutParams(dip(32), dip(32)).apply {
            q_2.f(this)
            rightToRight = LayoutParams.PARENT_ID
            rightMargin = dip(16)
        })
        addView(menuIcon, LayoutParams(dip(32), dip(32)).apply {
            rightToLeft = playerButton.id
            rightMargin = dip(16)
            q_2.f(this)
        })
        addView(recordView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            rightToRight = LayoutParams.PARENT_ID
            rightMargin = dip(16)
        })
        addView(barrier)

        val leftContainer = QMUIConstraintLayout(context).apply {
            id = View.generateViewId()
        }
        // Width 0 makes the text column stretch between the cover's right edge and the barrier.
        addView(leftContainer, LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            leftToRight = coverView.id
            topToTop = LayoutParams.PARENT_ID
            rightToLeft = barrier.id
            bottomToBottom = LayoutParams.PARENT_ID
        })
        leftContainer.addView(titleTv, LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = LayoutParams.PARENT_ID
            leftMargin = dip(12)
            rightMargin = dip(12)
            topToTop = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
            verticalChainStyle = LayoutParams.CHAIN_PACKED
        })
        leftContainer.addView(readPoint, LayoutParams(dip(6), dip(6)).apply {
            topToTop = infoTv.id
            bottomToBottom = infoTv.id
            leftToLeft = titleTv.id
        })
        leftContainer.addView(playTimeTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftToRight = readPoint.id
            leftMargin = dip(4)
            // When readPoint is GONE, goneLeftMargin replaces the 4dp gap so the elapsed time sits
            // flush with the column's start.
            goneLeftMargin = 0
            topToBottom = titleTv.id
            bottomToBottom = LayoutParams.PARENT_ID
            topMargin = dip(3)
        })
        leftContainer.addView(timeSepView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftToRight = playTimeTv.id
            topToBottom = titleTv.id
            topMargin = dip(3)
            bottomToBottom = LayoutParams.PARENT_ID
        })
        leftContainer.addView(trackTimeTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftToRight = timeSepView.id
            leftMargin = dip(2)
            topToBottom = titleTv.id
            topMargin = dip(3)
            bottomToBottom = LayoutParams.PARENT_ID
        })
        // A tap anywhere on the bar goes through onClick().
        this.onDebounceClick { onClick() }

    }

    /**
     * For a non-recording state (extra null) this may start playback before routing; recording
     * states and a null renderInfo skip straight to routing.
     */
    private fun onClick() {
        val state = renderInfo
        if (state != null) {
            if (state.extra == null) {
                val bundle = Bundle()
                // The album id falls back to the playlist id for default group tags and to ""
                // otherwise, when the track has no albumId.
                putPlayListInfo(
                    bundle,
                    PlayListKey(
                        state.playlist.id,
                        state.playlist.type,
                        state.track?.info?.albumId ?: if (isDefaultGroupTag(state.playlist.type)) state.playlist.id else "",
                        state.playlist.timestamp
                    ),
                    null
                )
                // A seek_position of -2 is added only when the service is on a different track
                // than the one shown.
                if (audioConnection.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != state.trackId) {
                    bundle.putLong("seek_position", -2)
                }
                LogCollect.logPlayerAction(
                    30,
                    PageType.global,
                    "trackId=${state.trackId}&albumId=${state.track?.info?.albumId}&playListId=${state.playlist.id}",
                    getSourcePage(HomeTabState.currentTab)
                )
                // False when no PlaybackInfo has arrived yet, so an idle bar counts as not
                // playing.
                val isPlaying = progressUpdater.playInfo?.playbackState?.isPlayingOrBuffering ?: false
                // Playback starts only when nothing is playing or buffering and the autoplay
                // feature flag is on.
                if (!isPlaying && Features.get(FeatureAutoplayOpenBottomPlayer::class.java)) {
                    AppScope.appScope.launch {
                        audioConnection.play2(state.trackId, bundle)
                    }
                }
            }
        }
        // Routing runs after the playback request and also for recording states and a null
        // renderInfo.
        routeUrl?.let {
            schemeHandler.matches(it)
        }
    }

    /**
     * Splits millis into whole minutes and the remaining seconds, e.g. 125000 ms gives 2 minutes,
     * 5000 ms left, 5 seconds, "02:05". Minutes are not wrapped into hours, so 3725000 ms shows as
     * "62:05".
     */
    private fun setTrackTimeText(millis: Long, textView: AppCompatTextView, timeSeparator: View) {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis - TimeUnit.MINUTES.toMillis(minutes))
        textView.text = "${formatTimeUnit(minutes)}:${formatTimeUnit(seconds)}"
        timeSeparator.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE
    }

    /**
     * Route choice: a recording extra gives a "recorder" URL keyed by id and type=1 while it
     * plays, or by roomId otherwise; without extra a "trackPlayer" URL is built. For a default key
     * the playlist must be a TrackListVO, and otherwise an AlbumVO whose album id fills both
     * playListId and albumId, since the casts throw on any other type.
     */
    fun render(state: GlobalBtnService.PlayingState) {
        this.renderInfo = state
        val info = state.extra
        routeUrl = if (info != null) {
            if (info.isPlaying) {
                SchemeUrls.create("recorder", false).apply {
                    set("id", state.trackId)
                    set("type", "1")
                    set("fromGlobalNav", "1")
                }.build()
            } else {
                SchemeUrls.create("recorder", false).apply {
                    set("roomId", state.trackId)
                    set("fromGlobalNav", "1")
                }.build()
            }
        } else {
            if (isDefaultKey(state.playlist.type)) {
                SchemeUrls.create("trackPlayer", false).apply {
                    set("playListType", state.playlist.type)
                    set("playListId", (state.playlist as TrackListVO).id)
                    set("albumId", state.track?.info?.albumId ?: "")
                    set("trackId", state.trackId)
                    set("fromGlobalNav", "1")
                }.build()
            } else {
                SchemeUrls.create("trackPlayer", false).apply {
                    set("playListType", state.playlist.type)
                    set("playListId", (state.playlist as AlbumVO).info.albumId)
                    set("albumId", (state.playlist as AlbumVO).info.albumId)
                    set("trackId", state.trackId)
                    set("fromGlobalNav", "1")
                }.build()
            }
        }
        // The cover is loaded from state.album for default keys, or from the playlist when it is
        // an AlbumVO; in any other case the previous cover stays.
        if (isDefaultKey(state.playlist.type)) {
            val album = state.album
            if (album != null) {
                coverView.load(Glide.with(this), album.info)
            }
        } else if(state.playlist is AlbumVO) {
            coverView.load(Glide.with(this), (state.playlist as AlbumVO).info)
        }
        // A recording title wins over the track title.
        titleTv.text = info?.title?:state.track?.info?.title
        // Shows the recording's descInfo when present, else the playlist name.
        infoTv.text = if(info != null && info.descInfo != null) info.descInfo else state.playlist.name
        // The total label uses startPosition when positive; otherwise the cached track duration,
        // and failing that startPosition again. E.g. startPosition 0 with a cached duration of
        // 180000 gives "03:00". Runs on Main because it writes views.
        AppScope.appScope.launch(Dispatchers.Main) {
            val start = state.startPosition
            if (start > 0) {
                setTrackTimeText(start,  trackTimeTv, timeSepView)
            } else {
                val duration = getAppScope().get<CacheService>().getTrackVO(state.trackId)?.duration ?: state.startPosition
                setTrackTimeText(duration,  trackTimeTv, timeSepView)
            }
        }
        // The divider choice depends on onlyShowTopDivider; only the bottom variant is also
        // registered with the skin so it follows theme changes.
        if (onlyShowTopDivider) {
            onlyShowTopDivider(0, 0, 1, QMUIResHelper.getAttrColor(QMUISkinHelper.getSkinTheme(this), R.attr.combo_skin_support_bottom_bar_separator_color))
        } else {
            onlyShowBottomDivider(0, 0, 1, QMUIResHelper.getAttrColor(QMUISkinHelper.getSkinTheme(this), R.attr.combo_skin_support_bottom_bar_separator_color))
            skin {
                bottomSeparator(R.attr.combo_skin_support_bottom_bar_separator_color)
            }
        }
        menuIcon.visibility = View.GONE
        // A recording entry swaps the play button for the ripple; the two are always shown
        // exclusively.
        playerButton.visibility = if (info == null) View.VISIBLE else View.GONE
        recordView.visibility = if (info != null) View.VISIBLE else View.GONE
        // The ripple only animates while a recording entry is shown and not flagged visible.
        if (info == null || info.isVisible) recordView.stopDraw() else recordView.startDraw()
    }




    /**
     * Total time is info.duration if positive, else the cached duration, else info.duration. While
     * playing, elapsed time is extrapolated as position + (now - lastPositionUpdateTime) *
     * playbackSpeed, e.g. 60000 + 2000 * 1.5 = 63000, shown as "01:03"; otherwise the stored
     * position is shown.
     */
    fun startTimeUpdate(info: GlobalBtnService.PlaybackInfo) {
        AppScope.appScope.launch {
            val total = info.duration.takeIf {
                it > 0
            }?:getAppScope().get<CacheService>().getTrackVO(info.trackId)?.duration ?: info.duration
            setTrackTimeText(total,  trackTimeTv, timeSepView)
            if (info.playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val position = (info.playbackState.position + (SystemClock.elapsedRealtime() - info.playbackState.lastPositionUpdateTime) * info.playbackState.playbackSpeed)
                setTrackTimeText(position.toLong(),  playTimeTv, timeSepView)
            } else {
                setTrackTimeText(info.playbackState.position,  playTimeTv, timeSepView)
            }
        }

    }

    // Page name of the current home tab, reported with player actions.
    fun getSourcePage(tab: Int?): String = when (tab) {
        // A null or unknown tab maps to the empty string.
        HomeFragment.TAB_EXPLORE -> "home#explore"
        HomeFragment.TAB_SUBSCRIBE -> "home#subsribe"
        HomeFragment.TAB_MINE -> "home#mine"
        else -> ""
    }

    /**
     * Uses the same extrapolation as startTimeUpdate, so the ring and the elapsed label agree;
     * values are milliseconds, matching the maximum set from info.duration.
     */
    fun updateProgress(info: GlobalBtnService.PlaybackInfo) {
        if (info.playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            val position = (info.playbackState.position + (SystemClock.elapsedRealtime() - info.playbackState.lastPositionUpdateTime) * info.playbackState.playbackSpeed)
            playerButton.progressBar.setProgress(position.toInt(), false)
        } else {
            playerButton.progressBar.setProgress(info.playbackState.position.toInt(), false)
        }
    }

    /**
     * Zero-pads single digits, e.g. 5 gives "05" and 62 gives "62".
     */
    fun formatTimeUnit(time: Long) = if (time < 10) {
        "0$time"
    } else {
        time.toString()
    }




    /**
     * Null resets the ring to 0 and shows the play icon, returning early without touching
     * progressUpdater. Buffering cancels the loop, refreshes once and shows the pause icon with a
     * spinner; playing restarts the frame loop; any other state cancels it, refreshes once and
     * shows the play icon.
     */
    fun updatePlayInfo(info: GlobalBtnService.PlaybackInfo?) {
        this.playInfo = info
        if (info == null) {
            playerButton.progressBar.setProgress(0, false)
            playerButton.icon.setImageResource(R.drawable.icon_tabbar_play)
            return
        }
        progressUpdater.playInfo = info
        // The maximum is set before the progress so the position is measured against the current
        // track's duration.
        playerButton.progressBar.setMaxValue(info.duration.toInt())
        playerButton.progressBar.setProgress(info.playbackState.position.toInt(), false)
        when(info.playbackState.state) {
            PlaybackStateCompat.STATE_BUFFERING -> {
                progressUpdater.playInfo = info
                removeCallbacks(progressUpdater)
                updateProgress(info)
                startTimeUpdate(info)
                playerButton.icon.setImageResource(R.drawable.icon_tabbar_pause)
                playerButton.spinning = true
                playerButton.showLoading()
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                progressUpdater.playInfo = info
                removeCallbacks(progressUpdater)
                // Posted even when the gate is closed; run() then returns at once without
                // reposting.
                postOnAnimation(progressUpdater)
                playerButton.icon.setImageResource(R.drawable.icon_tabbar_pause)
                playerButton.hideLoading()
            }
            else -> {
                progressUpdater.playInfo = info
                removeCallbacks(progressUpdater)
                updateProgress(info)
                startTimeUpdate(info)
                playerButton.icon.setImageResource(R.drawable.icon_tabbar_play)
                playerButton.hideLoading()

            }
        }


    }


    /**
     * Resolved through Koin on first access.
     */
    private val audioConnection:AudioServiceConnection by inject()

    /**
     * Gives code in the same module access to the private connection.
     */
    internal fun audioConnectionOf(): AudioServiceConnection = audioConnection
    private val schemeHandler: SchemeMatcher by inject()

    /**
     * When playing or buffering, it logs action 8 from the service metadata and passes the
     * connection to reportPlayback. Otherwise, for a non-recording state, it calls play2 directly
     * on the caller's thread, logs action 2, and with routeNeeded rebuilds the trackPlayer URL and
     * routes.
     */
    fun handlePlayClick(routeNeeded: Boolean) {
        val isPlaying = progressUpdater.playInfo?.playbackState?.isPlayingOrBuffering ?: false
        if (isPlaying) {
            LogCollect.logPlayerAction(
                8,
                PageType.global,
                "trackId=${audioConnection.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}&" +
                        "albumId=${audioConnection.mediaMetadata.value.getString("albumId")}&playListId=${audioConnection.mediaMetadata.value.getString("playListId")}",
                getSourcePage(HomeTabState.currentTab)
            )
            reportPlayback(audioConnection, PlaybackComponent.bottom_player)
        } else {
            val state = renderInfo
            if (state != null) {
                if (state.extra == null) {
                    audioConnection.play2(
                        state.trackId,
                        Bundle().also {
                            // Builds the same playlist bundle as onClick, including the -2
                            // seek_position when the service is on another track.
                            putPlayListInfo(
                                it,
                                PlayListKey(
                                    state.playlist.id,
                                    state.playlist.type,
                                    state.track?.info?.albumId ?: if (isDefaultGroupTag(state.playlist.type)) state.playlist.id else "",
                                    state.playlist.timestamp
                                ),
                                null
                            )
                            if (audioConnection.mediaMetadata.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != state.trackId) {
                                it.putLong("seek_position", -2)
                            }
                        }
                    )
                    LogCollect.logPlayerAction(
                        2,
                        PageType.global,
                        "trackId=${state.trackId}&albumId=${audioConnection.mediaMetadata.value.getString("albumId")}&playListId=${audioConnection.mediaMetadata.value.getString("playListId")}",
                        getSourcePage(HomeTabState.currentTab)
                    )
                    if (routeNeeded) {
                        // Same URL rules as the non-recording branch of render(), and the same
                        // cast requirements; the result overwrites routeUrl.
                        if (isDefaultKey(renderInfo?.playlist?.type)) {
                            routeUrl = SchemeUrls.create("trackPlayer", false).apply {
                                set("playListType", renderInfo?.playlist?.type ?: "")
                                set("playListId", (renderInfo?.playlist as TrackListVO).id)
                                set("albumId", renderInfo?.track?.info?.albumId ?: "")
                                set("trackId", renderInfo?.trackId.toString())
                                set("fromGlobalNav", "1")
                            }.build()

                        } else {
                            routeUrl = SchemeUrls.create("trackPlayer", false).apply {
                                set("playListType", renderInfo?.playlist?.type ?: "")
                                set("playListId", (renderInfo?.playlist as AlbumVO).info.albumId)
                                set("albumId", (renderInfo?.playlist as AlbumVO).info.albumId)
                                set("trackId", renderInfo?.trackId.toString())
                                set("fromGlobalNav", "1")
                            }.build()
                        }
                        routeUrl?.let {
                            schemeHandler.matches(it)
                        }
                    }
                }
            }
        }
    }

}
