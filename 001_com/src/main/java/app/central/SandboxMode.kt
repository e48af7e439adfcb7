/*
 * Picks the payment environment, Normal or SandBox, that is passed to purchase calls.
 */
package app.central

enum class SandboxMode {
    Normal,
    SandBox,
}
