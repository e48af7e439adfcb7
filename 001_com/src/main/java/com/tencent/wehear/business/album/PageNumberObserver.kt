/*
 * Page 1 hands any held trackListResult to onTrackListChanged; the field is cleared first, and
 * null skips.
 */
package com.tencent.wehear.business.album

class PageNumberObserver (
    private val fragment: BaseTrackListFragment
) {
    suspend fun onPage(page: Int) {
        val result = fragment.trackListResult
        if (page == 1 && result != null) {
            fragment.trackListResult = null
            fragment.onTrackListChanged(result)
        }
    }
}
