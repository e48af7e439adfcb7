/*
 * Hosts a React Native module in a fragment. Its arguments supply the module, the native props and
 * the initial props. The first read of rnInitProps adds screen, inset, skin and account values.
 * Once the view exists, RNJSEvents for this fragment's app id run through one dispatcher, which
 * opens dialogs, starts playback or preloading, shares, syncs or navigates, and passes unmatched
 * names to subclass hooks. Page-exposure events wait until JS reports the component mounted, and
 * the transition type in the native props picks the enter/exit animations and the swipe-back
 * behaviour.
 */
package com.tencent.wehear.reactnative.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.bonus.BonusHelper
import app.chat.ChatService
import com.facebook.react.bridge.ReadableMap
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUINotchHelper
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.R
import com.tencent.wehear.arch.PanelFragmentActivity
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.WHPlayerCommand
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getArraySafe
import com.tencent.wehear.reactnative.ext.getBooleanSafe
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithoutCallback
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.reactnative.util.StatusBarHeightHelper
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.RecorderEntrancePopup
import com.tencent.wehear.ui.dialog.SendAlbumBottomSheet
import com.tencent.wehear.ui.dialog.UploadChooseBottomSheet
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import extensions.registerAutoRead
import app.central.AppLoggers
import app.central.MemberRepository
import app.appScope
import app.cache.koinScope
import app.cache.withKoinScope
import app.album2.copyRightAppeal
import app.album2.showChooseVoiceDialog
import app.bus.EventBus
import app.registry.CallbackRegistry.handlers
import bundles.putPlayListInfo
import app.recorder.ToastUtil.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import app.audio.playback.BlankPlaybackHolder.blankMetadata
import org.koin.core.context.GlobalContext
import app.jsonmodel.AppJson
import app.audio.connect.PlayListKey
import app.audio.connect.preload
import app.hear.jsontype.AlbumJsonType
import rating.MarketRatingEvent
import app.album.AlbumService
import app.scheme.SchemeUrls
import album.share.ShareReactImageCoroutine
import album.share.shareAlbumWithEntrance
import album.share.shareSttText
import album.share.shareAlbumImage
import app.text.currentPosition
import app.swipeback.SwipeDownCallback
import app.user.UserService

/** Pixels to the dp values React Native lays out in; 1:1 without a context. */
private fun Context?.reactPixel2Dp(px: Number): Float = px.toFloat() / (this?.resources?.displayMetrics?.density ?: 1f)

/** A dimension theme attribute in pixels, 0 without a context. */
private fun Context?.resolveThemeAttribute(attr: Int): Int = if (this == null) 0 else QMUIResHelper.getAttrDimen(this, attr)

/**
 * Width in pixels, or 0 when the fragment has no activity, so rnInitProps reports a width of 0 dp
 * if it is first read before attach.
 */
private fun getScreenWidth(activity: Activity?): Int = if (activity == null) 0 else QMUIDisplayHelper.getScreenWidth(activity)

/**
 * Height in pixels, with the same fallback to 0 as the width.
 */
private fun getScreenHeight(activity: Activity?): Int = if (activity == null) 0 else QMUIDisplayHelper.getScreenHeight(activity)

/**
 * Called only from rnInitProps, and only with a non-null activity.
 */
private fun hasNotch(activity: Activity): Boolean = QMUINotchHelper.hasNotch(activity)

/**
 * Subclasses supply the app id and three inset values. The app id filters incoming RNJSEvents and
 * tags every native event sent back to JS, so it must stay stable for the fragment's lifetime.
 */
