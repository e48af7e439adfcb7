package core

/** A tapped push message; payload is its content, handed to React Native. */
class PushClickEvent(val payload: String) {
    var consumed = false
}
