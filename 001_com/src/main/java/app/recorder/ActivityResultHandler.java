/*
 * Routes one activity-result callback to one of five behaviours chosen by an int type, casting the
 * target and the result to what that branch expects. Types 0 to 3 read the result as a Boolean
 * permission answer, then either continue the work on the target or show a toast. Any other type
 * reads the result as a List of picked images for a ReviewEditorHelper. One class serves several
 * screens this way, so the type given at construction must match the object passed as target, or
 * the cast fails when the callback runs.
 */
package app.recorder;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.wehear.business.recorder.UploadAudioSelectFragment;
import com.tencent.wehear.business.setting.BonusSettingFragment;
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment;
import com.tencent.wehear.ui.director.fragment.ImageSelectorFragment;
import com.tencent.wehear.ui.director.image.ImageItemViewModule;
import com.tencent.wehear.ui.editor.ReviewEditorHelper;
import com.tencent.wehear.ui.input.BaseCommentInputLayout;

import java.util.List;

import app.central.PatchTestHook;
import app.observer.KoinHolder;
import kotlin.jvm.internal.Reflection;
import app.director.ImageLoaderCoroutineKt;
import app.imageselect.ImageSelectDirector;
import util.FragmentScopes;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

public final class ActivityResultHandler implements ActivityResultCallback {
    /**
     * Selects the branch in onActivityResult; every value other than 0 to 3 falls to the
     * image-list branch.
     */
    public final int type;
    /**
     * The object that the chosen branch casts and acts on; its class must match the type.
     */
    public final Object target;

    public ActivityResultHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (type) {
            case 0:
                {
                    UploadAudioSelectFragment fragment = (UploadAudioSelectFragment) target;
                    boolean granted = (Boolean) result;
                    if (granted) {
                        // Local audio loading runs on the IO dispatcher, inside a coroutine
                        // launched in the fragment's lifecycle scope.
                        BuildersKt.launch(FragmentScopes.lifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                                (scope, continuation) -> {
                                    LoadLocalAudioCoroutineKt.loadLocalAudioCoroutine(fragment);
                                    return kotlin.Unit.INSTANCE;
                                });
                    } else {
                        // Without the permission there is nothing to pick from, so the page closes.
                        fragment.popBackStack();
                    }
                    return;
                }
            case 1:
                {
                    BonusSettingFragment fragment = (BonusSettingFragment) target;
                    Boolean granted = (Boolean) result;
                    if (granted) {
                        ((PatchTestHook) KoinHolder.INSTANCE.rootScope()
                                .get(Reflection.getOrCreateKotlinClass(PatchTestHook.class), null, null)).testPatch();
                    } else {
                        ToastUtil.show("\u4f60\u5df2\u62d2\u7edd\u6388\u6743");
                    }
                    return;
                }
            case 2:
                {
                    ClubReviewSendDialogFragment fragment = (ClubReviewSendDialogFragment) target;
                    Boolean granted = (Boolean) result;
                    // Boolean.TRUE.equals treats a null result the same as a denial.
                    if (!Boolean.TRUE.equals(granted)) {
                        ToastUtil.show("\u67e5\u770b\u8349\u7a3f\u56fe\u7247\u9700\u8981\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5148\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u5fae\u4fe1\u542c\u4e66\u7684\u5b58\u50a8\u6743\u9650");
                    } else {
                        ClubReviewSendDialogFragment.ReviewDraft draft = fragment.getSavedDraft();
                        if (draft != null) {
                            List<ImageItemViewModule> images = draft.getImages();
                            // A missing draft or a draft with no images leaves the director's
                            // current images as they are.
                            if (!images.isEmpty()) {
                                ImageSelectDirector director = fragment.getMImageSelectDir();
                                // Clearing before addAll makes the draft replace the current
                                // selection instead of being appended to it. renderImages then
                                // redraws from the refilled list.
                                director.getImages().clear();
                                director.getImages().addAll(images);
                                director.renderImages();
                            }
                        }
                    }
                    return;
                }
            case 3:
                {
                    ImageSelectorFragment fragment = (ImageSelectorFragment) target;
                    Boolean granted = (Boolean) result;
                    if (!Boolean.TRUE.equals(granted)) {
                        ToastUtil.show("\u9009\u62e9\u56fe\u7247\u9700\u8981\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5148\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u5fae\u4fe1\u542c\u4e66\u7684\u5b58\u50a8\u6743\u9650");
                        fragment.popBackStack();
                    } else {
                        LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
                        // Launched in the scope of the view's lifecycle owner rather than the
                        // fragment itself, with no extra context, so the loader coroutine runs
                        // with whatever dispatcher that scope carries.
                        BuildersKt.launch(FragmentScopes.lifecycleScope(viewLifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                ImageLoaderCoroutineKt.ImageLoaderCoroutine(fragment));
                    }
                    return;
                }
            default:
                {
                    ReviewEditorHelper helper = (ReviewEditorHelper) target;
                    // Here the result must be a List; its elements are passed on to the input
                    // layout unchanged.
                    List list = (List) result;
                    int size = list.size();
                    int maxImageCount = helper.getMaxImageCount();
                    // For example, 12 picked images with a maximum of 9 show a toast naming 9 and
                    // keep items 0 to 8. subList gives a view of the original list, not a copy.
                    if (size > maxImageCount) {
                        ToastUtil.show("\u4f60\u6700\u591a\u53ea\u80fd\u9009\u62e9" + maxImageCount + "\u5f20\u56fe\u7247");
                        list = list.subList(0, helper.getMaxImageCount());
                    }
                    BaseCommentInputLayout inputLayout = helper.getEditorLayout();
                    // Without an editor layout the picked images are dropped and nothing else
                    // happens.
                    if (inputLayout != null) {
                        inputLayout.updateImages(list);
                    }
                    return;
                }
        }
    }
}
