/*
 * Bridges promise-based calls from React Native screens to native features: image picking, lyrics
 * and listen-history storage, dialogs, feature flags, player status, ads, login prompts,
 * third-party app launching and web-page sharing. Each public method takes the calling
 * QMUIFragment, the JS argument map and a Promise, reads its parameters with the getXxxSafe
 * helpers and then either settles the promise at once or hands it to a coroutine, dialog or task
 * object that settles it later. Account-scoped work looks up the current account through the Koin
 * GlobalContext and rejects with "not login status" when there is none. UI work runs in the
 * fragment's lifecycleScope, while storage work runs in AppScope.appScope, which does not end with
 * the page.
 */
package com.tencent.wehear.reactnative.modules

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableNativeMap
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.chat.ChatFragment
import com.tencent.wehear.module.feature.FeatureManager
import com.tencent.wehear.reactnative.bundles.BundleManager
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getArraySafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getDoubleSafe
import com.tencent.wehear.reactnative.ext.putObject
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.util.RNAppInfo
import com.tencent.wehear.reactnative.util.RNImageHelper
import com.tencent.wehear.reactnative.util.RNNetworkRequest
import com.tencent.wehear.reactnative.util.RNStorage
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.ListBottomSheet
import com.tencent.wehear.ui.dialog.WebViewBottomSheet
import com.tencent.weread.component.feature.Features

import app.central.AccountManager
import app.central.AppLoggers
import app.user.FriendService

import app.bus.EventBus

import app.emoji.EmojiTable

import event.UnlockTrackEvent

import app.cache.koinScope
import app.util2.CommonUtils.Companion.runWithLoginScope

import imageload.ImageUrl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import launcher.launchApplication

import app.activity.LogTagOwner

import org.koin.core.context.GlobalContext

import playlist.PlayListType

import moshi.internal.showPushPermissionRequestDialog

import app.pagepanel.SchemeStackViewModel

import of.AppScope

import album.share.AlbumShareUtils.Companion.isWeiboInstalled

import app.subscribe.SubscribeHelper

import tab.TabState

import com.qmuiteam.qmui.skin.QMUISkinManager

import app.recorder.ToastUtil.showToast

import util.readConfigValue
import app.roundToTenth

/**
 * Holds no state of its own, so every call is independent; the fragment argument may be null or of
 * any QMUIFragment subtype, and each method checks the type it needs before using it.
 */
class CallNativeMethodWithCallBack : LogTagOwner {
    fun pickImages(fragment : QMUIFragment? , params: ReadableMap, promise: Promise) {
        // The picker flow calls takePicture and selectPicture, which exist on SimpleReactFragment,
        // so any other fragment type is rejected before a sheet is shown.
        val frag = fragment as? SimpleReactFragment
        if(frag == null){
            promise.reject(IllegalStateException("not in SimpleReactFragment"))
            return
        }
        val context = frag.context
        if(context == null){
            promise.reject(IllegalStateException("context not found"))
            return
        }
        // The try covers reading the parameters and posting to the UI thread; the sheet itself is
        // built later inside the posted block.
        try {
            // The ratio is read from the key "radio" and defaults to 1.0, so a call without it
            // asks for a square result.
            val ratio: Float = params.getDoubleSafe("radio", 1.toDouble()).toFloat()
            // maskType stays null when the key is absent, which is passed on unchanged to the
            // fragment's capture and selection methods.
            val maskType: Int? = if (params.hasKey("maskType")) params.getInt("maskType") else null
            val param_maxSize: Int = params.getIntSafe("maxSize", 1000)
            val param_rnAppId: Int = params.getIntSafe("rnAppId")
            val actions: Array<String> = arrayOf(
                "拍照", "从相册中选择"
            )
            // Bottom sheets must be built and shown on the main thread, and the bridge may call in
            // from another thread.
            UiThreadUtil.runOnUiThread {
                val listBottomSheet =
                    ListBottomSheet(context, actions, { str ->
                        if (str == actions[0]) {
                            frag.takePicture(ratio, maskType, promise)
                        } else {
                            frag.selectPicture(ratio, maskType, promise)
                        }
                    }, frag.schemeFrameViewModel)

                // Dismissing the sheet without a choice rejects with code "-1", the same code as
                // onPickImagesCancelled in the companion object.
                listBottomSheet.setOnCancelListener { promise.reject("-1", "cancel") }
                listBottomSheet.show()
            }
        } catch(e: Throwable) {
            promise.reject(e)
        }
    }

