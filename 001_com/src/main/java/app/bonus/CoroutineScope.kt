package app.bonus

/**
 * Bus event posted just before a message is handed to WeChat; BackgroundStateCenter reads it as
 * "the user left for WeChat".
 */
class CoroutineScope
