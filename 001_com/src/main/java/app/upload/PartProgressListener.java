/*
 * COS SDK progress callback for one part upload: each report is logged with the local path, the
 * part config and byte counts, then passed to the owning service's progress listener when one is
 * set.
 */
package app.upload;

import app.AppExtensionsKt;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.weread.ds.cos.CosPartUploadConfig;


public final class PartProgressListener implements CosXmlProgressListener {
    public final String uploadPath;
    public final CosPartUploadConfig config;
    public final CosUploadService owner;

    @Override
    public final void onProgress(long complete, long target) {
        String uploadPath = this.uploadPath;
        CosPartUploadConfig config = this.config;
        CosUploadService owner = this.owner;
        // The config is appended through its toString, giving text like "uploadPart: <path> to
        // <config>, progress 300 / 900".
        StringBuilder message = new StringBuilder().append("uploadPart: ").append(uploadPath).append(" to ")
                .append(config).append(", progress ").append(complete);
        String separator = " / ";
        String tag = "CosUploadService";
        String text = message.append(separator).append(target).toString();
        AppExtensionsKt.getLogger().e(tag, text, null);
        // Fetched on every call; when it is null the progress is only logged and goes nowhere
        // else.
        UploadProgressListener uploadProgressListener = owner.getProgressListener();
        if (uploadProgressListener != null) {
            uploadProgressListener.onProgress(complete, target);
        }

    }

    public PartProgressListener(String uploadPath, CosPartUploadConfig config, CosUploadService owner){
        super();
        this.uploadPath=uploadPath;
        this.config =config;
        this.owner=owner;
    }
}
