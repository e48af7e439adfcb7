/*
 * Mirror of LiveDataPairObserver for the member-list side: each new member list is paired with the
 * event source's current value, so the mediator's pair keeps the event first and members second.
 */
package app.recorder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.voip.room.MemberListData
import app.voip.room.RoomEventType

class LiveDataPairObserverReversed<T>(
    private val mediator: MediatorLiveData<Pair<RoomEventType?, MemberListData?>>,
    private val source: LiveData<RoomEventType>,
) : Observer<T> {

    override fun onChanged(value: T) {
        val t1 = source.value
        mediator.value = Pair(t1, value as MemberListData?)
    }
}
