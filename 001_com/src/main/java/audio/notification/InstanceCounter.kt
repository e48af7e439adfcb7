package audio.notification

// 为每个通知管理实例分配 id，用于区分各自的广播
object InstanceCounter {
    /**
     * Ids start at 0 and increase by one for each manager created.
     */
    var nextId = 0
}
