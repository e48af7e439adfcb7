/*
 * Callback handed the adapter position of a clicked list row.
 */
package subscribe.list

interface PositionListener {
    fun onClick(position: Int)
}
