/*
 * Background job that runs one call into the xweb library on the IO dispatcher, then returns
 * success once that call returns; if the call throws, the exception leaves doWork.
 */
package com.tencent.wehear.module.xweb

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tencent.xweb.x
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent

class XWebUpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params),
        KoinComponent {
    override suspend fun doWork(): Result {
        withContext(Dispatchers.IO) {
            x.b(applicationContext, null, false)
        }
        return Result.success()
    }
}
