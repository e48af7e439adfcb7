/*
 * Forwards the getUserId() of each received user to the wrapped collector, keeping the source
 * order.
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.flow.FlowCollector

class UserIdFlowCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<UserTO> {

    override suspend fun emit(user: UserTO) {
        this.collector.emit(user.getUserId())
    }
}
