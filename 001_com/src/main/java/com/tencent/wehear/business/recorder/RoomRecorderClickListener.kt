/*
 * A click listener that opens the recorder scheme for the given room id with type 2, through the
 * Koin-provided SchemeMatcher.
 */
package com.tencent.wehear.business.recorder

import android.view.View
import app.observer.KoinHolder
import app.central.SchemeMatcher
import app.scheme.SchemeUrls

class RoomRecorderClickListener(
    private val roomId: String
): (View) -> Unit {
    override fun invoke(p0: View) {
        KoinHolder.get().koin.get<SchemeMatcher>().apply {
            matches(
                SchemeUrls.create("recorder", false).apply {
                    put("roomId", roomId)
                    put("type", 2)
                }.build()
            )
        }
    }
}
