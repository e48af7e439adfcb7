package app.central

/**
 * 重试策略辅助类
 */
class RetryPolicy(
    val maxRetries: Int,
    val delayMillis: Boolean
)
