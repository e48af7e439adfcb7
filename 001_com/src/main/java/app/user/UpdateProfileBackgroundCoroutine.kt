/*
 * Sets the user's profile background from the image at params, and returns whether the server
 * accepted a new cover. It uploads the image first and stops with false when the cached user
 * record already holds that cover. It also stops with false if the server rejects the update. It
 * then rebuilds the local user JSON and upserts it. It tells the React Native side through a model
 * update event.
 */
package app.user

import app.datasource.requireUserId
import app.datasource2.UriRef
import app.filetype.PlatformUploadService
import app.getCurrentSession
import app.getLogger2
import app.hear.jsontype.userType
import app.jsonmodel.AppJson
import app.jsonmodel.plusObject
import app.reactnative.wizard.ReactNativeService
import app.reactnative.wizard.SendEventCoroutine
import app.reactnative.wizard.WizardAction
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.user.UpdateProfileReq
import com.tencent.weread.ds.hear.user.UserBackgroundCoverPatch
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.coroutineContext

private const val TAG = "UserService"

class UpdateProfileBackgroundCoroutine(private val params: UriRef) {

    /**
     * 返回是否更新了
     */
    suspend operator fun invoke(): Boolean {
        val logger = getLogger2()
        logger.info(TAG, "updateProfileBackgroundBy: ${params.uriString}")
        // The upload runs before the comparison below, so an unchanged image is still uploaded
        // before being ignored.
        val uploadedCover = PlatformUploadService.uploadItem(8, params)
        logger.info(TAG, "updateProfileBackgroundBy: uploaded $uploadedCover")
        // The user id comes from the current coroutine context; the cached record is looked up
        // under its string form.
        val userRef = coroutineContext.requireUserId()

        val localJson = userType.loadJson(userRef.toString())
        val localTO = localJson?.let { AppJson.defaultJson.decodeFromJsonElement(UserTO.serializer(), it) }
        if (localTO?.backgroundCover == uploadedCover) {
            logger.info(TAG, "updateProfileBackgroundBy: cover not changed, just ignored ${localTO?.backgroundCover}")
            return false
        }

        // update file data to server
        val resp = withContext(getCurrentSession().dispatcher()) {
            UpdateProfileCall(
                UpdateProfileReq(
                    backgroundCover = uploadedCover,
                )
            ).invoke()
        }
        logger.info(TAG, "updateProfileBackgroundBy: resp=$resp")
        // A rejected update leaves local data untouched.
        if (!resp.success) {
            return false
        }

        // update local data
        val lastJson = try {
            // Prefers the server's fresh profile; if fetching throws, the uploaded cover is merged
            // as a patch into the cached JSON instead.
            val mine = withContext(getCurrentSession().dispatcher()) {
                getMineInfo()
            }
            logger.info(TAG, "updateProfileBackgroundBy: get mine $mine")
            mine.userInfo
        } catch (e: Throwable) {
            logger.error(TAG, "updateProfileBackgroundBy: get profile failed, just update local ${localJson != null}", e)
            localJson?.plusObject(
                AppJson.defaultJson.encodeToJsonElement(UserBackgroundCoverPatch.serializer(), UserBackgroundCoverPatch(uploadedCover)).jsonObject
            )
        } ?: run {
            // Reached when both the server profile and the cached JSON yield null; true is still
            // returned because the server already accepted the cover.
            logger.warn(TAG, "updateProfileBackgroundBy: update local data failed, maybe wrong")
            return true
        }

        // Upsert returns the stored key or null; only a non-null key triggers the event, whose
        // content and remote id are both that key.
        val lastInsert = UserDomainService.upsert(lastJson)
        if (lastInsert != null) {
            val model = setOf(lastInsert.toString())
            ModelUpdateEvent(userType, WizardAction.content, model, remoteId = model)
                .also {
                    try {
                        // The event is sent without waiting; the try only covers launching, since
                        // failures inside the launched coroutine do not reach this catch.
                        ReactNativeService.scope.launch {
                            SendEventCoroutine(
                                it, "NativeModelUpdate"
                            ).send()
                        }
                    } catch (e: Throwable) {
                        logger.error("ReactNativeEventBridge", "sendEvent: failed ${ModelUpdateEvent} $it", e)
                    }
                }
        }

        return true
    }
}
