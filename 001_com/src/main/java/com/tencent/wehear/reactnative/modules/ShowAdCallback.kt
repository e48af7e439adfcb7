/*
 * Shows a rewarded ad when invoked and reports the outcome to React Native. The four lambdas
 * passed to showRewardAd share the alreadyOnReward flag. The first lambda sets the flag, and the
 * last sends a delayed reward event only if the flag was set. The promise resolves false in the
 * error lambda and true in the third lambda.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context
import com.facebook.react.bridge.Promise
import app.central.AppLoggers
import app.channel.ChannelManager
import app.util2.CommonUtils
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.service.GdtAdsService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets this object be passed wherever a plain callback is expected. The
 * caller supplies the BooleanRef, so it can also read whether the reward was reached.
 */
class ShowAdCallback(
  private val context: Context,
  private val alreadyOnReward: Ref.BooleanRef,
  private val promise: Promise,
  private val wehearFragment: WehearFragment,
  private val rnAppId: Int,
  private val scene: String
) : () -> Unit {

  override fun invoke() {
    CommonUtils.getAppScope().get<GdtAdsService>().showRewardAd(
      context,
      {
        // The log line is written only when the channel id is negative, but the flag is set in
        // every case.
        if (ChannelManager.getChannelId() < 0) {
          AppLoggers.getLogger().info("showAd", "on Reward reached...")
        }
        alreadyOnReward.element = true
      },
      { adError ->
        AppLoggers.getLogger().info("showAd", "on ad error, ${adError.errorCode}, ${adError.errorMsg}, ${adError.subErrorCode}")
        promise.resolve(false)
      },
      {
        promise.resolve(true)
      },
      {
        if (alreadyOnReward.element) {
          wehearFragment.lifecycleScope.launch {
            // The 2000 ms wait runs in the fragment's lifecycle scope, so the event is not sent if
            // that scope is cancelled first.
            delay(2000)
            sendRNJSEvent(
              WRRCTNativeEvent.newAdOnReward(
                rnAppId, scene
              )
            )
          }
        }
      },
    )
  }
}
