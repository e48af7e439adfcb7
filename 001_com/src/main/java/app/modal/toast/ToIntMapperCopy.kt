/*
 * Same conversion: casts to Number, truncating to Int; null throws.
 */
package app.modal.toast

object ToIntMapperCopy : (Any?) -> Int {
    override fun invoke(p1: Any?): Int {
        return (p1 as Number).toInt()
    }
}
