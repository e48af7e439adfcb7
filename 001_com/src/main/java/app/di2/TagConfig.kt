/*
 * Holds four nullable strings and a mutable enabled flag, which starts off.
 */
package app.di2

class TagConfig(val name: String?, val value: String?, val label: String?, val extra: String?, var enabled: Boolean = false)
