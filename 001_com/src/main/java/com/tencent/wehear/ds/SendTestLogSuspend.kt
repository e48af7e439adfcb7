/*
 * Writes a small test log into a randomly named file under the cache directory, uploads it with
 * CosUploader, and logs the returned path or the failure.
 */
package com.tencent.wehear.ds

import android.util.Log
import app.report.CosUploader
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

suspend fun DataSourceTestFragment.SendTestLogSuspend() {
    val context = context ?: run {
        return
    }
    val dir = context.cacheDir ?: return
    val file = File(dir, UUID.randomUUID().toString() + "_test.log")
    val fos = FileOutputStream(file)
    fos.use {
        fos.write("Test".toByteArray())
        fos.flush()
    }
    // Upload errors of any kind are logged here, not rethrown.
    try {
        val cosPath = CosUploader.uploadFile(file.absolutePath)
        Log.i(TAG, "onCreateView: send ok $cosPath")
    } catch (thr: Throwable) {
        Log.w(TAG, "onCreateView: failed", thr)
    }
}
