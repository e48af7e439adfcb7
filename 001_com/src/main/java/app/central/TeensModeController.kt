/*
 * Contract for teens-mode config: updating an account setting, syncing, feature updates and
 * fetching the feature config, plus alias methods that forward to those four.
 */
package app.central

import com.tencent.wehear.core.api.entity.TeensModeUpdateResult
import com.tencent.wehear.core.storage.entity.AccountSetting

interface TeensModeController {
    suspend fun updateConfig(accountSetting: AccountSetting, callback: ((TeensModeUpdateResult) -> Unit)? = null)

    fun syncConfig()

    fun onFeatureUpdate(key: String)

    suspend fun getFeatureConfig()

    // The same calls under the names other callers use.
    suspend fun updateTeensMode(accountSetting: AccountSetting, callback: ((TeensModeUpdateResult) -> Unit)? = null) =
        updateConfig(accountSetting, callback)

    /**
     * Passes no callback, so the result is not reported back.
     */
    suspend fun updateAccountSetting(accountSetting: AccountSetting) = updateConfig(accountSetting)

    fun exitTeensMode() = syncConfig()

    /**
     * Forwards the password as the key argument of onFeatureUpdate.
     */
    fun setTeensPassword(password: String) = onFeatureUpdate(password)

    suspend fun verifyTeensPassword() = getFeatureConfig()
}
