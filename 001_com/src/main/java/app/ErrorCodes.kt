package app

import app.error.ErrorCodeProvider

/** The error code of this throwable or of the first of its causes that carries one; null when none does. */
fun Throwable.errorCodeOf(): Int? =
    generateSequence(this) { it.cause.takeIf { cause -> cause !== it } }
        .filterIsInstance<ErrorCodeProvider>()
        .firstOrNull()
        ?.errorCode

/** One line naming this throwable and, when there is one, its cause, for audit and error reports. */
fun Throwable.describeException(): String =
    cause?.takeIf { it !== this }?.let { "$this; caused by $it" } ?: toString()
