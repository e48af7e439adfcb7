package com.tencent.wehear.module.xweb

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tencent.xweb.x
import kotlinx.coroutines.withContext
import kotlinx.coroutines.z0
import org.koin.core.component.KoinComponent

class XWebUpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params),
        KoinComponent {
    override suspend fun doWork(): Result {
        // x.b runs on the dispatcher from z0.b(), not the worker's own context.
        withContext(z0.b()) {
            x.b(applicationContext, null, false)
        }
        // Nothing from x.b is checked, so this work never fails or retries.
        return Result.success()
    }
}
