package com.tencent.weread.ds.hear.user

/**
 * One user in a relation list (following, followers, WeChat friends). sortKey orders the lists:
 * the time the relation was last updated, newest highest.
 */
class UserProfile(
    val user: UserTO,
    val sortKey: Long
)
