/*
 * Passes an "editRatingReview" scheme url with a fixed album id and title to the Koin
 * SchemeMatcher; as an object, it has no sheet to close.
 */
package app.bonus

import app.central.SchemeMatcher
import app.observer.KoinHolder
import app.scheme.SchemeUrls

internal object RateReviewAction : Function0<Unit> {

    override fun invoke() {
        val schemeMatcher = KoinHolder.get().koin.get<SchemeMatcher>()
        val uri = SchemeUrls.create("editRatingReview", false)
            .put("albumId", "3110026895")
            .put("title", "点评《鬼吹灯》")
            .build()
        schemeMatcher.matches(uri)
    }
}
