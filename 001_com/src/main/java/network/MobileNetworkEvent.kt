package network

/** Posted when a download starts on a mobile network, so a screen warns about data use. */
class MobileNetworkEvent {
    var consumed = false
}
