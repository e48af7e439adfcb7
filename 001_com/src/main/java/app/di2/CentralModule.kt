package app.di2

/**
 * The app-wide play path's module: the room-interrupt coroutines (showInterruptRecordSheet,
 * roomScopeJoinCoroutine) hang on it, and they look their services up from the app scope.
 */
object CentralModule
