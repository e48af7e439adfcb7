/*
 * Holds a mutable, initially empty list of nullable items.
 */
package app.viewmodel

class InitializerList(i: Int) {
    val items: MutableList<Any?> = ArrayList()
}
