/*
 * Wraps the outcome of one data-source call: a nullable payload, an error code where zero means
 * success, a flag separating remote from local errors, a message and the underlying throwable.
 * Callers either read success or call getOrThrow, which turns a failure back into a
 * DataSourceException with the same code and message.
 */
package datasource.result

import com.tencent.weread.ds.error.DataSourceException

/**
 * 含义是HEAR API的返回结果，[data]用于承接返回值，[remoteError]为false表示请求服务前的本地错误，[originError]用于存储原始异常
 */
class DataSourceResult<T>(
    val data: T?,
    val errorCode: Int = 0,
    val remoteError: Boolean = false,
    @Suppress("MemberVisibilityCanBePrivate") val errorMsg: String = "",
    val originError: Throwable? = null
) {
    /**
     * 是否调用成功
     */
    val success = errorCode == 0

    @Suppress("unused")
    val isSuccess: Boolean
        get() = success

    /**
     * 获取结果数据，如果失败或者没有结果数据则抛出异常
     */
    fun getOrThrow(): T {
        return if (success) {
            // A success with null data still throws, using code 10007.
            data ?: throw DataSourceException(10007, "expect data nonnull but it's not")
        } else {
            if (originError != null) {
                throw DataSourceException(errorCode, errorMsg, originError)
            } else {
                throw DataSourceException(errorCode, errorMsg)
            }
        }
    }

    override fun toString(): String {
        return "DataSourceResult(data=$data, errorCode=$errorCode, remoteError=$remoteError, errorMsg='$errorMsg', originError=$originError)"
    }
}
