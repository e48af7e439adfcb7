/*
 * Wraps a permission request as a function value: invoking it passes the given result callback,
 * together with the stored fragment, to ImageUtil.requestPermission.
 */
package com.tencent.wehear.module.share

import androidx.activity.result.ActivityResultCallback

import com.tencent.wehear.arch.WehearFragment
import app.image.ImageUtil

class PermissionResultHandler(private val fragment: WehearFragment) :
    (ActivityResultCallback<Map<String, Boolean>>) -> Unit {
    fun onPermissionResult(result: ActivityResultCallback<Map<String, Boolean>>) {
        ImageUtil.requestPermission(fragment, result)
    }

    override fun invoke(p1: ActivityResultCallback<Map<String, Boolean>>) {
        onPermissionResult(p1)
    }
}
