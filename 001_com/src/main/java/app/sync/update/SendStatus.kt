/*
 * Three possible results of sending: success, failure or deletion.
 */
package app.sync.update

enum class SendStatus {
    SUCCESS, FAILED, DELETED
}
