/*
 * Contract for starting an SDK with a context, or with an application and an SdkConfig; as a
 * FlagUpdater it also takes UiFlags.
 */
package app.central

import android.app.Application
import android.content.Context

interface SdkInitializer : FlagUpdater {
    /**
     * Every field has a default of false or an empty string.
     */
    class SdkConfig(
        val debugEnabled: Boolean = false,
        val appId: String = "",
        val channel: String = "",
        val crashReportEnabled: Boolean = false,
        val userId: String = "",
        val analyticsEnabled: Boolean = false,
        val deviceId: String = "",
        val region: String = "",
        val testMode: Boolean = false
    )

    fun initialize2(context: Context)
    fun setup(app: Application, config: SdkConfig)
    fun getSdkVersion(): String
}
