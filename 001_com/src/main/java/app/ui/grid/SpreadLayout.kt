/*
 * Result of calculateLayout: item width, column count and column spacing, in pixels.
 */
package app.ui.grid

data class SpreadLayout(val itemSize: Int, val column: Int, val columnSpace: Int)
