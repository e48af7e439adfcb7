/*
 * Converts a recommended tag into a track tag by copying its name, category, scheme and utm
 * unchanged, usable as a plain function.
 */
package app.track

import com.tencent.weread.ds.hear.track.RecommendTag
import com.tencent.weread.ds.hear.track.TrackTag

internal object RecommendTagMapper : (RecommendTag) -> TrackTag {

    override fun invoke(tag: RecommendTag): TrackTag {
        return TrackTag(
            name = tag.name, category = tag.category, scheme = tag.scheme, utm = tag.utm
        )
    }
}
