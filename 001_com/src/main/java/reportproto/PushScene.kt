package reportproto

/** The push channel a message arrived by, as the reports name it. */
enum class PushScene {
    Xm,
    Hw,
    Oppo,
    Vivo
}
