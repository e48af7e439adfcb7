/*
 * Hosts the home screen, starting on HomeFragment and taking the optional scheme extras tab,
 * subTab and scheme. Intents go through handleIntent, which either rebuilds the home fragment from
 * the intent or passes tab and subTab to the current HomeFragment, then runs HomeSchemeJump. Both
 * onResume and onAccountChanged rewrite the activity's intent before a full rebuild, and
 * lastParentalControl is the snapshot that onResume compares against.
 */
package com.tencent.wehear

import app.central.userId
import org.koin.core.scope.Scope
import app.album.AlbumService
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.transition.Fade
import android.util.Pair
import android.view.View
import app.central.AccountManager
import app.central.AppLoggers
import app.central.PrefsProvider
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.arch.NavTabHostFragment
import com.tencent.wehear.arch.PanelFragmentActivity
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.ui.play.PlayerNavView
import of.AppScope
import app.observer.KoinHolder
import extensions.registerAutoRead
import kotlin.stackTraceToString
import app.selvevia.HomeSchemeJump
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.activity.LogTagOwner
import com.qmuiteam.qmui.arch.annotation.ActivityScheme
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.TimeUnit

@DefaultFirstFragment(HomeFragment::class)
@ActivityScheme(optional = ["tab", "subTab", "scheme"])
class HomeActivity : PanelFragmentActivity() {
    /**
     * Converts the pixel padding to dp and adds a fixed 65; for example, 90 px at density 3 gives
     * 30 + 65 = 95.
     */
    override fun getBottomPaddingDp(): Float {
        val density = resources.displayMetrics.density
        val bottomDp = bottomPaddingPx / density
        return bottomDp + 65
    }

    private var lastParentalControl: Boolean = false
    /**
     * With fullReload true, this resolves the fragment class named in the intent and sets the
     * fragment found. With false, it only refreshes the current fragment, and only if that is a
     * HomeFragment.
     */
    fun handleIntent(intent: Intent?, fullReload: Boolean) {
        intent ?: return
        if (fullReload) {
            val className = intent.getStringExtra("qmui_intent_dst_fragment_name")
            val clz: Class<*>? = if (className == null) {
                null
            } else {
                try {
                    Class.forName(className)
                } catch (e: ClassNotFoundException) {
                    // An unknown class name is logged and leaves clz null, so no fragment is set,
                    // though the scheme jump below still runs.
                    AppLoggers.get().debug(LogTagOwner.defaultTag(this), "Can not find $className")
                    null
                }
            }

            val restored = clz?.let { findFragmentByClass(it, intent.getBundleExtra(
                "qmui_intent_fragment_arg")) }
            if (restored != null) {
                val args = restored.arguments ?: Bundle().also { restored.arguments = it }

                // A tab already present in the intent extras or the fragment arguments is kept;
                // only otherwise is the last visited tab restored.
                val tab = intent.extras?.containsKey("tab") == true || args.containsKey("tab")
                if (!tab) {
                    try {
                        args.putInt("tab", readLastVisitTab())
                    } catch (e: Throwable) {
                        AppLoggers.get().error(LogTagOwner.defaultTag(this), "try to resume home tab error, e: ${e.stackTraceToString()}")
                    }
                }

                val subTab = intent.getStringExtra("subTab")
                // This is written even when null, so a subTab from an earlier intent does not
                // linger in reused arguments.
                args.putString("subTab", subTab)
                if (subTab != null) {
                    when (subTab) {
                        "update" -> {
                            args.putInt("subscribeTab", 0)
                        }
                        "subscribe" -> {
                            args.putInt("subscribeTab", 1)
                        }
                        "mine" -> {
                            args.putInt("subscribeTab", 2)
                        }
                        "download" -> {
                            args.putInt("subscribeTab", 3)
                        }
                    }
                }
                setFragment(restored, true)
            }
        } else {
            (currentFragment as? HomeFragment)?.refreshFromScheme(Bundle().apply {
                putInt("tab", intent.getIntExtra("tab", -1))
                putString("subTab", intent.getStringExtra("subTab"))
            })
        }

        // launchWhenCreated suspends until the lifecycle is at least CREATED before running the
        // jump.
        lifecycleScope.launchWhenCreated { HomeSchemeJump(intent, this@HomeActivity)() }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handleIntent(intent, false)
    }

