/*
 * Builds the event maps that native code sends to the React Native JavaScript side, and relays
 * bridge events that arrive on a channel. Each builder gets a map from createEvent, which tags it
 * with the event name under the "subevent" key, and then adds its own fields. Before React is
 * initialised, these maps and their nested arrays are JavaOnlyMap and JavaOnlyArray objects rather
 * than native ones. registerEvenChannel starts a coroutine that forwards each event's map through
 * sendRNJSEvent and handles model updates: it refreshes the audio service's data source, drops
 * cached albums and track lists, or posts review changes. It then posts the original event on the
 * EventBus and records changed album ids in the shared albumChangedFlow.
 */
package com.tencent.wehear.reactnative

import android.os.Bundle
import app.getSessionOrNull
import app.roundToTenth
import app.reactnative.wizard.BridgeMethodRegistry
import app.reactnative.wizard.JsonBridge.toReadableMap
import app.bus.EventBus
import app.central.AppLoggers
import app.central.CacheService
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.reactnative.bundles.RNConfigBundleInfoItem
import com.tencent.wehear.reactnative.ext.putObject
import com.tencent.wehear.reactnative.fragments.scale4Decimal
import com.tencent.wehear.reactnative.util.StatusBarHeightHelper
import com.tencent.wehear.service.RedPoint
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.TrackInfoExtraTO
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.flow.MutableStateFlow
import app.json.JsonUtils.getJsonObject
import app.hear.jsontype.AlbumInfoJsonType
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.ReviewJsonType
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.jsontype.TrackListType
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.cache.album.getTrackListVO
import org.koin.core.context.GlobalContext
import preload.PreloadState
import of.AppScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import app.util2.CommonUtils.Companion.runWithLoginScope
import hear.tracklist.TrackListVO
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.atomic.AtomicInteger

/**
 * The only mutable state here is albumChangedFlow and playerStatusSeqId; every builder call
 * creates a new map through createEvent, so callers own the map they get back and may add to it
 * before sending.
 */
object WRRCTNativeEvent {
    /**
     * Key that carries each event's name inside its map; builders never put other fields under it.
     */
    private const val EVENT_NAME_KEY = "subevent"
    private const val RemainTime = "SyvoDexRemainTime"
    private const val UpdateAlbumSubscribe = "UpdateAlbumSubscribe"
    private const val PlayListSpeedToRN = "PlayListSpeedToRN"

    private const val TrackEditEvent = "TrackEditEvent"

    private const val PageDimensionChanged = "PageDimensionChanged"
    private const val PageNavBarItemClicked = "PageNavBarItemClicked"
    private const val ThemeChanged = "ThemeChanged"
    private const val AlertSelectionEvent = "AlertSelectionEvent"
    private const val ExposedPage = "ExposedPage"
    private const val DidBecomeActive = "DidBecomeActive"
    private const val DidEnterBackground = "DidEnterBackground"
    private const val TeenModeChanged = "TeenModeChanged"
    private const val AdOnReward = "AdOnReward"
    private const val BundleDownloadSuccess = "BundleDownloadSuccess"
    private const val PushClickEvent = "PushClickEvent"
    private const val PodcasterHomepageSecondSelected = "PodcasterHomepageSecondSelected"
    private const val CloseRecommendChanged = "CloseRecommendChanged"
    private const val UpdatePageEditingStatus = "UpdatePageEditingStatus"
    private const val SharePanelClick = "SharePanelClick"
    private const val UpdateProfilePanelActionEvent = "UpdateProfilePanelActionEvent"
    private const val ShouldForceAddTopBarBg = "ShouldForceAddTopBarBg"
    /**
     * Written only by registerEvenChannel, with the albumId of a ModelUpdateEvent. It starts as an
     * empty string, and because it is a StateFlow, setting the same id twice in a row does not
     * emit a second time to collectors.
     */
    val albumChangedFlow: MutableStateFlow<String> = MutableStateFlow("")
    private const val UpdateBottomGlobalPlayerStatus = "UpdateBottomGlobalPlayerStatus"
    private const val PlayerDidScroll = "PlayerDidScroll"
    private const val PlayerIntroRecommendInfo = "PlayerIntroRecommendInfo"
    private const val TopicListTabSecondSelected = "TopicListTabSecondSelected"
    private const val SubscribeTabDidSelected = "SubscribeTabDidSelected"
    private const val ProfileDidEditedNotifyEvent = "ProfileDidEditedNotifyEvent"
    private const val TabBarDidSelected = "TabBarDidSelected"
    private const val UnknownEvent = "UnknownEvent"
    private const val SubscribeStatusUpdateEvent = "UpdateSubscribeStatus"
    private const val PlayerCommentTrackInfo = "PlayerCommentTrackInfo"
    private const val RoomClosedEvent = "RoomClosedEvent"
    private const val ReloadPlayerRecommend = "ReloadPlayerRecommend"
    private const val TitleViewClicked = "TitleViewClicked"

