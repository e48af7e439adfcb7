package app.convert

/** What a converting holder caches the results of, per key. */
interface Converter
