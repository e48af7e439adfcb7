/*
 * Subclasses Tinker's default load reporter with overrides that each only forward to the
 * superclass, so every load event behaves as in DefaultLoadReporter.
 */
package app.tinker.guard

import android.content.Context
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import java.io.File

class TinkerLoadReporter(context: Context): DefaultLoadReporter(context) {

    /**
     * Any behaviour added to these overrides should keep the super call, since dropping it would
     * silence the default handling for that event.
     */
    override fun onLoadResult(dexOptFile: File, optRejectPolicy: Int, cost: Long) {
        super.onLoadResult(dexOptFile, optRejectPolicy, cost)
    }

    override fun onLoadFileNotFound(dexOptFile: File, fileType: Int, loaded: Boolean) {
        super.onLoadFileNotFound(dexOptFile, fileType, loaded)
    }

    override fun onLoadPackageCheckFail(
        dexOptFile: File,
        checkPolicy: Int
    ) {
        super.onLoadPackageCheckFail(dexOptFile, checkPolicy)
    }

    override fun onLoadPatchInfoCorrupted(oldVersion: String, newVersion: String, patchInfoFile: File) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile)
    }

    override fun onLoadPatchListenerReceiveFail(dexOptFile: File, versionPolicy: Int) {
        super.onLoadPatchListenerReceiveFail(dexOptFile, versionPolicy)
    }

    override fun onLoadFileMd5Mismatch(dexOptFile: File, policyCode: Int) {
        super.onLoadFileMd5Mismatch(dexOptFile, policyCode)
    }
}
