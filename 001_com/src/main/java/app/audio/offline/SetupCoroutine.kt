/*
 * Startup order: wait for the downloader, rebuild the album map, start a consumer on each of the
 * three channels, and only then send each one initial signal.
 */
package app.audio.offline

import com.tencent.wehear.module.offline.AudioOfflineManager

/**
 * 音频离线模块的主初始化设置（原 `setup` suspend）：等待下载器就绪、重建进度映射，
 * 分别启动三个任务通道的消费，然后向每个通道发送一次触发信号。
 *
 * @param this 音频离线下载管理器。
 * @return 无返回值。
 */
internal suspend fun AudioOfflineManager.setupCoroutine() {
    offlineDownloader.awaitReady()
    rebuildOfflineMap()
    consumeChannel(pendingChannel)
    consumeChannel(runningChannel)
    consumeChannel(doneChannel)
    pendingChannel.send(1)
    runningChannel.send(1)
    doneChannel.send(1)
}
