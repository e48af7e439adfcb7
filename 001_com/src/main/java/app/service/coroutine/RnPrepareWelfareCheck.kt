/*
 * After suspending for one minute, shows the push-permission dialog tagged "welfare" only when url
 * still equals service.currentAlbumId and the AudioServiceConnection from Koin reports playback.
 */
package app.service.coroutine

import android.app.Activity
import app.observer.KoinHolder
import moshi.internal.showPushPermissionRequestDialog
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.service.MineService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

suspend fun RnPrepareWelfareCheck(url: String, service: MineService, activity: Activity) {
    // After one minute, only act if the same url is still the current one
    delay(TimeUnit.MINUTES.toMillis(1))
    if (url != service.currentAlbumId) {
        return
    }
    // This is looked up after the delay, so playback is checked at the one-minute mark.
    val audioServiceConnection = KoinHolder.koin.get<AudioServiceConnection>()
    if (audioServiceConnection.isPlaying()) {
        showPushPermissionRequestDialog(activity, "welfare")
    }
}
