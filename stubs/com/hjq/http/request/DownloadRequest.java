// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.request;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.exception.HttpException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file on a worker thread; callbacks on the main thread. A failed or
 * cancelled download deletes the partial file.
 */
public final class DownloadRequest extends LifecycleTask {

    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner owner) {
        super(owner);
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        if (EasyConfig.getInstance().isLogEnabled()) {
            Log.i(EasyUtils.TAG, "download " + mUrl + " -> " + mFile);
        }
        start(() -> mListener.onDownloadStart(mFile));
    }

    @Override
    public void run() {
        Request.Builder builder = new Request.Builder().url(mUrl);
        if (mMethod == HttpMethod.POST) {
            builder.post(new FormBody.Builder().build());
        }
        mCall = EasyConfig.getInstance().getClient().newCall(builder.build());
        try (Response response = mCall.execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            File parent = mFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        int progress = (int) (done * 100 / length);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            deliver(() -> mListener.onDownloadProgressChange(mFile, progress));
                        }
                    }
                }
            }
            deliver(() -> mListener.onDownloadSuccess(mFile));
        } catch (Exception e) {
            mFile.delete();
            deliver(() -> mListener.onDownloadFail(mFile, e));
        }
        end(() -> mListener.onDownloadEnd(mFile));
    }
}
