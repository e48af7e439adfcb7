package app.subscribe

/** Posted on the EventBus to have the subscribe list reloaded and synced. */
class ReloadEvent
