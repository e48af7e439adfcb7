package com.tencent.wehear.util.toast

import androidx.fragment.app.Fragment
import app.recorder.ToastUtil

/** Shows text as a short toast over the fragment's page. */
fun Fragment.showTips(text: CharSequence) {
    ToastUtil.show(text)
}
