package app.tinker.guard

import android.content.Context
import hc.a_2
import java.io.File

/**
 * Each override forwards its arguments unchanged to the superclass, so behaviour matches a_2.
 */
class TinkerLoadReporter(context: Context): a_2(context) {

    override fun d(dexOptFile: File, optRejectPolicy: Int, cost: Long) {
        super.d(dexOptFile, optRejectPolicy, cost)
    }

    override fun b(dexOptFile: File, fileType: Int, loaded: Boolean) {
        super.b(dexOptFile, fileType, loaded)
    }

    override fun a(
        dexOptFile: File,
        checkPolicy: Int
    ) {
        super.a(dexOptFile, checkPolicy)
    }

    override fun f(oldVersion: String, newVersion: String, patchInfoFile: File) {
        super.f(oldVersion, newVersion, patchInfoFile)
    }

    override fun e(dexOptFile: File, versionPolicy: Int) {
        super.e(dexOptFile, versionPolicy)
    }

    override fun h(dexOptFile: File, policyCode: Int) {
        super.h(dexOptFile, policyCode)
    }
}
