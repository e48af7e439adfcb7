/*
 * Stores and persists the new activity id list. Then, for each id in the old list but not the new
 * one, it drops that id's cached red point, turns the point off if it was showing, and deletes the
 * saved "activity_<id>" entry.
 */
package app.service.coroutine

import com.tencent.wehear.service.AllActivities
import com.tencent.wehear.service.RedPoint
import com.tencent.wehear.service.RedPointService

class RedPointActivitiesUpdate(private val service: RedPointService, private val activityIds: List<String>) {
  suspend fun run() {
    val oldList = service.activityIdList.value
    service.activityIdList.value = activityIds
    service.kvService.save(AllActivities().apply { activities = activityIds })

    oldList?.let {
      for (id in oldList) {
        if (!activityIds.contains(id)) {
          service.pointCache.remove(id)?.let { state ->
            state.value?.let {
              // The state is reassigned only when exist actually flips from true to false.
              if (it.exist) {
                it.exist = false
                state.value = it
              }
            }
          }
          service.kvService.removeValue(RedPoint("activity_${id}"))
        }
      }
    }
  }
}