    private fun createEvent(eventName: String): WritableMap {
        // Before React is initialised, this returns a JavaOnlyMap holding only the "subevent" key
        // instead of a native map, and logs an error. Callers still add their fields to it, so the
        // event reaches JS with its name.
        if (!PreloadState.reactInited) {
            AppLoggers.defaultLogger.e("WRRCTNativeEvent", "createEvent before react inited.", null)
            return JavaOnlyMap.of(EVENT_NAME_KEY, eventName)
        } else {
            return Arguments.createMap().apply {
                putString(EVENT_NAME_KEY, eventName)
            }
        }
    }

    /**
     * Both values are put as given, with no unit conversion, unlike the millisecond inputs of
     * createMineSyvoDexToRN and createPlayerStatusToRNEvent.
     */
    fun remainSeconds(remainSeconds: Int, todayTotalSeconds: Int): ReadableMap {
        val map = createEvent(RemainTime)
        map.putInt("remainSeconds", remainSeconds)
        map.putInt("todayTotalSeconds", todayTotalSeconds)
        return map
    }

    /**
     * The event carries nothing but its name.
     */
    fun createMemberInfoToRN(): ReadableMap {
        val map = createEvent("MemberInfoUpdateEvent")
        return map
    }

    fun createMineRedPointToRN(
        syvoDex: Boolean = false, follow: Boolean = false,
        followRedPoint: RedPoint?,
        activityIdItem: List<String>
    ): ReadableMap {
        // syncTime values 1, 3 and 4 pass straight through as the tab number; any other value, and
        // a null followRedPoint, give 2. For example, syncTime 5 yields followJumpTab 2.
        val followJumpTab = when (followRedPoint?.syncTime) {
            1L -> 1
            3L -> 3
            4L -> 4
            else -> 2
        }
        val map = createEvent("MineRedPointToRN")
        map.putBoolean("syvoDex", syvoDex)
        map.putBoolean("follow", follow)
        map.putInt("followJumpTab", followJumpTab)
        // Native arrays and maps only once React is initialised, as in createEvent.
        val pushArray: WritableArray = if (PreloadState.reactInited) Arguments.createArray() else JavaOnlyArray()
        // Each activity id becomes its own one-key map, so ["x","y"] yields two maps under
        // "activityBundles", and an empty list still sends an empty array.
        activityIdItem.forEach {
            pushArray.pushMap((if (PreloadState.reactInited) Arguments.createMap() else JavaOnlyMap()).apply {
                putString("activityId", it)
            })
        }
        map.putArray("activityBundles", pushArray)
        return map
    }

    fun newUpdateAlbumSubscribeEvent(albumIds: List<String>, subscribe: Boolean): ReadableMap {
        val map = createEvent(UpdateAlbumSubscribe)
        // Every album id becomes its own item carrying the same subscribe flag; ["a","b"] with
        // subscribe true gives two items that are both true.
        val pushArray: WritableArray = Arguments.createArray()
        albumIds.forEach {
            pushArray.pushMap(Arguments.createMap().apply {
                putString("albumId", it)
                putBoolean("subscribe", subscribe)
            })
        }
        map.putArray("items", pushArray)
        return map

    }

