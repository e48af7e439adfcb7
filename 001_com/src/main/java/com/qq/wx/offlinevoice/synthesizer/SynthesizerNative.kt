/*
 * Declares functions implemented in native code through JNI: text goes in as byte arrays, and
 * synthesize fills caller-supplied short and int arrays, returning an int.
 */
package com.qq.wx.offlinevoice.synthesizer

internal object SynthesizerNative {
  external fun destroy()

  external fun init(path: ByteArray): Int

  external fun prepare(text: ByteArray): Int

  external fun prepareUTF8(text: ByteArray): Int

  external fun reset()

  external fun setSpeed(speed: Float)

  external fun setVoiceName(voiceName: String)

  external fun setVolume(volume: Float)

  external fun synthesize(pWav: ShortArray, bufferSize: Int, sentenceInfo: IntArray,
      sentenceLen: Int): Int
}
