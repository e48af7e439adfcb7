/*
 * For each review id, launches a coroutine in the given scope on the main dispatcher that runs
 * OpenCommentListCoroutine for that id.
 */
package com.tencent.wehear.business.album

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReviewIdCollectorCoroutine(private val fragment: TrackSttFragment, private val scope: CoroutineScope) {

    operator fun invoke(reviewId: Long) {
        scope.launch(Dispatchers.Main) {
            OpenCommentListCoroutine(fragment, reviewId)()
        }
    }
}
