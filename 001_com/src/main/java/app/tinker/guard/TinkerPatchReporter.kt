package app.tinker.guard

import android.content.Context
import com.tencent.tinker.loader.shareutil.SharePatchInfo
import hc.b_2
import java.io.File

/**
 * Each override passes its arguments straight to super, so patch reporting behaves exactly like
 * b_2.
 */
class TinkerPatchReporter(context: Context): b_2(context) {

    override fun f(patchFile: File, oldVersion: List<File>, e: Throwable) {
        super.f(patchFile, oldVersion, e)
    }

    override fun a(
        patchFile: File,
        extractTo: File,
        filename: String,
        patchType: Int
    ) {
        super.a(patchFile, extractTo, filename, patchType)
    }

    override fun b(patchFile: File, errorCode: Int) {
        super.b(patchFile, errorCode)
    }

    override fun c(patchFile: File, newName: String, oldName: String) {
        super.c(patchFile, newName, oldName)
    }

    override fun g(simplePatchFile: File, oldInfo: SharePatchInfo?, newName: String) {
        super.g(simplePatchFile, oldInfo, newName)
    }

    override fun d(patchFile: File, e: Throwable) {
        super.d(patchFile, e)
    }

    override fun e(patchFile: File, success: Boolean, operationTime: Long) {
        super.e(patchFile, success, operationTime)
    }
}
