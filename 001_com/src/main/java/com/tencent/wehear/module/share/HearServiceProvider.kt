package com.tencent.wehear.module.share

import global.foundation.app.platform.ReactNativeService

/**
 * 获取 ReactNativeService
 * @param component DI:提供方
 * @param qualifier 限定筛选器
 * @param parameters 参数定义列表
 */
class HearServiceProvider(
    private val component: n.b.b.c.a,
    private val qualifier: n.b.b.j.a?,
    private val parameters: (() -> Nothing)?
) : () -> ReactNativeService {
    /**
     * Resolves anew on every call with the qualifier and parameters fixed at construction; no
     * result is kept.
     */
    override fun invoke(): ReactNativeService {
        return component.getKoin().g().j()
            .i(ReactNativeService::class, qualifier, parameters)
    }
}
