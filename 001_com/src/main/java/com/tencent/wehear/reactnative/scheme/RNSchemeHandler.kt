/*
 * Turns scheme links into React Native screens. createRNIntent picks an RNModule for a scheme's
 * action: first from a fixed action table, then from bundleName/moduleName params, then by
 * deriving names from the action. It then builds a launch intent, pushes a fragment in place, or
 * redirects to the home scheme. RNSchemeHandler.intercept runs it over a chain of schemes and
 * starts the collected intents together with a slide animation. compareVersion backs the version
 * gate on bundles supplied through params.
 */
package com.tencent.wehear.reactnative.scheme

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.qmuiteam.qmui.arch.QMUIFragmentActivity.intentOf
import app.recorder.ToastUtil
import app.scheme.SchemeUrls
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.MainActivity
import com.tencent.wehear.R
import com.tencent.wehear.SecondaryActivity
import com.tencent.wehear.arch.NavTabPagerSubNavFragment
import com.tencent.wehear.business.chat.ChatFragment
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.bundles.BundleManager
import com.tencent.wehear.reactnative.canSubNavInExplore
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.ReviewDetailReactFragment
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.fragments.TransitionType
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandler
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandlerInterceptor
import com.qmuiteam.qmui.arch.scheme.SchemeInfo

class RNSchemeHandler : QMUISchemeHandlerInterceptor {

    /**
     * Returns true only when a scheme was handled without an intent, such as a fragment pushed in
     * place. Every other path returns false, including the one that has just started activities.
     */
    override fun intercept(
        schemeHandler: QMUISchemeHandler,
        activity: Activity,
        schemes: List<SchemeInfo>
    ): Boolean {
        if (schemes.isEmpty()) {
            return false
        }
        // Each scheme must yield an intent; the first failure stops the loop and nothing is
        // launched, not even intents already collected.
        val intents = mutableListOf<Intent>()
        var ret = true
        var transitionType: TransitionType = TransitionType.Push
        for (schemeUrl in schemes) {
            val rnIntent = createRNIntent(schemeHandler, activity, schemeUrl, true)
            ret = rnIntent.ret
            if (!ret) {
                break
            }
            // ret is true but there is no intent, so the screen was already shown in place; the
            // rest of the chain and any collected intents are dropped.
            if (rnIntent.intent == null) {
                return true
            }
            intents.add(rnIntent.intent)
            // Only the last scheme's transition decides the animation for the whole batch.
            transitionType = rnIntent.transitionType
        }
        if (ret && intents.size > 0) {
            if (intents.size == 1) {
                activity.startActivity(intents.first())
            } else {
                // Several intents start as one back stack, with the last one on top.
                activity.startActivities(intents.toTypedArray())
            }
            if (transitionType == TransitionType.Present) {
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_still)
            } else {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        } else if (schemes.last().params["detectNotSupport"] == "1") {
            // Reached only when some scheme failed to resolve; the toast shows only if the last
            // scheme in the chain carries detectNotSupport=1.
            ToastUtil.show("暂不支持此功能，请升级客户端")
        }
        return false
    }

}

/**
 * Lookup order matters: the built-in table wins over params, and params win over names derived
 * from the action. With requireIntent true, the home-tab targets fail instead of dispatching the
 * home scheme; both intercept and RNSingleSchemeHandler.handle pass true.
 */
