/*
 * Pairs a version number with a read-only map of named boolean flags.
 */
package app.overlay

class ToggleState(val version: Int, val flags: Map<String, Boolean>)
