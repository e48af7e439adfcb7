package com.tencent.wehear.module.share

import androidx.activity.result.ActivityResultCallback as b

import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.helper.kit.permission.PermissionHelper

class PermissionResultHandler(private val fragment: WehearFragment) :
    (b<MutableMap<String, Boolean>>) -> Unit {
    fun onPermissionResult(result: b<MutableMap<String, Boolean>>) {
        PermissionHelper.handleResult(fragment, result)
    }

    /**
     * Lets this object be passed where a function of the result is expected; all handling goes to
     * PermissionHelper with the fragment.
     */
    override fun invoke(p1: b<MutableMap<String, Boolean>>) {
        onPermissionResult(p1)
    }
}
