/*
 * Passes account settings to the teens mode controller. Any throwable from the update is logged at
 * info level and swallowed, so it never reaches the caller.
 */
package app.auth.coroutines

import android.util.Log
import app.activity.LogTagOwner
import app.central.TeensModeController
import com.tencent.wehear.auth.AuthServiceImpl
import com.tencent.wehear.core.storage.entity.AccountSetting

suspend fun AuthServiceImpl.updateSettingCoroutine(teensModeController: TeensModeController, settings: AccountSetting) {
    try {
        teensModeController.updateTeensMode(settings)
    } catch (t: Throwable) {
        Log.i(LogTagOwner.defaultTag(this), "update config error: $t")
    }
}
