/*
 * Looks up the view model store lazily, calling the owner producer each time invoke runs.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: Function0<*>) : Function0<ViewModelStore?> {
    override fun invoke(): ViewModelStore? {
        val ownerProducer = ownerProducer
        // The cast throws if the producer returns something that is not a ViewModelStoreOwner.
        val viewModelStore = (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
        return viewModelStore
    }
}
