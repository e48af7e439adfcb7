/*
 * Layout action that resets the style's stacks whenever it is applied.
 */
package app.text.layout

class BreakAction : LayoutAction {
    override fun applyTo(style: TextStyle) {
        style.restoreStacks()
    }
}
