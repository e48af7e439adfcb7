/*
 * Builds the fixed set of native methods that React Native code can call by name, sorts them by
 * kind into two name-keyed maps, and holds the channel that events travel through toward JS. Every
 * method is declared once with addRnMethod under its JS-facing name. Some bodies are written
 * inline with setHandler: they decode the JsonObject params into a request type with JsonDecoder,
 * then call a service or an UpdateAction. Callers look methods up in asyncMethods or eventMethods,
 * while SendEventCoroutine pushes converted events into eventChannel.
 */
package app.reactnative.wizard

import app.chat.JsonDecoder
import app.comment.sync.CommentUpdateDeleteAction
import app.comment.sync.CommentUpdateLikeAction
import app.hear.jsontype.CommentJsonType
import app.hear.jsontype.ReviewJsonType
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.jsontype.trackInfoType
import app.review.ReviewUpdateDeleteAction
import app.review.ReviewUpdateLikeAction
import app.sync.update.UpdateAction
import app.track.TrackService
import com.facebook.react.bridge.WritableMap
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.RnAlbumAndTrackIdReq
import com.tencent.weread.ds.hear.rn.RnGetAllSubscribeAlbumResp
import com.tencent.weread.ds.hear.rn.RnLikeReq
import com.tencent.weread.ds.hear.rn.RnMultiSelectModelsReq
import com.tencent.weread.ds.hear.rn.RnSingleModelReqWithTypeReq
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.json.JsonObject

/**
 * Because this is a Kotlin object, eventChannel and then the init block are set up once, on first
 * access to any member.
 */
object BridgeMethodRegistry {
    /*发到js的事件：原始事件和转好的 WritableMap*/
    class BridgeEvent(val originEvent : Any,val map: WritableMap?)

    /**
     * Buffers five events; send suspends only while the collector (WRRCTNativeEvent) lags five
     * events behind.
     */
    val eventChannel = Channel<BridgeEvent>(5)

    /**
     * Keyed by each method's name and filled only in init; nothing here changes them afterward
     * through the read-only Map type.
     */
    val asyncMethods :Map<String, BridgeMethodAction>
    val eventMethods: Map<String, BridgeEventMethod>

