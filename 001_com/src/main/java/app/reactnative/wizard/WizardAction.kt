/*
 * Action kinds; the lowercase constant names double as their name strings.
 */
package app.reactnative.wizard

enum class WizardAction {
    like, delete, extra, http, follow, content, create, enter, exit, subscribe, related
}
