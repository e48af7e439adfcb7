/*
 * Half of a combining mediator: whenever the room-event source it observes fires, it pairs the new
 * event with the member-list source's latest value, which is null if that source has not emitted
 * yet.
 */
package app.recorder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.voip.room.MemberListData
import app.voip.room.RoomEventType

class LiveDataPairObserver<T>(
    private val mediator: MediatorLiveData<Pair<RoomEventType?, MemberListData?>>,
    private val source: LiveData<MemberListData>,
) : Observer<T> {

    override fun onChanged(value: T) {
        val t2 = source.value
        mediator.value = Pair(value as RoomEventType?, t2)
    }
}
