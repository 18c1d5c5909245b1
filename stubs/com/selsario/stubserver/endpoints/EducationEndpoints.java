// Stands in for the app's backend, package "education" (see ../README.md): the education partners
// and their videos.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * From seed/education.json: education_partners {id, name}, education_categories {id, partner_id,
 * name} and education_contents {id, partner_id, education_category_id, name, thumbnail,
 * video_guid}. The content list is one partner's (the first when none is sent), narrowed by the
 * category and the search text, in pages.
 */
public class EducationEndpoints implements Endpoints {

    static final int PAGE_SIZE = 10;

    @Override
    public void register(Table table) {
        table.list("practice_education_partners", "education_partners", "partner_list");

        table.on("practice_education_content_list", request -> {
            List<JSONObject> partners = request.store.all("education_partners");
            Object partnerId = !request.missing("partner_id") ? request.body.opt("partner_id")
                    : partners.isEmpty() ? null : partners.get(0).opt("id");
            String search = request.str("search_text").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> contents = new ArrayList<>();
            for (JSONObject content : request.store.where("education_contents", "partner_id", partnerId)) {
                if (!request.missing("education_category_id")
                        && !String.valueOf(content.opt("education_category_id")).equals(request.str("education_category_id"))) continue;
                if (!search.isEmpty() && !content.optString("name").toLowerCase(Locale.ROOT).contains(search)) continue;
                contents.add(content);
            }
            return Request.page(contents, request.body.optInt("page", 0), PAGE_SIZE, "education_content_list")
                    .put("partner_list", new JSONArray(partners))
                    .put("education_categories", new JSONArray(request.store.where("education_categories", "partner_id", partnerId)));
        });
    }
}
