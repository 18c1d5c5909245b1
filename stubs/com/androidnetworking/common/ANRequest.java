// Stands in for com.androidnetworking.common.ANRequest (Fast Android Networking library) and its
// builders. Requests run on OkHttp's background threads; every reply is delivered on the main
// looper. A reply outside 2xx is delivered to onError with its body.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private final Headers headers;
    private final RequestBody body;
    private final Object tag;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(String method, String url, Headers headers, RequestBody body, Object tag) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.tag = tag;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
        return this;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        execute((response, text) -> {
            try {
                listener.onResponse(new JSONObject(text));
            } catch (JSONException e) {
                listener.onError(new ANError(e, "parseError"));
            }
        }, listener::onError);
    }

    public void getAsOkHttpResponse(OkHttpResponseListener listener) {
        execute((response, text) -> listener.onResponse(response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), text)).build()), listener::onError);
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void execute(BiConsumer<Response, String> onSuccess, Consumer<ANError> onError) {
        RequestBody sent = body;
        if (sent != null && uploadProgressListener != null) {
            sent = new ProgressBody(body, uploadProgressListener);
        }
        Request request = new Request.Builder().url(url).headers(headers).tag(tag).method(method, sent).build();
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ANError error = new ANError(e, call.isCanceled() ? "requestCancelledError" : "connectionError");
                onMain(() -> onError.accept(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (response.isSuccessful()) {
                    onMain(() -> onSuccess.accept(response, text));
                } else {
                    ANError error = new ANError(text, "responseFromServerError");
                    onMain(() -> onError.accept(error));
                }
            }
        });
    }

    /** Counts the bytes written and reports them on the main looper. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadProgressListener listener;

        ProgressBody(RequestBody body, UploadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long done = written;
                    onMain(() -> listener.onProgress(done, total));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    public static class PostRequestBuilder implements RequestBuilder {
        private final String url;
        private final Headers.Builder headers = new Headers.Builder();
        private String jsonBody = "{}";

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        /** A header whose value is null is left out. */
        @Override
        public PostRequestBuilder addHeaders(String key, String value) {
            if (value != null) headers.set(key, value);
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject body) {
            jsonBody = body.toString();
            return this;
        }

        public ANRequest build() {
            return new ANRequest("POST", url, headers.build(), RequestBody.create(JSON, jsonBody), null);
        }
    }

    public static class GetRequestBuilder implements RequestBuilder {
        private final String url;
        private final Headers.Builder headers = new Headers.Builder();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        @Override
        public GetRequestBuilder addHeaders(String key, String value) {
            if (value != null) headers.set(key, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest("GET", url, headers.build(), null, null);
        }
    }

    public static class MultiPartBuilder implements RequestBuilder {
        private final String url;
        private final Headers.Builder headers = new Headers.Builder();
        private final MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private Object tag;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        @Override
        public MultiPartBuilder addHeaders(String key, String value) {
            if (value != null) headers.set(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parts.addFormDataPart(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            parts.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub; in the library it orders queued requests.
         */
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest("POST", url, headers.build(), parts.build(), tag);
        }
    }
}
