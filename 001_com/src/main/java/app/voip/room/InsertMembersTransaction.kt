/*
 * Transaction body that stores the invited members' vids as the track's invite list, then calls
 * updateSendStateById with 3, the track id and 7, and returns whether the change count is
 * positive.
 */
package app.voip.room

import app.db.adapter.LongQueries
import app.hear.store.TrackSketch
import app.services.AppComponent
import com.squareup.sqldelight.TransactionWithReturn
import com.squareup.sqldelight.Transacter

class InsertMembersTransaction(
    private val database: Transacter,
    private val members: ArrayList<RoomMemberBuilder>,
    private val track: TrackSketch
) : Function1<TransactionWithReturn<Boolean>, Boolean> {

    override fun invoke(trxn: TransactionWithReturn<Boolean>): Boolean {
        val component = this.database as AppComponent
        val service = component.trackSketchQueries
        // Vids keep the list's order, and an empty member list passes an empty list.
        service.updateInviteVidList(this.members.map { it.user.vid }, this.track.id)
        component.trackSketchQueries.updateSendStateById(3, this.track.id, 7)
        // The Boolean comes from LongQueries.isPositive applied to the count from changes().
        return LongQueries.isPositive(component.trackSketchQueries.changes())
    }
}
