/*
 * Suspending extension on RentaVexServiceImpl that only calls its flush().
 */
package com.tencent.wehear.module.rentavex

suspend fun RentaVexServiceImpl.startCoroutine() {
    flush()
}
