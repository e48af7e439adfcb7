package datasource.result

/** Like getResult, for a method that may find nothing: its null becomes a result without data. */
suspend fun <T> nullableResult(
    tag: String, methodName: String,
    methodArgs: String = "",
    method: suspend () -> T?
): DataSourceResult<T> {
    val r = getResult(tag, methodName, methodArgs, true, method)
    return DataSourceResult(r.data, r.errorCode, r.remoteError, r.errorMsg, r.originError)
}
