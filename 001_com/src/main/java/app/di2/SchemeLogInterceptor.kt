/*
 * Tags and logs each deep-link dispatch without routing it. It stamps every scheme with a page id
 * and a login state, logs the origins, and reports a goto from the current page to the last
 * scheme. It then saves that scheme and a start time in DeepLinkUtils. Returning false lets the
 * handler route normally.
 */
package app.di2

import android.app.Activity
import android.os.SystemClock
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandler
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandlerInterceptor
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.report.LogCollect
import app.central.AccountManager
import app.central.Logger2
import app.central.parseScheme
import app.di2.DeepLinkUtils
import org.koin.core.scope.Scope
import app.di.ServiceKeys
import session.SessionState

class SchemeLogInterceptor(private val scope: Scope) : QMUISchemeHandlerInterceptor {
    override fun intercept(handler: QMUISchemeHandler, activity: Activity, schemes: List<SchemeInfo>): Boolean {
        val sessionState = scope.get<AccountManager>().getSessionStatus()

        // Post-increment: with transitionIndex 5, every scheme in this dispatch is tagged 5, and
        // the next dispatch gets 6.
        DeepLinkUtils.trackedPageId = DeepLinkUtils.transitionIndex++
        schemes.forEach { scheme ->
            scheme.params["__unique_tag__"] = DeepLinkUtils.trackedPageId.toString()
            // Only LOGGED is written as LOGGED; LOGIN, AUTHORIZED and all other states become
            // NONE.
            scheme.params["__loginState__"] = when (sessionState) {
                SessionState.LOGGED -> "LOGGED"
                else -> "NONE"
            }
        }

        scope.get<Logger2>(ServiceKeys.common).info("SchemeHandler", schemes.joinToString(",") { it.origin })

        // Finds the source page: a HomeFragment's currentPage parts or, when those are null, its
        // own; a WehearFragment's parts; otherwise the origin scheme kept in the fragment
        // arguments or the intent; failing all of these, SchemeParts.EMPTY.
        val currentSchemeParts = when (activity) {
            is QMUIFragmentActivity -> when (val fragment = activity.currentFragment) {
                is HomeFragment -> {
                    fragment.currentPage?.getSchemeParts() ?: fragment.currentSchemePartsWithFrame
                }
                is WehearFragment -> {
                    fragment.currentSchemePartsWithFrame
                }
                else -> {
                    fragment?.arguments?.getString("__qmui_arg_origin_scheme")?.parseScheme()
                        ?: SchemeParts.EMPTY
                }
            }
            else -> activity.intent.getStringExtra("__qmui_arg_origin_scheme")?.parseScheme()
                ?: SchemeParts.EMPTY
        }

        val lastSchemeParts = schemes.last().origin.parseScheme()
        LogCollect.logGotoAction(
            lastSchemeParts.action,
            lastSchemeParts.params,
            currentSchemeParts.action,
            currentSchemeParts.params,
        )

        // LoginRedirectInterceptor forwards this full string, including the prefix.
        DeepLinkUtils.lastScheme = handler.prefix + schemes.last().origin
        DeepLinkUtils.pageStartTime = SystemClock.elapsedRealtime()
        return false
    }
}