abstract class BaseReactFragment :
    WeHearReactFragment() {

    // Read once from the arguments. If there are no arguments, requireArguments throws; if the
    // value is not an RNModule, the cast throws ClassCastException.
    override val rnModule: RNModule by lazy {
        requireArguments().getSerializable("rnModule") as RNModule
    }

    // A missing "nativeProps" bundle becomes an empty one, and the module's defaults are then
    // applied on top. The transition type read from here drives both the transition and drag-back
    // choices below.
    open val nativeProps: NativeProps by lazy {
        val bundle = requireArguments().getBundle("nativeProps") ?: Bundle.EMPTY
        NativeProps(bundle).applyDefaultProps(rnModule)
    }

    // A missing "initProps" bundle gives props built from an empty bundle.
    open val initProps: InitProps by lazy {
        InitProps(requireArguments().getBundle("initProps") ?: Bundle.EMPTY)
    }

    // Built on first access and then cached, so later changes to skin, screen size or account
    // settings are not reflected. The status bar height in dp is passed both as the status bar
    // height and as the safe-area inset. The top bar height is converted from pixels: 132 px at
    // density 3 gives 44 dp. The dark-mode flag is true only when currentSkin equals 2. A fresh
    // AccountSetting with auto-read registered is created for each of the two account values.
    override val rnInitProps: Bundle by lazy {
        val builder = initProps.toBuilder()

        builder.ensureStatusBarHeight(
            StatusBarHeightHelper.getStatusBarHeightDp(context)
        ).ensureSafeAreaInsets(
            StatusBarHeightHelper.getStatusBarHeightDp(context)
        ).ensureNavBarHeight(
            context.reactPixel2Dp(context.resolveThemeAttribute(R.attr.qmui_topbar_height))
        ).ensureIsNotchedScreen(
            activity?.let { hasNotch(it) } == true
        ).ensureIsDarkMode(appSkinManager.currentSkin == 2)
            .ensureWidth(
                context.reactPixel2Dp(getScreenWidth(activity))
            ).ensureHeight(
                context.reactPixel2Dp(getScreenHeight(activity))
            ).ensureAppId(getRNAppId())
            .ensureCloseRecommend(
                AccountSetting().also { it.registerAutoRead(true) }.closeRecommend
            )
            .ensureTeenMode(
                AccountSetting().also { it.registerAutoRead(true) }.parentalControl
            )
            .ensureBonus(BonusHelper.isBonusEnabled())
            .buildBundle()
    }

    // Compared against RNJSEvent.rnAppId in handleJSEvent; events carrying any other id are
    // dropped.
    abstract fun getRNAppId(): Int

    /** The React app id, for callers that read it as a property. */
    val rnAppId: Int get() = getRNAppId()

    // Already in dp; it is passed unchanged as insetTopDp in the page dimension event.
    abstract fun getInsetTopDp(): Float

    // Used twice in the page dimension event: once raw as modalInsetBottom and once filtered
    // through proxyInsetBottom.
    abstract fun getInsetBottomDp(): Float

    // Treated as pixels: it is converted with reactPixel2Dp before being sent as
    // statusBarHeightDp.
    abstract fun getLastWindowInsetTop(): Float

    // Set by popBackStack before the pop runs; nothing in this class resets it.
    var isRNBackClicked: Boolean = false

    // Becomes true when JS reports RNComponentDidMountEvent and is never cleared here. Until then,
    // onResume defers the exposure event instead of sending it.
    @Volatile
    private var mComponentDidMount: Boolean = false

    // Records that a resume happened before mount, so the mount handler sends the deferred
    // exposure. It is cleared either by that send or by onPause.
    @Volatile
    private var mHasPendingExposedPageEvent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.i(
            TAG,
            "enter module: ${rnModule}, ${nativeProps}, $initProps"
        )
    }

    // This first access to rnInitProps builds the bundle, then the app id is added to it. The
    // observer is bound to viewLifecycleOwner, so each newly created view registers its own JS
    // event listener.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rnInitProps.putInt("rnAppId", getRNAppId())
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver(RNJSEvent::class.java, { event: RNJSEvent ->
                handleJSEvent(event)
            })
        )
    }

    // Returns false only while the home tab bar is hidden
    private fun handleHomeActivityInsetBottom(): Boolean {
        // Any activity other than HomeActivity, or a current fragment other than HomeFragment,
        // yields true.
        return !(activity is HomeActivity && (activity as HomeActivity).currentFragment is HomeFragment &&
                ((activity as HomeActivity).currentFragment as HomeFragment).tabBar.visibility != View.VISIBLE)
    }

    // Receives the data map of ShowInputLayout events whose reviewType is not 2.
    open fun onHandleInputEvent(data: ReadableMap) {
        // do nothing
    }

    // Receives only events whose name matched no case in handleJSEvent; they have already passed
    // the root-view and app-id checks.
    open fun onHandleJSEvent(jsEvent: RNJSEvent) {
        // do nothing
    }

    // The flag is set before the pop so it is already true while the pop runs.
    override fun popBackStack() {
        isRNBackClicked = true
        super.popBackStack()
    }

    open fun presentMode(): Boolean {
        return nativeProps.transitionType() == TransitionType.Present
    }

    // Returns 0 only when all four conditions hold: the activity is a PanelFragmentActivity, this
    // scheme's action is not in the panel, the panel is visible, and handleHomeActivityInsetBottom
    // is true. For example, with a visible panel, a scheme outside it and an activity that is not
    // a HomeActivity, an inset of 34 becomes 0. In any other case the inset comes back unchanged.
    open fun proxyInsetBottom(insetBottom: Float): Float {
        return if (activity is PanelFragmentActivity
            && !(activity as PanelFragmentActivity).isSchemeInPanel(schemeInfo.action)
            && (activity as PanelFragmentActivity).isPanelVisible()
            && handleHomeActivityInsetBottom()
        ) 0f else insetBottom
    }

    // Events are ignored until the React root view exists and when they belong to another app id.
    // Most cases quietly return when a required field is missing.
    private fun handleJSEvent(event: RNJSEvent) {
        val reactRootView = mReactRootView ?: return
        if (event.rnAppId != getRNAppId()) return
        AppLoggers.getFileLogger().i(
            TAG,
            "handleJSEvent: eventName = ${event.eventName}; rnAppId = ${event.rnAppId};"
        )
        when (event.eventName) {
            "UploadLocalAudioTrack" -> {
                // The upload sheet opens only when the fragment is at least RESUMED; an event
                // arriving while it is paused is dropped rather than queued.
                if (lifecycle.currentState < Lifecycle.State.RESUMED) return
                val data = event.params.getMapSafe("data") ?: return
                val albumId = data.getStringSafe("albumId") ?: return
                val context = context ?: return
                val dialog = UploadChooseBottomSheet(
                    context,
                    albumId,
                    schemeFrameViewModel,
                    schemeInfo
                )
                dialog.show()
            }
            "RNJSExitEvent" -> {
                popBackStack()
            }
            "RNOnDragEvent" -> {
                val data = event.params.getMapSafe("data") ?: return
                val isDragging = data.getBooleanSafe("isDragging")
                onSetRnIsDragging(isDragging)
            }

            "ShowInputComponent" -> {
                // Handled as a "writeReview" scheme URL through the scheme handler rather than by
                // opening a view here.
                schemeHandler.matches(SchemeUrls.create("writeReview", false).build())
            }
            "ShowInputLayout" -> {
                val data = event.params.getMapSafe("data") ?: return
                val reviewType = data.getIntSafe("reviewType")
                // Only reviewType 2 takes the club path below; every other value, including a
                // missing one, goes to onHandleInputEvent.
                if (reviewType == 2) {
                    // 弹起圈内评论
                    if (!this.isResumed) return

                    val id = data.getStringSafe("clubId") ?: return
                    val albumId = data.getStringSafe("albumId") ?: return
                    if (id.isBlank() || albumId.isBlank()) return

                    // Waits until the fragment is started. It first requests the album allowing
                    // cache, and on failure retries once with noCache = true. If both attempts
                    // fail, nothing is shown.
                    lifecycleScope.launchWhenStarted {
                        var result = AlbumService.getAlbum(albumId, false)
                        if (!result.isSuccess) {
                            result = AlbumService.getAlbum(albumId, noCache = true)
                        }
                        if (result.isSuccess) {
                            val album = (result.getOrThrow() as AlbumVO).info
                            ClubReviewSendDialogFragment
                                .createIntent(requireContext(), id, album)
                                .let { startActivity(it) }
                        }
                    }
                    // Returning here keeps club-review events away from onHandleInputEvent.
                    return
                }
                onHandleInputEvent(data)

            }
            "RNShareToUser" -> {
                // A missing vid becomes 0. A missing or negative "selectFriendAction" argument, a
                // missing context or a zero vid closes the page. Otherwise the registered handler
                // at that index runs, and the page closes unless the handler returns true.
                val data = event.params.getMapSafe("data")
                val friendVid = data?.getIntSafe("vid")?.toLong() ?: 0L
                val context = context
                val action =
                    arguments?.getInt("selectFriendAction", -1) ?: -1
                if (action < 0 || context == null || friendVid == 0L) {
                    popBackStack()
                    return
                }
                val recall = handlers[action]

                if (recall == null) {
                    popBackStack()
                    return
                }

                val exit = recall.invoke(context, friendVid)

                if (!exit) {
                    popBackStack()
                }
            }
            "RNSelectedAlbum" -> {
                // handleSelectAlbum returns true when this page should navigate back now, and
                // false when the chat flow will navigate back itself after the user confirms.
                val goBack = handleSelectAlbum(event)
                if (goBack) {
                    CallNativeMethodWithoutCallback().nativeNavigateBack(this, true)
                }
            }
            "SharePageAsImage" -> {
                // The "data" map is only checked for presence; the share coroutine is given the
                // whole params map.
                event.params.getMapSafe("data") ?: return
                ShareReactImageCoroutine(this, this, event.params).execute()
            }
            "CommentWeHearApp" -> {
                EventBus.post(MarketRatingEvent())
            }
            "ShowVoiceChangeDialog" -> {
                // Each value starts from the fragment arguments and is replaced by any non-null
                // value in the event data. playListId falls back to albumId and playListType to
                // AlbumJsonType.name. For example, an albumId argument "a" plus event data
                // carrying only trackId "t" gives playListId "a" with the album list type.
                val data = event.params.getMapSafe("data")

                var albumId: String? = arguments?.getString("albumId")
                var trackId: String? = arguments?.getString("trackId")
                var playListId: String? =
                    arguments?.getString("playListId") ?: albumId
                var playListType: String =
                    arguments?.getString("playListType") ?: AlbumJsonType.name

                data?.getStringSafe("albumId")?.let { albumId = it }
                data?.getStringSafe("trackId")?.let { trackId = it }
                data?.getStringSafe("playListId")?.let { playListId = it }
                data?.getStringSafe("playListType")?.let { playListType = it }

                // A null or blank trackId does not stop the dialog; only the album, list id and
                // list type are required.
                if (albumId.isNullOrBlank() || playListId.isNullOrBlank()
                    || playListType.isBlank()
                ) return
                showChooseVoiceDialog(
                    albumId = albumId,
                    trackId = trackId,
                    playListId = playListId,
                    playListType = playListType
                )
            }
            "ShowCopyrightComplainDialog" -> {
                // Uses the same override order: the argument first, replaced by the event's
                // albumId when present.
                val data = event.params.getMapSafe("data")
                var albumId: String? = arguments?.getString("albumId")

                data?.getStringSafe("albumId")?.let { albumId = it }
                if (albumId.isNullOrBlank()) return
                copyRightAppeal(albumId)
            }
            "ShowRecordEntrance" -> {
                // Unlike the other handlers, this one reads "data" with getMap rather than
                // getMapSafe.
                if (!this.isResumed) return

                val data = event.params.getMap("data") ?: return
                val albumId = data.getStringSafe("albumId") ?: return

                // The popup is anchored to the React root view and is shown once the fragment is
                // started.
                lifecycleScope.launchWhenStarted {
                    RecorderEntrancePopup.showPopup(reactRootView, albumId)
                }
            }
            "PlayTrack" -> {
                if (!this.isResumed) return

                val data = event.params.getMap("data") ?: return
                // When "seekingTime" is absent, -2 is used and passed on unchanged as the
                // seek_position extra.
                val seekTimeMs = data.getIntSafe("seekingTime", -2)
                val trackId = data.getStringSafe("trackId") ?: return
                val albumId = data.getStringSafe("albumId") ?: return
                // Without a playListId, the album id names the list, and the list type defaults to
                // the album type.
                val playListId = data.getStringSafe("playListId") ?: albumId
                val playListType = data.getStringSafe("playListType") ?: AlbumJsonType.name
                val audioService = GlobalContext.get().get<AudioServiceConnection>()
                audioService.play2(trackId, Bundle().also {
                    // The list key always carries 0L as its last field here.
                    putPlayListInfo(it,
                        PlayListKey(playListId, playListType, albumId, 0L),
                        null
                    )
                    it.putLong("seek_position", seekTimeMs.toLong())
                })
            }
            "PreloadAlbums" -> {
                // Entries that are not maps, or that lack an albumId or trackId, are skipped.
                // return@forEach acts as a continue, so the remaining entries are still preloaded.
                // isTTS picks between the TTS and Normal album types.
                val array = event.params.getArraySafe("data") ?: return
                withKoinScope { scope ->
                    val audioServiceConnection = scope.get<AudioServiceConnection>()
                    (0 until array.size()).forEach {
                        val map = array.getMap(it) ?: return@forEach
                        val albumId = map.getStringSafe("albumId") ?: return@forEach
                        val trackId = map.getStringSafe("trackId") ?: return@forEach
                        val isTTS = map.getBooleanSafe("isTTS", false)
                        val priority = map.getIntSafe("priority")
                        AppLoggers.logger().i(
                            TAG,
                            "PreloadAlbums called, albumId = ${albumId}, trackId = $trackId"
                        )
                        audioServiceConnection.preload(
                            albumId,
                            trackId,
                            if (isTTS) AlbumType.TTS else AlbumType.Normal,
                            priority,
                        )
                    }
                }
            }
            "relogin" -> {
                // Launched in appScope, so the credential check continues after this fragment is
                // gone.
                appScope.launch {
                    authService.checkCredential(
                        true,
                        "snsapi_userinfo,snsapi_friend"
                    )
                }
            }
            "SyncMemberInfo" -> {
                // Tied to the fragment's lifecycleScope, and any exception from the sync is
                // swallowed.
                lifecycleScope.launch {
                    try {
                        koinScope().get<MemberRepository>().syncMemberInfo(
                            forceSync = true
                        )
                    } catch (e: Exception) {
                        // sync failures are ignored
                    }
                }
            }
            "SyncSyvoDexInfo" -> {
                // Same pattern as SyncMemberInfo: lifecycle-bound, with failures ignored.
                lifecycleScope.launch {
                    try {
                        koinScope().get<MemberRepository>().syncSyvoDexInfo(
                            "weeklyexchange",
                            playingSongLimited = true
                        )
                    } catch (e: Exception) {
                        // sync failures are ignored
                    }
                }
            }
            "RNComponentDidMountEvent" -> {
                // Marks the component as mounted, then sends the root view's size in dp: a root
                // 1080 px wide at density 3 is reported as 360 dp. insetBottomDp goes through
                // proxyInsetBottom, while modalInsetBottom carries the raw value.
                mComponentDidMount = true
                val rootContext = reactRootView.context
                WRRCTNativeEvent.newPageDimensionChanged(
                    rnAppId = getRNAppId(),
                    moduleName = rnModule.moduleName,
                    widthDp = rootContext.reactPixel2Dp(reactRootView.width),
                    heightDp = rootContext.reactPixel2Dp(reactRootView.height),
                    insetTopDp = getInsetTopDp(),
                    insetBottomDp = proxyInsetBottom(getInsetBottomDp()),
                    statusBarHeightDp = rootContext.reactPixel2Dp(getLastWindowInsetTop()),
                    navBarHeightDp = rootContext.reactPixel2Dp(
                        rootContext.resolveThemeAttribute(R.attr.qmui_topbar_height)
                    ),
                    presentMode = presentMode(),
                    modalInsetBottom = getInsetBottomDp()
                ).sendRNJSEvent()
                // Flushes an exposure that onResume deferred because the component had not mounted
                // yet.
                if (mHasPendingExposedPageEvent) {
                    mHasPendingExposedPageEvent = false
                    sendPageExposeEvent(true)
                }
            }
            "ShowSharePanel" -> {
                // Requires at least STARTED, which is looser than the RESUMED checks used by the
                // other dialog events.
                if (lifecycle.currentState < Lifecycle.State.STARTED) return
                val data = event.params.getMapSafe("data") ?: return
                val albumId = data.getStringSafe("albumId") ?: return
                val trackId = data.getStringSafe("trackId")
                val shareType = data.getIntSafe("shareType")
                val scene = data.getStringSafe("scene")
                val isPodcast = data.getIntSafe("isPodcast")
                // A missing content becomes an empty string and a missing entrance becomes
                // "dialog".
                val content = data.getStringSafe("content") ?: ""
                val entrance = data.getStringSafe("entrance") ?: "dialog"
                // shareType 1 shares an album image and 2 shares speech-to-text content. Any other
                // value, including a missing one, uses the generic album share.
                when (shareType) {
                    1 -> {
                        shareAlbumImage(
                            this,
                            albumId = albumId,
                            trackId = trackId,
                            entrance = entrance
                        )
                    }

                    2 -> {
                        shareSttText(
                            this,
                            albumId = albumId,
                            trackId = trackId,
                            content = content,
                            entrance = entrance
                        )
                    }

                    else -> {
                        shareAlbumWithEntrance(
                            this,
                            albumId = albumId,
                            trackId = trackId,
                            entrance = entrance
                        )
                    }
                }
            }
            "RNOnScrollEvent" -> {
                // Only the y offset is forwarded; events without contentOffset are dropped.
                val data = event.params.getMapSafe("data") ?: return
                val contentOffset = data.getMapSafe("contentOffset") ?: return
                val y = contentOffset.getIntSafe("y")
                onSetContentOffsetY(y)
            }
            else -> onHandleJSEvent(event)
        }
    }

    // Hook for the scroll y offset sent by JS.
    open fun onSetContentOffsetY(y: Int) {
        // do nothing
    }

    // Hook for the JS drag state.
    open fun onSetRnIsDragging(isDragging: Boolean) {
        // do nothing
    }

    // Clearing the pending flag keeps a later mount from sending an exposure after the page was
    // paused. The not-exposed event is sent even if the component never mounted.
    override fun onPause() {
        super.onPause()
        mHasPendingExposedPageEvent = false
        sendPageExposeEvent(false)
    }

    // Before mount, the exposure is deferred to the RNComponentDidMountEvent handler instead of
    // being sent.
    override fun onResume() {
        super.onResume()
        if (mComponentDidMount) {
            sendPageExposeEvent(true)
        } else {
            mHasPendingExposedPageEvent = true
        }
    }

    // Returns true to tell the caller to navigate back immediately; any missing field leads to
    // that. decodeFromString throws on a sessionId that is not valid JSON for PageSessionId, and
    // nothing here catches it.
    private fun handleSelectAlbum(jsEvent: RNJSEvent): Boolean {

        val data = jsEvent.params.getMapSafe("data") ?: return true
        val sessionId = data.getStringSafe("sessionId") ?: return true

        val psId = AppJson.json.decodeFromString<PageSessionId>(sessionId)
        // Null entries in the albumIds array are dropped before the empty check.
        val albumIds = data.getArraySafe("albumIds")?.let { readableArray ->
            MutableList(readableArray.size()) { idx ->
                readableArray.getString(idx)
            }
        }?.filterNotNull() ?: return true
        if (albumIds.isEmpty()) return true

        // Only "chat" sessions take the asynchronous path and return false. Every other session
        // type returns true.
        if (psId.type == "chat") {
            val context = context ?: return true
            val vid = psId.vid ?: return true
            // Runs in appScope, so the lookup and the dialog continue even if this fragment is
            // popped meanwhile.
            appScope().launch {
                val friend = UserService.select(vid) ?: return@launch
                var finalInfo: AlbumTO? = null
                // Albums are tried in order, and the first one that loads becomes the dialog
                // preview. If none loads, no dialog is shown.
                for (albumId in albumIds) {
                    val fetchInfo =
                        AlbumService.getAlbum(albumId, false)
                    val info = fetchInfo.data as AlbumVO?
                    if (info != null) {
                        finalInfo = info.info
                        break
                    }
                }
                if (albumIds.isEmpty() || finalInfo == null) return@launch

                // The dialog is built on the main thread because the lookups above ran in
                // appScope.
                withContext(Dispatchers.Main) {
                    val dialog = SendAlbumBottomSheet(context, schemeFrameViewModel, friend, finalInfo)
                    // Only a Confirm dismissal sends anything. Each album is sent in its own
                    // coroutine, so one failure does not stop the others. A failure is logged and
                    // shown as a toast. Navigation back happens right after the sends are
                    // launched, without waiting for them.
                    dialog.setOnDismissListener {
                        if (dialog.action != BaseBottomSheet.SheetAction.Confirm) return@setOnDismissListener

                        albumIds.forEach {
                            appScope().launch {
                                runCatching {
                                    ChatService.sendAlbumMsg(vid, it)
                                }.onFailure { error ->
                                    logger.e(TAG, "handleSelectAlbum: send failed", error)
                                    showToast("发送失败")
                                }
                            }
                        }

                        CallNativeMethodWithoutCallback().apply {
                            nativeNavigateBack(this@BaseReactFragment, true)
                        }
                    }
                    dialog.show()
                }
            }
            return false
        }

        return true
    }

    // Returns empty creation extras rather than any defaults from the superclass.
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }

    // Present slides in from the bottom and DownEnter from the top; both keep the page below still
    // and leave the way they came. Push uses the stock slide. The when covers every
    // TransitionType, so adding a value forces this method to be updated.
    override fun onFetchTransitionConfig(): QMUIFragment.TransitionConfig {
        return when (nativeProps.transitionType()) {
            TransitionType.Present -> {
                QMUIFragment.TransitionConfig(
                    R.animator.slide_in_bottom,
                    R.animator.slide_still, R.animator.slide_still,
                    R.animator.slide_out_bottom,
                    R.anim.slide_still,
                    R.anim.slide_out_bottom
                )
            }

            TransitionType.DownEnter -> {
                QMUIFragment.TransitionConfig(
                    R.animator.slide_in_top,
                    R.animator.slide_still, R.animator.slide_still,
                    R.animator.slide_out_top,
                    R.anim.slide_still,
                    R.anim.slide_out_top
                )
            }

            TransitionType.Push -> {
                QMUIFragment.SLIDE_TRANSITION_CONFIG
            }


        }
    }

    // Matches the transition: Present uses automatic drag-back, DownEnter a swipe-down callback,
    // and Push the superclass behaviour.
    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction {
        return when (nativeProps.transitionType()) {
            TransitionType.Present -> {
                SwipeBackLayout.ViewMoveAuto()
            }

            TransitionType.DownEnter -> {
                SwipeDownCallback()
            }

            TransitionType.Push -> {
                super.dragViewMoveAction()
            }
        }
    }

    // Collects player state while the fragment is started. collectLatest cancels the previous
    // emission's work when a new one arrives. Blank metadata is skipped. The speed lookup runs for
    // every non-blank emission, even when the list does not match. A match needs a non-empty
    // playListType equal to the current one, plus either the list id or the album id equal to the
    // target.
    fun listenAudioPrepare(
        targetPlayListId: String,
        playListType: String
    ) {
        lifecycleScope.launchWhenStarted {
            // Local to this collection and starting at null, so the first matching track always
            // fires.
            var lastTrackId: String? = null

            val audioService = GlobalContext.get().get<AudioServiceConnection>()
            audioService.playerState.collectLatest { nowPlaying ->
                if (nowPlaying.metadata != blankMetadata) {
                    val albumId = nowPlaying.metadata.getString("albumId")
                    val playListId = nowPlaying.metadata.getString("playListId")
                    val currentPlayListType = nowPlaying.metadata.getString("playListType")

                    val mineService = koinScope().get<MineService>()
                    val myAlbumInfo = mineService.getSpeedInfo(playListId)
                    val speed = myAlbumInfo.speed

                    if (playListType.isNotEmpty()
                        && playListType == currentPlayListType
                        && (playListId == targetPlayListId || albumId == targetPlayListId)
                    ) {
                        val newTrackId = nowPlaying.metadata.getString(
                            android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                        )
                        // Repeated emissions for the same track send nothing; only a track change
                        // at a non-negative position sends prepare. Positions and duration are
                        // truncated to whole seconds: 90500 ms becomes 90.
                        if (newTrackId != lastTrackId && nowPlaying.playbackState.currentPosition >= 0) {
                            lastTrackId = newTrackId
                            WRRCTNativeEvent.createPlayerCommandToRNEvent(
                                command = WHPlayerCommand.prepare,
                                rnAppId = getRNAppId(),
                                albumId = albumId,
                                trackId = newTrackId ?: "",
                                playListId = playListId,
                                playListType = currentPlayListType,
                                elapse = (nowPlaying.playbackState.currentPosition / 1000).toInt(),
                                duration = (nowPlaying.metadata.getLong(
                                    android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION
                                )
                                    / 1000).toInt(),
                                speed = speed
                            ).sendRNJSEvent()
                        }
                    }
                }
            }
        }
    }

    // Sends whether this module's page is visible, tagged with the app id and module name. It is
    // called from onPause, from onResume after mount, and from the mount handler.
    fun sendPageExposeEvent(
        isExpose: Boolean,
    ) {
        AppLoggers.logger().d(
            TAG,
            "sendPageExposeEvent ${rnModule.moduleName} isExpose:$isExpose"
        )
        WRRCTNativeEvent.newExposedPageEvent(getRNAppId(), rnModule.moduleName, isExpose)
            .sendRNJSEvent()
    }
}
