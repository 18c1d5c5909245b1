// Part of the stand-in for the app's backend (see ../README.md): package "news".
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONObject;

import java.time.LocalDate;

/**
 * news: {id, practice_id, title, content, author{id, name}, cover_media, media_items, published,
 * start_date, end_date}. news_list is the practice's own list (edit mode), news_for_me only the
 * published items. video_tutorials (seed/news.json): {id, video_key, title, video_thumbnail,
 * video_guid}.
 */
public class NewsEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        table.list("news_list", "news", "news_list").filterBy("practice_id").paged(10);
        table.list("news_for_me", "news", "news_list")
                .before((request, answer) -> request.body.put("published", true))
                .filterBy("practice_id", "published")
                .paged(10);
        table.get("news_get", "news", "id", "news");
        table.post("news_post", "news", "id", "news")
                .require("title")
                .before((request, answer) -> {
                    if (request.missing("id")) {
                        request.body.put("author", Request.json("id", request.user.opt("id"), "name", request.user.opt("name")));
                        if (request.missing("start_date")) request.body.put("start_date", LocalDate.now().toString());
                    }
                });
        table.delete("news_delete", "news", "id");
        table.list("video_tutorials", "video_tutorials", "video_tutorials");

        // video_tutorial_get {video_key}: the "video_tutorials" item {video_key, title, video_guid,
        // video_thumbnail} with that key; 404 when there is none.
        table.on("video_tutorial_get", request -> {
            JSONObject tutorial = request.store.findBy("video_tutorials", "video_key", request.str("video_key"));
            if (tutorial == null) throw new ApiException(404, "Video tutorial not found");
            return Request.json("video_tutorial", tutorial);
        }).require("video_key");
    }
}
