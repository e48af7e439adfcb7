/*
 * Holds one position window bound to a node, a render listener and a finish callback. Only
 * progress can change.
 */
package album.download

import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode

class SttPositionState(
    val enabled: Boolean,
    val timestamp: Long,
    val startPos: Long,
    val endPos: Long,
    var progress: Float,
    val currentNode: TrackSTTPosInfoNode,
    val listener: PlaybackRenderState,
    val onFinished: () -> Unit,
) {
    /**
     * 判断 startPos..endPos 区间是否无效或与当前 node 的区间不重叠
     */
    fun isOutsideNode(): Boolean {
        if (startPos < 0 || endPos < 0 || endPos <= startPos)
            return true
        // Half-open overlap test. For example, a window of 10..20 against a node of 20..30 fails,
        // since 20 > 20 is false, so it counts as outside.
        return !(startPos < currentNode.posInfo.posEnd && endPos > currentNode.posInfo.posStart)
    }
}
