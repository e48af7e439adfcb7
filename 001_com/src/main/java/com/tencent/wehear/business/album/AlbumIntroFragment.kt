/*
 * Hosts a React Native page inside the album panel and turns the page's JS events into native
 * dialogs and panel-state changes. Once the host reports an initialized React context, the bundle
 * is loaded and the root view is started with initial props built from screen metrics, the current
 * skin, appId, albumId and, when loadingFlag is true, the current track id. The fragment also
 * observes loadingFlag and remounts the app whenever the flag no longer matches hasTrackId, which
 * records what the last initial props held. JS events are acted on only when their module name and
 * appId match this instance. The mounted app is unmounted in onDestroy.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.R
import com.tencent.wehear.business.album.sheet.CopyRightAppealDialogBuilder
import com.tencent.wehear.business.album.view.AlbumIntroLayout
import com.tencent.wehear.business.album.viewModel.PanelState
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.fragments.InitProps
import app.recorder.ToastUtil
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.inject

open class AlbumIntroFragment : AlbumPanelFragment() {
    protected val reactNativeHost: WHReactNativeHost by inject()
    protected val rnModule: RNModule = Constants.RNPlayerIntroPage
    protected val appSkinManager: QMUISkinManager by inject()
    protected lateinit var rootLayout: AlbumIntroLayout
    /**
     * Tags this instance's RN app: it is sent in the initial props and compared with each incoming
     * event's rnAppId.
     */
    private val appId = RNAppIdInc.inc()

    override fun onCreateView(): View {
        rootLayout = AlbumIntroLayout(requireContext())
        return rootLayout
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        // The listener removes itself on its first call, so it fires once, and it starts the page
        // only while the fragment is still at least CREATED.
        reactNativeHost.addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener{
            override fun onReactContextInitialized(reactContext: ReactContext) {
                reactNativeHost.removeReactInstanceEventListener(this)
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    initBusinessBundle(reactContext)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(RNJSEvent::class.java, {
            handleJSEvent(it)
        }))
        viewModel.loadingFlag.observe(viewLifecycleOwner) {
            // For example, the first build ran with loadingFlag false, so hasTrackId is false.
            // When the flag later turns true they differ, so the app is unmounted and rebuilt with
            // a trackId. Repeated equal values cause no remount.
            if (hasTrackId != it) {
                rootLayout.reactRootView.unmountReactApplication()
                // The one-shot listener is registered again 100 ms after the unmount. It starts
                // the app anew with fresh initial props when the host next reports an initialized
                // context.
                rootLayout.postDelayed({
                    reactNativeHost.addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener{
                        override fun onReactContextInitialized(reactContext: ReactContext) {
                            reactNativeHost.removeReactInstanceEventListener(this)
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                                initBusinessBundle(reactContext)
                            }
                        }
                    })
                },100)
            }
        }
    }
    open fun handleJSEvent(jsEvent: RNJSEvent) {
        // Events from other modules, or from another instance with a different appId, are ignored.
        if (jsEvent.moduleName == rnModule.moduleName && jsEvent.rnAppId == appId) {
            when(jsEvent.eventName) {
                "RNJSExitEvent" -> {
                    val panelState = viewModel.panelState.value
                    // Exit only closes the panel when it is open with the intro. Any other panel
                    // state is left untouched.
                    if (panelState == PanelState.OPEN_WITH_INTRO) {
                        viewModel.setPanelState(PanelState.CLOSE)
                    }
                }
                // 申诉弹窗
                "ShowCopyRightAppeal" -> {
                    // The albumId falls back to "" when the album data hasn't loaded.
                    val b = CopyRightAppealDialogBuilder(requireContext(),
                        viewModel.downloadFlow.data.value?.data?.album?.albumId ?: "")
                    // Returns early, with the dialog left open, if any of the three inputs has no
                    // EditText.
                    val feedbackCallback = QMUIDialogAction.ActionListener { dialog, _ ->
                        val name = b.nameInput.editText?.text ?: return@ActionListener
                        val phone = b.phoneInput.editText?.text ?: return@ActionListener
                        val content = b.descriptionInput.editText?.text ?: return@ActionListener
                        // The phone number must be 11 digits: a 1, then a digit from 3 to 9, then
                        // nine digits. For example, 13812345678 passes, while 12812345678 fails on
                        // its second digit.
                        val regex = "^[1]([3-9])[0-9]{9}\$".toRegex()

                        if (phone.toString().matches(regex)) {
                            // The form closes before the submission, and a loading dialog covers
                            // the wait.
                            dialog.dismiss()
                            lifecycleScope.launch {
                                val loadingDialog = QMUITipDialog.Builder(context)
                                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                    .create()
                                loadingDialog.show()
                                val isOk = try {
                                    viewModel.submitFeedback(
                                        name.toString(),
                                        phone.toString(), content.toString())
                                } finally {
                                    loadingDialog.dismiss()
                                }
                                if(isOk) {
                                    ToastUtil.show("提交成功，核实后我们会尽快联系你")
                                } else {
                                    ToastUtil.show("举报失败，请稍后重试！")
                                }
                            }
                        } else {
                            ToastUtil.show("请输入正确的11位手机号码")
                        }
                    }

                    val submitAction = QMUIDialogAction(context, 2131755127, feedbackCallback).apply {
                        // Submit starts disabled and follows the builder's input-validity callback
                        // from then on.
                        setEnabled(false)
                        b.onInputValidChanged = {
                            setEnabled(it)
                        }
                        b.setTitle("版权申诉")
                        b.setCancelable(true)
                    }
                    val builder = b.addAction(R.string.copyright_appeal_cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    builder.addAction(submitAction)
                    builder.setSkinManager(QMUISkinManager.defaultInstance(requireContext()))
                    builder.create()
                        .show()
                }
                // 变声弹窗
                "ShowVoiceChangeDialog" -> {
                    notifyEffect(VoiceChangeEffect(""))
                }
                else -> {}
            }
        }
    }
    private fun buildInitBundle(context: Context): Bundle {
        // Pixel sizes are converted to dp. Skin index 2 is passed as dark mode.
        val initProps = InitProps.Builder()
            .ensureStatusBarHeight(QMUIDisplayHelper.px2dp(context, QMUIStatusBarHelper.getStatusbarHeight(context)).toFloat())
            .ensureNavBarHeight(
                QMUIDisplayHelper.px2dp(context, QMUIResHelper.getAttrDimen(context, R.attr.qmui_bottom_inset)).toFloat()
            )
            .ensureIsDarkMode(appSkinManager.currentSkin == 2)
            .ensureWidth(QMUIDisplayHelper.px2dp(context, QMUIDisplayHelper.getUsefulScreenWidth(activity)).toFloat())
            .ensureHeight(QMUIDisplayHelper.px2dp(context, QMUIDisplayHelper.getUsefulScreenHeight(activity)).toFloat())
            .ensureAppId(appId)
            .buildBundle()
        // albumId comes from the view model's saved state.
        initProps.putString("albumId", viewModel.getSavedState().get<String>("albumId"))
        // trackId is added only when loadingFlag is true, and is "" if currentTrackId is null.
        // hasTrackId records which case ran, for the loadingFlag observer.
        if (viewModel.loadingFlag.value == true) {
            hasTrackId = true
            initProps.putString("trackId", viewModel.currentTrackId.value ?: "")
        } else {
            hasTrackId = false
        }
        return initProps
    }

    private fun initBusinessBundle(context: ReactContext) {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            // The app starts only when the bundle loaded and the root view has no instance manager
            // attached yet, so a running view isn't started a second time.
            if (loadBundle(context) && rootLayout.reactRootView.reactInstanceManager == null) {
                try {
                    rootLayout.reactRootView
                        .startReactApplication(
                            reactNativeHost.reactInstanceManager,
                            rnModule.moduleName,
                            buildInitBundle(rootLayout.context)
                        )
                    rootLayout.reactRootView.requestLayout()
                } catch (e: Throwable) {
                    // a failed start leaves the panel empty
                    Log.e("AlbumIntroFragment", "startReactApplication failed", e)
                }
            }
        }
    }
    /**
     * Whether the last initial props included a trackId. The loadingFlag observer compares it to
     * decide on a remount.
     */
    private var hasTrackId = false
    private suspend fun loadBundle(context: ReactContext): Boolean {
        // With the dev bundle, the flag itself is returned. Otherwise success means the host
        // returned a non-null result for this module.
        return if (Constants.isUseDevBundle()) {
            Constants.isUseDevBundle()
        } else {
            reactNativeHost.loadBundle(context, rnModule) != null
        }
    }

    override fun getHashSchemeName(): String = "intro"

    override fun isFullScreenPanel(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreateView may never have run, so rootLayout is checked before it is touched.
        if (::rootLayout.isInitialized) {
            rootLayout.reactRootView.unmountReactApplication()
        }
    }
}

/** The album screens' shared [AlbumViewModel], under the name this page reads it by. */
private val AlbumPanelFragment.viewModel: AlbumViewModel
    get() = albumViewModel
