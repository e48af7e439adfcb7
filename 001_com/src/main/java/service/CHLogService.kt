package service

/**
 * Sends a user action, with its parameter, to the change-log service.
 */
interface CHLogService {
    fun reportAction(action: String, param: String)
}
