/*
 * Shows a React Native profile panel for one room member and keeps its single action button (mute,
 * unmute or invite to speak) in step with room state. When the React context is ready, the
 * fragment loads the bundle and starts the module with props from buildArguments, which include
 * the actions from getPanelActions. Once the view exists, it sends the first action to JS, then
 * answers RNJSEvent clicks and MuteStateUpdate posts with newUpdateProfilePanelActionEvent updates
 * tagged with appId. Mute and invite commands go through RoomActions, and the panel is refreshed
 * only when a command returns true. Every role and membership check reads roomState from the
 * activity-scoped RecordViewModel.
 */
package com.tencent.wehear.business.recorder.panel

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.qmuiteam.qmui.skin.QMUISkinManager

import insets.applyWindowInsets
import app.central.AccountManager
import app.central.AppLoggers
import observer.injectNonNull
import app.pagepanel.ScreenConfig
import app.pagepanel.UiState
import app.voip.room.RoomActions
import app.voip.room.RoomRole
import app.voip.room.hostStatusInfo
import app.voip.room.roomConfig
import app.voip.room.roomScope
import app.voip.room.roomSettings

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.album.view.AlbumFollowLayout
import com.tencent.wehear.business.recorder.RecordViewModel
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.module.feature.FeatureInviteMiniProgramAudience
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getDoubleSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.fragments.InitProps
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.reactnative.util.StatusBarHeightHelper
import com.tencent.weread.component.feature.Features

import com.qmuiteam.qmui.kotlin.onClick

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import util.AttrResolver
import util.DisplayUtils

import org.koin.core.component.inject

/**
 * Hosts the profile panel as a full-screen React root inside an AlbumFollowLayout; closing it
 * means setting the page panel state back to UiState.defaultState.
 */
class RecorderUserPanelFragment : WehearFragment(), ScreenConfig {
    internal var rootLayout: AlbumFollowLayout? = null

    /**
     * Fixed for the fragment's lifetime; it is passed to JS in the props and used both to tag
     * outgoing update events and to ignore RNJSEvents that carry another app id.
     */
    val appId = RNAppIdInc.inc()
    val rnModule = Constants.RNPodcasterFollow

    companion object {
        /**
         * Screen sizes are converted from pixels to dp by dividing by density, e.g. a 1080 px wide
         * screen at density 3.0 becomes width 360. The extra keys must match
         * PanelAction.toReadableMap, except that data stays a Long here while the update events
         * send it as a double.
         */
        internal fun buildArguments(fragment: RecorderUserPanelFragment, context: Context): Bundle {
            return InitProps.Builder().ensureStatusBarHeight(StatusBarHeightHelper.getStatusBarHeightDp(context))
                .ensureSafeAreaInsets(StatusBarHeightHelper.getStatusBarHeightDp(context))
                .ensureNavBarHeight(
                    AttrResolver.getAttrDimen(context, R.attr.qmui_topbar_height) / context.resources.displayMetrics.density
                ).ensureIsDarkMode(fragment.themeStateLazy.currentSkin == 2)
                .ensureWidth(DisplayUtils.getScreenWidth(fragment.requireActivity()) / context.resources.displayMetrics.density)
                .ensureHeight(DisplayUtils.getScreenHeight(fragment.requireActivity()) / context.resources.displayMetrics.density)
                .ensureAppId(fragment.appId).buildBundle().apply {
                    putLong("userVid", fragment.getUserVid())
                    putParcelableArrayList("actions", ArrayList(fragment.getPanelActions().map {
                        Bundle().apply {
                            putString("actionId", it.actionId)
                            putInt("style", it.style)
                            putString("nameText", it.nameText)
                            putString("iconName", it.iconName)
                            // Booleans cross the bridge as 0 or 1 ints, the same encoding
                            // toReadableMap uses.
                            putInt("disabled", if (it.disabled) 1 else 0)
                            putLong("data", it.data)
                        }
                    }))
                }
        }
    }

