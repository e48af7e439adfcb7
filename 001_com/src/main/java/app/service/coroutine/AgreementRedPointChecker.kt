/*
 * Decides whether the agreement red dot should show for one agreement type and, when the given
 * syncTime is newer, records that on the three agreement points and the "mine" point. check()
 * reads each point from its holder, or makes a fresh RedPoint when the holder is empty. The
 * timestamp of the first point alone decides the result. Points are only written to their holders
 * and saved through kvService inside the update branch.
 */
package app.service.coroutine

import com.tencent.wehear.service.RedPoint
import com.tencent.wehear.service.RedPointService
import kotlin.NoWhenBranchMatchedException

/**
 * type selects the key family: 1 uses the privacy agreement keys and 2 uses the use agreement
 * keys (type - 1 is the ordinal). Any other type throws.
 */
class AgreementRedPointChecker(
    private val type: Int,
    private val service: RedPointService,
    private val syncTime: Long,
) {
    fun check(): Boolean {
        // The three whens repeat the same choice, so a type other than 1 or 2 throws here, before
        // any holder is read.
        val redPointKey1 = when (type - 1) {
            0 -> "podcast_privacy_agreement_1"
            1 -> "podcast_use_agreement_1"
            else -> throw NoWhenBranchMatchedException()
        }
        val redPointKey2 = when (type - 1) {
            0 -> "podcast_privacy_agreement_2"
            1 -> "podcast_use_agreement_2"
            else -> throw NoWhenBranchMatchedException()
        }
        val redPointKey3 = when (type - 1) {
            0 -> "podcast_privacy_agreement_3"
            1 -> "podcast_use_agreement_3"
            else -> throw NoWhenBranchMatchedException()
        }

        val holder1 = service.getPointHolder(redPointKey1)
        // A fresh RedPoint put in place of an empty holder reaches the holder and storage only if
        // the update branch below runs.
        var redPoint1: RedPoint = holder1.value ?: RedPoint(redPointKey1)

        val holder2 = service.getPointHolder(redPointKey2)
        var redPoint2: RedPoint = holder2.value ?: RedPoint(redPointKey2)

        val holder3 = service.getPointHolder(redPointKey3)
        var redPoint3: RedPoint = holder3.value ?: RedPoint(redPointKey3)

        // The first point must have been synced before, at a time from 0 up to but not including
        // syncTime. Example with syncTime 200: a stored 100 gives true, while a stored 200 gives
        // false. A stored -1 also gives false.
        val shouldShowRedDot = if(redPoint1.syncTime in 0 until syncTime) true else false
        // With a stored -1, this branch still runs, so timestamps advance while exist stays as it
        // was. The timestamps of points 2 and 3 are overwritten without being compared.
        if (redPoint1.syncTime < syncTime) {
            // exist is OR-ed, so an existing dot is never cleared here.
            redPoint1.exist = redPoint1.exist || shouldShowRedDot
            redPoint1.syncTime = syncTime
            holder1.value = redPoint1
            service.kvService.save(redPoint1)

            redPoint2.exist = redPoint2.exist || shouldShowRedDot
            redPoint2.syncTime = syncTime
            holder2.value = redPoint2
            service.kvService.save(redPoint2)

            redPoint3.exist = redPoint3.exist || shouldShowRedDot
            redPoint3.syncTime = syncTime
            holder3.value = redPoint3
            service.kvService.save(redPoint3)

            // The "mine" point is only updated when its holder already has a value. It is never
            // created here.
            val holder4 = service.getPointHolder("mine")
            val redPoint4 = holder4.value
            if (redPoint4 != null) {
                redPoint4.exist = redPoint4.exist || shouldShowRedDot
                redPoint4.syncTime = syncTime
                holder4.value = redPoint4
                service.kvService.save(redPoint4)
            }
        }

        return shouldShowRedDot
    }
}
