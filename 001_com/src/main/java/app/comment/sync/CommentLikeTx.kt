/*
 * Transaction body that sets a local comment's send state, then checks a positive selectCount() as
 * its change flag; only when changed does it reset the shared update signal for state 6 and, if
 * notify is set, record error count 3 for the row, returning that flag.
 */
package app.comment.sync

import app.db.adapter.isPositive

class CommentLikeTx(
    private val db: app.db.adapter.HearDatabase,
    private val status: Int,
    private val rowId: Long,
    private val notify: Boolean
) : (Any) -> Any? {

    override fun invoke(receiver: Any): Any {
        db.userService.updateSendStateById(status, rowId)

        // 检查变更
        val changed = db.userService.selectCount().isPositive()

        if (changed) {
            // 状态为 6 时发出更新信号
            if (status == 6) {
                CommentTransactions.updateSignal.value = null
            }

            // 按需发送通知
            if (notify) {
                db.notificationService.updateErrorCount(3, rowId)
            }
        }

        return changed
    }
}