internal fun createRNIntent(
    schemeHandler: QMUISchemeHandler,
    activity: Activity,
    scheme: SchemeInfo,
    requireIntent: Boolean
): RNIntent {
    // Params listed in NativeProps.KNOWN_PROPS feed nativeProps; every other param is copied into
    // extParams below.
    val nativeProps = NativeProps.fromMap(scheme.params)
    val extParams = Bundle().also { bundle ->
        scheme.params.filterNot {
            NativeProps.KNOWN_PROPS.contains(
                it.key
            )
        }.forEach { (k, v) ->
            try {
                // Numeric values become ints, e.g. "42" -> 42. Anything toInt rejects, including
                // "99999999999", which overflows Int, is stored URL-decoded as a string, e.g.
                // "a%20b" -> "a b".
                bundle.putInt(k, v.toInt())
            } catch (e: NumberFormatException) {
                bundle.putString(k, Uri.decode(v))
            }
        }
    }

    var rnModule = handleBuildInBundles(scheme.action)
    if (rnModule == null) {
        rnModule = handleFromParams(scheme.params)
        if (rnModule == null) {
            rnModule = handleFromAutoChange(scheme.action)
        }
    }

    if (rnModule != null) {

        // Store list and mine are treated as home tabs rather than standalone screens. They route
        // to the home scheme with tab 0 or tab 2 instead of opening a page.
        if (rnModule == Constants.RNStoreListModule) {
            if (requireIntent) {
                return RNIntent(false, null, null, TransitionType.Push)
            } else {
                // 跳转到首页第一个 tab
                val dispatchResult = schemeHandler.handle(
                    SchemeUrls.create("home", false)
                        .apply { put("tab", 0) }
                        .build()
                )
                return RNIntent(dispatchResult, null, null, TransitionType.Push)
            }
        } else if (rnModule == Constants.RNMineModule) {
            if (requireIntent) {
                return RNIntent(false, null, null, TransitionType.Push)
            } else {
                // 跳转到首页我的页
                val dispatchResult = schemeHandler.handle(
                    SchemeUrls.create("home", false)
                        .apply { put("tab", 2) }
                        .build()
                )
                return RNIntent(dispatchResult, null, null, TransitionType.Push)
            }
        } else if (rnModule == Constants.RNChatSession) {
            // Chat session and review detail open in SecondaryActivity with their own fragment
            // classes, always with a push transition.
            val intent = intentOf(
                activity, SecondaryActivity::class.java,
                ChatFragment::class.java,
                SimpleReactFragment.createArguments(
                    rnModule,
                    nativeProps,
                    extParams,
                    scheme.origin,
                    scheme.params
                )
            )
            return RNIntent(true, intent, SecondaryActivity::class.java, TransitionType.Push)
        } else if (rnModule == Constants.RNReviewDetail) {
            val intent = intentOf(
                activity, SecondaryActivity::class.java,
                ReviewDetailReactFragment::class.java,
                SimpleReactFragment.createArguments(
                    rnModule,
                    nativeProps,
                    extParams,
                    scheme.origin,
                    scheme.params
                )
            )
            return RNIntent(true, intent, SecondaryActivity::class.java, TransitionType.Push)
        }

        // Inside the home screen, modules allowed as explore sub-navigation are pushed onto the
        // current NavTabPagerSubNavFragment page. This returns success with no intent, so
        // intercept stops the chain there.
        if (activity is HomeActivity) {
            val currentFragment = activity.currentFragment
            if (currentFragment is HomeFragment) {
                val schemeUrl = scheme.origin
                var found = false
                if (rnModule.canSubNavInExplore()) {
                    val currentPage = currentFragment.currentPage
                    if (currentPage is NavTabPagerSubNavFragment) {
                        currentPage.startFragment(
                            SimpleReactFragment().apply {
                                arguments = SimpleReactFragment.createArguments(
                                    rnModule,
                                    nativeProps,
                                    extParams,
                                    schemeUrl
                                )
                            })
                        found = true
                    }
                }
                if (found) {
                    return RNIntent(true, null, null, TransitionType.Push)
                }
            }
        }

        // Default path: host the module in SimpleReactFragment inside MainActivity.
        val intent = intentOf(
            activity, MainActivity::class.java,
            SimpleReactFragment::class.java,
            SimpleReactFragment.createArguments(
                rnModule,
                nativeProps,
                extParams,
                scheme.origin,
                scheme.params
            )
        )
        // The animationStyle native prop selects a bottom-up present when it equals the Present
        // type string; any other or missing value gives a push.
        val type = if (nativeProps.getString("animationStyle") == TransitionType.Present.type) {
            TransitionType.Present
        } else {
            TransitionType.Push
        }
        return RNIntent(true, intent, MainActivity::class.java, type)
    }
    // No lookup produced a module, so the scheme fails.
    return RNIntent(false, null, null, TransitionType.Push)
}

/**
 * Maps fixed action names to built-in modules. chatSessionList and notificationList share one
 * module, and unknown actions give null.
 */
