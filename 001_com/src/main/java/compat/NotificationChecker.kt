package compat

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Whether the user lets this app post notifications, read from the system at each call. */
class NotificationChecker(private val context: Context) {
    fun isEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
