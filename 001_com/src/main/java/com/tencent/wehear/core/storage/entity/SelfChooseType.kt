package com.tencent.wehear.core.storage.entity

/**
 * The user's own choice on an album vote, sent to the server as value. Only the "no choice"
 * entry is used by the callers; 0 for it is this build's choice.
 */
enum class SelfChooseType(val value: Int) {
    SILENCE(0);

    companion object {
        /** Values this client does not know are read as SILENCE. */
        fun fromValue(value: Int): SelfChooseType = entries.firstOrNull { it.value == value } ?: SILENCE
    }
}
