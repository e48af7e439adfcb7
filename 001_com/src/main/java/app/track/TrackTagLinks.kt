package app.track

/** A tag name with the page it leads to. */
data class TrackTagLink(val name: String, val scheme: String?, val utm: String?)

/** The tag links of a track, one per name. */
data class TrackTagLinks(val links: List<TrackTagLink>)
