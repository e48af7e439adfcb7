/*
 * Calls ownerProducer on each invocation and returns that owner's ViewModelStore, deferring the
 * choice of owner until needed.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreSecondProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
