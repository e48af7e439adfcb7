/*
 * An IOException subtype carrying only a message, so handlers catching IOException also receive
 * it.
 */
package com.tencent.wehear.audio.player.render

import java.io.IOException

class MediaUnsupportedException(message: String) : IOException(message)
