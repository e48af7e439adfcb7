/*
 * Plain value record describing one audio entry and its content Uri.
 */
package app.audio

import android.net.Uri

data class AudioItem(
    val id: Long,
    val uri: Uri,
    val name: String,
    val duration: Int,
    val mineType: String,
    val size: Int,
    val addTime: Long
)
