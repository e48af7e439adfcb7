package app.internal

/** Marks the synthetic constructor of a holder; never made. */
class ConstructorMarker private constructor()
