/*
 * Wraps a Tangram reward-ad SDK for one signed-in account. The init block applies process-wide SDK
 * settings once per instance: a channel number, a logger adapter and the privacy-consent flag.
 * preloadAd builds load parameters from the current account and starts loading on a fresh
 * TangramRewardAD. showRewardAd shows the cached ad and stores the caller's callbacks, or reports
 * an error and forces a new preload. hasPreloadedAd and hasCacheAds gate both paths; this class
 * only ever clears them, so other code must set them once an ad is cached.
 */
package com.tencent.wehear.service

import app.central.currentAccount
import android.content.Context
import android.os.SystemClock
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import app.channel.ChannelManager
import com.google.gson.Gson
import extensions.registerAutoRead
import app.service.coroutine.GdtAdLoggerAdapter
import app.service.coroutine.RewardAdListener
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.constants.LoginType
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.util.AdError
import com.qq.e.tg.rewardAD.TangramRewardAD
import com.tencent.wehear.AppInstallInfo
import com.tencent.wehear.core.storage.entity.Account
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.concurrent.TimeUnit

class GdtAdsService : KoinComponent, LogTagOwner {
    var rewardAd: TangramRewardAD? = null

    /**
     * Both flags are cleared by preloadAd before each load and by showRewardAd after each show
     * attempt; nothing in this class sets them to true.
     */
    var hasPreloadedAd = false
    var hasCacheAds = false

    @Volatile
    var onRewardCallback: (() -> Unit)? = null

    @Volatile
    var onErrorCallback: ((AdError) -> Unit)? = null

    @Volatile
    var onCloseCallback: (() -> Unit)? = null

    @Volatile
    var onCompleteCallback: (() -> Unit)? = null

    val timestampFlow = MutableStateFlow(0L)

    init {
        try {
            val channelId = ChannelManager.getChannelId()
            // Branches are tested top to bottom and the first match wins: channel 1195 gives 2,
            // 850 gives 3, 9000 gives 10, and an unmatched id such as 3 falls to 1.
            val gdtChannel = when {
                channelId == 6 -> 8
                channelId == 5 -> 1
                channelId == 8 -> 13
                channelId == 7 -> 7
                channelId == 9 -> 6
                channelId == 10 || channelId == 4 -> 5
                channelId in 1191..1200 ||
                        channelId in 1211..1220 ||
                        channelId in 1241..1250 ||
                        channelId in 1261..1300 -> 2
                channelId in 821..890 ||
                        channelId in 931..970 -> 3
                channelId == 18 -> 4
                channelId == 11 || channelId in 201..207 -> 9
                channelId == 12 || channelId == 9000 -> 10
                channelId == 17 -> 11
                channelId == 102 -> 8
                else -> 1
            }
            GlobalSetting.setChannel(gdtChannel)
            GlobalSetting.setTangramAdLogger(GdtAdLoggerAdapter(this))
            val appInstallInfo = AppInstallInfo()
            appInstallInfo.registerAutoRead(false)
            GlobalSetting.setAgreePrivacyStrategy(appInstallInfo.finishPrivacyAlert)
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().error(TAG, "init error", e)
        }
    }