    init {
        /**
         * Mutable local maps are filled first because the val fields can be assigned only once, at
         * the end of init.
         */
        val asyncMethods = HashMap<String, BridgeMethodAction>()
        val eventMethods = HashMap<String, BridgeEventMethod>()
        /**
         * addRnMethod is called with this list as receiver, and each block configures one method
         * under the given name; since lookups go by that string, renaming one changes what JS must
         * call.
         */
        val methods = ArrayList<BridgeMethod<*>>().apply {
            addRnMethod("getChatSessionList") {
                ResultHandlerConfigurer(this)
            }
            addRnMethod("getChatSession") {
                ChatListViewRegistrar(this)
            }
            addRnMethod("markChatListRead") {
                ReactNativeWizardAction2(this)
            }
            addRnMethod("deleteChatList") {
                ReactNativeWizardAction4(this)
            }
            addRnMethod("deleteChatMsgs") { DeleteChatMsgsBlock(this) }
            addRnMethod("selectObjects") {
                setHandler { RnSelectModelsLambda(it) }
            }
            addRnMethod("selectMultiObjects") {
                // Decodes the params into RnMultiSelectModelsReq and forwards its origin and
                // standard fields; the lambda's last expression, the service's return value,
                // becomes the method result.
                setHandler { msg: JsonObject ->
                    val selectMultiBridge = JsonDecoder.decode<RnMultiSelectModelsReq>(msg)
                    ReactNativeService.selectMultiObjects(
                        selectMultiBridge.origin,
                        selectMultiBridge.standard
                    )
                }
            }
            addRnMethod("resendChatMsg") {
                MethodWithResultRegistrar(this)
            }
            addRnMethod("httpGet") {
                HttpGetRegistrar(this)
            }
            addRnMethod("httpPost") { RnHttpPostBlock(this) }
            addRnMethod("likeModel") {
                setHandler { msg: JsonObject ->
                    val likeBridge = JsonDecoder.decode<RnLikeReq>(msg)
                    // Comment and review ids go through toLong, so a non-numeric id throws here.
                    // Track likes keep the id as given and pass msBegin as the like time.
                    when (likeBridge.type) {
                        CommentJsonType -> {
                            UpdateAction.execute(
                                CommentUpdateLikeAction(
                                    likeBridge.id.toLong(),
                                    likeBridge.isLike
                                )
                            )
                        }
                        ReviewJsonType -> {
                            UpdateAction.execute(
                                ReviewUpdateLikeAction(
                                    likeBridge.id.toLong(),
                                    likeBridge.isLike
                                )
                            )
                        }
                        // Both track JSON types share this branch and go to TrackService instead
                        // of UpdateAction.
                        trackInfoType, TrackInfoExtraJsonType -> {
                            TrackService.likeTrack(
                                likeBridge.id,
                                likeBridge.isLike,
                                likeBridge.msBegin
                            )
                        }
                        else -> {
                            // Any type not matched above ends here, so JS receives a
                            // DataSourceException with code 10008 and the offending type in its
                            // message.
                            throw DataSourceException(
                                10008,
                                "Not support this type ${likeBridge.type}"
                            )
                        }
                    }
                }
            }
            addRnMethod("deleteModel") {
                setHandler { msg: JsonObject ->
                    val deleteBridge = JsonDecoder.decode<RnSingleModelReqWithTypeReq>(msg)
                    // Only comment and review deletes are handled, and the id is passed as decoded
                    // with no toLong; the track types that likeModel accepts fall to else and
                    // throw.
                    when (deleteBridge.type) {
                        CommentJsonType -> {
                            UpdateAction.execute(CommentUpdateDeleteAction(deleteBridge.id))
                        }
                        ReviewJsonType -> {
                            UpdateAction.execute(ReviewUpdateDeleteAction(deleteBridge.id))
                        }
                        else -> {
                            throw DataSourceException(
                                10008,
                                "Not support this type ${deleteBridge.type}"
                            )
                        }
                    }
                }
            }
            addRnMethod("sendModel") { SendMessageRegistrar(this) }
            // UpdateExtraHandler is passed directly as the handler instead of a lambda;
            // syncAlbumList below does the same with SyncAlbumListHandler.
            addRnMethod("updateObjectLocalExtra") { setHandler(UpdateExtraHandler) }
            addRnMethod("upsertObjects") { UpsertObjectsRegistrar(this) }
            addRnMethod("followFriends") { Method0Registrar(this) }
            addRnMethod("updatePictureToCos") { UploadPicRegistrar(this) }
            addRnMethod("getLocalTrackSketchList") { AlbumSketchIdsRegistrar(this) }
            addRnMethod("getSystemMillTimeSinceBoot") { TimeMethodConfigurer(this) }
            addRnMethod("saveModels") {
                ReactNativeWizardAction3(this)
            }
            addRnMethod("getModels") {
                ResetWizardBlock(this)
            }
            addRnMethod("subscribeAlbum") {
                /*
 * 订阅专辑
 *
 */
                RnSubscribeAlbumBlock(this)
            }
            addRnMethod("allSubscribedAlbums") {
                /*
* 获取所有订阅专辑
*
*/
                setHandler {
                    // The params are ignored entirely; the album list is wrapped in
                    // RnGetAllSubscribeAlbumResp, which is what the method returns.
                    val subscribedAlbums = ReactNativeService.getAllSubscribedAlbums()
                    RnGetAllSubscribeAlbumResp(subscribedAlbums)
                }
            }
            addRnMethod("triggerAutoPlay") {
                // The decoded request goes to executeProgressReq together with the literal method
                // name as a second argument, so that string must match the registered name.
                setHandler { msg: JsonObject ->
                    ReactNativeService.executeProgressReq(
                        JsonDecoder.decode<RnAlbumAndTrackIdReq>(msg),
                        "triggerAutoPlay"
                    )
                }
            }
            addRnMethod("getAutoPlayInfo") { AutoPlayInfoRegistrar(this) }
            addRnMethod("syncAlbumList") { setHandler(SyncAlbumListHandler) }
            addRnMethod("syncTrackList") { SyncTrackListRegistrar(this) }
            addRnMethod("getDeviceIdHash") { DeviceIdHashRegistrar(this) }
            addRnMethod("getSubscribeAlbumsUpdateStatus") { SubscribeAlbumsRegistrar(this) }
            addRnMethod("getSubscribeAlbumCount") { SubscribeAlbumCountConfigurer(this) }
            addRnMethod("cleanTracksUpdateFlagInAlbum") { ReactNativeWizardAction(this) }
        }
        // 按方法种类分到两张表里
        methods.forEach{
            // The when has no else branch, so an entry of neither kind is dropped silently; a
            // repeated name overwrites the earlier entry in its map, so the later registration
            // wins.
            when(it){
                is BridgeMethodAction -> asyncMethods.put(it.name,it)
                is BridgeEventMethod -> eventMethods.put(it.name,it)
            }
        }
        /**
         * Copies go into fresh HashMaps, so the fields share no instance with the locals built
         * above.
         */
        this.asyncMethods = HashMap(asyncMethods)
        this.eventMethods = HashMap(eventMethods)
    }
}
