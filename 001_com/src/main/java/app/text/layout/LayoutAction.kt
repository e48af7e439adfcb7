package app.text.layout

/** A change a layout block makes to the text style when it is laid out or drawn. */
fun interface LayoutAction {
    fun applyTo(style: TextStyle)
}
