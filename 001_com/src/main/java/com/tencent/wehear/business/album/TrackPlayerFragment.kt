/*
 * Hosts the React Native track player page and keeps native playback state, the RN screen and the
 * saved "latest visit" link in step. Arguments read in onCreate (or later info events from RN) set
 * the playlist and track fields, and onHandleSchemeLatestVisit turns those fields into a stored
 * scheme URL. Coroutines tied to the fragment and view lifecycles watch the audio service: one
 * marks when the playing track matches this page, the other pushes a countdown to RN once a
 * second. Flags that RN reports (dragging, content offset) decide whether a swipe dismisses the
 * page.
 */
package com.tencent.wehear.business.album

import app.album.AlbumService
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.central.AppLoggers
import app.central.PermissionGate
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.arch.effect.EffectHandler
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.member.MemberFragment
import com.tencent.wehear.combo.bus.WholeLifecycleEventObserver
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.WHPlayerCommand
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.fragments.InitProps
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.TransitionType
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.wehear.service.MineService
import app.hear.jsontype.AlbumJsonType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import app.audio.playback.BlankPlaybackHolder
import app.audio.playback.PlaybackSnapshot
import app.audio.playback.TimedSegment
import app.text.currentPosition
import playstate.isPlaying
import app.album2.TrackRouteArgs
import app.article.PageType
import app.scheme.SchemeUrls
import util.FragmentScopes
import app.storage.migration.AppUsageStorage
import hear.tracklist.TrackListService
import app.util2.CommonUtils

class TrackPlayerFragment : ReviewCommentReactFragment() {

    private val rnModuleLazy = lazy {
        Constants.RNTrackPlayer
    }
    override val rnModule: RNModule get() {
        return rnModuleLazy.value
    }

    private val nativePropsLazy = lazy {
        NativeProps(NativeProps.Builder()
            .isHideNavBar(true)
            .isNeedNavBarBack(false)
            .animationStyle(TransitionType.Present.type)
            .buildBundle())
    }
    override val nativeProps: NativeProps get() {
        return nativePropsLazy.value
    }

    /**
     * Copies each argument not prefixed "qmui" into the RN initial props as a string, so a
     * non-string or null value is passed as "".
     */
    private val initPropsLazy = lazy {
        val bundle = Bundle()
        arguments?.also { arguments ->
            for (key in arguments.keySet()) {
                if (!key.startsWith("qmui")) {
                    bundle.putString(key, arguments.getString(key) ?: "")
                }
            }
        }
        InitProps(bundle)
    }
    override val initProps: InitProps get() {
        return initPropsLazy.value
    }

    override fun getBusinessScene(): PageType {
        return PageType.track_player
    }

    /**
     * These fields start from the arguments in onCreate and are overwritten by each
     * "RNTrackPlayerDidUpdateInfo" event, so they follow whatever RN currently shows.
     */
    private var albumId: String? = null
    var playListId: String? = null
    private var playListType: String? = null
    /**
     * Holds when the page was opened from a saved visit link ("lastVisit" = "1"), which delays the
     * RN bundle init through shouldDelayInitBundle.
     */
    private var isLastVisit = false

    private var trackId: String? = null
    // once the current playback is known to be this page's track, the saved visit no longer carries trackId
    private var trackMatched: Boolean = false

    /**
     * Lets onResume show the permission dialog only once per fragment instance.
     */
    private var firstResume = true

    /**
     * Both values are written by RN callbacks and read only by getDragDirection.
     */
    private var rnDragging = false
    private var contentOffsetY = 0

    private var pageView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        albumId = arguments?.getString("albumId")
        // A missing playListId falls back to albumId, and a missing type falls back to the album
        // type; onHandleJSEvent repeats the same fallbacks.
        playListId = arguments?.getString("playListId") ?: albumId
        playListType = arguments?.getString("playListType") ?: AlbumJsonType.typeName
        trackId = arguments?.getString("trackId")
        isLastVisit = arguments?.getString("lastVisit") == "1"

        Log.i(TAG, "onCreate: ${arguments?.getString("lastVisit")} $isLastVisit")

        // Watches playback for the whole fragment lifecycle and only acts until the first match,
        // after which trackMatched stays true.
        FragmentScopes.lifecycleScope(this).launch {
            val audioServiceConnection = GlobalContext.get().get<AudioServiceConnection>()
            audioServiceConnection.playerState.collectLatest { snapshot ->
                if (!trackMatched && (snapshot.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == trackId || (snapshot.metadata.getString("albumId") == playListId || snapshot.metadata.getString("playListId") == playListId) && trackId == null)) {
                    trackMatched = true
                    onHandleSchemeLatestVisit()
                }
            }
        }

        FragmentScopes.lifecycleScope(this).launch {
            // The sync call depends on playListType: a non-default key goes to AlbumService,
            // otherwise to TrackListService.
            if (!CommonUtils.isDefaultKey(playListType)) playListId?.also { playListId ->
                AlbumService.syncTracksInAlbum(playListId)
            } else playListId?.also { playListId ->
                TrackListService.syncTrackList(playListId)
            }
        }
        // After a purchase completes, the current play state is pushed again through the logged-in
        // scope.
        lifecycle.addObserver(WholeLifecycleEventObserver(
            MemberFragment.PurchaseDoneAction::class.java,
            { _ ->
                CommonUtils.runWithLoginScope { loginScope ->
                    loginScope.get<MineService>().notifyCurrentPlayState()
                }
            }
        ))

