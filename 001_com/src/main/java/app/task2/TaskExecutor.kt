package app.task2

/**
 * The kind of TaskDispatcher.dispatcher: what runs the app's background and main-thread tasks.
 * SchedulerHub is the one the app installs.
 */
interface TaskExecutor
