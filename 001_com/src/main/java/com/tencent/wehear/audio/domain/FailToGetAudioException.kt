/*
 * An IOException that keeps an integer code beside an optional reason and cause.
 */
package com.tencent.wehear.audio.domain

import java.io.IOException

class FailToGetAudioException(val code: Int, reason: String? = null, origin: Throwable? = null) : IOException(reason, origin)
