/*
 * Process-wide scope named MDSGlobal; its SupervisorJob keeps one child's failure from cancelling
 * the other children.
 */
package app.datasource

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object DataSourceScope : CoroutineScope {

    val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + CoroutineName("MDSGlobal")

}
