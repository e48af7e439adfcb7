package app.collection

/** A map for a few entries, kept in insertion order. */
class SmallMap<K, V> : LinkedHashMap<K, V>(4)
