package com.tencent.weread.ds.hear.user

/** The users store under the name the album screens and services use. */
typealias HearUserRepository = app.user.UserService