    fun createPlayListSpeedToRN(playListId: String, speed: Float = 1F): ReadableMap {
        val map = createEvent(PlayListSpeedToRN)
        // The Float speed goes through roundToTenth before it is widened to the Double that
        // putDouble takes.
        map.putDouble("speed", speed.roundToTenth().toDouble())
        map.putString("playListId", playListId)
        return map
    }

    fun createMineSyvoDexToRN(remainMs: Long): ReadableMap {
        val map = createEvent("MineSyvoDexToRN")
        // A negative remainMs passes through unchanged rather than being divided, while other
        // values are truncated to whole seconds: 2500 becomes 2 and -1 stays -1. Values are then
        // narrowed with toInt.
        val remainSeconds = if (remainMs < 0L) remainMs else remainMs / 1000L
        map.putInt("remainSeconds", remainSeconds.toInt())
        return map
    }

    fun createFreeTimeCircleRemainTimeChanged(): ReadableMap {
        val map = createEvent("FreeTimeCircleRemainTimeChanged")
        return map
    }

    /**
     * A process-wide counter that starts at 0 each time the process starts. Being atomic,
     * concurrent builders each get a distinct number, and after Int.MAX_VALUE getAndIncrement
     * wraps to Int.MIN_VALUE.
     */
    private val playerStatusSeqId = AtomicInteger(0)

    /**
     * elapse and duration default to -1, and after the integer division below they reach JS as 0.
     */
    fun createPlayerStatusToRNEvent(
        albumId: String,
        trackId: String,
        status: WHPlayerStatus,
        elapse: Long = -1L,
        duration: Long = -1L,
        speed: Float = 1F,
        isMember: Boolean,
        remainMs: Long,
        playListId: String,
        playListType: String,
        posInfo: ReadableMap,
        wavefilter: Boolean,
    ): ReadableMap {
        val map = createEvent("PlayerStatusToRN")
        map.run {
            // Each status event built takes the next number, so events built one after another
            // carry increasing seqMsgId values until the counter wraps.
            putInt("seqMsgId", playerStatusSeqId.getAndIncrement())
            putString("albumId", albumId)
            putString("trackId", trackId)
            putString("status", status.value)
            // Milliseconds are truncated to whole seconds: 90999 becomes 90, and the -1 default
            // becomes 0 because -1 / 1000 is 0 in Long division.
            putInt("elapse", (elapse / 1000L).toInt())
            putInt("duration", (duration / 1000L).toInt())
            putDouble("speed", speed.roundToTenth().toDouble())
            putBoolean("isMember", isMember)
            // Negative values are kept as a marker and only narrowed: -1 stays -1, while 90500
            // becomes 90 seconds.
            val seconds = if (remainMs < 0L) remainMs.toInt() else (remainMs / 1000L).toInt()
            putInt("remainSeconds", seconds)
            putString("playListId", playListId)
            putString("playListType", playListType)
            putMap("posInfo", posInfo)
            // The flag is sent as the Int 1 or 0 rather than as a boolean, as with "editing" and
            // "force" elsewhere in this object.
            putInt("wavefilter", if (wavefilter) 1 else 0)

        }
        return map
    }

