/*
 * Each names list resets the adapter's items loader before resolvePlayRecord runs.
 */
package com.tencent.wehear.business.album

class NewItemsObserver(private val fragment: BaseTrackListFragment) {
    suspend fun onNames(names: List<String>) {
        fragment.trackAdapter.itemsLoader.reset()
        fragment.resolvePlayRecord()
    }
}
