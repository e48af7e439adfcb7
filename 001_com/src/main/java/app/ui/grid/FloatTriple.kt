/*
 * Mutable holder for three Float values, each starting at 0F.
 */
package app.ui.grid

class FloatTriple {
    var first: Float = 0F
    var second: Float = 0F
    var third: Float = 0F
}
