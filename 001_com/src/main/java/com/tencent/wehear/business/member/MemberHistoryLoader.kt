/*
 * Submits member history paging data to the fragment's list adapter. After the first page update,
 * it scrolls to the top and reveals the content, but only if the list has items.
 */
package com.tencent.wehear.business.member

import androidx.paging.PagingData
import com.tencent.wehear.core.storage.entity.MemberHistory
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

class MemberHistoryLoader(private val fragment: MemberHistoryFragment, private val pagingData: PagingData<MemberHistory>) {
    suspend fun load() {
        fragment.rootLayout.adapter.submitData(fragment.viewLifecycleOwner.lifecycle, pagingData)
        // Suspends until the adapter reports updated pages, so that itemCount reflects the
        // submitted data.
        fragment.rootLayout.adapter.onPagesUpdatedFlow.first()
        // When there are no items, the content view is not shown.
        if (fragment.rootLayout.adapter.itemCount <= 0) {
            return
        }
        fragment.rootLayout.recyclerView.scrollToTop()
        delay(100L)
        fragment.rootLayout.showContent()
    }
}
