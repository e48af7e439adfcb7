package task

/** Asks the resumed screen to run the pending task. */
class TaskEvent {
    var consumed = false
}
