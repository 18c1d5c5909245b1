// Stands in for the video host's API that NetworkClient.uploadVideoToVimeo and waitAndGetThumbnail
// call, served by ApiServer under /vimeo (system property selsario.video_base_url points there).
package com.selsario.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * POST /me/videos {name} creates a video "in_progress" and answers {upload:{upload_link}, uri};
 * a multipart POST of file_data to the upload link stores the file, marks the video "complete" and
 * adds {guid, url} to the "videos" collection (read by video/video_url_get); GET /videos/&lt;id&gt;
 * answers {transcode:{status}, pictures:{sizes[{width, height, link}]}}, each link a PNG of that size.
 */
class VideoHost {

    private static final int[] WIDTHS = {100, 200, 295, 640, 960, 1280};

    private final ApiServer server;

    VideoHost(ApiServer server) {
        this.server = server;
    }

    void handle(HttpExchange exchange, String path) throws IOException, JSONException {
        Store store = server.store();
        String base = ApiServer.baseUrl(exchange) + "/vimeo";
        String[] segments = path.split("/");
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.equals("/me/videos")) {
            JSONObject body = new JSONObject();
            ApiServer.readBody(exchange, body, new HashMap<>());
            JSONObject video = store.save("vimeo_videos", Request.json("name", body.optString("name"), "status", "in_progress"));
            ApiServer.sendJson(exchange, 200, Request.json(
                    "uri", "/videos/" + video.get("id"),
                    "upload", Request.json("approach", "post", "upload_link", base + "/upload/" + video.get("id"))));
        } else if (method.equals("POST") && segments.length == 3 && segments[1].equals("upload")) {
            JSONObject video = found(segments[2]);
            Map<String, List<Upload>> uploads = new HashMap<>();
            ApiServer.readBody(exchange, new JSONObject(), uploads);
            if (!uploads.containsKey("file_data")) throw new ApiException(400, "file_data is required");
            String url = ApiServer.baseUrl(exchange) + server.saveFile(uploads.get("file_data").get(0));
            // In this stub the video turns "complete" as soon as its file arrives, so the first
            // status poll after an upload already sees it finished; the real video host reports
            // the transcode as in progress until processing ends.
            video.put("status", "complete");
            store.save("videos", Request.json("guid", String.valueOf(video.get("id")), "url", url));
            ApiServer.sendJson(exchange, 200, Request.json("uri", "/videos/" + video.get("id")));
        } else if (method.equals("GET") && segments.length == 3 && segments[1].equals("videos")) {
            JSONObject video = found(segments[2]);
            JSONArray sizes = new JSONArray();
            for (int width : WIDTHS) {
                int height = width * 9 / 16;
                sizes.put(Request.json("width", width, "height", height,
                        "link", base + "/pictures/" + width + "x" + height + ".png"));
            }
            ApiServer.sendJson(exchange, 200, Request.json(
                    "uri", "/videos/" + video.get("id"), "name", video.optString("name"),
                    "transcode", Request.json("status", video.optString("status")),
                    "pictures", Request.json("sizes", sizes)));
        } else if (method.equals("GET") && segments.length == 3 && segments[1].equals("pictures")) {
            String[] size = segments[2].replace(".png", "").split("x");
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            // Every picture is one solid dark gray image of the size named in its path, not a
            // frame of the uploaded video as the real host returns.
            graphics.setColor(Color.DARK_GRAY);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            ApiServer.send(exchange, 200, "image/png", png.toByteArray());
        } else {
            throw new ApiException(404, "Not found: /vimeo" + path);
        }
    }

    private JSONObject found(String id) {
        JSONObject video = server.store().find("vimeo_videos", id);
        if (video == null) throw new ApiException(404, "Video not found");
        return video;
    }
}