    /**
     * Only non-null optional arguments become keys, so JS sees no key at all for anything the
     * caller left out.
     */
    fun createPlayerCommandToRNEvent(
        command: WHPlayerCommand,
        rnAppId: Int,
        albumId: String? = null,
        trackId: String? = null,
        playListId: String? = null,
        playListType: String? = null,
        status: WHPlayerStatus? = null,
        elapse: Int? = null,
        duration: Int? = null,
        speed: Float? = null,
        modifier: ((writableMap: WritableMap) -> Unit)? = null
    ): ReadableMap {
        val map = createEvent("PlayerCommandToRN")
        map.run {
            putString("command", command.value)
            putInt("rnAppId", rnAppId)

            albumId?.let {
                putString("albumId", it)
            }
            playListId?.let {
                putString("playListId", it)
            }
            playListType?.let {
                putString("playListType", it)
            }
            trackId?.let {
                putString("trackId", it)
            }
            status?.let {
                putString("status", it.value)
            }
            elapse?.let {
                putInt("elapse", it)
            }
            duration?.let {
                putInt("duration", it)
            }
            // Speed is written only when it is positive, and unrounded; 0 or a negative value
            // leaves the key absent, whereas createPlayerStatusToRNEvent always sends a rounded
            // speed.
            speed?.let {
                if (it > 0) {
                    putDouble("speed", it.toDouble())
                }
            }

            // The modifier runs after every other put, so it can add keys and overwrite any key
            // already written, including "command".
            modifier?.invoke(this)
        }
        return map
    }

    fun createRefreshTrackText(albumId: String, trackId: String): ReadableMap {
        val map = createEvent("RefreshTrackText")
        map.putString("albumId", albumId)
        map.putString("trackId", trackId)
        return map
    }

    /**
     * The three model objects are written through the putObject extension next to the plain
     * rnAppId.
     */
    fun createShowCommentListEvent(
        rnAppId: Int,
        albumInfo: AlbumTO, trackInfo: TrackTO, trackInfoExtra: TrackInfoExtraTO
    ): ReadableMap {
        val map = createEvent("ShowCommentList")
        map.putObject("albumInfo", albumInfo)
        map.putObject("trackInfo", trackInfo)
        map.putObject("trackInfoExtra", trackInfoExtra)
        map.putInt("rnAppId", rnAppId)
        return map
    }

    /**
     * What the album page plays now: state is the player's status name ("stop" before playback
     * reports), position and duration are milliseconds and go out as whole seconds.
     */
    fun newCurrentPlayingAlbumEvent(
        state: String,
        albumId: String,
        trackId: String,
        album: com.tencent.wehear.core.storage.entity.AlbumBundle?,
        podcast: com.tencent.wehear.core.storage.entity.PodcastBundle?,
        position: Long,
        duration: Long
    ): ReadableMap {
        val map = createEvent("CurrentPlayingAlbum")
        map.run {
            putString("status", state)
            putString("albumId", albumId)
            putString("trackId", trackId)
            // A null album or podcast, or a null nested field, gives empty strings, so these keys
            // are always present.
            putString("albumName", album?.album?.name ?: "")
            putString("albumCover", album?.album?.cover ?: "")
            putString("trackTitle", podcast?.track?.title ?: "")
            // Whole seconds by truncation, as in createPlayerStatusToRNEvent: 61999 ms becomes 61.
            putInt("elapse", (position / 1000L).toInt())
            putInt("duration", (duration / 1000L).toInt())
        }
        return map
    }

    /**
     * isDelete distinguishes a deletion from other edits of the same trackId and albumId pair.
     */
    fun newTrackEditEvent(trackId: String, albumId: String, isDelete: Boolean): ReadableMap {
        val map = createEvent(TrackEditEvent)
        map.putString("trackId", trackId)
        map.putString("albumId", albumId)
        map.putBoolean("isDelete", isDelete)
        return map
    }

    /** Tells JS that subscription states changed, so subscribed lists are read again. */
    fun newSubscribeStatusUpdateEvent(): ReadableMap = createEvent(SubscribeStatusUpdateEvent)

    fun createLogoutEvent(): ReadableMap {
        val map = createEvent("Logout")
        return map
    }

    /**
     * position is sent as given.
     */
    fun createCurrentPositionInHome(position: Int): ReadableMap {
        val map = createEvent("CurrentPositionInHomeChange")
        map.putInt("position", position)
        return map
    }

