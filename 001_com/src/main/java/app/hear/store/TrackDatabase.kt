package app.hear.store

import com.squareup.sqldelight.Transacter

/**
 * Database handle that exposes only SQLDelight transaction support through Transacter.
 */
interface TrackDatabase : Transacter
