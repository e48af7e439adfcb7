/*
 * Resolves QrCodeService from the given Koin scope rather than the root scope, on each invocation,
 * forwarding the optional qualifier and parameters.
 */
package com.tencent.wehear.module.share

import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 从作用域获取二维码服务
 */
class QrCodeServiceProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Nothing)?
) : () -> QrCodeService {
    override fun invoke(): QrCodeService {
        return scope.get(
            QrCodeService::class,
            qualifier,
            parameters
        )
    }
}
