package ui.scroll

/**
 * The three results ScrollPositionDecoration derives by comparing a target index with visible
 * positions.
 */
enum class ScrollEdge { Current, Bottom, Top }
