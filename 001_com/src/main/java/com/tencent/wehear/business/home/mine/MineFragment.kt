/*
 * Hosts the "mine" React Native screen inside a native top bar and keeps its red points in sync
 * with the red point service. onCreateView builds the bar: a notification bubble in the centre, a
 * notice button on the left, and a settings button on the right with a small dot over it.
 * onViewCreated then answers events from this screen's own RN app and merges the "notification"
 * and "chat" point holders into the two counters and the bubble image. onResume refreshes the
 * settings dot and sends the current red point state to RN. openTabList reads the two counters to
 * choose which list opens once the login sheet lets the user through.
 */
package com.tencent.wehear.business.home.mine

import app.mine.ui.MineSchemeAction
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.lifecycleScope
import app.util2.CommonUtils
import app.central.AppLoggers
import app.central.PrefsProvider
import app.subscribe.ScrollEffect
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.dimen
import com.facebook.soloader.SoLoader
import com.tencent.wehear.R
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.module.version.AppUpdateManager
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.service.MineService
import com.tencent.wehear.service.RedPoint
import com.tencent.wehear.service.RedPointService
import com.tencent.wehear.ui.dialog.RecorderEntrancePopup
import com.tencent.wehear.ui.dialog.UploadChooseBottomSheet
import kotlinx.coroutines.launch
import app.login.listeners.showLoginSheet
import org.koin.core.component.get
import app.scheme.SchemeUrls
import com.qmuiteam.qmui.kotlin.onClick

class MineFragment : SimpleReactFragment() {
    /**
     * Created in onCreateView and set as the bar's centre view; the red point observer in
     * onViewCreated switches its background, so onCreateView must run before that observer fires.
     */
    internal lateinit var notificationBubble: NotificationBubble

    /**
     * Created hidden in onCreateView; onResume makes it visible whenever any of its three
     * conditions holds.
     */
    private lateinit var settingRedPoint: View

    /**
     * Taken from the "notification" and "chat" points' targetId, and only while a point exists,
     * otherwise 0; openTabList reads both counters to choose a list.
     */
    var notificationCount: Int = 0
    var chatCount: Int = 0

    private val redPointService: RedPointService by CommonUtils.appScope.inject()

    private val mineService: MineService by CommonUtils.appScope.inject()

