/*
 * Click handler that marks the fragment's input view model visible, then launches the image picker
 * with a request from ReviewPickerHelper.
 */
package com.tencent.wehear.business.album

import android.view.View
import com.tencent.wehear.business.review.ReviewPickerHelper

class FragmentInputClickListener(private val reviewEditorListener: ReviewEditorListener) : (View) -> Unit {
    override fun invoke(it: View) {
        val fragment = reviewEditorListener.fragment
        val inputViewModel = fragment.fragmentInputViewModel
        inputViewModel.isVisible = true
        //选择图片
        fragment.imagePicker.launch(ReviewPickerHelper.createRequest())
    }
}