    fun getLyricsModel(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Returns early when "trackId" is absent.
        val readString = params.getStringSafe("trackId") ?: return
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()
        if (account != null) {
            val albumService = account.get<AlbumLocalService>()
            // The lookup runs in AppScope.appScope, so it goes on even if the calling page closes,
            // and the suspend overload of the same name settles the promise.
            AppScope.appScope.launch {
                getLyricsModel(promise, albumService, readString)
            }
        } else {
            promise.reject(RuntimeException("not login status"))
        }
    }

    fun saveLyricsModel(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Returns early when "trackId" is absent; the whole params map is handed on to the suspend
        // saveLyricsModel overload.
        val readString = params.getStringSafe("trackId") ?: return
        val lyricsModel = params.getStringSafe("model")
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()
        if (account != null) {
            val albumService = account.get<AlbumLocalService>()
            AppScope.appScope.launch {
                saveLyricsModel(promise, params, albumService, readString)
            }
        } else {
            promise.reject(RuntimeException("not login status"))
        }
    }


    fun showWebviewDialog(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        val context = fragment?.context
        // Needs a WehearFragment for its lifecycleScope and schemeFrameViewModel, plus a context
        // to build the sheet.
        if (fragment is WehearFragment && context != null) {
            fragment.lifecycleScope.launch {
                try {
                    // Suspends until the web-view sheet is dismissed; a missing required parameter
                    // throws IllegalArgumentException, which the catch below turns into a
                    // rejection.
                    val actionId = showWebViewDialog(context, fragment.schemeFrameViewModel, params)
                    val map = Arguments.createMap()
                    map.putString("actionId", actionId)
                    promise.resolve(map)
                } catch (encodeException: Throwable) {
                    promise.reject(encodeException)
                }
            }
        } else {
            promise.reject(IllegalStateException("fragment"))
        }
    }

    fun getFeatures(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        val returnMap = Arguments.createMap()
        // With no "keys" array the promise still resolves, with an empty map.
        val array = params.getArraySafe("keys")
        if (array != null) {
            for (index in 0 until array.size()) {
                val key = array.getString(index)
                // Empty keys are skipped and so never appear in the result.
                if (key.isNotEmpty()) {
                    // Each key is mapped to a feature and read separately, so one bad key is
                    // logged and left out while the other keys are still returned.
                    try {
                        val feature = FeatureManager.factory.map(key)
                        returnMap.putObject(key, Features.get<Any>(feature))
                    } catch (tr: Throwable) {
                        AppLoggers.getDefaultLogger().error(TAG, "transform error: $array")
                    }

                }
            }
        }
        promise.resolve(returnMap)
    }

    fun getMemberInfo(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Runs on Dispatchers.IO in the app scope; the suspend getMemberInfo overload settles the
        // promise.
        AppScope.appScope.launch(Dispatchers.IO) {
            getMemberInfo(promise)
        }
    }

    fun getCurrentSubscribeTab(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Resolves synchronously with a snapshot of the two tab indexes held in TabState at the
        // moment of the call.
        val map = Arguments.createMap()
        map.putInt("appTabIndex", TabState.appTabIndex)
        map.putInt("subscribeTabIndex", TabState.subscribeTabIndex)
        promise.resolve(map)
    }

    fun getTrackPrevProgress(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        val map = Arguments.createMap()
        // The map is created before the player is ready. Filling and resolving happen once
        // runWithLoginScope supplies it.
        runWithLoginScope { scope ->
            TrackPrevProgressHandler(map, promise)(scope)
        }
    }

    fun getPlayListListenHistory(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // The list id falls back to "albumId" when "playListId" is missing, so older album-only
        // callers still work; with neither key it returns early.
        val playListId = params.getStringSafe("playListId")
            ?: params.getStringSafe("albumId") ?: return
        // The type defaults to the album type name, which matches the "albumId" fallback above.
        val playListType = params.getStringSafe("playListType")?: PlayListType.ALBUM.typeName
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()
        if (account != null) {
            val albumService = account.get<AlbumLocalService>()
            AppScope.appScope.launch() {
                playListListenHistory(promise, playListId, playListType, albumService)
            }
        } else {
            promise.reject(RuntimeException("not login status"))
        }
    }

