package app.ids

import app.jsonmodel.LocalId

/** Finds the row of a model's local id; with create, a missing row is made. Null when there is none. */
fun interface LocalIdResolver {
    fun resolve(id: LocalId, create: Boolean): Long?
}
