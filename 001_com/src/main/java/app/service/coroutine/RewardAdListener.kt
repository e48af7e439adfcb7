/*
 * Relays reward ad events to the GdtAdsService. It logs each event and updates the service flags.
 * The constructor callback reports only the load outcome: true from onADCached and false from
 * onError. The reward and close handlers call the service's stored callbacks and then preload the
 * next ad.
 */
package app.service.coroutine

import android.content.Context
import app.activity.LogTagOwner.TagHelper
import app.central.AppLoggers
import com.qq.e.comm.util.AdError
import com.qq.e.tg.rewardAD.RewardResult
import com.qq.e.tg.rewardAD.TangramRewardADData
import com.qq.e.tg.rewardAD.TangramRewardADListener
import com.tencent.wehear.service.GdtAdsService

class RewardAdListener(
    private val service: GdtAdsService,
    private val callback: ((Boolean) -> Unit)?,
    private val context: Context
) : TangramRewardADListener {
    /**
     * Only logs. Nothing else happens in this overload.
     */
    override fun onReward(result: RewardResult?) {
        AppLoggers.getDefaultLogger()
            .info(TagHelper.defaultTag(service), "onReward, p0.getSecId:" + result?.getSecId())
    }

    override fun onReward() {
        AppLoggers.getDefaultLogger().info(TagHelper.defaultTag(service), "onReward")
        service.onRewardCallback?.invoke()
        // Preloads with the extra true argument, while onADClose preloads without it.
        service.preloadAd(context, true)
    }

    override fun onADShow() {
        service.onCloseCallback?.invoke()
        AppLoggers.getDefaultLogger().info(TagHelper.defaultTag(service), "onADShow")
    }

    override fun onADExpose() {
        AppLoggers.getDefaultLogger().info(TagHelper.defaultTag(service), "onADExpose")
    }

    override fun onADPlay(data: TangramRewardADData?) {
        AppLoggers.getDefaultLogger().info(TagHelper.defaultTag(service), "onADLoad")
    }

    override fun onADClick() {
        AppLoggers.getDefaultLogger().info(TagHelper.defaultTag(service), "onADClick")
    }

    override fun onADComplete() {
        AppLoggers.getDefaultLogger().info(TagHelper.defaultTag(service), "onADComplete")
    }

    override fun onADClose() {
        service.onCompleteCallback?.invoke()
        AppLoggers.getDefaultLogger().info(TagHelper.defaultTag(service), "onADClose")
        service.preloadAd(context)
    }

    override fun onError(adError: AdError?) {
        if (callback != null) {
            callback.invoke(false)
        }
        // The service callback always receives a non-null AdError. A null from the SDK is replaced
        // with a placeholder error.
        service.onErrorCallback?.invoke(adError ?: AdError(-10000, "unKnown"))
        AppLoggers.getDefaultLogger().error(TagHelper.defaultTag(service), "onError, errorCode: ${adError?.getErrorCode()}, subErrorCode: ${adError?.getSubErrorCode()}, msg:${adError?.getErrorMsg()}")
    }

    override fun onADLoad() {
        AppLoggers.getDefaultLogger().info(TagHelper.defaultTag(service), "onADLoad")
        // Marks that an ad has loaded. Readiness for display is reported separately by onADCached.
        service.hasPreloadedAd = true
    }

    override fun onADCached() {
        AppLoggers.getDefaultLogger().info(TagHelper.defaultTag(service), "onADCached")
        // The flag is set before the callback runs, so the callback already sees it.
        service.hasCacheAds = true
        if (callback != null) {
            callback.invoke(true)
        }
    }
}
