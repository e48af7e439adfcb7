/*
 * Callback told when an adapter position becomes exposed (true) or stops being exposed.
 */
package app.bonus

interface ExposeListener {

    fun onExpose(isExpose: Boolean, position: Int)
}
