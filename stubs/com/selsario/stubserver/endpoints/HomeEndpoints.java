// Part of the stand-in for the app's backend (see ../README.md): package "home" — file upload.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.ApiException;
import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;
import com.selsario.stubserver.Upload;

import org.json.JSONArray;

import java.util.UUID;

public class HomeEndpoints implements Endpoints {

    /**
     * file_upload (multipart, parts "files"): keeps each file and answers upload_results[] of
     * {url, thumbnail_url, thumbnail_guid, file_name}; an image is its own thumbnail. Each result is
     * also saved in the "uploads" collection (find one by thumbnail_guid).
     */
    @Override
    public void register(Table table) {
        table.on("file_upload", request -> {
            if (request.files("files").isEmpty()) throw new ApiException(400, "files is required");
            JSONArray results = new JSONArray();
            for (Upload upload : request.files("files")) {
                String url = request.saveFile(upload);
                boolean image = upload.contentType.startsWith("image/");
                results.put(request.store.save("uploads", Request.json("url", url,
                        "thumbnail_url", image ? url : "", "thumbnail_guid", UUID.randomUUID().toString(),
                        "file_name", upload.fileName, "content_type", upload.contentType,
                        "user_id", request.user.get("id"))));
            }
            return Request.json("upload_results", results);
        });
    }
}
