package app.text

/**
 * Reading this before assignment throws UninitializedPropertyAccessException.
 */
lateinit var logDirPath: String
