/*
 * Hooks the manager calls on the host: it reports each post and cancel of its notification and
 * asks for cover art for a cover and box pair, which is returned through CoverCallback.
 */
package audio.notification

import android.app.Notification
import android.graphics.Bitmap

interface NotificationCallback {

    fun onNotificationPosted(notificationId: Int, notification: Notification, sticky: Boolean)

    fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean)

    fun loadCover(cover: String?, box: String?, callback: CoverCallback): CoverRequest?

    interface CoverCallback {
        fun onCoverLoaded(v: Bitmap?)
    }

    interface CoverRequest
}