    override fun onResume() {
        super.onResume()

        redPointService.markMemberCardPointShown()

        viewLifecycleOwner.lifecycleScope.launch {
            // The dot shows if there is a new version or if either agreement point exists. The
            // settings button clears both agreement points, so after a visit it stays only while a
            // new version is pending.
            settingRedPoint.visibility =
                if (
                    // 段版本检测中的小红点
                    !AppUpdateManager.hasNewVersion() &&
                    // 检测隐私协议更新中的小红点
                    redPointService.getPointHolder("podcast_privacy_agreement_1").value?.exist != true &&
                    redPointService.getPointHolder("podcast_use_agreement_1").value?.exist != true
                ) View.GONE else View.VISIBLE
        }

        // 清除上次访问的 tab 记录
        authService.getUserId()?.let {
            // Runs on every resume for the current user, with the user ID parsed to a Long; when
            // there is no user ID, no prefs are touched.
            get<PrefsProvider>().editUserPrefs(it.toLong())
                .remove("LAST_VISIT_TAB")
                .remove("LAST_VISIT_TIMESTAMP")
                .apply()
        }

        // RN events are sent only once SoLoader is initialized. This payload matches the one sent
        // on RNComponentDidMountEvent, so RN gets fresh red point state both at mount and on each
        // resume.
        if (SoLoader.isInitialized()) {
            // RN 红点处理
            val biteRedPoint =
                redPointService.getBiteRedPoint().value?.exist ?: false
            sendRNJSEvent(
                WRRCTNativeEvent.createMineRedPointToRN(
                    biteRedPoint,
                    redPointService.getMineRedPoint().value?.exist ?: false,
                    redPointService.getMineRedPoint().value,
                    mineService.getActivityIdsWithRedPoint()
                )
            )
        }
    }

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        jsEvent.eventName
    }

    /**
     * Ignores the given inset and always reports zero.
     */
    override fun proxyInsetBottom(inset: Float): Float {
        return 0f
    }

    override fun onCreateView(): View {
        return super.onCreateView().also {
            rootView.topBar.apply {
                addLeftImageButton(R.drawable.icon_navigationbar_notice, R.id.mine_navigation_bar_notice_id).onClick {
                    openTabList(this@MineFragment, it.context)
                }
                // A tap on the top bar itself posts ScrollEffect(2) through notifyEffect.
                onClick {
                    notifyEffect(ScrollEffect(2))
                }
            }

            // 设置二级页面里面小红点
            settingRedPoint = View(context, null, R.attr.QMUITipPointStyle).apply { visibility = View.GONE }
            val redPointSize = dimen(R.dimen.qmui_tips_point_size)
            // Both agreement points are cleared before the settings link is matched, so the dot's
            // condition no longer holds for them on the next onResume.
            rootView.topBar.addRightImageButton(R.drawable.icon_navigationbar_setup, R.id.mine_navigation_bar_setup_id).onClick {
                redPointService.clearRedPoint("podcast_privacy_agreement_1")
                redPointService.clearRedPoint("podcast_use_agreement_1")
                schemeHandler.matches(SchemeUrls.settingLink)
            }

            notificationBubble = NotificationBubble(requireContext()).apply { onClick { openTabList(this@MineFragment, it.context) } }
            rootView.topBar.setCenterView(notificationBubble)

            // The dot is aligned to the settings button's top-right corner and pulled inward by
            // dip(10) minus half its size. For example, with a size of 8px and dip(10) of 20px,
            // both margins are 16px, which puts the dot's centre 20px in from each edge.
            rootView.topBar.topBar.addView(settingRedPoint, RelativeLayout.LayoutParams(redPointSize, redPointSize).apply {
                addRule(RelativeLayout.ALIGN_RIGHT, R.id.mine_navigation_bar_setup_id)
                addRule(RelativeLayout.ALIGN_TOP, R.id.mine_navigation_bar_setup_id)
                // 移动 Red Point 位置
                topMargin = (dip(10) - redPointSize / 2)
                rightMargin = topMargin
            })
        }
    }

    override fun getHashSchemeName(): String {
        return "mine"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver(RNJSEvent::class.java, {
                AppLoggers.logger.i(TAG, "MineFragment onViewCreated: eventName = ${it.eventName}; rnAppId = ${it.rnAppId}; getRNAppId = ${getRNAppId()}")
                // Events from other RN app IDs are ignored, so another screen's RN events cannot
                // trigger these popups.
                if (it.rnAppId == getRNAppId()) {
                    when (it.eventName) {
                        "RNComponentDidMountEvent" -> {
                            // When this screen's RN component mounts, it receives the member info,
                            // the red point state and the wallet's remaining time, which is -1
                            // when syvoDexLiveData has no value.
                            if (!SoLoader.isInitialized()) {
                                return@LifecycleEventObserver
                            }
                            sendRNJSEvent(
                                WRRCTNativeEvent.createMemberInfoToRN()
                            )

                            // RN 红点处理
                            val biteRedPoint =
                                redPointService.getBiteRedPoint().value?.exist ?: false
                            sendRNJSEvent(
                                WRRCTNativeEvent.createMineRedPointToRN(
                                    biteRedPoint,
                                    redPointService.getMineRedPoint().value?.exist ?: false,
                                    redPointService.getMineRedPoint().value,
                                    mineService.getActivityIdsWithRedPoint()
                                )
                            )

                            // 时光钱包 RN 事件处理
                            sendRNJSEvent(
                                WRRCTNativeEvent.createMineSyvoDexToRN(
                                    mineService.syvoDexLiveData.value?.remainTime() ?: -1L
                                )
                            )
                        }
                        "UploadLocalAudioTrack" -> {
                            // The upload sheet opens only while the fragment is resumed and the
                            // event carries data.albumId; a null context drops the event silently.
                            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@LifecycleEventObserver
                            val albumId =
                                it.params.getMapSafe("data")?.getStringSafe("albumId") ?: return@LifecycleEventObserver
                            UploadChooseBottomSheet(context ?: return@LifecycleEventObserver, albumId, schemeFrameViewModel, schemeInfo).show()
                        }
                        // 出现声音录制弹窗
                        "ShowRecordEntrance" -> {
                            // The recording popup is launched with launchWhenCreated on the
                            // fragment's lifecycle, after the same resumed check and data.albumId
                            // lookup.
                            if (!isResumed) return@LifecycleEventObserver
                            val albumId = it.params.getMap("data")?.getStringSafe("albumId") ?: return@LifecycleEventObserver
                            lifecycleScope.launchWhenCreated {
                                RecorderEntrancePopup.showPopup(rootView, albumId)
                            }
                        }
                    }
                }
            })
        )

        val notificationLiveData = redPointService.getPointHolder("notification")
        val chatLiveData = redPointService.getPointHolder("chat")

        // Each source writes its own half of the pair and reads the other's current value, so an
        // early pair can hold null on one side until the other holder emits.
        MediatorLiveData<Pair<RedPoint?, RedPoint?>>().apply {
            addSource(notificationLiveData) {
                value =
                    it to chatLiveData.value
            }
            addSource(chatLiveData) {
                value =
                    notificationLiveData.value to it
            }
        }.observe(viewLifecycleOwner) {
            // Example: the notification point exists with targetId 3 and there is no chat point,
            // so the counters become 3 and 0.
            notificationCount = it.first?.takeIf { p -> p.exist }?.targetId?.toInt() ?: 0
            chatCount = it.second?.takeIf { p -> p.exist }?.targetId?.toInt() ?: 0

            // The bubble turns red whenever there are chats, whatever the notification count;
            // notifications alone keep it white.
            notificationBubble.setImgResId(
                when {
                    // 同时存在置红
                    notificationCount > 0 && chatCount > 0 -> {
                        R.drawable.bg_mine_red
                    }
                    // 存在消息置红，且为对话
                    chatCount > 0 -> {
                        R.drawable.bg_mine_red
                    }
                    // 存在通知置灰
                    notificationCount > 0 -> {
                        R.drawable.bg_mine_white
                    }
                    else -> {
                        R.drawable.bg_mine_white
                    }
                }
            )
        }
    }

    companion object {
        @JvmStatic
        fun openTabList(thisUI: MineFragment, context: Context) {
            showLoginSheet(
                context,
                false,
                viewModel = thisUI.schemeFrameViewModel,
                onLoginNotAutoPay = MineSchemeAction(
                    thisUI,
                    when {
                        // 点状态为关且存在会话红点置红显示对话列表
                        thisUI.notificationCount > 0 || thisUI.chatCount == 0 -> {
                            SchemeUrls.create(
                                "notificationList",
                                withGuide = false
                            ).apply {
                                put("tab", "notificationList")
                                // Both lists receive hideNavigationBar=1 and the two counters as
                                // strings, so the opened page can show the same counts.
                                params.put("hideNavigationBar", "1")
                                params.put("chatCount", "${thisUI.chatCount}")
                                params.put("notificationCount", "${thisUI.notificationCount}")
                            }
                        }
                        else -> {
                            SchemeUrls.create(
                                "chatSessionList",
                                withGuide = false
                            ).apply {
                                put("tab", "chatList")
                                params.put("hideNavigationBar", "1")
                                params.put("chatCount", "${thisUI.chatCount}")
                                params.put("notificationCount", "${thisUI.notificationCount}")
                            }
                        }
                    }.build()
                ),
            )
        }
    }
}
