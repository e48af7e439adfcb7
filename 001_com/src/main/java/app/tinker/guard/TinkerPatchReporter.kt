/*
 * Subclasses Tinker's default patch reporter with overrides that each only call the superclass
 * method with the same arguments, so patching events keep their default reporting. The overrides
 * mark where app-specific handling of dex optimisation, extraction, check and version failures
 * could be added.
 */
package app.tinker.guard

import android.content.Context
import com.tencent.tinker.loader.shareutil.SharePatchInfo
import com.tencent.tinker.lib.reporter.DefaultPatchReporter
import java.io.File

class TinkerPatchReporter(context: Context): DefaultPatchReporter(context) {

    /**
     * Each override here should keep its super call, or that event loses its default handling.
     */
    override fun onPatchDexOptFail(patchFile: File, oldVersion: List<File>, e: Throwable) {
        super.onPatchDexOptFail(patchFile, oldVersion, e)
    }

    override fun onPatchTypeExtractFail(
        patchFile: File,
        extractTo: File,
        filename: String,
        patchType: Int
    ) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, patchType)
    }

    override fun onPatchPackageCheckFail(patchFile: File, errorCode: Int) {
        super.onPatchPackageCheckFail(patchFile, errorCode)
    }

    override fun onPatchInfoCorrupted(patchFile: File, newName: String, oldName: String) {
        super.onPatchInfoCorrupted(patchFile, newName, oldName)
    }

    override fun onPatchVersionCheckFail(simplePatchFile: File, oldInfo: SharePatchInfo?, newName: String) {
        super.onPatchVersionCheckFail(simplePatchFile, oldInfo, newName)
    }

    override fun onPatchException(patchFile: File, e: Throwable) {
        super.onPatchException(patchFile, e)
    }

    /**
     * Receives the final success flag and operation time of a patch attempt and passes both on
     * unchanged.
     */
    override fun onPatchResult(patchFile: File, success: Boolean, operationTime: Long) {
        super.onPatchResult(patchFile, success, operationTime)
    }
}
