// Part of the stand-in for the app's backend (see ../README.md): package "news".
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONObject;

public class NewsEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        // video_tutorial_get {video_key}: the "video_tutorials" item {video_key, title, video_guid,
        // video_thumbnail} with that key; 404 when there is none.
        table.on("video_tutorial_get", request -> {
            JSONObject tutorial = request.store.findBy("video_tutorials", "video_key", request.str("video_key"));
            if (tutorial == null) throw new ApiException(404, "Video tutorial not found");
            return Request.json("video_tutorial", tutorial);
        }).require("video_key");
    }
}
