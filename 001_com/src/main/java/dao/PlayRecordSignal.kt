package dao

/**
 * Posted on the event bus after play records are saved, so lists showing play progress read them
 * again.
 */
class PlayRecordSignal
