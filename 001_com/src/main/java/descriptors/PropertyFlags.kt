/*
 * Adds to CallableDescriptor a query telling whether the property is external.
 */
package descriptors

import annotations.CallableDescriptor

interface PropertyFlags : CallableDescriptor {
    fun isExternal(): Boolean
}
