/*
 * Inputs for ClipImageContract: crop ratio, mask type and source image uri.
 */
package app.imageselect

import android.net.Uri

data class ClipImageInput(val ratio: Float, val maskType: Int, val uri: Uri)
