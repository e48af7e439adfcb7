/*
 * Tinker result service that calls TinkerManager.patchFailed for a null or unsuccessful result.
 * When the base checkIfNeedKill returns true, it calls patchSucc instead. It then returns false,
 * so the base class never kills the process itself.
 */
package com.tencent.wehear.module.tinker

import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.tencent.tinker.lib.service.PatchResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PatchResultService : DefaultTinkerResultService(), KoinComponent {
    override fun onPatchResult(result: PatchResult?) {
        super.onPatchResult(result);
        if (result != null) {
            if (result.isSuccess) {
                return;
            }
        }
        get<TinkerManager>().patchFailed();
    }

    override fun checkIfNeedKill(result: PatchResult?): Boolean {
        if (super.checkIfNeedKill(result)) {
            get<TinkerManager>().patchSucc();
        }
        return false;
    }
}
