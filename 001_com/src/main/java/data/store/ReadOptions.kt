package data.store

/**
 * Options for a single LevelDbStore.get; the store reads the latest data whatever is passed.
 */
class ReadOptions
