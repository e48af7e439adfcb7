package app.text

import d2.o
import p6.o_2

/**
 * Holds the text unchanged until the first replace. After that, the range [gapStart, gapEnd) of
 * originalText is represented by pieceBuffer.
 */
class EditBuffer(
  inString: String
) {

  private var pieceBuffer: o_2? = null

  private var originalText = inString

  /**
   * gapStart and gapEnd stay -1 whenever pieceBuffer is null.
   */
  private var gapStart: Int = -1

  private var gapEnd: Int = -1

  fun length(): Int {
    val buffer = pieceBuffer
    if (buffer == null) {
      return originalText.length
    }
    // Characters outside the window plus buffer.d(). For example, a 1000-char original with window
    // 100..300 and buffer.d() of 205 gives 1005.
    val bufferSizeDiff = originalText.length - (gapEnd - gapStart)
    val pieceSizeDiff = buffer.d()
    return bufferSizeDiff + pieceSizeDiff
  }

  fun replace(start: Int, end: Int, newText: String) {
    val buffer = pieceBuffer
    if (buffer == null) {
      // Create a gap based on given coordinates. Add an arbitrary amount of free space because
      // otherwise every keystroke would require a new allocation.
      val gapBufferSize = maxOf(255, newText.length + 128)
      val gapBuffer = CharArray(gapBufferSize)
      // Copies up to 64 chars on each side so nearby later edits land inside the window. A start
      // of 10 copies 10 chars; a start of 100 copies 64.
      val gapCopyStart = minOf(start, 64)
      val copyEndSize = minOf(originalText.length - end, 64)
      for (i in start - gapCopyStart until start) {
        gapBuffer[0 + i - (start - gapCopyStart)] = originalText[i]
      }
      val gapCopyEnd = gapBufferSize - copyEndSize
      for (i in end until end + copyEndSize) {
        gapBuffer[gapCopyEnd + i - end] = originalText[i]
      }
      newText.o(gapBuffer, gapCopyStart)
      pieceBuffer = o_2(
        gapBuffer,
        gapCopyStart + newText.length,
        gapCopyEnd
      )
      // The window spans the copied context plus the replaced range.
      gapStart = start - gapCopyStart
      gapEnd = end + copyEndSize
      return
    }
    val gapStartChanged = start - gapStart
    val gapEndChanged = end - gapStart
    // Only edits whose offsets, relative to gapStart, fall within 0..buffer.d() are applied in
    // place.
    if (gapStartChanged >= 0 && gapEndChanged <= buffer.d()) {
      buffer.e(newText.length - (gapEndChanged - gapStartChanged))
      buffer.b(gapStartChanged, gapEndChanged)
      newText.o(buffer.b as CharArray, buffer.d)
      buffer.d += newText.length
      return
    }

    // We cannot handle this edit operation, so rebuild the gap.
    originalText = toString()
    pieceBuffer = null
    gapStart = -1
    gapEnd = -1

    // After `originalText`, `gapStart` and `gapEnd` are reset, this call will end up in the
    // initial case of this method.
    replace(start, end, newText)
  }

  override fun toString(): String {
    val buffer = pieceBuffer
    return if (buffer == null) {
      originalText
    } else {
      // Joins originalText before the window, both filled parts of the gap array, then
      // originalText after the window.
      StringBuilder()
        .append(originalText, 0, gapStart)
        .append(buffer.b as CharArray, 0, buffer.d)
        .append(buffer.b as CharArray, buffer.e, buffer.c - buffer.e)
        .append(originalText, gapEnd, originalText.length)
        .toString()
    }
  }
}
