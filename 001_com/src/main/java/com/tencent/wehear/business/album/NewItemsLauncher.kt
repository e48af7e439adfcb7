/*
 * Hands controller.newItemNames to JsonUtils.collectFlow; each list the block receives goes to one
 * shared NewItemsObserver.
 */
package com.tencent.wehear.business.album

import util.JsonUtils

class NewItemsLauncher(private val fragment: BaseTrackListFragment) {
    suspend fun launch() {
        val observer = NewItemsObserver(fragment)
        JsonUtils.collectFlow(fragment.controller.newItemNames) {
            observer.onNames(it)
        }
    }
}
