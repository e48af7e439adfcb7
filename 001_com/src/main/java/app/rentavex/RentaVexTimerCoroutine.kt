package app.rentavex

import com.tencent.wehear.module.rentavex.RentaVexServiceImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Waits for the configured interval (in seconds), then flushes the service. */
fun RentaVexTimerCoroutine(service: RentaVexServiceImpl): suspend CoroutineScope.() -> Unit = {
    delay(service.rtLogConfig.batchingInterval * 1000L)
    service.flush()
}
