/*
 * Mutable flag, false until set, exposed as a plain Java field.
 */
package app.theme

class ToggleState {
    @JvmField
    var enabled = false
}
