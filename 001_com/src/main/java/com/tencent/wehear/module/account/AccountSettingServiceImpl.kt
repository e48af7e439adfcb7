/*
 * Keeps feature flags and account settings in step with a remote config API. getFeatureConfig
 * picks the test or production call from the stored endpoint flag and publishes the returned
 * values to SettingsHolder's flow. It then persists the response and writes each value into
 * Features with type coercion, resets features missing from the response to their defaults, and
 * calls onFeatureUpdate for every key it changes. updateConfig pushes an AccountSetting and stores
 * it and any returned synckey, while syncConfig pulls the server copy. updateConfig reports back
 * through a callback launched on the app scope, and any failure yields succ 0 and tennErr -1.
 */
package com.tencent.wehear.module.account

import app.central.userId
import android.util.Log
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import app.central.DynamicEntityStore
import app.central.TeensModeController
import app.feature.FeatureConfigApi
import app.feature.FeatureGroupFilter
import app.feature.FeatureWrapper2
import app.feature.GroupFeatureList
import app.getLogger2
import app.settings.EntryFormatter
import app.settings.SettingsHolder
import app.util2.CommonUtils
import com.tencent.wehear.core.api.entity.TeensModeUpdateResult
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.module.feature.FeatureManager
import com.tencent.wehear.module.feature.FeatureTurnOffFeatureFullMode
import com.tencent.wehear.module.feature.ServiceEndPoint
import com.tencent.wehear.service.MineService
import com.tencent.weread.component.feature.Features
import com.tencent.weread.component.feature.Groups
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import of.AppScope

