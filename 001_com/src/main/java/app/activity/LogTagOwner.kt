package app.activity

/**
 * Gives a class a log tag: TAG is the class's simple name unless the class overrides it.
 */
interface LogTagOwner {
    val TAG: String
        get() = TagHelper.defaultTag(this)

    object TagHelper {
        /**
         * The default tag of any object: its simple class name, never the TAG it may override.
         * Anonymous classes and lambdas have no simple name, so the last part of the binary name
         * is used, e.g. "MineService$init$1".
         */
        fun defaultTag(owner: Any): String {
            val type = owner.javaClass
            return type.simpleName.ifEmpty { type.name.substringAfterLast('.') }
        }

        /**
         * The owner's TAG when it is a LogTagOwner, else its default tag.
         */
        fun getTag(owner: Any): String = (owner as? LogTagOwner)?.TAG ?: defaultTag(owner)
    }

    companion object {
        fun defaultTag(owner: Any): String = TagHelper.defaultTag(owner)

        fun tagOf(owner: Any): String = TagHelper.getTag(owner)

        fun tagOrDefault(owner: Any): String = TagHelper.getTag(owner)

        fun of(owner: Any): String = TagHelper.getTag(owner)
    }
}
