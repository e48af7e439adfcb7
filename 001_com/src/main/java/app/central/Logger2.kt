package app.central

interface Logger2 {

    fun e(tag: String, message: String, throwable: Throwable? = null)

    fun i(tag: String, message: String)
    fun d(tag: String, message: String)
    fun w(tag: String, message: String)
    fun v(tag: String, message: String)
    fun wtf(message: String)
}
