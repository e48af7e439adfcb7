/*
 * Waits 50 ms in the calling coroutine, then applies the bitmap as the timeline's cover.
 */
package com.tencent.wehear.module.audio

import android.graphics.Bitmap
import kotlinx.coroutines.delay

suspend fun PlaylistAudioTimeline.setCoverBitmap(bitmap: Bitmap) {
    delay(50)
    this.applyCoverBitmap(bitmap)
}
