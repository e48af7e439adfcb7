/*
 * Turns each observed track row into a Synced resource with no error. A null row becomes Synced
 * with null data, not an error.
 */
package com.tencent.wehear.service

import androidx.arch.core.util.Function
import com.tencent.wehear.core.storage.entity.ReviewSubject
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.model.resource.DataResourceStatus

class SyncedResultMapper : Function<ReviewSubject?, DataResource<ReviewSubject?>> {
    override fun apply(input: ReviewSubject?): DataResource<ReviewSubject?> {
        return DataResource(DataResourceStatus.Synced, input, null)
    }

}
