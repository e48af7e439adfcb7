/*
 * Decodes a BlurHash string into a w×h ARGB_8888 bitmap. decode reads the size header and
 * quantized colour components through decodeBase83 and turns them into linear RGB. For each pixel
 * it sums colour times cosine-basis products, then converts the sum back to sRGB. Cosine tables
 * sit in two maps on the object, shared across calls and keyed by size and component count.
 */
package app.blurhash

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.withSign

object BlurHashDecoder {
    /**
     * Maps each alphabet character to its position, which is its digit value in base 83.
     */
    private val base83Indices = listOf('0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'A',
        'B',
        'C',
        'D',
        'E',
        'F',
        'G',
        'H',
        'I',
        'J',
        'K',
        'L',
        'M',
        'N',
        'O',
        'P',
        'Q',
        'R',
        'S',
        'T',
        'U',
        'V',
        'W',
        'X',
        'Y',
        'Z',
        'a',
        'b',
        'c',
        'd',
        'e',
        'f',
        'g',
        'h',
        'i',
        'j',
        'k',
        'l',
        'm',
        'n',
        'o',
        'p',
        'q',
        'r',
        's',
        't',
        'u',
        'v',
        'w',
        'x',
        'y',
        'z',
        '#',
        '$',
        '%',
        '*',
        '+',
        ',',
        '-',
        '.',
        ':',
        ';',
        '=',
        '?',
        '@',
        '[',
        ']',
        '^',
        '_',
        '{',
        '|',
        '}',
        '~',
    ).withIndex().associate { Pair(it.value, it.index) }

    /**
     * Returns null for a null string, a string shorter than 6 characters, or one whose length
     * disagrees with its header. punch scales every component except the first.
     */
    fun decode(blurHash: String?, w: Int, h: Int, punch: Float = 1f,useCache: Boolean = true): Bitmap? {
        if (blurHash == null || blurHash.length < 6) {
            return null
        }
        val numCompEnc = decodeBase83(blurHash, 0, 1)
        // The first digit packs both counts: for 21, numCompX = 21 % 9 + 1 = 4 and numCompY = 21 /
        // 9 + 1 = 3.
        val numCompX = (numCompEnc % 9) + 1
        val numCompY = (numCompEnc / 9) + 1

        // Header, maximum and first colour take 6 characters and each other component takes 2, so
        // 4 x 3 components need 4 + 2 * 12 = 28.
        if (blurHash.length != 4 + 2 * numCompX * numCompY) {
            return null
        }

        val maxValueEnc = decodeBase83(blurHash, 1, 2)
        // A digit of 82 gives (82 + 1) / 166 = 0.5 as the amplitude bound.
        val maximumValue = (maxValueEnc + 1) / 166f
        val colors = Array(numCompX * numCompY) {
            if (it == 0) {
                val colorEnc = decodeBase83(blurHash, 2, 6)
                val r = srgbToLinear(colorEnc shr 16)
                val g = srgbToLinear((colorEnc shr 8) and 255)
                val b = srgbToLinear(colorEnc and 255)
                floatArrayOf(r, g, b)
            } else {
                // Component 1 reads characters 6 and 7, and component 2 reads 8 and 9.
                val idx = it * 2 + 4
                val colorEnc = decodeBase83(blurHash, idx, idx + 2)
                val pm = maximumValue * punch

                // The value holds three base-19 digits. Through (n - 9) / 9, 18 gives 1, 9 gives 0
                // and 0 gives -1, before signed squaring and scaling.
                val r = colorEnc / (19 * 19)
                val g = (colorEnc / 19) % 19
                val b = colorEnc % 19

                floatArrayOf(signedSquare((r - 9) / 9f) * pm, signedSquare((g - 9) / 9f) * pm, signedSquare((b - 9) / 9f) * pm)
            }
        }
        val pixels = IntArray(w * h)
        // The key is w * 16 + numCompX, so 32 and 4 give 516. numCompX is at most 9, so each pair
        // gets its own key. With useCache false, a fresh table still replaces the stored one.
        val needsCalcX = !useCache ||
                !cosineCacheX.containsKey(w * 16 + numCompX)
        val cosineX = if (needsCalcX) DoubleArray(w * numCompX).also { cosineCacheX[w * 16 + numCompX] = it } else cosineCacheX[w * 16 + numCompX]!!
        val needsCalcY = !useCache ||
                !cosineCacheY.containsKey(h * 16 + numCompY)
        val cosineY = if (needsCalcY) DoubleArray(h * numCompY).also { cosineCacheY[h * 16 + numCompY] = it } else cosineCacheY[h * 16 + numCompY]!!
        for (y in 0 until h) {
            for (x in 0 until w) {
                var r = 0f
                var g = 0f
                var b = 0f
                for (j in 0 until numCompY) {
                    for (i in 0 until numCompX) {
                        // While needsCalc is true, every call recomputes and stores its entry, so
                        // only later calls gain from the cache.
                        val basisX = cosineBasis(cosineX, needsCalcX, i, numCompX, x, w)
                        val basis = (basisX * cosineBasis(cosineY, needsCalcY, j, numCompY, y, h)).toFloat()
                        val color = colors[i + j * numCompX]
                        r += color[0] * basis
                        g += color[1] * basis
                        b += color[2] * basis
                    }
                }
                val intR = linearToSrgb(r)
                val intG = linearToSrgb(g)
                val intB = linearToSrgb(b)
                pixels[x + w * y] = Color.rgb(intR, intG, intB)
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * Reads characters [fromIndex, endExclusive) as big-endian base-83 digits. A character outside
     * the alphabet adds no digit.
     */
    private fun decodeBase83(string: String, fromIndex: Int, endExclusive: Int): Int {
        var value = 0
        for (i in fromIndex until endExclusive) {
            val c = string[i]
            val digit = base83Indices[c] ?: -1

            if (digit != -1) {
                value = value * 83 + digit
            }
        }
        return value
    }

    private val cosineCacheX = HashMap<Int, DoubleArray>()
    private val cosineCacheY = HashMap<Int, DoubleArray>()

    /**
     * The entry for component i at coordinate x sits at numCompX * x + i. i = 0 gives cos 0 = 1.
     */
    private fun cosineBasis(table: DoubleArray, needsCalc: Boolean, i: Int, numCompX: Int, x: Int, w: Int): Double {
        if (needsCalc) {
            table[numCompX * x + i] = cos(PI * x * i / w)
        }
        return table[numCompX * x + i]
    }

    /**
     * Clamps to 0..1 and rounds by adding 0.5. For 1, 1.055 - 0.055 = 1, which gives 255.
     */
    private fun linearToSrgb(value: Float): Int {
        val v = value.coerceIn(0f, 1f)

        return if (v <= 0.0031308f) {
            (v * 12.92f * 255f + 0.5f).toInt()
        } else {
            val expPart = 1.055f * v.pow(1 / 2.4f)
            val pos = 255f * (expPart - 0.055f)
            (pos + 0.5f).toInt()
        }
    }

    /**
     * Squares while keeping the sign, so -0.5 gives -0.25.
     */
    private fun signedSquare(a: Float) = a.pow(2.0f).withSign(a)

    /**
     * Maps a 0..255 channel to linear 0..1.
     */
    private fun srgbToLinear(value: Int): Float {
        val v = value / 255f
        return if (v <= 0.04045f) {
            v / 12.92f
        } else {
            (((v + 0.055f) / 1.055f).toDouble().pow(2.4f.toDouble()).toFloat())
        }
    }
}