    override fun onResume() {
        super.onResume()

        // A fresh AccountSetting is read each time, so a change made while the activity was paused
        // is seen here.
        if (lastParentalControl != AccountSetting().apply { registerAutoRead(true) }.parentalControl) {
            // Runs on AppScope rather than lifecycleScope, so the clearing is not tied to this
            // activity and is not awaited before the reload below.
            AppScope.launch {
                withContext(Dispatchers.IO) {
                    AlbumService.clearLocalSubscribeList()
                }
            }

            // 儿童模式发生变化时，刷新首页
            intent?.let { intent ->
                val args = intent.getBundleExtra("qmui_intent_fragment_arg")
                    ?: Bundle()
                // Points the rebuild at HomeFragment with tab 0 in its argument bundle.
                args.putInt("tab", 0)
                intent.putExtra("qmui_intent_fragment_arg", args)
                intent.putExtra(
                    "qmui_intent_dst_fragment_name",
                    HomeFragment::class.java.name
                )
            }
            handleIntent(intent, true)

            // The flag is re-read after the reload so the next onResume compares against the new
            // state.
            lastParentalControl = AccountSetting().apply { registerAutoRead(true) }.parentalControl
        }
    }

    override fun makeActivityOptions(schemeInfo: SchemeInfo): ActivityOptions? {
        val f = currentFragment
        // A shared-element transition is built only from a HomeFragment, for schemes that are
        // neither full screen nor search or storeList, and only while the player bar is visible;
        // every other case returns null.
        return if (f is HomeFragment && !isFullScreenScheme(schemeInfo.action) &&
                schemeInfo.action != "search" &&
                schemeInfo.action != "storeList") {
            if (f.playerNavView.visibility == View.VISIBLE) {
                val sharedElements = mutableListOf<Pair<View, String>>()
                sharedElements += Pair(f.playerNavView, "play_view")
                sharedElements += Pair(f.tabSegment, "tab_segment")
                ActivityOptions.makeSceneTransitionAnimation(
                    this, *sharedElements.toTypedArray()
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun createTabSegmentLayout(): QMUIConstraintLayout? = null

    override fun createPlayerNavView(): PlayerNavView? = null

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)

        // A 300 ms fade is used when this activity becomes visible again after an activity it
        // launched returns.
        window.reenterTransition = Fade().apply {
            duration = 300L
        }

        lastParentalControl = AccountSetting().apply { registerAutoRead(true) }.parentalControl
        // The initial intent gets its scheme jump here, since onNewIntent only handles later ones.
        lifecycleScope.launchWhenCreated { HomeSchemeJump(intent, this@HomeActivity)() }
    }

    companion object {
        const val DEFAULT_TAB = 0

        /**
         * Restores the saved tab only if the last visit was under seven days ago. A visit 3 days
         * back returns LAST_VISIT_TAB, while 8 days or a missing timestamp (-1 makes the offset
         * huge) gives DEFAULT_TAB, as do a null userId and any thrown error.
         */
        fun readLastVisitTab(): Int {
            try {
                val accountId = (KoinHolder.get().koin.scopeRegistry.rootScope
                    .get(AccountManager::class, null, null) as AccountManager).userId
                if (accountId != null) {
                    val tab = (KoinHolder.get().koin.scopeRegistry.rootScope
                        .get(PrefsProvider::class, null, null) as PrefsProvider).getUserSecurePrefs(accountId)
                    val lastVisitDate = tab.getLong("LAST_VISIT_TIMESTAMP", -1L)
                    val offset = System.currentTimeMillis() - lastVisitDate
                    if (offset < TimeUnit.DAYS.toMillis(7)) {
                        return tab.getInt("LAST_VISIT_TAB", DEFAULT_TAB)
                    }
                }
            } catch (e: Throwable) {
                AppLoggers.get().error("HomeActivity", "try to resume home tab error, e: ${e.stackTraceToString()}")
            }
            return DEFAULT_TAB
        }
    }

    override fun onAccountChanged(koinScope: Scope?) {
        // A null scope is ignored. If the current fragment exposes a tab, that tab is kept through
        // the rebuild; otherwise the intent is left as it was, yet the rebuild still happens.
        if (koinScope != null) {
            val currentHomeFragment = currentFragment as? NavTabHostFragment
            val lastVisitedTab = currentHomeFragment?.viewModel?.tab?.value
            if (lastVisitedTab != null) {
                this.getIntent()?.let { intent ->
                    val args = intent.getBundleExtra("qmui_intent_fragment_arg")
                        ?: Bundle()
                    args.putInt("tab", lastVisitedTab)
                    intent.putExtra("qmui_intent_fragment_arg", args)
                    intent.putExtra(
                        "qmui_intent_dst_fragment_name",
                        HomeFragment::class.java.name
                    )
                }
            }
            handleIntent(getIntent(), true)
        }
    }
}
