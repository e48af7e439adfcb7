// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served: the callback InitSdk reports ids to.
package com.bun.miitmdid.interfaces

interface IIdentifierListener {
    fun onSupport(idSupplier: IdSupplier?)
}