private fun handleBuildInBundles(action: String): RNModule? {
    return when (action) {
        "profileTimelineDetail" -> Constants.RNProfileTimelineDetail
        "mineList" -> Constants.RNMineModule
        "chatSessionList", "notificationList" -> Constants.RNMessageWrapper
        "syvoDex" -> Constants.RNSyvoDex
        "chatSession" -> Constants.RNChatSession
        "storeList" -> Constants.RNStoreListModule
        "storeTopList" -> Constants.RNStoreTopListModule
        "storeLiteList" -> Constants.RNStoreLiteListModule
        "storeCategoryList" -> Constants.RNStoreCategoryListModule
        "storeLiteCategoryList" -> Constants.RNStoreLiteCategoryListModule
        "storeCategoryDetail" -> Constants.RNStoreCategoryDetailModule
        "podcasterFollow" -> Constants.RNPodcasterFollow
        "authorHomepage" -> Constants.RNAuthorHomepage
        "userProfile" -> Constants.RNUserProfile
        "myPodcast" -> Constants.RNMyPodcast
        "applyPodcast" -> Constants.RNApplyPodcast
        "search" -> Constants.RNSearchModule
        "syvoDexDetail" -> Constants.RNSyvoDexDetail
        "memberBonusShareToGet" -> Constants.RNMemberBonusShareToGet
        "friendList" -> Constants.RNFollowerList
        "editPodcastInfo" -> Constants.RNEditPodcastInfo
        "editPodcastTrackList" -> Constants.RNEditPodcastTrackList
        "playHistory" -> Constants.RNPlayHistory
        "podcastSummary" -> Constants.RNPodcastSummary
        "podcastFansList" -> Constants.RNPodcastFansList
        "trackSelectList" -> Constants.RNTrackSelectList
        "storeTopListV2" -> Constants.RNStoreTopListV2Module
        "albumSelectList" -> Constants.RNAlbumSelectList
        "reviewDetail" -> Constants.RNReviewDetail
        "authorHomepageDetail" -> Constants.RNAuthorHomepageDetail
        else -> null
    }
}

/**
 * Derives names from the action and succeeds only if BundleManager knows the bundle. For example,
 * action "podcastList" looks for "podcastList.bundle" and builds module "RNPodcastList".
 */
private fun handleFromAutoChange(action: String): RNModule? {
    if (action.isEmpty()) {
        return null
    }
    val bundleName = "$action.bundle"
    val moduleName = "RN${action[0].uppercaseChar() + action.substring(1)}"
    return if (bundleName.isNotEmpty() && moduleName.isNotEmpty()) {
        val findBundle = BundleManager.findBundle(bundleName)
        if (findBundle != null) {
            RNModule(
                moduleName = moduleName,
                bundleName = findBundle.bundleName,
                isAppVersionRelated = findBundle.isAppVersionRelated
            )
        } else null
    } else null
}

/**
 * Requires non-empty bundleName and moduleName params, and a locally found bundle is used
 * directly. Otherwise the fixed version string is checked against the range. For example, with
 * start "1.0.0" and end "1.1", it compares 1=1 then 0<1, so it sits below the end. It also
 * compares 1=1, 0=0 then 50>0, so it sits above the start, and the module is accepted.
 */
private fun handleFromParams(params: Map<String, String>?): RNModule? {
    if (params == null) {
        return null
    }
    val bundleName = params["bundleName"]
    val moduleName = params["moduleName"]
    val bundleVersion = params["androidBundleVersion"]
    val appVersionEnd = params["androidBundleAppVersionEnd"]
    val appVersionBeg = params["androidBundleAppVersionBeg"]
    return if (!bundleName.isNullOrEmpty() && !moduleName.isNullOrEmpty()) {
        // The range check below compares version strings part by part as numbers, so "1.0.9" sorts
        // before "1.0.50".
        val findBundle = BundleManager.findBundle(bundleName)
        if (findBundle != null) {
            RNModule(
                moduleName = moduleName,
                bundleName = findBundle.bundleName,
                isAppVersionRelated = findBundle.isAppVersionRelated
            )
        } else if (
            !bundleVersion.isNullOrBlank()
            && !appVersionEnd.isNullOrBlank()
            // 未指定起始版本时要求当前版本等于结束版本，否则要求当前版本位于区间内
            && (if (appVersionBeg.isNullOrBlank()) "1.0.50.10106589" == appVersionEnd
                    else (compareVersion("1.0.50.10106589", appVersionBeg) >= 0
                    && compareVersion("1.0.50.10106589", appVersionEnd) <= 0)
                    )
        ) {
            RNModule(bundleName, moduleName)
        } else null
    } else null
}

/** Compares two dotted versions part by part as numbers ("1.0.9" < "1.0.50"); a missing or non-numeric part counts as 0. */
internal fun compareVersion(a: String, b: String): Int {
    val x = a.split(".")
    val y = b.split(".")
    // Iterates over the longer list, so "1.2" and "1.2.0" compare equal. The first differing part
    // decides, e.g. "1.10" vs "1.9" is positive because 10 > 9.
    for (i in 0 until maxOf(x.size, y.size)) {
        // Parsing as Long lets parts beyond Int range still compare numerically, and trim
        // tolerates spaces around a part.
        val p = x.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
        val q = y.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
        if (p != q) return p.compareTo(q)
    }
    return 0
}
