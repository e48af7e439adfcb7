/*
 * A WorkManager job that records a WORK_MANAGER wakeup for the current account and then reports
 * success.
 */
package com.tencent.wehear.push.gap

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.central.AccountManager
import com.tencent.wehear.core.central.WakeSource
import com.tencent.wehear.core.central.WakeupRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class StartWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    override suspend fun doWork(): Result {
        // Recording runs on Dispatchers.Main, and doWork waits for it to finish. When there is no
        // current vid nothing is recorded, and the result is success either way.
        withContext(Dispatchers.Main) {
            val accountProvider = this@StartWorker.get<AccountManager>()
            val vid = accountProvider.currentVid()
            vid?.let {
                val wakeupRecorder = get<WakeupRecorder>()
                wakeupRecorder.record(it, WakeSource.WORK_MANAGER)
            }
        }
		return Result.success()
	}
}
