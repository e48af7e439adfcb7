/*
 * Payment result holding the code, message, channel, pay state and provide state.
 */
package app.central

data class PayResponse(
    val resultCode: Int,
    val resultMsg: String,
    val payChannel: Int,
    val payState: Int,
    val provideState: Int
)
