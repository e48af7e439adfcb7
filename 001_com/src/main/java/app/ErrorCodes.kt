package app

import app.error.ErrorCodeProvider

/** The error code of this throwable or of the first of its causes that carries one; null when none does. */
fun Throwable.errorCodeOf(): Int? =
    generateSequence(this) { it.cause.takeIf { cause -> cause !== it } }
        .filterIsInstance<ErrorCodeProvider>()
        .firstOrNull()
        ?.errorCode
