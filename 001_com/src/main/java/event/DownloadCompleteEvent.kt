package event

/** Posted when a download finishes; the first screen that shows a toast for it sets handled. */
class DownloadCompleteEvent {
    var handled = false
}
