// Part of the stand-in for the app's backend (see ../README.md): package "video" — playable URLs.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEndpoints implements Endpoints {

    /**
     * video_url_get {video_guids[], video_source?}: video_urls{guid: url} for each guid found in the
     * "videos" collection {guid, url, source?} with the same source ("" when none is sent). The
     * video host adds every uploaded video there; a url starting with "/" is on this server.
     */
    @Override
    public void register(Table table) {
        table.on("video_url_get", request -> {
            JSONArray guids = request.body.optJSONArray("video_guids");
            JSONObject urls = new JSONObject();
            for (int i = 0; guids != null && i < guids.length(); i++) {
                for (JSONObject video : request.store.where("videos", "guid", guids.optString(i))) {
                    if (video.optString("source").equals(request.str("video_source"))) {
                        String url = video.optString("url");
                        urls.put(guids.optString(i), url.startsWith("/") ? request.baseUrl + url : url);
                    }
                }
            }
            return Request.json("video_urls", urls);
        }).require("video_guids");
    }
}
