package com.tencent.wehear.audio.recoder

/**
 * Failure of the audio recorder, with the code handed to the session's error listener.
 */
class AudioRecorderException(val code: Int, val msg: String?) : Exception(msg)
