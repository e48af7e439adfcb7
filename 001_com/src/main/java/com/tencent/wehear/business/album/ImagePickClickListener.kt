/*
 * On click, marks the input view model as picking an image, then launches the fragment's picker
 * with the review pick input.
 */
package com.tencent.wehear.business.album

import android.view.View
import com.tencent.wehear.business.review.ReviewPickerHelper

internal class ImagePickClickListener(
    private val editorCallback: EditorCallback
) : (View) -> Unit {
    override fun invoke(view: View) {
        editorCallback.fragment.fragmentInputViewModel.setPickingImage(true)
        editorCallback.fragment.imagePicker.launch(ReviewPickerHelper.imagePickInput())
    }
}
