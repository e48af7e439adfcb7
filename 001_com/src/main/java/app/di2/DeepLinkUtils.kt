/*
 * Process-wide helpers for scheme routing. They cover a Koin module of root singletons, choosing
 * activity transitions, forwarding UTM values onto URLs, reporting page duration, rebuilding the
 * chain of schemes back to a home tab, and switching the night skin. The timing fields are shared
 * mutable state: reportPageExit only acts after pageStartTime and trackedPageId have been set, and
 * then it reads and resets them.
 */
package app.di2

import android.app.Activity
import android.content.res.Configuration
import android.net.Uri
import android.os.SystemClock
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.R
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.bundles.BackgroundStateCenter
import com.tencent.wehear.reactnative.fragments.TransitionType
import app.scheme.SchemeUrls
import org.koin.core.module.Module
import org.koin.dsl.module
import app.central.SchemeMatcher
import app.central.ConfigProvider
import com.qmuiteam.qmui.skin.QMUISkinManager
import app.util2.CommonUtils.Companion.parseQueryString

object DeepLinkUtils {

    /**
     * Built from CoreModuleDefinition, so loading this module registers the bindings listed there.
     */
    @JvmField
    val deepLinkModule: Module = module(moduleDeclaration = CoreModuleDefinition)

    @JvmField
    var currentPageScheme = ""

    // -1 表示未开始统计时长
    @JvmField
    var pageStartTime: Long = -1

    @JvmField
    var transitionIndex: Int = 1

    // 正在统计时长的页面Id
    @JvmField
    var trackedPageId: Int = -1

    @JvmField
    var lastPageKey: String? = null

    @JvmField
    var lastScheme: String? = null

    /**
     * Registers four root-scope singletons; each is created at start only when the module is.
     */
    object CoreModuleDefinition : (Module) -> Unit {
        /**
         * Each single is keyed by its type argument with no qualifier, so consumers resolve these
         * four by type alone.
         */
        override fun invoke(module: Module) {
            module.single<QMUISkinManager>(definition = SkinThemeDefinition)
            module.single<ConfigProvider>(definition = ThemeProviderDefinition)
            // 增加后台状态管理类，单例
            module.single<BackgroundStateCenter>(definition = BackgroundStateCenterProvider)
            module.single<SchemeMatcher>(definition = SchemeHandlerProvider)
        }
    }

    /**
     * Picks enter and exit codes from the SchemeInfo params and maps them to animation resources.
     * A Present animationStyle forces 3 and 4, giving slide_in_bottom with slide_still. Otherwise
     * the defaults 1 and 2 are overridden by __wh_transition_enter and __wh_transition_exit.
     * Parsing stops at the first bad number, so enter=5, exit=abc keeps 5 and the default exit 2,
     * giving scale_enter with slide_out_left.
     */
    fun applyTransition(activity: Activity, navParams: SchemeInfo?) {
        var enterAnim: Int
        var exitAnim: Int
        if (navParams != null && navParams.params["animationStyle"] == TransitionType.Present.type
        ) {
            enterAnim = 3
            exitAnim = 4
        } else {
            enterAnim = 1
            exitAnim = 2
            if (navParams != null) {
                try {
                    val entVal = navParams.params["__wh_transition_enter"]
                    if (entVal != null) {
                        enterAnim = Integer.parseInt(entVal)
                    }
                    val exitVal = navParams.params["__wh_transition_exit"]
                    if (exitVal != null) {
                        exitAnim = Integer.parseInt(exitVal)
                    }
                } catch (e: Throwable) {
                    // just ignore
                }
            }
        }
        // Unmapped codes fall back to the horizontal slide: any enter other than 3, 4 or 5, and
        // any exit other than 4 or 6.
        var enterAnimResId = R.anim.slide_in_right
        if (enterAnim == 2) {enterAnimResId = R.anim.slide_in_right}
        if (enterAnim == 3) {enterAnimResId = R.anim.slide_in_bottom}
        if (enterAnim == 4) {enterAnimResId = R.anim.slide_still}
        if (enterAnim == 5) {enterAnimResId = R.anim.scale_enter}
        var exitAnimResId = R.anim.slide_out_left
        if (exitAnim == 1) {exitAnimResId = R.anim.slide_out_left}
        if (exitAnim == 4) {exitAnimResId = R.anim.slide_still}
        if (exitAnim == 6) {exitAnimResId = R.anim.scale_exit}
        // overridePendingTransition only affects the transition started just before it, so this
        // must run right after the start call.
        activity.overridePendingTransition(enterAnimResId, exitAnimResId)
    }