        // Forwards a catalog selection to RN as a selectCatalog command, only for effects with
        // this page's current playListId and only under the WhenResumed policy.
        registerEffect(this, object : EffectHandler<TrackRouteArgs>() {
            override fun handleEffect(effect: TrackRouteArgs) {
                sendRNJSEvent(
                    WRRCTNativeEvent.createPlayerCommandToRNEvent(
                        WHPlayerCommand.selectCatalog,
                        rnAppId,
                        modifier = AlbumInfoEventMapper(effect)
                    )
                )
            }

            override fun shouldHandleEffect(effect: TrackRouteArgs): Boolean {
                return effect.playListId == this@TrackPlayerFragment.playListId
            }

            override fun provideHandlePolicy(): EffectHandler.HandlePolicy {
                return EffectHandler.HandlePolicy.WhenResumed
            }
        })
    }

    override fun shouldDelayInitBundle(): Boolean {
        return isLastVisit
    }

    override fun presentMode(): Boolean {
        return true
    }

    /**
     * RN reports which playlist and track it shows; the fields are refreshed before super handles
     * the event.
     */
    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        when(jsEvent.eventName) {
            "RNTrackPlayerDidUpdateInfo" -> {
                albumId = jsEvent.params.getStringSafe("albumId")
                playListId = jsEvent.params.getStringSafe("playListId") ?: albumId
                playListType = jsEvent.params.getStringSafe("playListType") ?: AlbumJsonType.typeName
                trackId = jsEvent.params.getStringSafe("trackId")
                // Unlike the collector in onCreate, this compares only the media id, and it saves
                // the visit even when there is no match, so the saved link keeps the new trackId.
                if (!trackMatched) {
                    val audioServiceConnection = GlobalContext.get().get<AudioServiceConnection>()
                    if (audioServiceConnection.playerState.value.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == trackId) {
                        trackMatched = true
                    }
                    onHandleSchemeLatestVisit()
                }
            }
            else -> {}
        }
        super.onHandleJSEvent(jsEvent)
    }

    /**
     * Stores a "trackPlayer" scheme that reopens this page; nothing is saved while playListId or
     * playListType is null.
     */
    override fun onHandleSchemeLatestVisit() {
        val playListId = playListId ?: return
        val playListType = playListType ?: return
        val sync = false
        val schemeBuilder = SchemeUrls.create("trackPlayer", sync)

        schemeBuilder.put("playListId", playListId)
        schemeBuilder.put("playListType", playListType)
        // Reopening from this link sets isLastVisit in onCreate.
        schemeBuilder.put("lastVisit", "1")
        // Once playback matches, the track is left out, so the link only points to the playlist.
        if (!trackMatched) {
            trackId?.let { id ->
                schemeBuilder.put("trackId", id)
            }
        }
        if (CommonUtils.isDefaultGroupTag(playListType)) {
            schemeBuilder.put("albumId", playListId)
        }

        val url = schemeBuilder.build()
        AppUsageStorage.setLatestVisitRecord(url)
    }

    /**
     * The permission dialog needs an attached activity; if activity is null on the first resume,
     * it is skipped and not retried.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            activity?.also { activity ->
                GlobalContext.get().get<PermissionGate>().showPermissionDialog(activity)
            }
        }

        // pageView is only set in onViewCreated, so before that the dump is just "null".
        AppLoggers.logger.w(TAG, "onResume: \n${dumpViewTree(pageView, 0)}")
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Builds one line per view, indented four spaces per depth, as "->Name|width;height". Example:
     * a 1080x1920 FrameLayout holding a TextView gives that line, then a newline and "
     * ->TextView|w;h".
     */
    private fun dumpViewTree(view: View?, level: Int): String {
        if(view == null) {
            return "null"
        }

        val sb = StringBuilder()
        repeat(level) {
            sb.append("    ")
        }
        sb.append("->").append(view.javaClass.simpleName).append('|').append(view.width).append(";").append(view.height)

        return if (view !is ViewGroup) {
            sb.toString()
        } else {
            for (sub in view.children) {
                sb.append('\n')
                sb.append(dumpViewTree(sub, level + 1))
            }
            sb.toString()
        }
    }

    override fun onSetRnIsDragging(isDragging: Boolean) {
        rnDragging = isDragging
    }

    override fun onSetContentOffsetY(contentOffsetY: Int) {
        this.contentOffsetY = contentOffsetY
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageView = view
        val viewLifecycleOwner = viewLifecycleOwner
        // Runs only while the view exists. Each emission of either flow triggers collectLatest,
        // which cancels the previous loop and starts a new one from the latest pair.
        FragmentScopes.lifecycleScope(viewLifecycleOwner).launch {
            val audioServiceConnection = GlobalContext.get().get<AudioServiceConnection>()
            combine(
                audioServiceConnection.playerState,
                audioServiceConnection.timedOffState,
            ) {i, j -> Pair(i, j)}.collectLatest { info: Pair<PlaybackSnapshot, TimedSegment> ->
                val (snapshot, timed) = info
                // A countdown that has already ended with start >= 0 sends nothing. Because
                // elapsedRealtime is never negative, the -2 branch below can only be reached when
                // start is below zero.
                if (timed.computeEnd() <= SystemClock.elapsedRealtime() && timed.start >= 0L) {
                    return@collectLatest
                }

                // report the remaining timing to RN once a second
                while (isActive) {
                    val timedEndTime = timed.computeEnd()
                    val currentTimeMs = SystemClock.elapsedRealtime()
                    // While the end is ahead, the remaining whole seconds are sent, truncated:
                    // 2500 ms left reports 2. Nothing is sent without permission, but the loop
                    // keeps ticking.
                    if (timedEndTime > currentTimeMs) {
                        val permissionGate = GlobalContext.get().get<PermissionGate>()
                        if (permissionGate.isGranted()) {
                            sendRNJSEvent(
                                WRRCTNativeEvent.createPlayerCommandToRNEvent(
                                    WHPlayerCommand.updateTiming,
                                    rnAppId,
                                    modifier = {
                                        it.putInt(
                                            "timingRest",
                                            ((timedEndTime - currentTimeMs) / 1000).toInt()
                                        )
                                    }
                                )
                            )
                        }
                    } else  {
                        // An end in the past other than -2 sends a final 0 and stops the loop
                        // until the next emission.
                        if (timedEndTime != -2L) {
                            sendRNJSEvent(
                                WRRCTNativeEvent.createPlayerCommandToRNEvent(
                                    WHPlayerCommand.updateTiming,
                                    rnAppId,
                                    modifier = {
                                        it.putInt(
                                            "timingRest", 0
                                        )
                                    }
                                )
                            )
                            break
                        }
                        // With no real track loaded, the value comes from GlobalBtnService's
                        // current playing info: a zero when it is null, otherwise a mapped value
                        // if permission is granted. Then the loop stops.
                        if (snapshot.metadata == BlankPlaybackHolder.blankMetadata) {
                            CommonUtils.runWithLoginScope { loginScope ->
                                val info = loginScope.get<GlobalBtnService>().playingFlow.value
                                if (info == null) {
                                    sendRNJSEvent(
                                        WRRCTNativeEvent.createPlayerCommandToRNEvent(
                                            WHPlayerCommand.updateTiming,
                                            rnAppId,
                                            modifier = ZeroTimingRestMapper
                                        )
                                    )
                                } else {
                                    val permissionGate = GlobalContext.get().get<PermissionGate>()
                                    if (permissionGate.isGranted()) {
                                        sendRNJSEvent(
                                            WRRCTNativeEvent.createPlayerCommandToRNEvent(
                                                WHPlayerCommand.updateTiming,
                                                rnAppId,
                                                modifier = TimingRestEventMapper(info)
                                            )
                                        )
                                    }
                                }
                            }
                            break
                        }
                        // Otherwise the rest of the current track is reported. Example: a duration
                        // of 180000 and a position of 175500 leave 4500 ms, sent as 4; a position
                        // past the duration gives 0.
                        val permissionGate = GlobalContext.get().get<PermissionGate>()
                        if (permissionGate.isGranted()) {
                            sendRNJSEvent(
                                WRRCTNativeEvent.createPlayerCommandToRNEvent(
                                    WHPlayerCommand.updateTiming,
                                    rnAppId,
                                    modifier = {
                                        val remainMs = (snapshot.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) - snapshot.playbackState.currentPosition).coerceAtLeast(0L)
                                        it.putInt(
                                            "timingRest", (remainMs / 1000).toInt()
                                        )
                                    }
                                )
                            )
                        }

                        // Paused playback sends a single value; a new snapshot emission restarts
                        // the loop.
                        if (!snapshot.playbackState.isPlaying) {
                            break
                        }
                    }

                    // The one-second delay is cancellable, so collectLatest can stop the loop
                    // between ticks.
                    delay(1000)
                }
            }
        }
    }

    /**
     * Vetoes swipe-back while RN is dragging. A drag where dy exceeds both dx and xvel, with RN
     * content scrolled to the top (offset <= 0), returns direction 3. Every other case goes to the
     * default handling.
     */
    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        fractionAnchor: Float,
        fractionScreen: Float,
        dx: Float,
        dy: Float,
        xvel: Float
    ): Int {
        if (rnDragging) return SwipeBackLayout.DRAG_DIRECTION_NONE
        if (dy > dx && dy > xvel && contentOffsetY <= 0) {
            return 3
        }
        return super.getDragDirection(
            swipeBackLayout,
            viewMoveAction,
            fractionAnchor,
            fractionScreen,
            dx,
            dy,
            xvel
        )
    }

    companion object {
        @Suppress("KotlinConstantConditions")
        const val defaultCode = 0
    }
}
