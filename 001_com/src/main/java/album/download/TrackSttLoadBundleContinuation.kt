package album.download

import com.tencent.wehear.business.album.view.TrackSttMemberLimitLayout

class TrackSttLoadBundleContinuation(val layout: TrackSttMemberLimitLayout) {
    var result: Any? = null

    var label: Int = 0

    /**
     * Store the resumed value, then re-enter loadBundle with a null context.
     */
    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit marks that loadBundle is being resumed
        label = label or Int.MIN_VALUE
        return layout.loadBundle(null)
    }
}