    fun appendUtmParams(activity: Activity, targetUrl: String): String {
        var utms = arrayOf("utm_source", "utm_compaign", "utm_campaign", "utm_term", "utm_content")
        // 如果URL携带了utm_ 或者utm_source字段，则不用再取参数
        if (utms.any { targetUrl.contains("$it=") }) {
            return targetUrl
        }

        var res = if (targetUrl.endsWith("?")) { targetUrl.substring(
            0,
            targetUrl.length - 1
        ) } else { targetUrl }
        var builder = StringBuilder(res)

        var hasQ = false
        utms.forEach { u ->
            var str = if (activity is QMUIFragmentActivity) {
                var fragment: Fragment? = activity.currentFragment
                fragment?.getArguments()?.getString(u)
            } else {
                activity.getIntent().getStringExtra(u)
            }
            // An empty string is not null, so it still appends name= with no value. hasQ lets only
            // the first pair choose between ? and &.
            str?.let {
                if (!hasQ) {
                    hasQ = true
                    if (!builder.contains("?")) {
                        builder.append("?")
                    }
                    else {
                        builder.append("&")
                    }
                }
                else {
                    builder.append("&")
                }
                builder.append(u)
                    .append("=")
                    .append(it)
            }
        }
        return builder.toString()
    }

    /**
     * Reports only when nextRenderId is the tracked page and timing has started, then resets the
     * fields so a repeated call does nothing. For example, a start of 10000 and an elapsedRealtime
     * of 12500 report 2500 ms.
     */
    fun reportPageExit(nextRenderId: Int) {
        if (nextRenderId == trackedPageId && pageStartTime != -1L) {

            trackedPageId = -1
            val endTime = SystemClock.elapsedRealtime()
            val costTime = endTime - pageStartTime
            LogCollect.logSpeedReport(10, "wehear://$currentPageScheme", 5, costTime)

            pageStartTime = -1L
            currentPageScheme = ""
        }
    }

    /**
     * Appends to chain the schemes that lead back from scheme. Each prevScheme is decoded, added
     * and followed recursively, until a scheme carries root; that adds a home scheme for the
     * matching tab. scheme must be at least as long as authority, or substring throws, and an
     * empty path adds nothing.
     */
    fun resolveSchemeChain(
        activity: Activity,
        authority: String,
        scheme: String,
        chain: MutableList<String>
    ) {
        // Only the text between the first and second ? is parsed. split always yields at least one
        // element, so url[0] decides the empty case.
        val url =
            scheme.substring(authority.length).split(Regex("\\?")).toTypedArray()
        if (url.isNotEmpty() && url[0].isNotEmpty()) {
            val params = LinkedHashMap<String, String>()
            if (url.size > 1) {
                parseQueryString(url[1], params)
            }
            val root = params["root"]
            if (root.isNullOrBlank()) {
                // 如果可以继续向上查询，则递归
                val pre = params["prevScheme"]
                if (!pre.isNullOrBlank()) {
                    val preScheme = Uri.decode(pre)
                    chain.add(preScheme)
                    resolveSchemeChain(activity, authority, preScheme, chain)
                }
            } else {
                // root=subs gives tab 1, root=mine gives 2, and any other non-blank root gives 0.
                val tabIndex = when (root) {
                    "subs" -> {
                        1
                    }

                    "mine" -> {
                        2
                    }

                    else -> {
                        0
                    }
                }
                // If HomeActivity already shows HomeFragment on that tab, nothing is added, so the
                // chain ends with the last prevScheme found.
                if (activity is HomeActivity) {
                    val home = activity.currentFragment as? HomeFragment
                    if (home?.viewModel?.tab?.value == tabIndex) {
                        // 说明当前在Tab首页，则无需路由
                        return
                    }
                }
                val homeScheme = SchemeUrls.create("home", false)
                homeScheme.put("tab", tabIndex)
                chain.add(homeScheme.build())
            }
        }
    }

    /**
     * Masks uiMode to its night bits: only UI_MODE_NIGHT_YES selects skin index 2, while NO or
     * UNDEFINED select 1.
     */
    fun applyNightMode(skinManager: QMUISkinManager, newConfig: Configuration) {
        skinManager.changeSkin(
            if (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) 2 else 1
        )
    }

}
