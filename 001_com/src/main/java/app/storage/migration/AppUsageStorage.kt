/*
 * Wraps the app_usage preferences of the Koin-injected PrefsProvider, which is resolved on the
 * first getStore call. It records the latest playing and visit records with timestamps, and
 * per-vid first-login flags.
 */
package app.storage.migration

import app.central.PrefsProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object AppUsageStorage : KoinComponent {

    private val store: Lazy<PrefsProvider> = inject<PrefsProvider>()

    fun getStore() = store.value

    fun setLatestPlayingStateRecord(uniqueIdentify: String?) {
        getStore().editor("app_usage").putString("latest_playing_state_record", uniqueIdentify).apply()
        // The timestamp is refreshed only for a non-blank record, so storing null or blank keeps
        // the earlier timestamp. The string and the timestamp are written in two separate applies.
        if (!uniqueIdentify.isNullOrBlank()) {
            getStore().editor("app_usage").putLong("latest_playing_state_record_timestamp", System.currentTimeMillis())
                .apply()
        }
    }

    fun setLatestVisitRecord(uniqueIdentify: String?) {
        getStore().editor("app_usage").putString("latest_visit_record", uniqueIdentify).apply()
        if (!uniqueIdentify.isNullOrBlank()) {
            getStore().editor("app_usage").putLong("latest_visit_record_timestamp", System.currentTimeMillis()).apply()
        }
    }

    fun markFirstLoginRecorded(vid: String) {
        getStore().editor("app_usage").putBoolean("first_login_record_$vid", false).apply()
    }

    /** True until markFirstLoginRecorded has run for this vid. */
    fun isFirstLoginRecordNeeded(vid: String): Boolean =
        getStore().preferences("app_usage").getBoolean("first_login_record_$vid", true)
}
