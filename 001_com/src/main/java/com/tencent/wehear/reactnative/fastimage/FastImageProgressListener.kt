/*
 * Callback contract for the progress dispatcher: a throttling step in percent plus a per-key
 * progress callback.
 */
package com.tencent.wehear.reactnative.fastimage

interface FastImageProgressListener {

  val granularityPercentage: Float

  fun onProgress(key: String, bytesRead: Long, expectedLength: Long)
}
