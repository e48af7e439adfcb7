/*
 * Resolves the promise with a map whose "show" flag tells whether the MineService cloud progress
 * data is currently visible.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.tencent.wehear.service.MineService
import org.koin.core.scope.Scope

// 获取悬浮播放器是否展示接口
fun getBottomGlobalPlayerStatus(
    promise: Promise,
    scope: Scope,
) {
    promise.resolve(Arguments.createMap().apply {
        val data = scope.get<MineService>().cloudProgressLiveData.value
        // Null data or a null visibility result both give false.
        val show = data?.isVisible() == true
        putBoolean("show", show)
    })
}
