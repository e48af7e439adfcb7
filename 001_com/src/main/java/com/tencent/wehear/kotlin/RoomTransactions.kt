package com.tencent.wehear.kotlin

import androidx.room.RoomDatabase
import androidx.room.withTransaction

/** Runs block in one database transaction, suspending instead of blocking while it waits. */
suspend fun <R> RoomDatabase.compatTransaction(block: suspend () -> R): R = withTransaction(block)
