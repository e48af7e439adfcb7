// Stand-in for the Tencent Cloud COS SDK (Tencent, not served): objects are kept as files on this
// device, under the app's files dir in cos/<bucket>/<path>; multipart uploads keep their parts in
// cos/.uploads/<uploadId> until completed.
package com.tencent.cos.xml;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.object.CompleteMultiUploadRequest;
import com.tencent.cos.xml.model.object.CompleteMultiUploadResult;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.model.object.ListPartsRequest;
import com.tencent.cos.xml.model.object.ListPartsResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.cos.xml.model.object.UploadPartRequest;
import com.tencent.cos.xml.model.object.UploadPartResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;
import com.tencent.cos.xml.model.tag.ListParts;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class CosXmlService {
    private final File root;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.root = new File(context.getFilesDir(), "cos");
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws IOException {
        checkCredentials();
        File target = objectFile(request);
        String eTag = copy(request.inputStream, target, request.progressListener);
        PutObjectResult result = new PutObjectResult();
        result.eTag = eTag;
        result.accessUrl = Uri.fromFile(target).toString();
        return result;
    }

    public InitMultipartUploadResult initMultipartUpload(InitMultipartUploadRequest request) throws IOException {
        checkCredentials();
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        File dir = uploadDir(uploadId);
        if (!dir.mkdirs()) {
            throw new IOException("cannot create upload " + uploadId);
        }
        InitiateMultipartUpload upload = new InitiateMultipartUpload();
        upload.bucket = request.bucket;
        upload.key = request.cosPath;
        upload.uploadId = uploadId;
        InitMultipartUploadResult result = new InitMultipartUploadResult();
        result.initMultipartUpload = upload;
        return result;
    }

    public ListPartsResult listParts(ListPartsRequest request) throws IOException {
        checkCredentials();
        File dir = existingUploadDir(request.uploadId);
        ListParts listParts = new ListParts();
        listParts.uploadId = request.uploadId;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                ListParts.Part part = new ListParts.Part();
                part.partNumber = file.getName();
                part.eTag = md5(file);
                part.size = String.valueOf(file.length());
                listParts.parts.add(part);
            }
        }
        ListPartsResult result = new ListPartsResult();
        result.listParts = listParts;
        return result;
    }

    public UploadPartResult uploadPart(UploadPartRequest request) throws IOException {
        checkCredentials();
        File part = new File(existingUploadDir(request.uploadId), String.valueOf(request.partNumber));
        UploadPartResult result = new UploadPartResult();
        try (InputStream input = new FileInputStream(request.srcPath)) {
            result.eTag = copy(input, part, request.progressListener);
        }
        return result;
    }

    /** Joins the parts in part-number order; each part must still have the eTag its upload gave. */
    public CompleteMultiUploadResult completeMultiUpload(CompleteMultiUploadRequest request) throws IOException {
        checkCredentials();
        File dir = existingUploadDir(request.uploadId);
        File target = objectFile(request);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream output = new FileOutputStream(target)) {
            for (Map.Entry<Integer, String> entry : new TreeMap<>(request.partNumberAndETag).entrySet()) {
                File part = new File(dir, String.valueOf(entry.getKey()));
                if (!part.exists() || !md5(part).equals(entry.getValue())) {
                    throw new IOException("part " + entry.getKey() + " of " + request.uploadId + " does not match its eTag");
                }
                try (InputStream input = new FileInputStream(part)) {
                    copyStream(input, output, null, part.length());
                }
            }
        }
        deleteTree(dir);
        CompleteMultiUploadResult result = new CompleteMultiUploadResult();
        result.accessUrl = Uri.fromFile(target).toString();
        return result;
    }

    public void release() {
    }

    private void checkCredentials() {
        if (credentialProvider == null || credentialProvider.getCredentials() == null) {
            throw new IllegalStateException("no credentials for region " + config.region);
        }
    }

    private File objectFile(CosXmlRequest request) {
        return new File(new File(root, request.bucket), request.cosPath.startsWith("/") ? request.cosPath.substring(1) : request.cosPath);
    }

    private File uploadDir(String uploadId) {
        return new File(new File(root, ".uploads"), uploadId);
    }

    private File existingUploadDir(String uploadId) throws IOException {
        File dir = uploadDir(uploadId);
        if (!dir.isDirectory()) {
            throw new IOException("no such upload " + uploadId);
        }
        return dir;
    }

    private static String copy(InputStream input, File target, CosXmlProgressListener listener) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream output = new FileOutputStream(target)) {
            copyStream(input, output, listener, -1);
        }
        return md5(target);
    }

    private static void copyStream(InputStream input, OutputStream output, CosXmlProgressListener listener, long total) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            done += read;
            if (listener != null) {
                listener.onProgress(done, total < 0 ? done : total);
            }
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
