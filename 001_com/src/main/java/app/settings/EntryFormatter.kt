/*
 * Renders an entry as key:value; for example ("a","1") gives a:1;
 */
package app.settings

internal object EntryFormatter : (Map.Entry<String, String>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, String>): CharSequence {
        return entry.key + ":" + entry.value + ";"
    }
}
