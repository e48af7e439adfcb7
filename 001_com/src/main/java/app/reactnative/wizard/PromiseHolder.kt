package app.reactnative.wizard

import com.facebook.react.bridge.Promise

/**
 * Wraps a React Native Promise; the empty companion lets extensions be declared on
 * PromiseHolder.Companion.
 */
class PromiseHolder(val promise: Promise) {
    companion object
}
