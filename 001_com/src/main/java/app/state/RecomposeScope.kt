/*
 * Holds one recompose scope's owner, anchor, content and observations, and forwards invalidation
 * to the owner.
 */
package app.state

import app.state.collection.ObservationMap
import app.state.collection.ObservationSet

class RecomposeScope(
    @JvmField var owner: CompositionContext?
): ScopeUpdateScope, Invalidatable {
    @JvmField var flags = 0
    @JvmField var parentScope: ScopeAnchor? = null
    @JvmField var content: ((Composer, Int) -> Unit)? = null
    @JvmField var changes = 0
    @JvmField var observations: ObservationSet? = null
    @JvmField var observedMapping: ObservationMap<OfflineTrackEntry<*>, Any?>? = null

    fun isValid() =
        owner?.let {
            // Valid only with a non-null owner and a parent anchor that is itself valid; a null
            // anchor counts as invalid.
            parentScope?.isValid() ?: false
        } ?: false

    fun invalidate(paint: Any?): Int {
        val owner = owner
        if (owner != null) {
            // The owner's nonzero result is returned as is; a missing owner or a zero result
            // yields 1.
            val result = owner.handleInvalidation(this, paint)
            if (result != 0) {
                return result
            }
        }
        return 1
    }

    fun setReusing(config: Boolean) {
        flags =
            (if (config) {
                // Bit 0x20 marks reuse; the other flag bits are left unchanged.
                flags or 0x20
            } else {
                flags and 0x20.inv()
            })
    }

    override fun invalidate() {
        owner?.handleInvalidation(this, null)
    }

    override fun setContent(content: (Composer, Int) -> Unit) {
        this.content = content
    }
}
