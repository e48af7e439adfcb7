/*
 * Shows a toast saying permission was not obtained whenever invoked.
 */
package com.tencent.wehear.module.share

import app.recorder.ToastUtil

object PermissionDeniedToast : () -> Unit {
    override fun invoke() {
        ToastUtil.show("未获取权限")
    }
}
