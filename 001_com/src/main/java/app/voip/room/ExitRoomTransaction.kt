/*
 * Transaction body that writes the encoder's audio parameter onto the sketch row, then calls
 * updateSendStateById with 7, the sketch id and the sketch's current send_state.
 */
package app.voip.room

import app.datasource2.AacEncoder
import app.services.AppComponent
import com.squareup.sqldelight.TransactionWithoutReturn
import com.squareup.sqldelight.Transacter

class ExitRoomTransaction(
    private val database: Transacter,
    private val encoder: AacEncoder,
    private val roomSketch: RoomSketch
) : Function1<TransactionWithoutReturn, Unit> {
    override fun invoke(trxn: TransactionWithoutReturn) {
        // The cast throws ClassCastException unless the Transacter passed in is also an
        // AppComponent.
        val component: AppComponent = this.database as AppComponent
        component.trackSketchQueries.updateAudioParam(this.encoder.param, this.roomSketch.sketch.id)
        component.trackSketchQueries.updateSendStateById(7, this.roomSketch.sketch.id, this.roomSketch.sketch.send_state)
    }
}
