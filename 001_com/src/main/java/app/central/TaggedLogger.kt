package app.central

interface TaggedLogger : Logger2 {

    fun tag(): String
}
