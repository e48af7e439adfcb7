/*
 * Scheme bookkeeping shared by fragments. resolveSchemeParts picks the page's parts,
 * registerScheme records them in the activity's frame stack and unregisterScheme takes them out. A
 * page started by a scheme becomes the root frame, and other pages are pushed and removed.
 */
package com.tencent.wehear.arch

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.central.parseScheme
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.report.LogCollect

interface SchemePage : LogTagOwner {
    val mSchemeInfo: SchemeParts

    fun getHashSchemeName(): String
    val schemeFrameViewModel: SchemeStackViewModel

    val schemeInfo: SchemeParts
        get() = mSchemeInfo

    fun registerScheme() {
        val schemeInfo = schemeInfo
        // Parts with an empty action are not registered at all.
        if (schemeInfo.action.length > 0) {
            // The cast means implementers must be QMUIFragment subclasses; anything else throws
            // ClassCastException.
            if ((this as QMUIFragment).isStartedByScheme()) {
                LogCollect.logEnterAction(schemeInfo.action, schemeInfo.params)
                schemeFrameViewModel.rootFrame = schemeInfo
            } else {
                schemeFrameViewModel.pushFrame(schemeInfo)
            }
        }
    }

    fun unregisterScheme() {
        // The root frame is left in place, and only pushed frames are removed.
        if (!(this as QMUIFragment).isStartedByScheme()) {
            schemeFrameViewModel.frameStack.remove(schemeInfo)
        }
    }

    fun resolveSchemeParts(): SchemeParts {
        if (!(this as QMUIFragment).isStartedByScheme()) {
            val hashSchemeName = getHashSchemeName()
            if (hashSchemeName.isEmpty()) {
                return SchemeParts.EMPTY
            }
            // Pages not started by a scheme build their parts from the current root frame plus
            // their frame name; with no root frame the result is EMPTY.
            return schemeFrameViewModel.rootFrame?.withFrame(hashSchemeName, "") ?: SchemeParts.EMPTY
        }
        val scheme = (this as QMUIFragment).arguments?.getString("__qmui_arg_origin_scheme")
        if (!scheme.isNullOrBlank()) {
            return scheme.parseScheme()
        }
        AppLoggers.instance().i(TAG, "isStartedByScheme but scheme is empty.")
        return SchemeParts.EMPTY
    }
}
