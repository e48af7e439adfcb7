package com.tencent.weread.ds.error

/**
 * Thrown where a login session is needed and nobody is logged in.
 */
class NeedLoginException : RuntimeException("need login")
