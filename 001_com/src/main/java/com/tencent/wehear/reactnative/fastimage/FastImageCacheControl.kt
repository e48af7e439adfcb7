/*
 * Declares three cache-control values; no behaviour is attached to them here.
 */
package com.tencent.wehear.reactnative.fastimage

enum class FastImageCacheControl {
  IMMUTABLE, WEB, CACHE_ONLY
}