    fun getAlbumListenHistory(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Forwards unchanged, so an "albumId" parameter is picked up by the fallback in
        // getPlayListListenHistory.
        getPlayListListenHistory(fragment, params, promise)
    }

    fun getTracksListenHistory(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Both a missing array and a null conversion end the call early.
        val trackIds = params.getArraySafe("trackIds") ?: return
        val trackIdStrings = trackIds.toArrayList() ?: return // ReadableArray 转 ArrayList
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()
        if (account != null) {
            val albumService = account.get<AlbumLocalService>()
            // The history lookup runs on Dispatchers.IO; TracksListenHistoryTask gets the promise
            // and settles it.
            AppScope.appScope.launch(Dispatchers.IO) {
                TracksListenHistoryTask(trackIdStrings, albumService, promise).run()
            }
        } else {
            promise.reject(RuntimeException("not login status"))
        }
    }

    fun saveTracksListenHistory(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Reads "trackHistorys" as a map rather than an array, despite the variable name.
        val trackHistoryArray = params.getMapSafe("trackHistorys") ?: return
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()
        if (account != null) {
            val albumService = account.get<AlbumLocalService>()
            AppScope.appScope.launch {
                saveTracksListenHistory(promise, trackHistoryArray, albumService)
            }
        } else {
            promise.reject(RuntimeException("not login status"))
        }
    }

    fun showConfirmDialog(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        val currentFragment = fragment as? WehearFragment
        val activity = fragment?.context

        // Both checks must pass; otherwise the call is rejected with "fragment" before any dialog
        // is built.
        if (currentFragment != null && activity != null) {
            // Tying the dialog task to the fragment's lifecycleScope cancels it if the page is
            // destroyed first.
            currentFragment.lifecycleScope.launch {
                ShowConfirmDialogTask(params, activity, currentFragment, promise).run()
            }
        } else {
            promise.reject(IllegalStateException("fragment"))
        }
    }

    fun isLocalRecording(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Always resolves with an empty map, whatever the arguments.
        val returnMap = Arguments.createMap()
        promise.resolve(returnMap)
    }

    private fun jumpPodcastFollowCard(fragment : QMUIFragment, userRelation: FriendService, authorVid: Long) {
        // Fragments that are not WehearFragment are ignored without any error.
        val wehearFragment = fragment as? WehearFragment ?: return
        // Dispatchers.Main is named explicitly so the task starts on the UI thread; the job is
        // cancelled with the fragment's lifecycle.
        wehearFragment.lifecycleScope.launch(Dispatchers.Main) {
            JumpPodcastFollowCardTask(wehearFragment, authorVid).run()
        }
    }

    fun showGuestBonusAlert(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // The promise resolves with the login flag first, and only after that is the sheet shown,
        // and only when the flag is true; the sheet is asked for with requireBonus = true.
        val isLogin = GlobalContext.get().get<AccountManager>().isLoggedIn()
        promise.resolve(isLogin)
        if (isLogin) {
                showNeedLoginForFreeSecBottomSheet(fragment, requireBonus = true)
        }
    }

    fun showGuestLoginAlert(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Same order as showGuestBonusAlert, but the sheet is asked for with requireBonus = false.
        val isLogin = GlobalContext.get().get<AccountManager>().isLoggedIn()
        promise.resolve(isLogin)
        if (isLogin) {
            showNeedLoginForFreeSecBottomSheet(fragment, requireBonus = false)
        }
    }
    fun showGuestOrAccountLoginAlert(fragment : QMUIFragment?, params: ReadableMap, promise: Promise)  {
        // Forwards unchanged to showGuestLoginAlert.
        showGuestLoginAlert(fragment, params, promise)
    }

    /**
     * Reports failures by resolving with {succ: 0, msg}, never by rejecting, so JS always receives
     * a result map.
     */
    fun showPodcasterFollowCard(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        val returnMap = Arguments.createMap()
        if (fragment == null) {
            returnMap.putInt("succ", 0)
            returnMap.putString("msg", "page not active")
            promise.resolve(returnMap)
            return
        }

        val authorVid = try {
            // JS numbers cross the bridge as doubles, so the id is read as a double and truncated;
            // for example 12345.0 becomes 12345L. A missing or non-numeric key throws and is
            // reported through msg.
            params.getDouble("authorVid").toLong()
        } catch (ex: Throwable) {
            returnMap.putInt("succ", 0)
            returnMap.putString("msg", "wrong param authorVid: ${ex.message}")
            promise.resolve(returnMap)
            return
        }

        Log.i(TAG, "showPodcasterFollowCard: vid=$authorVid")
        val userRelation = FriendService
        // Only starts the card task; succ = 1 below means the task was launched, not that the card
        // has been shown.
        jumpPodcastFollowCard(fragment, userRelation, authorVid)
        returnMap.putInt("succ", 1)
        promise.resolve(returnMap)
    }

