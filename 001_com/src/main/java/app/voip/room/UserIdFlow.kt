/*
 * Turns a flow of users into a flow of their user id strings, one id per user and in the same
 * order.
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserIdFlow(
    private val source: Flow<UserTO>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        this.source.collect(UserIdFlowCollector(collector))
    }
}
