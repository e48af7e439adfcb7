package app.central

/**
 * 就绪状态接口
 */
interface Readiness {
    /** 是否已就绪 */
    fun isReady(): Boolean
}
