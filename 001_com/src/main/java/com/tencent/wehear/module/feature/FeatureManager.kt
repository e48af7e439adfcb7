/*
 * Backs the Features registry with one named preferences store and announces every write on the
 * EventBus. init hands Features a fresh MMKVFeatureStoreImpl together with the shared factory.
 * After that, every get and put goes to the prefs named by FEATURE_MMKV_ID through the
 * PrefsProvider held in singleKVService.
 */
package com.tencent.wehear.module.feature

import app.bus.EventBus
import app.central.PrefsProvider
import app.service.coroutine.PlaySpeedConfig
import app.storage.migration.LazyServiceHolder
import com.tencent.weread.component.feature.FeatureStorage
import com.tencent.weread.component.feature.Features
import com.tencent.weread.component.feature.FeaturesFactoryImpl
import org.koin.core.component.KoinComponent

object FeatureManager : KoinComponent {

    private val singleKVService: PrefsProvider = LazyServiceHolder.getService()
    /**
     * All reads and writes use this name, so changing it points them at a different, possibly
     * empty store.
     */
    private const val FEATURE_MMKV_ID = "wehear_features"

    /**
     * The same factory instance passed to Features.init; it is public so other code can reach it.
     */
    val factory: FeaturesFactoryImpl = FeaturesFactoryImpl()

    class MMKVFeatureStoreImpl : FeatureStorage {
        // This store always reports non-debug.
        override fun isDebug(): Boolean = false

        override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return singleKVService.getPrefsByName(FEATURE_MMKV_ID).getBoolean(key, defaultValue)
        }

        override fun getInt(key: String, defaultValue: Int): Int {
            return singleKVService.getPrefsByName(FEATURE_MMKV_ID).getInt(key, defaultValue)
        }

        override fun getString(key: String, defaultValue: String?): String? {
            return singleKVService.getPrefsByName(FEATURE_MMKV_ID).getString(key, defaultValue)
        }

        // Each put stores the value and then posts a FeatureUpdateEvent whose type tag matches the
        // method, for example Bool here.
        override fun putBoolean(key: String, value: Boolean) {
            singleKVService.editNamedPrefs(FEATURE_MMKV_ID).putBoolean(key, value).apply()
            EventBus.post(FeatureUpdateEvent(key, FeatureValueType.Bool, value))
        }

        override fun putInt(key: String, value: Int) {
            singleKVService.editNamedPrefs(FEATURE_MMKV_ID).putInt(key, value).apply()
            EventBus.post(FeatureUpdateEvent(key, FeatureValueType.Int, value))
        }

        override fun putString(key: String, value: String?) {
            singleKVService.editNamedPrefs(FEATURE_MMKV_ID).putString(key, value).apply()
            // PlaySpeedConfig.featureValues is nulled only when the key equals the storage key
            // Features derives for TTSPlaySpeedMultiplier, and before the event is posted.
            if (key == Features.wrapper(TTSPlaySpeedMultiplier::class.java).storageKey()) {
                PlaySpeedConfig.featureValues = null
            }
            EventBus.post(FeatureUpdateEvent(key, FeatureValueType.String, value))
        }
    }

    /**
     * Each call builds a new store instance; the factory object stays the same.
     */
    fun init() {
        Features.init(MMKVFeatureStoreImpl(), factory)
    }

}
