/*
 * ID-based data source named trackSketch: records are read through DraftRoomNormalizer, and local
 * writes go through TrackSketchLocalizer.
 */
package app.hear.jsontype

import app.jsonmodel.LongEntityId
import app.services.AppComponent

object TrackSketchType : IdBasedDataSource() {

    const val NAME = "trackSketch"

    override val name: String get() = NAME

    override fun loadRecord(id: LongEntityId, includeLocalExtra: Boolean): NormalizeDomain {
        return DraftRoomNormalizer(id, includeLocalExtra)
    }

    override fun loadLocalModel(component: AppComponent): Localizer {
        return TrackSketchLocalizer(component)
    }

}