    fun getBottomGlobalPlayerStatus(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Runs once runWithLoginScope provides a login scope; the suspend overload settles the
        // promise.
        runWithLoginScope { scope ->
            getBottomGlobalPlayerStatus(promise, scope)
        }
    }

    fun getPlayerStatus(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Runs in the app scope; playerStatus settles the promise.
        AppScope.appScope.launch() {
            playerStatus(promise)
        }
    }

    fun getBundlesInfo(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        try {
            val returnList = Arguments.createArray()
            // Produces one {bundleKey, patchVersion} entry per local bundle; the key comes from
            // BundleManager.getBundleKey applied to the bundle name.
            for (item in BundleManager.getLocalBundlesInfo()) {
                val map = Arguments.createMap()
                map.putString("bundleKey", BundleManager.getBundleKey(item.bundleName))
                map.putInt("patchVersion", item.patchVersion)
                returnList.pushMap(map)
            }
            promise.resolve(returnList)
        } catch (ex: Exception) {
            AppLoggers.getFileLogger().e(TAG, "getLocalBundlesInfo fail", ex)
            promise.reject(ex)
        }
    }

    fun readNativeStringKV(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        val key = params.getStringSafe("key")
        // A missing key is passed to handleMissingParam together with the promise, and no config
        // lookup happens.
        if (key == null) {
            handleMissingParam("key", promise)
            return
        }

        try {
            val value = readConfigValue(key, true)
            promise.resolve(value)
        } catch (ex: Throwable) {
            promise.reject(ex)
        }
    }

    fun getCurrentTheme(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Resolves true only when the current skin id equals 2; any other skin id yields false.
        promise.resolve(GlobalContext.get().get<QMUISkinManager>().currentSkin == 2)
    }

    /**
     * The annotation declares InterruptedException for Java callers; the work is done entirely by
     * RNAppInfo.
     */
    @Throws(InterruptedException::class)
    fun getAppInfo(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        RNAppInfo.instance.getAppInfo(map, promise)
    }

    /**
     * This method and the ones down to dominateColor forward the fragment, map and promise to a
     * shared helper instance, which then settles the promise.
     */
    fun getCGI(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        RNNetworkRequest.instance.getCGI(fragment, map, promise)
    }

    fun postCGI(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        RNNetworkRequest.instance.postCGI(fragment, map, promise)
    }

    fun getItem(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        RNStorage.instance.getItem(fragment, map, promise)
    }

    fun setItem(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        RNStorage.instance.setItem(fragment, map, promise)
    }

    fun removeItem(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        RNStorage.instance.removeItem(fragment, map, promise)
    }

    fun loadImage(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        RNImageHelper.instance.loadImage(fragment, map, promise)
    }

    fun dominateColor(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        RNImageHelper.instance.dominateColor(fragment, map, promise)
    }

    fun allEmoticonInfos(fragment: QMUIFragment?, map: ReadableMap, promise: Promise) {
        val returnMap = WritableNativeMap()
        // All three emoji tables are merged into one map; when a key appears more than once the
        // later table wins, so tertiary overrides fallback, which overrides secondary.
        val m = HashMap<String, Int>(600)
        m.putAll(EmojiTable.secondaryTable.emojiIndex)
        m.putAll(EmojiTable.fallbackTable.emojiIndex)
        m.putAll(EmojiTable.tertiaryTable.emojiIndex)
        for ((key, value) in m) {
            try {
                // Drops the first and last character of each key; for example a five-character key
                // gives its middle three characters. Keys shorter than two characters make
                // substring throw and are skipped by the empty catch.
                val formatStr = key.substring(1, key.length - 1)
                // The value is turned into its resource entry name; an id with no resource also
                // throws and is skipped, so the result only holds entries that resolved.
                returnMap.putString(formatStr, GlobalContext.get().get<Application>().resources.getResourceEntryName(value))
            }catch (t:Throwable) {
            }
        }
        promise.resolve(returnMap)
    }