    private fun createAction(
        actionId: String,
        style: Int,
        nameText: String,
        iconName: String,
        disabled: Boolean
    ): PanelAction {
        return PanelAction(actionId, style, nameText, iconName, disabled, getUserVid())
    }

    /**
     * With waiting true, this also schedules a 30-second refresh on lifecycleScope, so the timer
     * is dropped if the fragment is destroyed first. If the refresh still finds the invite within
     * its window, getPanelActions builds another waiting action, and that action schedules a
     * further timer.
     */
    internal fun createInviteAction(waiting: Boolean): PanelAction {
        if (waiting) {
            // 等待对方同意上麦时，30秒后重新计算并刷新面板动作
            lifecycleScope.launch {
                delay(30_000L)
                // 如果过了30秒依然在等待中，则更新这个动作为正常
                val actions = getPanelActions()
                // Only the first action is pushed, because the panel shows a single action slot.
                if (actions.isNotEmpty()) {
                    sendRNJSEvent(
                        WRRCTNativeEvent.newUpdateProfilePanelActionEvent(
                            appId,
                            actions[0].toReadableMap()
                        )
                    )
                }
            }
        }
        return createAction(
            actionId = "invite",
            style = 1,
            nameText = if (waiting) "等待对方同意" else "邀请上麦",
            iconName = "button_invite",
            disabled = waiting
        )
    }

    /**
     * A muted member gets the unmute action and an unmuted one gets the mute action, so the button
     * always offers the opposite of the current state.
     */
    private fun createMuteAction(muted: Boolean): PanelAction {
        return if (muted) {
            createAction("cancel_mute", 0, "解 除", "button_voice", false)
        } else {
            createAction("mute", 0, "静 音", "button_mute", false)
        }
    }

    /**
     * Returns at most one action, and an empty list whenever the viewer may not act on this
     * member, including when roomState has no value yet.
     */
    private fun getPanelActions(): List<PanelAction> {
        val audienceRole = RoomRole.audience
        val hostRole = RoomRole.host
        val roomState = recordViewModel.roomState.value ?: return emptyList()

        val vid = getUserVid()
        val selfVid = injectNonNull<AccountManager>().getUserId()
        val isOwner = selfVid == vid

        // Works out the viewer's own role. A host role in the room config wins. Otherwise, if the
        // viewer's own entry in hostStatusInfo is not anchor (or selfVid is null), the viewer
        // counts as audience unless listed in inviteUser. For example, a viewer missing from
        // members and from inviteUser ends up as audience and gets no actions.
        var userRole = RoomRole.anchor

        if (roomState.roomScope.roomConfig.roleType == hostRole) {
            userRole = roomState.roomScope.roomConfig.roleType
        } else if (selfVid?.let { self ->
                roomState.roomScope.hostStatusInfo
                    .members.firstOrNull { it.user.vid == self }?.roleType
            } != userRole
        ) {
            val isInvite = roomState.roomScope.roomSettings.inviteUser
                .firstOrNull { selfVid != null && it.user.vid == selfVid } != null
            if (!isInvite) {
                userRole = RoomRole.audience
            }
        }

        // The viewer never gets actions on their own profile, and audience viewers never get any.
        if (isOwner || userRole == audienceRole) {
            return emptyList()
        }

        val memberData = roomState.memberListLiveData.value
        // Only members currently speaking with a non-audience role count as speakers; everyone
        // else is handled as a possible invitee below.
        val speaker = memberData?.speaker?.firstOrNull { it.user.vid == vid && it.roleType != audienceRole }
        if (speaker != null && roomState.roomScope.roomScope.roomInfo.roleType != hostRole) {
            // 非owner无法对嘉宾进行操作
            return emptyList()
        }
        return if (speaker != null) {
            // A commandStatus of 2 yields the unmute action; any other value yields the mute
            // action.
            listOf(createMuteAction(speaker.commandStatus == 2))
        } else {
            // Invites are offered only by hosts, or by anyone in a room that is not private.
            if (userRole == hostRole || !roomState.roomScope.roomScope.roomInfo.isPrivate) {
                val member = memberData?.audience?.firstOrNull { it.user.vid == vid }
                if (member?.isMini == true) {
                    // 小程序嘉宾用另外的开关控制
                    if (Features.get(FeatureInviteMiniProgramAudience::class.java)) {
                        listOf(createInviteAction(false))
                    } else {
                        emptyList()
                    }
                } else {
                    // 30秒内已邀请过则显示等待状态
                    val streamId = roomState.roomScope.roomScope.streamIdMap.value[vid]
                    listOf(
                        createInviteAction(
                            streamId != null &&
                                    SystemClock.elapsedRealtime() - streamId < 30_000L
                        )
                    )
                }
            } else {
                emptyList()
            }
        }
    }

