package com.tencent.wehear.common.data

/** A loaded value with the error of the last failed load, if any; data keeps the last good value. */
class AlbumInfo<T>(val data: T?, val error: Throwable?)
