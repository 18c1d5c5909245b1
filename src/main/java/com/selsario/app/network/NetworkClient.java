/*
 * Builds and sends requests to the app's JSON API and to the Vimeo video API. getClient and
 * uploadFiles both rewrite the endpoint path to the app's API version and store its original first
 * segment as "package_version". populateParams then adds the app version and role info, and
 * populateRequestBuilder adds the headers, both reading the lazily created static preference
 * helper. post wraps getClient with shared error handling, and the help-video and Vimeo URL
 * lookups go through it. A Vimeo upload runs as a chain: create the video, upload the file, then
 * poll every 10 seconds through waitAndGetThumbnail, sharing one static progress dialog whose
 * dismissal stops the chain.
 */
package com.selsario.app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.RequestBuilder;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.selsario.app.R;
import com.selsario.app.home.HomeConstants;
import com.selsario.app.utils.Constants;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient {
    /**
     * Created on first use by getClient or uploadFiles; populateParams and populateRequestBuilder
     * dereference it, so it must be set before they run.
     */
    private static PreferenceHelper preference;
    /**
     * Shared by uploadVideoToVimeo and waitAndGetThumbnail; their callbacks check isShowing, so
     * dismissing it (Cancel, error or completion) stops further steps, and starting a new upload
     * replaces it.
     */
    private static ProgressDialog uploadProgressDialog;
    /**
     * Sent as a "bearer" Authorization header on every Vimeo request in this class.
     */
    private static String vimeoAccessToken = "YOUR_VIMEO_ACCESS_TOKEN";

    /**
     * The base URL and rewritten path are joined with no separator added, so Constants.getApiUrl()
     * must supply the trailing slash. For a postURL of "a/b/c", the body gets package_version "a"
     * and the URL ends with the api_version string followed by "/b/c".
     */
    public static ANRequest.PostRequestBuilder getClient(Context context, String postURL, JSONObject aBody) {

        // A null body is replaced so the version and role parameters can still be added.
        if (aBody == null)
            aBody = new JSONObject();

        // Must run before populateRequestBuilder and populateParams, which both read preference.
        if (preference == null)
            preference = new PreferenceHelper(context);

        String url = Constants.getApiUrl();
        StringBuilder str = new StringBuilder();
        str.append(url);

        String apiVersionString = context.getString(R.string.api_version);
        // A postURL without "/" yields one segment, so the whole string becomes package_version
        // and the path is only the API version.
        String[] pathComponentArray = postURL.split("/");
        Utils.silentlyPut(aBody, "package_version",pathComponentArray[0].toString());
        pathComponentArray[0] = apiVersionString;

        String appendedString = TextUtils.join("/", pathComponentArray);
        str.append(appendedString);

        ANRequest.PostRequestBuilder mAndroidNetworking=new ANRequest.PostRequestBuilder( str.toString());

        populateRequestBuilder(mAndroidNetworking);
        // populateParams mutates the caller's JSONObject before it is attached, so the caller sees
        // the extra keys afterwards.
        populateParams(aBody);
        mAndroidNetworking.addJSONObjectBody(aBody);

        return mAndroidNetworking;
    }

    /**
     * Every error is first passed to Utils.handleNetworkErrors for app-wide handling and only then
     * to the caller's failure callback.
     */
    public static void post(Context context, String aUrl, JSONObject body, FunctionalInterfaces.Consumer<JSONObject> successCallback, FunctionalInterfaces.Consumer<ANError> failureCallback){
        getClient(context, aUrl, body).build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                successCallback.accept(response);
            }

            @Override
            public void onError(ANError anError) {
                Utils.handleNetworkErrors(context, anError);
                failureCallback.accept(anError);
            }
        });
    }

    /**
     * Succeeds only when the response has a "video_tutorial" object with a non-empty "video_guid".
     * Its "video_thumbnail" is copied into "exercise_thumbnail_url" before handing it on. A
     * missing object or empty GUID calls the failure callback with null, so callers must accept a
     * null exception.
     */
    public static void getHelpVideoUrl(Context context, String aKey, FunctionalInterfaces.Consumer<JSONObject> successCallback, FunctionalInterfaces.Consumer<Exception> failureCallback){

        JSONObject aBody = new JSONObject();

        Utils.silentlyPut(aBody, "video_key",aKey);

        String url = com.selsario.app.news.Constants.getURL("video_tutorial_get");

        post(context, url,aBody, response -> {

            JSONObject helpVideoObject = response.optJSONObject("video_tutorial");
            if (helpVideoObject!=null){
                String videoUrl = helpVideoObject.optString("video_guid", "");
                if (!videoUrl.isEmpty()){

                    Utils.silentlyPut(helpVideoObject, "exercise_thumbnail_url",helpVideoObject.optString("video_thumbnail",""));
                    successCallback.accept(helpVideoObject);

                }else{
                    failureCallback.accept(null);
                }
            }else{
                failureCallback.accept(null);
            }
        }, error -> failureCallback.accept(error));
    }

    //This API call is used for getting the Vimeo URL of our videos uploaded on Vimeo.
    public static void getVimeoUrl(Context context, String aGUID, FunctionalInterfaces.Consumer<JSONObject> successCallback, FunctionalInterfaces.Consumer<Exception> failureCallback){
        // Request body has the form {"video_guids": [aGUID]}; the response's "video_urls" object
        // is keyed by the same GUID.
        JSONObject aBody = new JSONObject();

        JSONArray guidArray = new JSONArray();
        try {
            guidArray.put(0,aGUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.silentlyPut(aBody, "video_guids",guidArray);

        String url = com.selsario.app.video.Constants.getURL("video_url_get");

        post(context, url,aBody, response -> {

            JSONObject videoUrls = response.optJSONObject("video_urls");
            String videoUrl = videoUrls.optString(aGUID, "");

            JSONObject videoObject = new JSONObject();
            // When no URL is returned for the GUID, success still fires with an empty object, so
            // callers must check for the "url" key rather than rely on the failure path.
            if (!videoUrl.isEmpty()){
                Utils.silentlyPut(videoObject, "url",videoUrl);
            }
            successCallback.accept(videoObject);
        }, error -> failureCallback.accept(error));
    }

    //This API call is used for getting the GI Vimeo URL of our videos uploaded on Vimeo.
    public static void getGIVimeoUrl(Context context, String aGUID, FunctionalInterfaces.Consumer<JSONObject> successCallback, FunctionalInterfaces.Consumer<Exception> failureCallback){
        JSONObject aBody = new JSONObject();

        JSONArray guidArray = new JSONArray();
        try {
            guidArray.put(0,aGUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The only difference from getVimeoUrl is this "video_source" value of "gi".
        Utils.silentlyPut(aBody, "video_source","gi");
        Utils.silentlyPut(aBody, "video_guids",guidArray);

        String url = com.selsario.app.video.Constants.getURL("video_url_get");

        post(context, url,aBody, response -> {

            JSONObject videoUrls = response.optJSONObject("video_urls");
            String videoUrl = videoUrls.optString(aGUID, "");

            JSONObject videoObject = new JSONObject();
            if (!videoUrl.isEmpty()){
                Utils.silentlyPut(videoObject, "url",videoUrl);
            }
            successCallback.accept(videoObject);
        }, error -> failureCallback.accept(error));
    }

    /**
     * First asks Vimeo to create a video with a "post" upload approach, then sends the file as
     * multipart data to the returned upload_link. After a 10-second delay it hands over to
     * waitAndGetThumbnail, which reports the result. onFailure receives any request error from
     * either step.
     */
    public static void uploadVideoToVimeo(Context context, String videoPath, FunctionalInterfaces.Consumer<JSONObject> onSuccess, FunctionalInterfaces.Consumer<ANError> onFailure) {

        uploadProgressDialog = new ProgressDialog(context);
        uploadProgressDialog.setMessage("Uploading...");
        uploadProgressDialog.setIndeterminate(false);
        uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressDialog.setProgress(0);
        uploadProgressDialog.setMax(100);
        uploadProgressDialog.setCancelable(false);
        // The cancelled tag matches only the file-upload request set below, and dismissing the
        // dialog is what makes the creation and polling callbacks stop at their isShowing checks.
        uploadProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AndroidNetworking.cancel("uploadWistiaVideo");
                Toast.makeText(context, "Video upload cancelled!", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        uploadProgressDialog.show();

        File file = new File(videoPath);
        JSONObject body = new JSONObject();
        JSONObject upload = new JSONObject();

        try {
            upload.put("approach", "post");
            body.put("upload", upload);
            body.put("name", file.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The base URL can be overridden through the "selsario.video_base_url" system property and
        // otherwise defaults to the public Vimeo API.
        AndroidNetworking.post(System.getProperty("selsario.video_base_url", "https://api.vimeo.com") + "/me/videos?fields=upload,uri")
                .addHeaders("Accept", "application/vnd.vimeo.*+json;version=3.4")
                .addHeaders("Authorization", "bearer " + vimeoAccessToken)
                .addJSONObjectBody(body).build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancel may have been pressed while the video was being created; the file
                        // upload is then skipped.
                        if (!uploadProgressDialog.isShowing()) return;

                        JSONObject upload = response.optJSONObject("upload");
                        String uploadLink = upload.optString("upload_link");
                        // A uri of "/videos/123" yields the GUID "123", used later for polling and
                        // in the success result.
                        String videoGuid = response.optString("uri").replace("/videos/", "");

                        AndroidNetworking.upload(uploadLink)
                                .addMultipartFile("file_data", file)
                                .addHeaders("Accept", "application/vnd.vimeo.*+json;version=3.4")
                                .addHeaders("Authorization", "bearer " + vimeoAccessToken)
                                .addHeaders("Content-Type", "application/x-www-form-urlencoded")
                                .setTag("uploadWistiaVideo")
                                .setPriority(Priority.HIGH)
                                .build()
                                .setUploadProgressListener((bytesUploaded, totalBytes) -> {
                                    // Percentage rounded to two decimals and then truncated by the
                                    // int cast, e.g. 2,500,000 of 10,000,000 bytes gives 25.0 and
                                    // a progress of 25.
                                    double value = Math.round(((((double) bytesUploaded / totalBytes) * 100) * 100.0)) / 100.0;
                                    uploadProgressDialog.setProgress((int) value);
                                }).getAsOkHttpResponse(new OkHttpResponseListener() {
                                    @Override
                                    public void onResponse(Response response) {
                                        // The first status check is delayed 10 seconds. Handler()
                                        // binds to the looper of the thread running this callback.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                NetworkClient.waitAndGetThumbnail(context, videoGuid, videoPath, onSuccess, onFailure);
                                            }
                                        },10000);
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        uploadProgressDialog.dismiss();
                                        onFailure.accept(anError);
                                    }
                                });
                    }

                    @Override
                    public void onError(ANError error) {
                        uploadProgressDialog.dismiss();
                        onFailure.accept(error);
                    }
                });
    }

    /**
     * Polls the video's transcode status and reports the thumbnail and GUID once transcoding
     * completes. It dereferences the static uploadProgressDialog, so it relies on
     * uploadVideoToVimeo having created it. videoPath is only passed along to the next poll.
     */
    public static void waitAndGetThumbnail(Context context, String videoGuid, String videoPath, FunctionalInterfaces.Consumer<JSONObject> onSuccess, FunctionalInterfaces.Consumer<ANError> onFailure) {
        AndroidNetworking.get(System.getProperty("selsario.video_base_url", "https://api.vimeo.com") + "/videos/" + videoGuid + "?fields=transcode,pictures")
                .addHeaders("Accept", "application/vnd.vimeo.*+json;version=3.4")
                .addHeaders("Content-Type", "application/vnd.vimeo.video+json")
                .addHeaders("Authorization", "bearer " + vimeoAccessToken).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A dismissed dialog means the upload was cancelled or ended, so polling
                        // stops without calling either callback.
                        if (!uploadProgressDialog.isShowing()) return;
                        String status = response.optJSONObject("transcode").optString("status");
                        // Polling repeats every 10 seconds until transcode.status is "complete".
                        // The shown code has no retry limit. Only an "error" status, a request error
                        // or Cancel ends it early.
                        if (status.equals("complete")) {
                            uploadProgressDialog.dismiss();
                            JSONObject result = new JSONObject();
                            // The thumbnail link is taken from the fourth entry (index 3) of
                            // pictures.sizes.
                            String thumbnailURL = response.optJSONObject("pictures").optJSONArray("sizes").optJSONObject(3).optString("link");
                            Utils.silentlyPut(result, "thumbnail", thumbnailURL);
                            Utils.silentlyPut(result, "guid", videoGuid);
                            onSuccess.accept(result);
                        } else if (status.equals("error")) {
                            uploadProgressDialog.dismiss();
                            // Transcoding errors are reported through the same ANError callback as
                            // network failures, with "responseFromServerError" as the error
                            // detail.
                            onFailure.accept(new ANError("Video transcoding failed", "responseFromServerError"));
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NetworkClient.waitAndGetThumbnail(context, videoGuid, videoPath, onSuccess, onFailure);
                                }
                            }, 10000);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        uploadProgressDialog.dismiss();
                        onFailure.accept(anError);
                    }
                });
    }

    /**
     * The single string is treated as a local file path, not a URL, and is wrapped into a
     * one-element array for the multi-file overload.
     */
    public static void uploadFiles(Context context, String url, JSONObject aBody, FunctionalInterfaces.Consumer<JSONObject> successListener, FunctionalInterfaces.Consumer<ANError> errorListener) {
        uploadFiles(context, new String[] { url }, aBody, successListener, errorListener);
    }

    /**
     * Posts to the "file_upload" endpoint, rewriting its path as getClient does. Every path is
     * attached as a repeated "files" part, and every body value (after populateParams) is sent as
     * a string multipart parameter via optString, so nested objects travel as JSON text. It uses
     * its own local dialog whose tag matches this request, so Cancel stops this upload.
     */
    public static void uploadFiles(Context context, String[] paths, JSONObject aBody, FunctionalInterfaces.Consumer<JSONObject> onSuccess, FunctionalInterfaces.Consumer<ANError> onFailure) {

        ProgressDialog uploadProgressDialog = createUploadProgressDialog(context, "file_upload", "File upload cancelled!");
        uploadProgressDialog.show();

        String urlString = HomeConstants.getURL("file_upload");
        String apiVersionString = context.getString(R.string.api_version);
        String[] pathComponentArray = urlString.split("/");
        Utils.silentlyPut(aBody,"package_version", pathComponentArray[0].toString());
        pathComponentArray[0] = apiVersionString;

        String appendedString = TextUtils.join("/", pathComponentArray);
        ANRequest.MultiPartBuilder mAndroidNetworking = new ANRequest.MultiPartBuilder(Constants.getApiUrl() + appendedString);

        // Needed here because this path does not go through getClient, which normally creates
        // preference.
        if (preference == null)
            preference = new PreferenceHelper(context);
        populateRequestBuilder(mAndroidNetworking);
        populateParams(aBody);

        for (String path : paths) {
            mAndroidNetworking.addMultipartFile("files", new File(path));
        }

        ArrayList<String> keys = new ArrayList<>();
        for (Iterator<String> iter = aBody.keys(); iter.hasNext(); ) {
            String key = iter.next();
            keys.add(key);
        }

        for (String key : keys) {
            mAndroidNetworking.addMultipartParameter(key, aBody.optString(key));
        }

        mAndroidNetworking.setTag("file_upload")
                .setPriority(Priority.HIGH)
                .build().setUploadProgressListener((bytesUploaded, totalBytes) -> {
            // Same two-decimal rounding and int truncation as the Vimeo upload, e.g. 1 of 3 bytes
            // gives 33.33 and a progress of 33.
            double value = Math.round(((((double) bytesUploaded / totalBytes) * 100) * 100.0)) / 100.0;
            uploadProgressDialog.setProgress((int) value);
        }).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                uploadProgressDialog.dismiss();
                onSuccess.accept(response);
            }

            @Override
            public void onError(ANError anError) {
                uploadProgressDialog.dismiss();
                onFailure.accept(anError);
            }
        });
    }

    /**
     * tagName must equal the tag set on the request for Cancel to abort it; the dialog cannot be
     * dismissed by back press or outside touch, only by the button or the caller.
     */
    private static ProgressDialog createUploadProgressDialog(Context context, String tagName, String notificationText) {

        ProgressDialog aProgressDialog;
        aProgressDialog = new ProgressDialog(context);
        aProgressDialog.setMessage("Uploading...");
        aProgressDialog.setIndeterminate(false);
        aProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        aProgressDialog.setProgress(0);
        aProgressDialog.setMax(100);
        aProgressDialog.setCancelable(false);

        aProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AndroidNetworking.cancel(tagName);
                Toast.makeText(context, notificationText, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });

        return aProgressDialog;
    }

    /**
     * Adds a fixed "app_version" of "4.5.1" to every request. Role fields are added only when the
     * "selectedRole" preference is non-empty. "practice_id" is copied as the raw "practice.id"
     * value for practitioner and practice_admin roles. If that id is missing, the JSONException is
     * caught after "current_role_type" has already been put.
     */
    private static void populateParams(JSONObject aBody) {
        Utils.silentlyPut(aBody, "app_version", "4.5.1");

        if (!preference.getStringValue("selectedRole").equals("")) {
            JSONObject selectedRole = preference.getSelectedRole();
            try {
                String currentRoleType = selectedRole.optJSONObject("role").optString("name");
                aBody.put("current_role_type", currentRoleType);
                if (currentRoleType.equals("practitioner") || currentRoleType.equals("practice_admin")) {
                    aBody.put("practice_id", selectedRole.optJSONObject("practice").get("id"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accept and Content-type are always JSON, including on the multipart builder from
     * uploadFiles. AUTHORIZATION carries the stored "token" preference as is, with no scheme
     * prefix. USER_AGENT comes from the "http.agent" system property.
     */
    private static void populateRequestBuilder(RequestBuilder aMAndroidNetworking) {

        aMAndroidNetworking.addHeaders("USER_AGENT", System.getProperty("http.agent"));
        aMAndroidNetworking.addHeaders("Accept", "application/json");
        aMAndroidNetworking.addHeaders("Content-type", "application/json");
        aMAndroidNetworking.addHeaders("AUTHORIZATION", preference.getStringValue("token"));
    }

}