    fun preloadAd(context: Context, forcePreload: Boolean = false, onFailed: ((Boolean) -> Unit)? = null) {
        AppLoggers.getDefaultLogger().run {
            info(TAG, "forcePreload: $forcePreload, hasPreloadedAd: $hasPreloadedAd, hasCacheAds: $hasCacheAds, expireTime: ${rewardAd?.expireTimestamp ?: 0L}, system.elapsedRealtime: ${SystemClock.elapsedRealtime()}")
        }

        // A forced call always starts a new load and discards any cached ad; otherwise a load
        // starts only when hasValidCache is false.
        if (forcePreload || !hasValidCache()) {
            AppLoggers.getDefaultLogger().info(TAG, "当前广告位无缓存广告")
            // With no current account it returns before loading, and onFailed is not called.
            val account = get<AccountManager>().currentAccount?.get<Account>() ?: return

            val loadAdParams = LoadAdParams()
            // Non-guest accounts send a WeiXin login with their openid; guests send
            // LoginType.Unknow and no openid.
            if (!account.guestLogin) {
                loadAdParams.setLoginType(LoginType.WeiXin)
                loadAdParams.setLoginAppId("YOUR_WX_APP_ID")
                loadAdParams.setLoginOpenid(account.openid)
            } else {
                loadAdParams.loginType = LoginType.Unknow
            }
            loadAdParams.setUid(account.vid.toString())
            loadAdParams.setFlowSourceId(ChannelManager.getChannelId())
            loadAdParams.setApkNames(arrayOf(context.packageName))

            // Wrapped so that a Gson serialization failure cannot stop the load.
            runCatching {
                AppLoggers.getDefaultLogger().info(TAG, "getLoadAdParams params: ${Gson().toJson(loadAdParams)}")
            }

            // Each load creates a new ad object that replaces the previous one along with its
            // cache; the listener receives this service and onFailed.
            rewardAd = TangramRewardAD(
                context,
                "YOUR_GDT_APP_ID",
                "YOUR_REWARD_AD_POS_ID",
                RewardAdListener(this, onFailed, context)
            )
            // Reset before loadAD so the new ad never inherits the previous ad's ready state.
            hasPreloadedAd = false
            hasCacheAds = false
            rewardAd!!.setLoadAdParams(loadAdParams)
            rewardAd?.loadAD()
        }
    }

    // A cached ad is only usable until two seconds before it expires.
    fun hasValidCache(): Boolean {
        // With expireTimestamp 100000, elapsedRealtime 97999 is valid and 98000 is not; with no ad
        // the bound is 0 - 2000, which elapsedRealtime never falls below.
        return hasPreloadedAd && hasCacheAds && SystemClock.elapsedRealtime() < (rewardAd?.expireTimestamp ?: 0) - TimeUnit.SECONDS.toMillis(2)
    }

    fun showRewardAd(
        context: Context
        , onReward: () -> Unit
        , onError: ((AdError) -> Unit)?
        , onClose: (() -> Unit)?
        , onComplete: (() -> Unit)?
    ) {
        // Captured locally so the null check and showAD act on the same instance.
        val tangramRewardAD = rewardAd
        // Only hasCacheAds and expiry are checked; unlike hasValidCache this ignores
        // hasPreloadedAd and applies no two-second margin.
        if (hasCacheAds && tangramRewardAD != null) {
            if (SystemClock.elapsedRealtime() < (rewardAd?.expireTimestamp ?: -1000L)) {
                onRewardCallback = onReward
                onErrorCallback = onError
                onCloseCallback = onClose
                onCompleteCallback = onComplete

                tangramRewardAD.showAD()
            } else {
                // Code -9000 reports expiry, and this branch returns without reloading.
                onError?.invoke(AdError(-9000, "ad expired"))
                AppLoggers.getDefaultLogger().info(
                    TAG,
                    "激励广告已过期，请再次请求广告后进行广告展示！"
                )
            }
            AppLoggers.getDefaultLogger().info(TAG, "do show ad")

            // Cleared whether the ad was shown or had expired, so each cached ad gets exactly one
            // show attempt.
            hasCacheAds = false
            hasPreloadedAd = false
            return
        } else {
            // -9002 means no ad object exists yet; -9001 means one exists but has no cached ad.
            if (rewardAd == null) {
                onError?.invoke(AdError(-9002, "Null Tangram Reward AD"))
            } else {
                onError?.invoke(AdError(-9001, "No Cache Ads"))
            }
            AppLoggers.getDefaultLogger().info(TAG,
                "can not show ad, hasCacheAd:$hasCacheAds, tangramRewardAD: @" + rewardAd?.hashCode()
            )
        }
        // Only the failure path reaches this forced reload, which runs without an onFailed
        // handler.
        preloadAd(context, true)
    }
}
