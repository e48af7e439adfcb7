/*
 * Constructing a ShowToast immediately forwards message and isLong to ToastUtil.show.
 */
package com.tencent.wehear.service

import app.recorder.ToastUtil

class ShowToast(message: String?, isLong: Boolean) {
    init {
        ToastUtil.show(message, isLong)
    }
}
