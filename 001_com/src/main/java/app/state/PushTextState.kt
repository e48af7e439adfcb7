package app.state

/** The Uri-decoded text of the last push notification opened. */
object PushTextState {
    @Volatile
    var decodedText: String? = null
}
