/*
 * Shows a React Native follow page inside a panel fragment. Clicking the layout's outView goes
 * back. Once the React context is ready, initBusinessBundle runs on the main thread, and the
 * listener that triggered it then removes itself. A JS exit event is handled only when it matches
 * this page's module and app id and the follow panel is open, and it resets the panel to its
 * default state. The companion builds the page's initial props from screen metrics, the current
 * skin and the fragment arguments.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.R
import com.tencent.wehear.arch.PanelBasicFragment
import com.tencent.wehear.business.album.view.AlbumFollowLayout
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.fragments.InitProps
import com.tencent.wehear.reactnative.util.StatusBarHeightHelper
import app.pagepanel.UiState
import app.album2.initBusinessBundle
import com.qmuiteam.qmui.kotlin.onDebounceClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class AlbumFollowFragment : PanelBasicFragment() {

    /**
     * Set in onCreateView; onDestroy unmounts the React root only when a layout with a root view
     * exists.
     */
    internal var rootLayout: AlbumFollowLayout? = null

    internal val rnModule = Constants.RNPodcasterFollow
    private val reactNativeHostLazy: WHReactNativeHost by inject()

    fun getReactNativeHost(): WHReactNativeHost {
        return reactNativeHostLazy
    }

    private val themeConfigLazy: QMUISkinManager by inject()
    /**
     * Taken once per instance from RNAppIdInc.inc(); incoming RN events are matched against this
     * id so that events from other pages are ignored.
     */
    private val appId = RNAppIdInc.inc()

    override fun onCreateView(): View {
        val context = requireContext()

        val rootView = AlbumFollowLayout(context).also { rootLayout = it }

        // Debounced, so rapid taps on outView trigger back navigation once.
        rootView.outView.onDebounceClick {
            onBackPressed()
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        rootLayout?.reactRootView?.unmountReactApplication()
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        // The listener removes itself on its first callback, so bundle setup runs at most once per
        // registration.
        getReactNativeHost().addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener {
            override fun onReactContextInitialized(reactContext: ReactContext) {
                getReactNativeHost().removeReactInstanceEventListener(this)

                // Skips setup if the fragment has already fallen below CREATED, for example if it
                // was destroyed before the context came up.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    // Main.immediate starts the work at once when already on the main thread
                    // instead of posting it.
                    lifecycleScope.launch(Dispatchers.Main.immediate) {
                        initBusinessBundle(reactContext)
                    }
                }
            }
        })
    }

    override fun getHashSchemeName(): String = "podcasterFollow"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on the view lifecycle rather than the fragment's, so it follows each view
        // instance.
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver(RNJSEvent::class.java, { event ->
                if (event.moduleName == rnModule.moduleName &&
                    event.rnAppId == appId &&
                    event.eventName == "RNJSExitEvent" &&
                    pageViewModel.panelState.value.state == UiState.OPEN_ALBUM_FOLLOW_PANEL
                ) {
                    // Runs only when all four checks hold; another module, another app id, another
                    // event name or any panel state other than the follow panel leaves the state
                    // unchanged.
                    pageViewModel.setState(UiState.defaultState)
                }
            })
        )

    }

    /**
     * In dev-bundle mode it returns true without loading anything; otherwise it is true only when
     * loadBundle for rnModule returns non-null.
     */
    internal suspend fun ensureBundleLoaded(context: ReactContext): Boolean {
        val isUseDev = Constants.isUseDevBundle()
        val hasCached =
            if (!isUseDev) getReactNativeHost().loadBundle(context, rnModule) != null else isUseDev
        return hasCached
    }

    companion object {
        /** Initial props for the React Native follow page. */
        internal fun buildInitProps(
            it: AlbumFollowFragment,
            context: Context,
        ): Bundle {
            // Pixel sizes are turned into dp by dividing by display density; for example, a 1080
            // px wide screen at density 3.0 gives a width of 360. The status bar height in dp is
            // also used for the safe area insets. userVid becomes 0 when there are no arguments or
            // no vid key.
            return InitProps.Builder()
                .ensureStatusBarHeight(StatusBarHeightHelper.getStatusBarHeightDp(context))
                .ensureSafeAreaInsets(StatusBarHeightHelper.getStatusBarHeightDp(context))
                .ensureNavBarHeight(com.qmuiteam.qmui.util.QMUIResHelper.getAttrDimen(context, R.attr.qmui_topbar_height) / context.resources.displayMetrics.density)
                .ensureIsDarkMode(it.themeConfigLazy.currentSkin == AppCompatDelegate.MODE_NIGHT_YES)
                .ensureWidth(com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenWidth(it.activity) / context.resources.displayMetrics.density)
                .ensureHeight(com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenHeight(it.activity) / context.resources.displayMetrics.density)
                .ensureAppId(it.appId)
                .buildBundle()
                .also { bundle ->
                    bundle.putLong("userVid", it.arguments?.getLong("vid") ?: 0L)
                    bundle.putInt("podcaster", 1)
                }
        }
    }

}
