package app.tracking

/** What a tracking holder reports the objects it keeps to. */
interface Tracker
