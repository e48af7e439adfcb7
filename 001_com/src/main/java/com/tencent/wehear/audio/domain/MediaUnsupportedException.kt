/*
 * An IOException with a message, so IOException handlers also catch it.
 */
package com.tencent.wehear.audio.domain

import java.io.IOException

class MediaUnsupportedException(msg: String): IOException(msg)