class AccountSettingServiceImpl(
    private val config: FeatureConfigApi,
    private val kvService: DynamicEntityStore,
    private val authService: AccountManager
): TeensModeController, LogTagOwner {

    /**
     * Every Throwable is caught and logged here, so callers never see an exception. A response
     * whose errorCode is not 0 leaves the settings flow, the store and Features unchanged.
     */
    override suspend fun getFeatureConfig() {
        try {
            withContext(Dispatchers.IO) {
                AppLoggers.defaultLogger.i(TAG, "getFeatureConfig: start")
                val endPoint = Features.get(ServiceEndPoint::class.java) as Int?
                val isTestEnv = endPoint != 0
                val featureResp: FeatureConfig = if (isTestEnv) {
                    config.getTestFeatureConfig(isTestEnv)
                } else {
                    config.getFeatureConfig(isTestEnv)
                }
                AppLoggers.defaultLogger.i(TAG, "getFeatureConfig: resp: $featureResp")
                if (featureResp.errorCode == 0) {
                    val settings: Map<String, String> = featureResp.features.mapValues { it.value.toString() }

                    // A fresh HashMap holding the string-converted values is what the flow
                    // receives, and it is logged entry by entry first.
                    val newSettings = HashMap(settings)
                    getLogger2().i(
                        "FeatureService",
                        "onFeatureChangedBy: clone ${newSettings.entries.joinToString(transform = EntryFormatter)}"
                    )
                    // The settings flow is updated before the response is persisted and before
                    // Features is touched, so observers of the flow see the new values first.
                    SettingsHolder.settingsFlow.value = newSettings
                    kvService.saveEntity(featureResp)
                    if (featureResp.features.isNotEmpty()) {
                        for ((entryKey, value) in featureResp.features) {
                            try {
                                val featureWrapper =
                                    Features.wrapper(FeatureManager.factory.map(entryKey))
                                when(featureWrapper) {
                                    is BooleanFeatureWrapper -> {
                                        // Only "1", "true" or a boolean true give true; any other
                                        // value, such as "0" or a Double 1.0, gives false.
                                        Features[entryKey] = value == "1" || value == "true" || value == true
                                    }
                                    is IntFeatureWrapper<*> -> {
                                        // A non-numeric value throws here, so the entry is
                                        // skipped, the previous value stays, and onFeatureUpdate
                                        // is not called for it. A JSON number comes as a Double.
                                        Features[entryKey] = (value as? Double)?.toInt() ?: value.toString().toInt()
                                    }
                                    else -> {
                                        Features[entryKey] = value
                                    }
                                }
                                // Reached only when the assignment above succeeded, so keys whose
                                // values were skipped trigger no update callback.
                                onFeatureUpdate(entryKey)
                            } catch (e: Exception) {
                                // a value that cannot be applied is skipped
                            }
                        }
                    }
                    // features missing from the response fall back to their default values
                    if (!(Features.get(FeatureTurnOffFeatureFullMode::class.java) as Boolean)) {
                        // Keys from the filtered groups are flattened and deduplicated, so each
                        // feature is checked, and at most reset, once per call.
                        for (featureWrapper2 in Groups.values().asSequence()
                            .filter(FeatureGroupFilter)
                            .map(GroupFeatureList)
                            .flatten()
                            .distinct()
                            .map(FeatureWrapper2)
                            .toList()
                        ) {
                            // Read before the try so the failure log below can still name the key.
                            val storageKey: String = featureWrapper2.storageKey()
                            try {
                                // A key present in the response keeps the value written by the
                                // first loop; only absent keys are reset, each followed by
                                // onFeatureUpdate.
                                if (!featureResp.features.containsKey(featureWrapper2.storageKey())) {
                                    AppLoggers.defaultLogger.i(
                                        TAG,
                                        "getFeatureConfig no contains storageKey = " + storageKey +
                                                " ,it.defaultValue() = " + featureWrapper2.defaultValue()
                                    )
                                    Features.set(storageKey, featureWrapper2.defaultValue())
                                    onFeatureUpdate(storageKey)
                                }
                            } catch (e2: Exception) {
                                AppLoggers.defaultLogger.i(TAG,"getFeatureConfig fail storageKey = $storageKey, e = $e2")
                            }
                        }
                    }
                }
            }
        } catch (th: Throwable) {
            AppLoggers.defaultLogger.e(TAG, "update feature error: $th")
        }
    }

    override suspend fun updateConfig(
        accountSetting: AccountSetting,
        callback: ((TeensModeUpdateResult) -> Unit)?
    ) {
        // On success the callback gets the server result itself; on any thrown error it gets a
        // synthetic failed result instead.
        try {
            withContext(Dispatchers.IO) {
                val result = config.updateAccountSettings(AccountSettingBody(accountSetting))
                // The caller's setting is kept in the account store only when succ is exactly 1.
                if (result.succ == 1) {
                    kvService.saveEntity(accountSetting)
                }
                // The synckey is saved in a new AccountSetting whose only field set here is
                // synckey, and this happens whether or not succ was 1.
                if (result.synckey > 0) {
                    val setting = AccountSetting()
                    setting.synckey = result.synckey
                    Log.i(TAG, "update synckey: ${setting.synckey}")
                    kvService.saveEntity(setting)
                }
                // The callback is launched on the app scope rather than called inline, so
                // updateConfig does not wait for it to finish.
                AppScope.appScope.launch {
                    callback?.invoke(result)
                }
            }
        } catch (e: Throwable) {
            AppLoggers.defaultLogger.e(TAG, "update config error: $e")
            AppScope.appScope.launch {
                callback?.invoke(TeensModeUpdateResult().apply {
                    succ = 0
                    tennErr = -1
                })
            }
        }
    }

    override fun syncConfig() {
        // With no user id nothing is requested; otherwise the sync runs in the background and this
        // method returns before the network call.
        if (authService.userId == null) return
        AppScope.appScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // The local synckey is sent with the request. For example, with local 5, a
                    // server synckey of 7 is saved, while 5, 0 or a missing setting leaves the
                    // store unchanged.
                    val localSynckey = kvService.loadEntity(AccountSetting()).synckey
                    val resp = config.getAccountSettings(localSynckey)
                    val setting = resp?.accountsets
                    val synckey = setting?.synckey ?: 0L
                    // only a newer, non-empty server setting replaces the local one
                    if (setting != null && synckey != 0L && synckey != localSynckey) {
                        kvService.saveEntity(setting)
                    }
                }
            } catch (e: Throwable) {
                // Failures are only logged; the local setting stays as it was.
                AppLoggers.defaultLogger.e(TAG, "get config error: $e")
            }
        }
    }

    /**
     * Only the "openWavefilter" key triggers work, a refresh in MineService; every other key is
     * just logged.
     */
    override fun onFeatureUpdate(key: String) {
        AppLoggers.defaultLogger.d(TAG, "onFeatureUpdate: $key")
        when(key) {
            "openWavefilter" -> {
                (CommonUtils.getAppScope().get(MineService::class) as MineService).updateWavefilterInfoFromFeature()
            }
        }
    }
}
