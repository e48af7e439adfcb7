/*
 * Registers the services of a Koin scope. Each one is created on its first request and then shared
 * until the scope closes. Most bindings pass a definition object, while the last three are lambdas
 * built from other bindings. Only the logout action list carries a qualifier, so the rest are
 * looked up by type alone.
 */
package app.di2

import app.datasource.LoginDataSource
import app.requireLoginSession
import com.tencent.wehear.module.audio.ListenReporter
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.module.share.QrCodeService
import com.tencent.wehear.module.version.AppVersionWithVidManager
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.AlbumService
import com.tencent.wehear.service.SubscribeService
import com.tencent.wehear.service.AppCacheManageService
import com.tencent.wehear.service.CommentService
import com.tencent.wehear.module.data.store.CommentStore
import com.tencent.wehear.api.CommentApi
import retrofit2.Retrofit
import com.tencent.wehear.service.GdtAdsService
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.wehear.service.LiveService
import com.tencent.wehear.service.MineService
import com.tencent.wehear.service.RedPointService
import app.central.TeensModeController
import service.CHLogService
import app.central.ShareInfoFetcher
import org.koin.dsl.ScopeDSL
import app.di.ServiceKeys
import app.service.coroutine.TrackCacheManager

internal object ServiceBindings: Function1<ScopeDSL, Unit> {
    override fun invoke(scope: ScopeDSL) {
        scope.scoped<AlbumLocalService>(null, AlbumLocalServiceDefinition)
        scope.scoped<GlobalBtnService>(null, GlobalBtnServiceDefinition)
        // The list is bound as List<*> under a qualifier, so a lookup must pass
        // ServiceKeys.logoutScopeActions, and a lookup by type alone will not find it.
        scope.scoped<List<*>>(ServiceKeys.logoutScopeActions, LogoutHandlerListDefinition)
        scope.scoped<AudioOfflineManager>(null, AudioOfflineManagerDefinition)
        // A definition's name does not always match its bound type, as here and for
        // ShareInfoFetcher and TrackCacheManager, so find a binding by its type.
        scope.scoped<TeensModeController>(null, AccountSettingDefinition)
        scope.scoped<ListenReporter>(null, ListenReporterDefinition)
        scope.scoped<CHLogService>(null, CHLogServiceDefinition)
        scope.scoped<MineService>(null, MineServiceDefinition)
        scope.scoped<GdtAdsService>(null, GdtAdsServiceDefinition)
        // This binding passes a factory's shared instance rather than a definition object.
        scope.scoped<RedPointService>(null, RedPointServiceFactory.instance)
        scope.scoped<ShareInfoFetcher>(null, AudioEventBusDefinition)
        scope.scoped<AppCacheManageService>(null, AppCacheManageDefinition)
        scope.scoped<RoomScopeManager>(null, RoomScopeManagerDefinition)
        scope.scoped<QrCodeService>(null, QrCodeServiceFactory)
        scope.scoped<TrackCacheManager>(null, AlbumProgressFactory)
        scope.scoped<AppVersionWithVidManager>(null, AppVersionFactory)
        scope.scoped<LiveService>(null, LiveServiceDefinition)
        scope.scoped<CommentService>(null, CommentServiceDefinition)
        scope.scoped<AlbumService>(null, AlbumServiceDefinition)
        scope.scoped<SubscribeService>(null, SubscribeServiceDefinition)
        // PostCommentWorker updates the store that the comment service's pages observe.
        scope.scoped<CommentStore> { get<CommentService>().commentStore }
        // PostCommentWorker sends the comment likes and deletes through it, on the session's Retrofit.
        scope.scoped<CommentApi> { get<Retrofit>(ServiceKeys.sessionRetrofit).create(CommentApi::class.java) }
        // The signed-in user's data-source session, which the follow and friend-list calls run in.
        scope.scoped<LoginDataSource> { requireLoginSession() }
    }
}