    fun authorize(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        // Without a "scope" parameter the scope "snsapi_friend" is requested.
        val authScope = map.getStringSafe("scope") ?: "snsapi_friend"
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()
        if (account != null) {
            AppScope.appScope.launch {
                // account.authorize receives the promise and is responsible for settling it.
                account.authorize(authScope, promise)
            }
        } else {
            promise.reject(RuntimeException("not login status"))
        }
    }

    fun showPushAuthorizationAlertView(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        val scene = map.getStringSafe("scene")
        // Null and empty scenes are both rejected before any dialog is tried.
        if (scene == null || scene.isEmpty()) {
            promise.reject(RuntimeException("illegal params, showPushAuthorizationAlertView method called with no 「scene」"))
            return
        }
        var shown = 0
        if (fragment != null) {
            // Resolves 1 only when the request dialog reports it was shown; with no fragment or
            // context the result stays 0.
            fragment.context?.let { shown = if (showPushPermissionRequestDialog(it, scene)) 1 else 0 }
        }
        promise.resolve(shown)
    }

    fun isAppInstalled(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        val packageName = map.getStringSafe("packageName")
        // Blank names resolve false at once, without asking the package manager.
        if (packageName == null || packageName.isBlank()) {
            promise.resolve(false)
            return
        }
        val application = GlobalContext.get().get<Application>()
        var info: PackageInfo? = null
        if (packageName.isNotEmpty()) {
            try {
                // getPackageInfo throws when the package is not installed; the catch leaves info
                // null, so the promise resolves false.
                info = application.packageManager.getPackageInfo(packageName, 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        promise.resolve(info != null)
    }

    fun launch3rdApplication(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        val packageName = map.getStringSafe("packageName")
        val urlScheme = map.getStringSafe("scheme")
        // A blank package name resolves false; otherwise the promise resolves true right after
        // launchApplication is called, without waiting for any outcome.
        if (packageName == null || packageName.isBlank()) {
            promise.resolve(false)
            return
        }
        // A missing scheme is passed on as an empty string.
        launchApplication(packageName, urlScheme ?: "")
        promise.resolve(true)
    }

    fun showFriendHelpAlertView(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        val albumId = map.getStringSafe("albumId")
        val trackId = map.getStringSafe("trackId")
        // The activity check is part of the same condition, so a page hosted by another activity
        // gets the same "albumId" rejection message as a missing parameter.
        if (albumId == null || albumId.isEmpty() || trackId == null || trackId.isEmpty()
            || fragment?.activity !is WeHearFragmentActivity) {
            promise.reject(RuntimeException("illegal params, showFriendHelpAlertView method called with no 「albumId」"))
            return
        }

        // albumId is used both as the list id and in the third position, with the album type name,
        // so the event always targets an album play list.
        EventBus.dispatch(UnlockTrackEvent(albumId, PlayListType.ALBUM.typeName, albumId, trackId))
        promise.resolve(0)
    }

    fun preloadAd(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        AppScope.appScope.launch() {
            // The module passes itself to the task, together with the fragment, which may be null
            // here.
            PreloadAdTask(fragment, promise, this@CallNativeMethodWithCallBack).run()
        }
    }

    fun showAd(fragment : QMUIFragment?, map: ReadableMap, promise: Promise) {
        val rnAppId = map.getIntSafe("rnAppId")
        // Returns early if "scene" is missing, if the fragment is not a WehearFragment or if it
        // has no context.
        val scene = map.getStringSafe("scene") ?: return
        val wehearFragment = fragment as? WehearFragment ?: return
        val context = wehearFragment.context ?: return
        // The ad task starts on Dispatchers.IO but inside the fragment's lifecycleScope, so it is
        // cancelled when the page is destroyed.
        wehearFragment.lifecycleScope.launch(Dispatchers.IO) {
            ShowAdTask(fragment, context, promise, wehearFragment, rnAppId, scene).run()
        }
    }

    fun shareWeChatWebpage(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        if (fragment == null) {
            promise.reject("No currentFragment");
            return;
        }
        val context = fragment.context ?: run {
            promise.reject("No context");
            return;
        };
        // Without a title the share falls back to a fixed default; the abstract falls back to an
        // empty string.
        val title = params.getStringSafe("title") ?: "微信听书"
        val abstract = params.getStringSafe("abstract") ?: ""
        val thumbUrl = params.getStringSafe("thumbUrl")
        // Scene 0 means the share goes to a single friend, and any other value sends it elsewhere;
        // a missing "scene" is read with getIntSafe's default.
        val isToFriend = params.getIntSafe("scene") == 0

        val webpageUrl = params.getStringSafe("webpageUrl")
        if (webpageUrl == null || webpageUrl.isEmpty()) {
            handleMissingParam("webpageUrl")
            return
        }
        // The view lifecycle scope is captured now and later passed to shareWebPageToWX, so the
        // share is dropped if the view is destroyed while the thumbnail loads.
        val lifecycleScope = fragment.viewLifecycleOwner.lifecycleScope;
        if (!lifecycleScope.isActive) {
            promise.reject("Not active.");
        }
        // Sharing only starts once the thumbnail step has produced a bitmap or null; see
        // loadBitmapFirst.
        loadBitmapFirst(fragment, thumbUrl) { bitmap ->
            shareWebPageToWX(
                lifecycleScope, promise, context, isToFriend, title, bitmap, webpageUrl,
                abstract
            )
        }
    }

    fun shareApplyPodcastImage(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        if (fragment == null) {
            promise.reject("No currentFragment");
            return;
        }
        val context = fragment.context ?: run {
            promise.reject("No context");
            return;
        };
        // Uses the view lifecycle scope, so the share coroutine ends when the fragment's view is
        // destroyed.
        val currentScope = fragment.viewLifecycleOwner.lifecycleScope;
        currentScope.launch {
            shareApplyPodcastImage(context, currentScope, promise)
        }
    }

    fun shareWeiboWebpage(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        if (fragment == null) {
            promise.reject(RuntimeException("No currentFragment"));
            return;
        }
        val context = fragment.context ?: run {
            promise.reject(RuntimeException("No context"));
            return;
        };
        // Weibo is checked first: without the client a toast is shown and the promise is rejected
        // before any parameter is read.
        val weiboInstalled = isWeiboInstalled(context)
        if (!weiboInstalled) {
            showToast("没有安装微博客户端呢", true)
            promise.reject(RuntimeException("没有安装微博客户端呢"))
            return;
        }

        val title = params.getStringSafe("title") ?: "微信听书"
        val abstract = params.getStringSafe("abstract") ?: ""
        val thumbUrl = params.getStringSafe("thumbUrl")

        val webpageUrl = params.getStringSafe("webpageUrl")
        if (webpageUrl == null || webpageUrl.isEmpty()) {
            handleMissingParam("webpageUrl")
            return
        }
        // Captured for the same reason as in shareWeChatWebpage: the later share coroutine runs in
        // the view's lifecycle.
        val lifecycleScope = fragment.viewLifecycleOwner.lifecycleScope;
        if (!lifecycleScope.isActive) {
            promise.reject("Not active.");
        }
        loadBitmapFirst(fragment, thumbUrl) { bitmap ->
            shareWebPageToWeibo(
                lifecycleScope,
                promise,
                context,
                title,
                bitmap,
                webpageUrl,
                abstract
            )
        }
    }

    fun shareOtherWebpage(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        if (fragment == null) {
            promise.reject("No currentFragment");
            return;
        }
        val context = fragment.context ?: run {
            promise.reject("No context");
            return;
        };
        // Uses the same defaults and the same thumbnail-then-share order as the WeChat and Weibo
        // variants, but has no scene or install check.
        val title = params.getStringSafe("title") ?: "微信听书"
        val abstract = params.getStringSafe("abstract") ?: ""
        val thumbUrl = params.getStringSafe("thumbUrl")


        val webpageUrl = params.getStringSafe("webpageUrl")
        if (webpageUrl == null || webpageUrl.isEmpty()) {
            handleMissingParam("webpageUrl")
            return
        }
        val lifecycleScope = fragment.viewLifecycleOwner.lifecycleScope;
        if (!lifecycleScope.isActive) {
            promise.reject("Not active.");
        }
        loadBitmapFirst(fragment, thumbUrl) { bitmap ->
            shareWebPageToOther(
                lifecycleScope,
                promise,
                context,
                title,
                bitmap,
                webpageUrl,
                abstract
            )
        }
    }

    fun getPlayListSpeed(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        // Returns early when "playListId" is absent.
        val playListId = params.getStringSafe("playListId") ?: return
        val returnMap = Arguments.createMap()
        // Falls back to 1f when there is no account, no MineService or no saved speed for this
        // list.
        var speed  = 1f;
        val speedInfo = GlobalContext.get().get<AccountManager>().getCurrentAccount()
            ?.get<MineService>()
            ?.getSpeedInfo(playListId)
        if (speedInfo != null) {
            speed = speedInfo.speed
        }
        // The speed is passed through roundToTenth before it crosses the bridge as a double.
        returnMap.putDouble("speed", roundToTenth(speed).toDouble());
        promise.resolve(returnMap)
    }

    fun jumpWithSession(fragment : QMUIFragment?, params: ReadableMap, promise: Promise) {
        val schemeUrl = params.getStringSafe("scheme")
        if (schemeUrl == null) {
            promise.reject(IllegalStateException("scheme cannot be null"))
            return
        }

        val source = params.getStringSafe("source")
        if (source == null) {
            promise.reject(IllegalStateException("scheme cannot be null"))
            return
        }

        Log.d(TAG, "jumpWithSession: scheme=$schemeUrl, source=$source")
        // Only the "chat" source is supported; any other source is rejected.
        when (source) {
            "chat" -> {
                // Both chat flows need ChatFragment, so the same source from another page is
                // rejected.
                if (fragment !is ChatFragment) {
                    promise.reject(IllegalStateException("this source not support $source in this page"))
                    return
                }

                schemeUrl.run {
                    when {
                        startsWith("wehear://albumSelectList") -> {
                            // launchWhenStarted holds the task until the fragment is at least
                            // STARTED, so a call made while the page is in the background waits
                            // instead of opening a page.
                            fragment.lifecycleScope.launchWhenStarted { JumpWithSessionTask(fragment).run() }
                        }
                        startsWith("wehear://imageSelectList") -> {
                            fragment.lifecycleScope.launchWhenStarted { JumpWithSessionPickerTask(fragment).run() }
                        }
                        else -> {
                            // Unknown schemes are rejected, and the return skips the resolve
                            // below.
                            promise.reject(IllegalStateException("this source not support scheme $schemeUrl in this source $source"))
                            return
                        }
                    }
                }
                // Resolves as soon as a task is queued, before the selection page is opened.
                promise.resolve(Arguments.createMap())
            }
            else -> {
                promise.reject(IllegalStateException("this source not support $source"))
                return
            }
        }
    }

    fun subscribeAlbum(fragment: QMUIFragment?, map: ReadableMap, promise: Promise) {
        val albumId = map.getStringSafe("albumId")
        val trackId = map.getStringSafe("trackId") ?: ""
        // Only the value 1 counts as subscribe; any other value, or a missing key, is treated as
        // unsubscribe.
        val subscribe = map.getIntSafe("subscribe") == 1
        // The play list id falls back to albumId and then to an empty string, and the type
        // defaults to album, so album-only callers still work.
        val playListId = map.getStringSafe("playListId") ?: (albumId ?: "")
        val playListType = map.getStringSafe("playListType") ?: PlayListType.ALBUM.typeName
        val returnedMap = WritableNativeMap()
        // A blank or missing albumId resolves {succ: 0} with a message instead of rejecting.
        if (albumId != null && albumId.isNotBlank()) {
            val wehearFragment = fragment as? WehearFragment
            if (wehearFragment == null) {
                returnedMap.putInt("succ", 0)
                returnedMap.putString("msg", "current fragment is null")
                promise.resolve(returnedMap)
                return
            }

            // The request is tagged "from=rn"; a null message from the helper is passed on as an
            // empty string so SubscribeAlbumCallback always gets text.
            SubscribeHelper.handleSubscribe(wehearFragment, albumId, trackId, subscribe, "from=rn", playListId, playListType) { succ, msg ->
                SubscribeAlbumCallback(returnedMap, promise).invoke(succ, msg ?: "")
            }
        } else {
            returnedMap.putInt("succ", 0)
            returnedMap.putString("msg", "albumId is empty")
            promise.resolve(returnedMap)
        }
    }

    private fun loadBitmapFirst(fragment : Fragment, url: String?, onBitmap: (Bitmap?) -> Unit) {
        // Glide.with(fragment) ties the load to the fragment lifecycle. The URL passes through
        // ImageUrl first.
        if (url != null) {
            // LoadBitmapFirstTarget wraps onBitmap, and the share continues from there.
            Glide.with(fragment)
                .asBitmap()
                .load(ImageUrl(url))
                .into(LoadBitmapFirstTarget(onBitmap));
        } else {
            // With no URL the callback runs at once, on the caller's thread, and the share goes
            // ahead without a thumbnail.
            onBitmap(null);
        }
    }

    private fun shareWebPageToOther(
        currentScope: CoroutineScope,
        promise: Promise,
        context: Context,
        title: String,
        bitmap: Bitmap?,
        webpageUrl: String,
        abstractStr: String
    ) {
        if (!currentScope.isActive) {
            promise.reject("Not active.");
        }
        currentScope.launch {
            // The package-qualified call selects the top-level function with this name rather than
            // this private member; note it takes the abstract before the URL and the bitmap after
            // them.
            com.tencent.wehear.reactnative.modules.shareWebPageToOther(context, title, abstractStr, webpageUrl, bitmap, promise)
        }
    }

    private fun shareWebPageToWX(
        currentScope: CoroutineScope,
        promise: Promise,
        context: Context,
        scene: Boolean,
        title: String,
        bitmap: Bitmap?,
        webpageUrl: String,
        abstractStr: String
    ) {
        if (!currentScope.isActive) {
            promise.reject("Not active.");
        }
        currentScope.launch{
            // The top-level WeChat function takes its arguments in a different order from the
            // Weibo and other variants: scene and bitmap come before the URL and abstract.
            com.tencent.wehear.reactnative.modules.shareWebPageToWX(context, scene, title, bitmap, webpageUrl, abstractStr, promise)
        }
    }

    private fun shareWebPageToWeibo(
        currentScope: CoroutineScope,
        promise: Promise,
        context: Context,
        title: String,
        bitmap: Bitmap?,
        webpageUrl: String,
        abstractStr: String
    ) {
        if (!currentScope.isActive) {
            promise.reject("Not active.");
        }
        currentScope.launch {
            // Same shape as shareWebPageToOther; the qualified name reaches the top-level Weibo
            // share function.
            com.tencent.wehear.reactnative.modules.shareWebPageToWeibo(context, title, abstractStr, webpageUrl, bitmap, promise)
        }
    }

    private suspend fun showWebViewDialog(
        context: Context,
        schemeFrameViewModel: SchemeStackViewModel,
        params: ReadableMap
    ): String {
        // All four parameters are required; a null one throws IllegalArgumentException, which
        // showWebviewDialog turns into a rejection.
        val title = params.getString("title")
        val url = params.getString("url")
        val actions = params.getArray("actions")
        val dismissActionId = params.getString("dismissActionId")

        if (title == null || url == null ||  actions == null || dismissActionId == null) {
            throw IllegalArgumentException()
        }

        // The coroutine stays suspended while the sheet is open; WebViewDismissListener gets the
        // sheet, the continuation and dismissActionId.
        return suspendCancellableCoroutine { continuation ->
            val actionList = ArrayList<WebViewBottomSheet.Action>()
            for (index in 0 until actions.size()) {
                val actionMap = actions.getMap(index)
                // Null entries in "actions" are skipped; a missing actionId or name becomes an
                // empty string and a missing style becomes 0.
                if (actionMap != null) {
                    val actionId = actionMap.getStringSafe("actionId") ?: ""
                    val name = actionMap.getStringSafe("name") ?:""
                    val style = actionMap.getIntSafe("style", 0)
                    actionList.add(WebViewBottomSheet.Action(actionId, name, style))
                }
            }
            val webBottomSheet =  WebViewBottomSheet(context, schemeFrameViewModel, title, url, actionList)
            webBottomSheet.setOnDismissListener(WebViewDismissListener(webBottomSheet, continuation, dismissActionId))
            webBottomSheet.show()
        }
    }

    companion object {
        /** Cancelling the image-pick sheet rejects with code "-1", as pickImages does. */
        @JvmStatic
        fun onPickImagesCancelled(promise: Promise, dialog: android.content.DialogInterface) = promise.reject("-1", "cancel")

        /**
         * Does nothing when the fragment is not a WehearFragment or has no context; otherwise it
         * shows the sheet on the main thread within the fragment's lifecycleScope.
         */
        fun showNeedLoginForFreeSecBottomSheet(baseFragment: QMUIFragment?, requireBonus: Boolean) {
            val fragment = baseFragment as? WehearFragment
                ?: return
            val fragmentContext = fragment.context
                ?: return
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                fragment.showNeedLoginForFreeSecBottomSheet(fragmentContext, requireBonus)
            }
        }
    }
}
