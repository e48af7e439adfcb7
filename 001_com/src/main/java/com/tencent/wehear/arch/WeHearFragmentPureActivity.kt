/*
 * Base activity for fragment-hosting screens. When no account is signed in and the screen is a
 * native host, it sends the user to the launcher and refuses to build fragments. Otherwise
 * doOnCreate sets window flags and the skin manager, and registers two lifecycle-bound bus
 * observers that each toast an event at most once by marking it handled. It also starts a
 * coroutine that reports account switches to onAccountChanged while the activity is STARTED.
 * isNativeHost decides which subclasses face the account gate.
 */
package com.tencent.wehear.arch

import app.central.currentAccount
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import app.central.PrefsProvider
import app.central.SchemeMatcher
import of.StickyBoolean
import app.overlay.ViewOverlay
import app.pagepanel.SchemeStackViewModel
import app.recorder.ToastUtil
import app.scheme.SchemeUrls
import com.qmuiteam.qmui.skin.QMUISkinManager
import app.topbar.StickyTag
import lifecycle.ActivityTracker
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.tencent.wehear.LauncherActivity
import com.tencent.wehear.PermissionTipLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.webview.WebViewActivity
import com.tencent.wehear.combo.arch.ComboFragmentActivity
import com.tencent.wehear.combo.bus.ShortLifecycleEventObserver
import java.io.FileDescriptor
import java.io.PrintWriter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

abstract class WeHearFragmentPureActivity : ComboFragmentActivity(), LogTagOwner, KoinComponent {

    val preferenceLazy = inject<PrefsProvider>()
    private val serviceLazy by inject<QMUISkinManager>()
    private val routerLazy by inject<SchemeMatcher>()
    private val accountLazy by inject<AccountManager>()
    /**
     * Built from this activity's own store, factory and extras, so the SchemeStackViewModel lives
     * as long as the activity.
     */
    private val viewModelLazy = ViewModelLazy(SchemeStackViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })
    val schemeFrameViewModel: SchemeStackViewModel by viewModelLazy
    val account: AccountManager get() = accountLazy
    val router: SchemeMatcher get() = routerLazy

    override fun dump(
        prefix: String,
        fd: FileDescriptor?,
        writer: PrintWriter,
        args: Array<out String>?
    ) {
        // Any exception from super.dump is swallowed, so dumping never throws out of this method.
        runCatching { super.dump(prefix, fd, writer, args) }
    }

    override fun createFragment(clazz: Class<out QMUIFragment?>?, arguments: Bundle?): QMUIFragment? {
        // Same gate as onCreate. Returning null means no fragment is built for a native host
        // without an account.
        if (account.currentAccount == null && isNativeHost()) {
            return null
        }
        return super.createFragment(clazz, arguments)
    }

    override fun onCreateRootView(fragmentContainerId: Int): QMUIFragmentActivity.RootView {
        val view = QMUIFragmentActivity.DefaultRootView(this, fragmentContainerId)
        // With fitsSystemWindows off and the layout flags set in doOnCreate, content can draw
        // under the system bars.
        view.fitsSystemWindows = false
        return view
    }

    override fun createPermissionTipView(): ViewOverlay {
        return PermissionTipLayout(this)
    }


    /**
     * Final so subclasses extend doOnCreate instead, which keeps the account check ahead of all
     * subclass setup.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        // Without a logged-in account, native pages restart from the launcher
        if (account.currentAccount == null && isNativeHost()) {
            // Null rather than savedInstanceState, so saved state is not restored for an activity
            // that finishes at once.
            super.onCreate(null)
            startActivity(Intent(this, LauncherActivity::class.java))
            overridePendingTransition(R.anim.slide_still, R.anim.slide_still)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        doOnCreate(savedInstanceState)
    }

    open fun doOnCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.importantForAutofill =
                View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        // The flags are ORed into the current visibility, so flags already set are kept.
        window.decorView.systemUiVisibility =
            (
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                    else 0
                    ) or window.decorView.systemUiVisibility
        setSkinManager(serviceLazy)

        lifecycle.addObserver(ShortLifecycleEventObserver(StickyBoolean::class.java, {
            // The event's value works as a handled marker. The first observer to see it sets it
            // true, so the same event object shows the toast and starts the login route at most
            // once.
            if (!it.value) {
                it.value = true
                ToastUtil.showToast(this, "微信授权过期，请重新授权")
                lifecycleScope.launch {
                    try {
                        account.observeAccount()
                        router.matches(SchemeUrls.create("login", false).toUrl())
                    } catch (ex: Throwable) {
                        // Failures in the account call or the routing are only logged. They do not
                        // crash the activity.
                        AppLoggers.defaultLogger.e(TAG, "kick out failed: ", ex)
                    }
                }
            }
        }))

        lifecycle.addObserver(ShortLifecycleEventObserver(StickyTag::class.java, {
            // selected plays the same handled-marker role for StickyTag events.
            if (!it.selected) {
                it.selected = true
                if (it.sticky) {
                    ToastUtil.showToast(this, it.label, true)
                } else {
                    ToastUtil.showToast(this, it.label)
                }
            }
        }))

        lifecycleScope.launch {
            // Seeded with the current account so a first emission equal to it is ignored. For
            // example, start with scope A, then the flow emits A (skipped) and then B
            // (onAccountChanged(B)). The variable is declared outside repeatOnLifecycle, so it
            // survives restarts after the activity stops, and a change made while stopped is
            // reported on the next start.
            var lastAccount: Scope? = account.currentAccount
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                account.accountState.collectLatest {
                    if (lastAccount != it) {
                        lastAccount = it
                        onAccountChanged(it)
                    }
                }
            }

        }
    }

    /**
     * Empty hook. Subclasses override it to react to a different or null account scope.
     */
    open fun onAccountChanged(newAccount: Scope?) {

    }

    override fun onResume() {
        super.onResume()
        ActivityTracker.get().onActivityResumed(this)
    }

    /**
     * Every subclass other than WebViewActivity counts as native and needs a signed-in account.
     */
    open fun isNativeHost() = this !is WebViewActivity

}
