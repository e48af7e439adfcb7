package app.central

import com.tencent.wehear.core.api.entity.TeensModeUpdateResult
import com.tencent.wehear.core.storage.entity.AccountSetting

interface TeensModeController {
    /**
     * callback defaults to null, so callers may ignore the update result.
     */
    suspend fun updateTeensMode(accountSetting: AccountSetting, callback: ((TeensModeUpdateResult) -> Unit)? = null)

    fun exitTeensMode()

    fun setTeensPassword(password: String)

    suspend fun verifyTeensPassword()
}
