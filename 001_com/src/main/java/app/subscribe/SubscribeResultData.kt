/*
 * Holds a success flag, a boolean value and an error code and message.
 */
package app.subscribe

data class SubscribeResultData(
    val isSuccess: Boolean,
    val value: Boolean,
    val errorCode: Int,
    val errorMsg: String
)
