/*
 * Ties a scope to its anchor index and an optional pending slot.
 */
package app.state

import app.state.collection.Slot

class ScopeEntry(
    @JvmField val scope: RecomposeScope,
    @JvmField val anchorIndex: Int,
    @JvmField var pending: Slot<Any?>?
)