    /**
     * These ScreenConfig and drag hooks return fixed values and read no state.
     */
    override fun getStyleColor(context: Context): Int {
        return 0
    }

    override fun getRootViewInsetsType(): Int {
        return 0
    }

    override val isLightStyle: Boolean
        get() = false

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        f: Float,
        f2: Float,
        f3: Float,
        f4: Float,
        f5: Float
    ): Int {
        return 0
    }

    /**
     * The panel's target member id is taken from the view model's lastSyncTime. Every vid
     * comparison in this class, including the check on incoming click payloads, uses this value.
     */
    private fun getUserVid(): Long {
        return recordViewModel.lastSyncTime
    }

    private val reactNativeHost: WHReactNativeHost by inject()

    internal fun getReactNativeHost(): WHReactNativeHost {
        return reactNativeHost
    }

    private val themeStateLazy by inject<QMUISkinManager>()

    private val recordViewModel: RecordViewModel by activityViewModels()

    internal fun getRecordViewModel(): RecordViewModel = recordViewModel

    override fun onBackPressed() {
        pageViewModel.setState(UiState.defaultState)
    }

    override fun onCreateView(): View {
        val context = requireContext()
        // Unmounts any earlier React app before the layout is replaced, so a re-created view does
        // not leave the old root mounted.
        rootLayout?.reactRootView?.unmountReactApplication()
        rootLayout = AlbumFollowLayout(context)
        // A tap outside the panel content closes it the same way as the back button.
        rootLayout!!.outView.onClick {
            onBackPressed()
        }
        rootLayout!!.applyWindowInsets(false, 0) {
        }
        return requireNotNull(rootLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
        rootLayout?.reactRootView?.unmountReactApplication()
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)

        // The listener removes itself on the first context initialization, so the app is started
        // at most once per registration. The lifecycle check keeps a fragment that is already torn
        // down from starting React.
        getReactNativeHost().addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener {
            override fun onReactContextInitialized(context: ReactContext) {
                getReactNativeHost().removeReactInstanceEventListener(this)
                if (lifecycle.currentState >= Lifecycle.State.CREATED) {
                    // Main.immediate runs the start on the main thread without re-posting when
                    // already there. startReactApplication runs only when loadBundle reports
                    // success.
                    lifecycleScope.launch(Dispatchers.Main.immediate) {
                        if (this@RecorderUserPanelFragment.loadBundle(context)) {
                            rootLayout?.reactRootView?.startReactApplication(
                                getReactNativeHost().reactInstanceManager,
                                rnModule.moduleName,
                                buildArguments(this@RecorderUserPanelFragment, context)
                            )
                        }
                    }
                }
            }
        })
    }

    // 开发包模式下直接视为已加载，否则加载业务 bundle
    internal suspend fun loadBundle(context: ReactContext): Boolean {
        // In dev-bundle mode this returns the flag's value without loading anything; otherwise
        // success means the host returned a non-null result for rnModule.
        if (Constants.isUseDevBundle()) {
            return Constants.isUseDevBundle()
        }
        return getReactNativeHost().loadBundle(context, rnModule) != null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Both observers are attached to the view lifecycle, so they stop receiving events once
        // the view is destroyed.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(RNJSEvent::class.java, { event ->
            if (event.moduleName == rnModule.moduleName && event.rnAppId == appId) {
                when (event.eventName) {
                    "RNJSExitEvent" -> {
                        // Reset only while still OPEN_RECORD_USER_PANEL, so a late exit event does
                        // not override a different panel shown in the meantime.
                        if (pageViewModel.panelState.value.state == UiState.OPEN_RECORD_USER_PANEL) {
                            pageViewModel.setState(UiState.defaultState)
                        }
                    }

                    "OnProfilePanelActionClick" -> {
                        // The vid arrives as a JS number and is turned back into a Long. It
                        // round-trips exactly only for magnitudes up to 2^53, and clicks whose id
                        // differs from getUserVid() are ignored.
                        event.params.getMapSafe("data")?.let { data ->
                            val voListener = data.getDoubleSafe("data").toLong()
                            if (voListener == getUserVid()) {
                                when (data.getStringSafe("actionId")) {
                                    "mute" -> {
                                        // 静音
                                        setMute(voListener, true)
                                    }

                                    "cancel_mute" -> {
                                        // 解除静音
                                        setMute(voListener, false)
                                    }

                                    "invite" -> {
                                        // After a successful invite, the button switches to the
                                        // disabled waiting state at once, which also starts the
                                        // 30-second re-check in createInviteAction.
                                        lifecycleScope.launch {
                                            // 邀请上麦
                                            if (RoomActions.suggestInviteAnchor(voListener)) {
                                                sendRNJSEvent(
                                                    WRRCTNativeEvent.newUpdateProfilePanelActionEvent(
                                                        appId,
                                                        createInviteAction(true).toReadableMap()
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }))
        // 观察是否静音了
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(MuteStateUpdate::class.java, { event ->
            if (event.vid == getUserVid()) {
                sendRNJSEvent(
                    WRRCTNativeEvent.newUpdateProfilePanelActionEvent(
                        appId,
                        if (event.muted) {
                            createMuteAction(true)
                        } else {
                            createInviteAction(false)
                        }.toReadableMap()
                    )
                )
            }
        }))
        // Pushes the current action once at startup, so the panel reflects any room changes made
        // after the props were built.
        val actions = getPanelActions()
        if (actions.isNotEmpty()) {
            sendRNJSEvent(
                WRRCTNativeEvent.newUpdateProfilePanelActionEvent(
                    appId,
                    actions[0].toReadableMap()
                )
            )
        }
    }

    /**
     * Does nothing when there is no room state. The command runs in the room's own scope rather
     * than the fragment's. Any Throwable is logged and leaves the panel unchanged, and the panel
     * is also left unchanged when the command returns false.
     */
    private fun setMute(vid: Long, muted: Boolean) {
        val roomScope = recordViewModel.roomState.value?.roomScope ?: return
        roomScope.launch {
            try {
                val result = RoomActions.commandAnchorMute(vid, muted)
                if (result) {
                    val actions = createMuteAction(muted)
                    sendRNJSEvent(
                        WRRCTNativeEvent.newUpdateProfilePanelActionEvent(
                            appId,
                            actions.toReadableMap()
                        )
                    )
                }
            } catch (tc: Throwable) {
                AppLoggers.default.e(TAG, "setMute", tc)
            }
        }
    }

    /**
     * Event posted when a member's mute state changes; it updates the panel only when vid matches
     * the shown member.
     */
    class MuteStateUpdate(val vid: Long, val muted: Boolean)

    /**
     * One panel button as sent to JS, where data carries the vid of the member the action applies
     * to.
     */
    class PanelAction(
        val actionId: String,
        val style: Int,
        val nameText: String,
        val iconName: String,
        val disabled: Boolean,
        val data: Long
    ) {
        fun toReadableMap(): ReadableMap {
            val map = Arguments.createMap()
            map.putString("actionId", actionId)
            map.putInt("style", style)
            map.putString("nameText", nameText)
            map.putString("iconName", iconName)
            map.putInt("disabled", if (disabled) 1 else 0)
            // ReadableMap has no long type, so the vid is sent as a double, and the click handler
            // converts it back with toLong.
            map.putDouble("data", data.toDouble())
            return map
        }
    }
}
