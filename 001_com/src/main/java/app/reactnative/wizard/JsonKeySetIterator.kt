/*
 * Exposes a string iterable as React Native map keys; its single iterator, taken at construction,
 * walks them only once.
 */
package app.reactnative.wizard

import com.facebook.react.bridge.ReadableMapKeySetIterator

class JsonKeySetIterator(iterable: Iterable<String>) : ReadableMapKeySetIterator {
    private val iterator = iterable.iterator()
    override fun hasNextKey(): Boolean = iterator.hasNext()
    override fun nextKey(): String = iterator.next()
}
