/*
 * Returns the subscription count by delegating to innerGetSubscribeCount.
 */
package app.album

/**
 * 获取订阅数量
 */
suspend
 fun AlbumService.getSubscribeCountBody(): Int {
    return innerGetSubscribeCount()
}
