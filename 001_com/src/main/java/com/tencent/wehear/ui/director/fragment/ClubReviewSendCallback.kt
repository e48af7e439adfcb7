/*
 * Resets the dialog fragment's toolbar state on every call, whatever the Boolean result.
 */
package com.tencent.wehear.ui.director.fragment

class ClubReviewSendCallback(private val fragment: ClubReviewSendDialogFragment) :
    (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        fragment.resetToolBarState()
    }
}
