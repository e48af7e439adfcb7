/*
 * Shows a toast reporting that sending failed whenever invoked.
 */
package com.tencent.wehear.module.share

import app.recorder.ToastUtil

object SendFailedToast : () -> Unit {
    override fun invoke() {
        ToastUtil.show("发送失败")
    }
}
