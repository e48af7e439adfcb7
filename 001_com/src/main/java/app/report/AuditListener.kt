/*
 * Callback that receives a batch of audit data items at once.
 */
package app.report

import com.tencent.weread.ds.hear.audit.AuditService

interface AuditListener {
    fun onAuditItems(items: List<AuditService.AuditDataItem>)
}