    fun newPageDimensionChanged(
        rnAppId: Int, moduleName: String, widthDp: Float, heightDp: Float,
        insetTopDp: Float, insetBottomDp: Float, statusBarHeightDp: Float, navBarHeightDp: Float, presentMode: Boolean,
        modalInsetBottom: Float,
        safeAreaInsets: SafeAreaInsets? = null
    ): ReadableMap {
        // As a side effect, each dimension change stores the status bar height in
        // StatusBarHeightHelper before the map is built, even when explicit safeAreaInsets are
        // passed.
        StatusBarHeightHelper.mStatusBarHeightDp = statusBarHeightDp
        // 未传入时，用状态栏高度和底部 inset 构造安全区域
        val insets = safeAreaInsets ?: SafeAreaInsets(
            statusBarHeightDp.scale4Decimal(),
            insetBottomDp.scale4Decimal(),
            0.0,
            0.0
        )
        val map = createEvent(PageDimensionChanged)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("moduleName", moduleName)
            // Each Float dimension goes through scale4Decimal, which yields the Double that
            // putDouble takes.
            putDouble("width", widthDp.scale4Decimal())
            putDouble("height", heightDp.scale4Decimal())
            putDouble("insetTop", insetTopDp.scale4Decimal())
            putDouble("insetBottom", insetBottomDp.scale4Decimal())
            putDouble("modalInsetBottom", modalInsetBottom.scale4Decimal())
            putDouble("statusBarHeight", statusBarHeightDp.scale4Decimal())
            putDouble("navigationBarHeight", navBarHeightDp.scale4Decimal())
            putBoolean("presentMode", presentMode)
            // The insets are encoded with kotlinx Json into a JsonElement, taken as a JsonObject
            // by getJsonObject, and turned into a nested bridge map by toReadableMap. This needs a
            // kotlinx serializer for SafeAreaInsets.
            putMap("safeAreaInsets", toReadableMap(getJsonObject(Json.encodeToJsonElement(insets))))
        }
        return map
    }

    fun newPageNavBarItemClicked(
        rnAppId: Int,
        moduleName: String,
        itemTag: String
    ): ReadableMap {
        val map = createEvent(PageNavBarItemClicked)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("moduleName", moduleName)
            putString("itemTag", itemTag)
        }
        return map
    }

    fun newThemeChanged(darkMode: Boolean): ReadableMap {
        val map = createEvent(ThemeChanged)
        map.run {
            putBoolean("darkMode", darkMode)
        }
        return map
    }

    fun newAlertSelectionEvent(rnAppId: Int, alertId: String, actionId: String): ReadableMap {
        val map = createEvent(AlertSelectionEvent)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("alertId", alertId)
            putString("actionId", actionId)
        }
        return map
    }

    fun newExposedPageEvent(rnAppId: Int, moduleName: String, isExpose: Boolean): ReadableMap {
        val map = createEvent(ExposedPage)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("moduleName", moduleName)
            putBoolean("isExposed", isExpose)
        }
        return map
    }

    fun newDidBecomeActiveEvent(): ReadableMap {
        val map = createEvent(DidBecomeActive)
        return map
    }

    fun newDidEnterBackgroundEvent(): ReadableMap {
        val map = createEvent(DidEnterBackground)
        return map
    }

    fun createTeenModeChanged(isTeenMode: Boolean): ReadableMap {
        val map = createEvent(TeenModeChanged)
        map.putBoolean("teenMode", isTeenMode)
        return map
    }

    fun createCloseRecommendChanged(closeRecommend: Boolean): ReadableMap {
        val map = createEvent(CloseRecommendChanged)
        map.putBoolean("closeRecommend", closeRecommend)
        return map
    }

    fun createUpdatePageEditingStatus(editing: Boolean, type: String, rnAppId: Int): ReadableMap {
        val map = createEvent(UpdatePageEditingStatus)
        // editing is sent as 1 or 0.
        map.putInt("editing", if (editing) 1 else 0)
        map.putInt("rnAppId", rnAppId)
        map.putString("type", type)
        return map
    }

    fun newAdOnReward(rnAppId: Int, scene: String): ReadableMap {
        val map = createEvent(AdOnReward)
        map.putInt("rnAppId", rnAppId)
        map.putString("scene", scene)
        return map
    }

    fun newBundleDownloadSuccessEvent(bundleItems: List<RNConfigBundleInfoItem>): ReadableMap {
        val map = createEvent(BundleDownloadSuccess)
        // Native arrays and maps only once React is initialised, as in createEvent.
        val pushArray: WritableArray = if (PreloadState.reactInited) Arguments.createArray() else JavaOnlyArray()
        // Each bundle becomes one map; bundleName carries the same value as bundleKey (it.key),
        // and patchVersion comes from bundleVersion.
        bundleItems.forEach {
            val item = if (PreloadState.reactInited) Arguments.createMap() else JavaOnlyMap()
            item.putString("bundleKey", it.key)
            item.putString("bundleName", it.key)
            item.putInt("patchVersion", it.bundleVersion)
            pushArray.pushMap(item)
        }
        map.putArray("bundles", pushArray)
        return map
    }

    fun newPushClickEvent(content: String): ReadableMap {
        val map = createEvent(PushClickEvent)
        map.run {
            putString("content", content)
        }
        return map
    }

    fun newPodcasterHomePageSecondSelectedEvent(rnAppId: Int, albumId: String): ReadableMap {
        val map = createEvent(PodcasterHomepageSecondSelected)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("albumId", albumId)
        }
        return map
    }

    fun newTopicListTabSecondSelectedEvent(rnAppId: Int, albumId: String): ReadableMap {
        val map = createEvent(TopicListTabSecondSelected)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("albumId", albumId)
        }
        return map
    }

    fun createSharePanelClick(): ReadableMap {
        val map = createEvent(SharePanelClick)
        return map
    }

    fun newProfileDidEditedNotifyEvent(vid: Long): ReadableMap {
        val map = createEvent(ProfileDidEditedNotifyEvent)
        map.run {
            // The Long vid goes out as a Double because the bridge maps have no Long put. Ids
            // above 2^53 (9007199254740992) cannot all be represented exactly.
            putDouble("vid", vid.toDouble())
        }
        return map
    }

    fun newUpdateProfilePanelActionEvent(rnAppId: Int, action: ReadableMap): ReadableMap {
        val map = createEvent(UpdateProfilePanelActionEvent)
        // The single action map is wrapped in a one-element "actions" array.
        val pushArray: WritableArray = Arguments.createArray()
        pushArray.pushMap(action)
        map.putArray("actions", pushArray)
        map.putInt("rnAppId", rnAppId)
        return map
    }

    fun newShouldForceAddTopBarBgEvent(rnAppId: Int, isForce: Boolean): ReadableMap {
        val map = createEvent(ShouldForceAddTopBarBg)
        map.run {
            putInt("rnAppId", rnAppId)
            // isForce is sent as 1 or 0.
            putInt("force", if (isForce) 1 else 0)
        }
        return map
    }

    fun newUpdateBottomGlobalPlayerStatus(isVisible: Boolean): ReadableMap {
        val map = createEvent(UpdateBottomGlobalPlayerStatus)
        map.run {
            // Visibility goes out under the key "show".
            putBoolean("show", isVisible)
        }
        return map
    }

    fun newPlayerDidScrollEvent(rnAppId: Int, albumId: String, offsetDp: Int): ReadableMap {
        val map = createEvent(PlayerDidScroll)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("albumId", albumId)
            // The offset is passed through as a dp value without scaling.
            putInt("offset", offsetDp)
        }
        return map
    }

    fun newPlayerIntroRecommendEvent(rnAppId: Int, albumId: String, trackId: String): ReadableMap {
        val map = createEvent(PlayerIntroRecommendInfo)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("albumId", albumId)
            putString("trackId", trackId)
        }
        return map
    }

    fun newSubscribeTabDidSelected(preTabIndex: Int, curTabIndex: Int): ReadableMap {
        val map = createEvent(SubscribeTabDidSelected)
        map.run {
            putInt("preTabIndex", preTabIndex)
            putInt("curTabIndex", curTabIndex)
        }
        return map
    }

    /**
     * selectedType is passed through untouched next to the two tab indexes.
     */
    fun newTabBarDidSelected(preTabIndex: Int, curTabIndex: Int, selectedType: Int): ReadableMap {
        val map = createEvent(TabBarDidSelected)
        map.run {
            putInt("preTabIndex", preTabIndex)
            putInt("curTabIndex", curTabIndex)
            putInt("selectedType", selectedType)
        }
        return map
    }

    fun newUnknownBridgeMethodEvent(params: ReadableMap): ReadableMap {
        val map = createEvent(UnknownEvent)
        // Every entry of params is copied into the event, and a key in params overwrites an
        // existing one; a "subevent" entry in params would therefore replace the UnknownEvent
        // name.
        map.merge(params)
        return map
    }

    fun newPlayerCommentTrackEvent(rnAppId: Int, albumId: String, trackId: String): ReadableMap {
        val map = createEvent(PlayerCommentTrackInfo)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("albumId", albumId)
            putString("trackId", trackId)
        }
        return map
    }

    fun newRoomClosedEvent(albumId: String): ReadableMap {
        val map = createEvent(RoomClosedEvent)
        map.run {
            putString("albumId", albumId)
        }
        return map
    }

    fun newReloadPlayerRecommendEvent(albumId: String, trackId: String): ReadableMap {
        val map = createEvent(ReloadPlayerRecommend)
        map.run {
            putString("albumId", albumId)
            putString("trackId", trackId)
        }
        return map
    }

    /**
     * titleViewTag identifies which title view of the module was clicked.
     */
    fun newTitleViewClickedEvent(rnAppId: Int, moduleName: String, titleViewTag: String): ReadableMap {
        val map = createEvent(TitleViewClicked)
        map.run {
            putInt("rnAppId", rnAppId)
            putString("moduleName", moduleName)
            putString("titleViewTag", titleViewTag)
        }
        return map
    }

    /**
     * Launches one coroutine on AppScope using Dispatchers.IO that reads the channel until the
     * channel is closed. Each call starts another consumer, and consumers of the same channel
     * split its events between them rather than each receiving all of them.
     */
    fun registerEvenChannel(channel: Channel<BridgeMethodRegistry.BridgeEvent>) {
        AppScope.appScope.launch(Dispatchers.IO) {
            for (event in channel) {
                try {
                    // The JS map, when present, is sent before any model-update handling, so JS
                    // receives it even if the handling below throws.
                    event.map?.let { sendRNJSEvent(it) }
                    val originEvent = event.originEvent
                    if (originEvent is ModelUpdateEvent) {
                        if (originEvent.type == AlbumJsonType) {
                            val updatedAlbumId = originEvent.remoteId
                            if (updatedAlbumId != null) {
                                // The audio service connection is taken from the Koin global
                                // context; the current albumId comes from its latest media
                                // metadata.
                                val audioService = GlobalContext.get().get<AudioServiceConnection>()
                                val currentAlbumId =
                                    audioService.mediaMetadata.value.getString("albumId")
                                // Only when the current album id is found in the update's remoteId
                                // is the player told to refresh; other album updates change
                                // nothing here.
                                if (updatedAlbumId.contains(currentAlbumId)) {
                                    // 当前播放的专辑有更新，通知播放服务刷新数据源
                                    val data = Bundle()
                                    // The album id fills both albumId and playListId, with the
                                    // album type name as playListType.
                                    data.putString("albumId", currentAlbumId)
                                    data.putString("playListId", currentAlbumId)
                                    data.putString("playListType", AlbumJsonType.typeName)
                                    audioService.sendCommandOrQueue(
                                        "COMMEND_DATA_SOURCE_UPDATED",
                                        data,
                                        3,
                                        null
                                    )
                                }
                            }
                        } else if (originEvent.type == AlbumInfoJsonType) {
                            // AlbumInfo updates only drop the cached AlbumVO for that album,
                            // inside runWithLoginScope; nothing happens when albumId is null.
                            val albumId = originEvent.albumId
                            albumId?.let {
                                // 清除该专辑的缓存
                                runWithLoginScope { scope ->
                                    scope.get<CacheService>().remove(AlbumVO::class, albumId)
                                }
                            }
                        } else if (originEvent.type == TrackListType) {
                            AppLoggers.defaultLogger.i("jdoe", "registerEvenChannel 1")
                            // The work runs in a coroutine on the session from getSessionOrNull.
                            // Without a session it is skipped, and when it does run it is not
                            // awaited, so EventBus.post below can happen before the cache entries
                            // are removed.
                            runWithLoginScope { scope ->
                                getSessionOrNull()?.launch {
                                    val cache = scope.get<CacheService>()
                                    val audioService = scope.get<AudioServiceConnection>()
                                    AppLoggers.defaultLogger.i("jdoe", "registerEvenChannel 2 $originEvent")
                                    val updatedTrackListId = originEvent.remoteId
                                    updatedTrackListId?.forEach { trackListId ->
                                        AppLoggers.defaultLogger.i(
                                            "jdoe",
                                            "registerEvenChannel 3 " +
                                                    "$trackListId" + ", ${audioService.mediaMetadata.value.getString("playListId")}")
                                        // Every listed track list loses its cache entry, whether
                                        // or not it is the one playing.
                                        cache.remove(TrackListVO::class, trackListId)
                                        val currentTrackListId =
                                            audioService.mediaMetadata.value.getString("playListId")
                                        // 正在播放的列表有更新时，带上新版本号通知播放服务
                                        if (trackListId == currentTrackListId) {
                                            // Only the playing list is reloaded through
                                            // getTrackListVO, to send its version with the refresh
                                            // command.
                                            val vo = cache.getTrackListVO(trackListId)
                                            val data = Bundle()
                                            data.putString("playListId", trackListId)
                                            data.putString(
                                                "playListType",
                                                TrackListType.typeName
                                            )
                                            // The version falls back to 0 when no VO or info is
                                            // found.
                                            data.putLong("playListVersion", vo?.info?.version ?: 0L)
                                            audioService.sendCommandOrQueue(
                                                "COMMEND_DATA_SOURCE_UPDATED",
                                                data,
                                                3
                                            )
                                        }
                                    }

                                }
                            }
                        } else if (originEvent.type == TrackInfoExtraJsonType || originEvent.type == ReviewJsonType) {
                            // Track extras and review updates are reposted wrapped in
                            // ReviewChangedEvent, in addition to the plain post of the original
                            // event below.
                            EventBus.post(ReviewChangedEvent(originEvent))
                        }
                        // Whatever the update type, a non-null albumId is published to
                        // albumChangedFlow.
                        val albumId = originEvent.albumId
                        if (albumId != null) {
                            // This launch uses the receiving coroutine's scope, so the flow is set
                            // in a child coroutine and the loop does not wait for it.
                            launch {
                                albumChangedFlow.value = albumId
                            }
                        }
                    }
                    // Every event, model update or not, is posted on the EventBus after its
                    // handling. If a step above throws, this post is skipped for that event.
                    EventBus.post(event.originEvent)
                } catch (t: Throwable) {
                    // A failure is logged with the event, and the loop goes on to the next event,
                    // so one failing event does not stop the consumer.
                    AppLoggers.fileLogger.e("WRRCTNativeEvent", "registerEvenChannel failed: $event", null)
                }
            }
        }
    }
}
