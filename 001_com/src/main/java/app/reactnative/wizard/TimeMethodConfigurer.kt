/*
 * Sets a non-synchronous handler returning nanoTime in whole milliseconds, e.g. 2,500,000 ns gives
 * 2.
 */
package app.reactnative.wizard

import com.tencent.weread.ds.hear.rn.RnTimeResp

object TimeMethodConfigurer : (RnMethodBuilder) -> Unit {
    override fun invoke(builder: RnMethodBuilder) {
        builder.isSynchronous = false
        builder.setHandler {
            // Monotonic time in milliseconds.
            RnTimeResp(System.nanoTime() / 1000000)
        }
    }
}
