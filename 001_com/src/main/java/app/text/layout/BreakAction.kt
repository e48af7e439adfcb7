package app.text.layout

class BreakAction : LayoutAction {
    override fun apply(style: TextStyle) {
        // Each time this action is applied, the style's stacks are restored.
        style.restoreStacks()
    }
}
