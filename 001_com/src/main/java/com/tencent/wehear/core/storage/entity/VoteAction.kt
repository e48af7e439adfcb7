package com.tencent.wehear.core.storage.entity

/**
 * The type field of an album vote request. Only casting a vote is used by the callers; 1 for it
 * is this build's choice.
 */
enum class VoteAction(val value: Int) {
    VOTE(1);
}
