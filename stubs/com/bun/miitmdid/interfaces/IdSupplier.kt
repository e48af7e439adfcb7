// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served: the ids the SDK hands to its listener.
package com.bun.miitmdid.interfaces

interface IdSupplier {
    /** The device's anonymous id; null when the device gives none. */
    val oaid: String?
}
