/*
 * Wraps an UpgradeResp as a no-argument callback that records the notice time before it installs
 * or downloads that update.
 */
package app.version

import com.tencent.wehear.module.deploy.UpgradeResp
import com.tencent.wehear.module.version.AppUpdateManager

class UpdateInstallAction(private val upgradeResp: UpgradeResp) : () -> Unit {
    override fun invoke() {
        AppUpdateManager.updateLastNoticeTime()
        AppUpdateManager.installOrDownload(upgradeResp)
    }
}
