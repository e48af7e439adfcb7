package com.tencent.wehear.business.review

import app.imageselect.ImageSelectInput

/** The image selector requests of the review editors. */
object ReviewPickerHelper {

    /** A request for a review's image: none chosen yet, and one image only, as reviews take one. */
    fun imagePickInput(): ImageSelectInput = ImageSelectInput(ArrayList(), true)

    fun createRequest(): ImageSelectInput = imagePickInput()
}
