package com.tencent.wehear.module.share

/**
 * 从作用域获取二维码服务
 */
class QrCodeServiceProvider(
    private val scope: n.b.b.l.a,
    private val qualifier: n.b.b.j.a?,
    private val parameters: (() -> Nothing)?
) : () -> QrCodeService {
    /**
     * Resolves from the scope passed in, anew on every call; nothing is cached.
     */
    override fun invoke(): QrCodeService {
        return scope.i(
            QrCodeService::class,
            qualifier,
            parameters
        )
    }
}
