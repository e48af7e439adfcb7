/*
 * Mutable holder filled with a text range's bounds; -1 means unset.
 */
package app.album2

class TextRangeInfo {
    var top = 0f
    var bottom = 0f
    var index = -1
    var start = -1L
    var end = -1L
}
