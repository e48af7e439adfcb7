/*
 * Handles the yes-or-no answer from the push-permission dialog. On yes it opens the system
 * notification settings for this app and logs an agree click; on no it logs a later click. If
 * opening those settings throws, it prints the error and tries the app details settings page
 * instead, and any second failure is swallowed. The dialog is dismissed in every case, after the
 * launch or the logging.
 */
package com.tencent.wehear.business.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.tencent.wehear.core.report.LogCollect

internal class OnPermissionResultHandler(
    private val context: Context,
    private val pageName: String,
    private val dialog: PushPermissionRequestDialog
) : (Boolean) -> Unit {
    override fun invoke(allow: Boolean) {
        if (allow) {
            try {
                val intent = Intent()
                // API 26 and up uses the notification-settings action with its extras; older
                // releases use the same action with the package and uid extras.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                    intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
                context.startActivity(intent)
                // The agree click is logged only after startActivity returns, so a failed launch
                // records no agree click.
                LogCollect.logCommonReport(
                    key = "push_authorization_window",
                    action = "agree",
                    eventType = "click",
                    pageName = pageName,
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Fall back to the app's details page in system settings
                runCatching {
                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.putExtra("package", context.packageName)
                    // The package URI names this app to the details settings screen.
                    intent.data = Uri.fromParts("package", context.packageName, null)
                    context.startActivity(intent)
                }
            }
        } else {
            LogCollect.logCommonReport(
                key = "push_authorization_window",
                action = "later",
                eventType = "click",
                pageName = pageName,
            )
        }
        dialog.dismiss()
    }
}
