package app.di2

import com.tencent.wehear.service.RedPointService
import app.di.ServiceKeys
import services.RedPointSource

class RedPointServiceFactory : (zq.a_2, wq.a_2) -> RedPointService {

    /**
     * Needs the RedPointSource bound under the ServiceKeys.redPoint qualifier, not an unqualified
     * binding.
     */
    public override fun invoke(scoped: zq.a_2, it: wq.a_2): RedPointService {
        return RedPointService(
            scoped.b(RedPointSource::class, ServiceKeys.redPoint, null) as RedPointSource
        )
    }
    public companion object {
        public val instance: RedPointServiceFactory = RedPointServiceFactory()
    }
}
