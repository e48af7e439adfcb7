/*
 * A runtime exception whose constructors each log the message and cause through the app logger at
 * creation, and which keeps any message in msg.
 */
package com.tencent.wehear.audio.whcache.common

import app.central.AppLoggers

class VideoCacheException : RuntimeException {

    var msg:String? = null
        private set

    constructor(message: String) : super(message) {
        AppLoggers.getLogger().log("VideoCacheException", "message1:$message", null)
        msg = message
    }

    constructor(message: String, cause: Throwable?) : super(message, cause) {
        AppLoggers.getLogger().log("VideoCacheException", "message2:$message", cause)
        msg  = message
    }

    /**
     * Built only from a cause, so msg stays null.
     */
    constructor(cause: Throwable?) : super(cause) {
        AppLoggers.getLogger().log("VideoCacheException", "message3:null", cause)
    }
}
