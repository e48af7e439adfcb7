/*
 * Pairs a track watcher with the count of callers holding it.
 */
package app.service.coroutine

import java.util.concurrent.atomic.AtomicInteger
import album.download.TrackSttWatcher

class RefCountedEntry(
    val refCount: AtomicInteger,
    val loader: TrackSttWatcher,
)
