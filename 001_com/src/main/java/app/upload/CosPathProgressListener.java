/*
 * COS SDK progress callback for an upload to one cosPath: each report is logged with the path and
 * byte counts, then forwarded to the owning service's progress listener if one is set.
 */
package app.upload;


import app.AppExtensionsKt;

import com.tencent.cos.xml.listener.CosXmlProgressListener;


public final class CosPathProgressListener implements CosXmlProgressListener {
    public final String cosPath;
    public final CosUploadService owner;

    @Override
    public final void onProgress(long complete, long target) {
        String cosPath = this.cosPath;
        CosUploadService owner = this.owner;
        StringBuilder message = new StringBuilder().append("upload: to ").append(cosPath).append(", progress ").append(complete);
        String separator = " / ";
        String tag = "CosUploadService";
        String text = message.append(separator).append(target).toString();
        // Logged at error level with a null throwable, e.g. "upload: to a/b.txt, progress 512 /
        // 1024".
        AppExtensionsKt.getLogger().e(tag, text, null);
        // Read on every callback, so a listener set or cleared on the service mid-upload takes
        // effect at once.
        UploadProgressListener uploadProgressListener = owner.getProgressListener();
        if (uploadProgressListener != null) {
            uploadProgressListener.onProgress(complete, target);
        }

    }

    public CosPathProgressListener(String cosPath, CosUploadService owner){
        super();
        this.cosPath=cosPath;
        this.owner=owner;
    }
}
