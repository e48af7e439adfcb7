/*
 * Decides whether the update red dot may show. The answer is false unless a current account exists
 * and the app scope is still open.
 */
package app.version

import app.central.DynamicEntityStore
import app.central.AccountManager
import com.tencent.wehear.module.deploy.KVUpgrade
import com.tencent.wehear.module.version.AppUpdateManager
import app.cache.getAppScope
import app.di.ServiceKeys
import org.koin.core.context.GlobalContext

class UpdateRedDotCheck {

    suspend fun checkAppCanShowUpdateRedDot(): Boolean {
        var hasUpdate = false
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()
        if (account != null && !getAppScope().closed) {
            // The red dot needs three things from the KVUpgrade returned here: data that
            // needsUpgrade accepts, a forceUpdate of zero or more, and shouldNotify allowing it
            // for the stored last notice time.
            val upgrade = getAppScope().get<DynamicEntityStore>(qualifier = ServiceKeys.loginScopeLeveDb)
                .updateEntity(KVUpgrade())
            upgrade.data
                ?.let {
                    hasUpdate = AppUpdateManager.needsUpgrade(it) && it.forceUpdate >= 0
                            && with(AppUpdateManager) { it.shouldNotify(upgrade.appUpdateLastNoticeTime) }
                }
        }
        return hasUpdate
    }

}
