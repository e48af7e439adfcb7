/*
 * Keeps a background job running while the current account's room is the one named in the input
 * data, and can show a notification as a foreground service while doing so. Control passes from
 * the account, to its RoomScopeManager, to the room's current state. If any of these is missing,
 * or the room differs, the job ends with success. A missing title, desc, scheme or roomId in the
 * input ends it with failure. Otherwise it optionally goes foreground and then loops until
 * WorkManager cancels it.
 */
package com.tencent.wehear.business.recorder

import app.central.currentAccount
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.activity.LogTagOwner
import app.central.AccountManager
import app.voip.room.roomId
import com.tencent.wehear.R
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.push.PushNotifyService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

class RecorderWorker(
    context: Context,
    params: WorkerParameters
): CoroutineWorker(context, params), LogTagOwner {

    override suspend fun doWork(): Result {
        val accountScope = GlobalContext.get().get<AccountManager>().currentAccount
            ?: return Result.success()
        val roomScopeManager = accountScope.get<RoomScopeManager>()
            ?: return Result.success()
        val roomState = roomScopeManager.roomScopeState?.value
            ?: return Result.success()


        val inputRoomId = inputData.getString("roomId")
            ?: return Result.failure()
        // A different active room is not an error, so this ends with success rather than failure.
        if (inputRoomId != roomState.roomScope.roomId) {
            return Result.success()
        }
        val title = inputData.getString("title")
            ?: return Result.failure()
        val desc = inputData.getString("desc")
            ?: return Result.failure()
        val scheme = inputData.getString("scheme")
            ?: return Result.failure()
        // A missing key or a non-Boolean value counts as false.
        val runForeground = (inputData.keyValueMap["run_foreground"] as? Boolean) == true
        if (runForeground) {
            val channelId = if (Build.BRAND.contains("samsung")) "channel_wehear_samsung" else "channel_wehear"

            // Masking clears the sign bit, so the id is never negative: a hash of -5 becomes
            // 2147483643. The same title always yields the same id.
            val notificationId = title.hashCode() and Integer.MAX_VALUE

            val builder =
                NotificationCompat.Builder(applicationContext, channelId)
            builder.setContentTitle(title)
            builder.setTicker(title)
            builder.setContentText(desc)

            val pushIntent = Intent(
                applicationContext,
                PushNotifyService::class.java
            )
            // The service intent carries type 1, with the scheme as "text".
            pushIntent.putExtra("type", 1)
            pushIntent.putExtra("text", scheme)
            // The notification id doubles as the request code, so FLAG_UPDATE_CURRENT replaces the
            // extras of an earlier intent made for the same title.
            val pushPendingIntent = PendingIntent.getService(
                this.applicationContext,
                notificationId,
                pushIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.setContentIntent(pushPendingIntent)
            builder.setSmallIcon(R.mipmap.ic_launcher)
            builder.setAutoCancel(true)


            val mForegroundInfo = ForegroundInfo(
                notificationId,
                builder.build(),
            )
            setForegroundAsync(mForegroundInfo)
        }
        // delay throws once the coroutine is cancelled, so the loop normally ends through
        // cancellation.
        withContext(Dispatchers.IO) {
            while (isActive) {
                delay(3 * 60_000L) // 作用域存活期间保持任务运行
            }
        }
        return Result.success()
    }
}
