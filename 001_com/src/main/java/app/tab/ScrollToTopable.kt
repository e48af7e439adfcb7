package app.tab

/** A page that goes back to the top of its list, e.g. when its tab is tapped again. */
interface ScrollToTopable {
    fun scrollToTop()
}
