/*
 * Holds a play list id as a single immutable value.
 */
package app.tracklist.ui

class PlayListParams(val playListId: String)
