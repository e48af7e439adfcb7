package com.tencent.wehear.core.central

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest

object WorkRequests {
    /**
     * A one-time request for worker with the given input, run once a network is connected; it is
     * tagged with tag and with its unique work name.
     */
    fun buildWorkRequest(
        data: Data,
        worker: Class<out ListenableWorker>,
        tag: String,
        name: String
    ): OneTimeWorkRequest = OneTimeWorkRequest.Builder(worker)
        .setInputData(data)
        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
        .addTag(tag)
        .addTag(name)
        .build()
}
