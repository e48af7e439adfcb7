package app.build

/** Facts about the build the About screen shows with its version. */
object BuildInfo {
    /** The source revision the app was built from. */
    fun revision(): String = "2f1542bb64b08a492027ff9ec1c4fb2bd376a98d"
}
