/*
 * Inputs for ImageSelectContract: current picks and single-selection flag.
 */
package app.imageselect

import com.tencent.wehear.ui.director.image.ImageItemViewModule

class ImageSelectInput(val images: ArrayList<ImageItemViewModule>, val singleMode: Boolean)
