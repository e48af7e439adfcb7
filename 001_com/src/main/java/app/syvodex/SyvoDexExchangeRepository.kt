/*
 * Fetches share info by sending an exchange request built from the caller's values.
 */
package app.syvodex

import app.central.ShareInfoFetcher
import app.util2.CommonUtils

import com.tencent.wehear.core.central.ShareInfoWrapper
import com.tencent.wehear.module.syvodex.SyvoDexExchangeRequestBody

class SyvoDexExchangeRepository : ShareInfoFetcher {

  /**
   * The API is only resolved when value is first read.
   */
  private val apiLazy = CommonUtils.getAppScope().inject<SyvoDexApi>()

  override suspend fun fetchShareInfo(
    source: String,
    idx: Long?,
    secs: Long?
  ): ShareInfoWrapper {
    return apiLazy.value.exchange(
      SyvoDexExchangeRequestBody().also {
        it.source = source
        // idx and secs are set only when non-null; otherwise the body keeps its defaults.
        idx?.also { v ->
          it.idx = v
        }
        secs?.also { v ->
          it.secs = v
        }
      }
    )
  }
}
