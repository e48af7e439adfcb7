package com.tencent.wehear.reactnative.fragments

import androidx.lifecycle.ViewModel

/** A page's own input state: whether its editor opens again when the page comes back. */
class FragmentInputViewModel : ViewModel() {
    private var reopenInput = false

    fun shouldReopenInput(): Boolean = reopenInput

    fun setReopenInput(reopen: Boolean) {
        reopenInput = reopen
    }
}
