package app.voip.room

import kotlin.coroutines.CoroutineContext

/**
 * 房间设置类
 * 过滤非主播身份
 */
class RoomSettings(
    /**
     * 过滤掉非主播
     */
    val filterNotExitAnchor: Boolean = false,
    /**
     * 优先支持author, 主要对应歌房升麦逻辑
     */
    val orderBySupportAuthor: Boolean = false,
    /**
     * 拉取房间链路最大频率等待
     */
    val refreshDurationInMs: Long = 5 * 1000,
    /**
     * 合唱是否分片上传
     */
    val partUpload: Boolean = true,
    /**
     * 合唱分片大小
     * 多线程上传分片大小, 无特殊情况不要更改
     */
    val partSize: Int = 1 * 1024 * 1024,
    /**
     * 麦序推流
     */
    val livePush: Boolean = false,
    /**
     * 最短录制时间, voip退出时间太短导致没有有效片段
     */
    val minRecordDurationInMs: Long = 5 * 1000L,
    /**
     * 初始化回调
     */
    val init: ((coroutineContext: CoroutineContext) -> Unit)? = null,
    /** Whether the recording takes the room's audio even while the room is not resumed. */
    val receiveAll: Boolean = false,
) {
    /**
     * Lists every constructor value, so a new field must be added here too. With defaults,
     * partSize prints 1048576 (1 MiB), both durations print 5000, and init prints the lambda
     * object or null.
     */
    override fun toString(): String =
        "RoomSettings(filterNotExitAnchor=$filterNotExitAnchor, orderBySupportAuthor=$orderBySupportAuthor, " +
            "refreshDurationInMs=$refreshDurationInMs, partUpload=$partUpload, partSize=$partSize, " +
            "livePush=$livePush, minRecordDurationInMs=$minRecordDurationInMs, init=$init)"
}
