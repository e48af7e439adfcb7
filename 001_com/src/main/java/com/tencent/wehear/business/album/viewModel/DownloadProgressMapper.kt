package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.core.storage.entity.DownloadState
import com.tencent.wehear.core.storage.entity.DownloadTaskEntity

fun DownloadProgressMapper(): f.b.a.c.a<List<DownloadTaskEntity>, Pair<Int, Int>> {
    return f.b.a.c.a {
        if (it.isEmpty()) {
            return@a Pair(0, 0)
        } else {
            var total = 0
            var finish = 0
            // The result is (Queued count, Finished count). If several tasks share a state, the
            // last one's count wins.
            it.forEach {
                if (it.state == DownloadState.Queued) {
                    total = it.count
                } else if (it.state == DownloadState.Finished) {
                    finish = it.count
                }
            }
            return@a Pair(total, finish)
        }
    }
}
