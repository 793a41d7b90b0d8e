// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST with a form body; multipart/form-data when a param is a File or a List of Files.
 */
public final class PostRequest extends HttpRequest<PostRequest> {

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected Request createRequest(String url, Map<String, Object> params) {
        // The body here is always form or multipart. In EasyHttp, an api can ask for a JSON body
        // through IRequestType, which this stub never sends.
        RequestBody body = hasFile(params) ? multipartBody(params) : formBody(params);
        return new Request.Builder().url(url).post(body).build();
    }

    private static boolean hasFile(Map<String, Object> params) {
        for (Object value : params.values()) {
            if (value instanceof File) {
                return true;
            }
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    if (item instanceof File) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static RequestBody formBody(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build();
    }

    private static RequestBody multipartBody(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    addPart(builder, entry.getKey(), item);
                }
            } else {
                addPart(builder, entry.getKey(), value);
            }
        }
        return builder.build();
    }

    private static void addPart(MultipartBody.Builder builder, String name, Object value) {
        if (value instanceof File) {
            File file = (File) value;
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            builder.addFormDataPart(name, file.getName(), RequestBody.create(mediaType, file));
        } else {
            builder.addFormDataPart(name, String.valueOf(value));
        }
    }
}
