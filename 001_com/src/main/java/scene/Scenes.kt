package scene

/** A business scene: where in the app the user is, with its parameters. */
class Scene(val name: String, val isPage: Boolean, val params: Map<String, String>)

object Scenes {

    class Builder(private val name: String, private val isPage: Boolean) {
        private val params = LinkedHashMap<String, String>()

        fun put(key: String, value: String): Builder = apply { params[key] = value }

        fun build(): Scene = Scene(name, isPage, params.toMap())
    }

    fun create(name: String, isPage: Boolean): Builder = Builder(name, isPage)
}
