// Part of the stand-in for the app's backend (see README.md here): one registered endpoint.
package com.selsario.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Options are chained after registering: table.list(...).filterBy("client_id").paged(20). */
public class Endpoint {

    /** Runs before or after the action; may change request.body or the answer. */
    public interface Step {
        void run(Request request, JSONObject answer) throws JSONException;
    }

    final Action action;
    final List<String> required = new ArrayList<>();
    boolean open;
    final List<String> filters = new ArrayList<>();
    int pageSize;
    Step before;
    Step after;

    Endpoint(Action action) {
        this.action = action;
    }

    /** Fields that must be present and non-blank, else 400 {"message": "<field> is required"}. */
    public Endpoint require(String... fields) {
        required.addAll(Arrays.asList(fields));
        return this;
    }

    /** No token needed (sign-in, signup, activation links). */
    public Endpoint open() {
        open = true;
        return this;
    }

    /** list: keep only items whose field equals the body's field, for each field the body carries. */
    public Endpoint filterBy(String... fields) {
        filters.addAll(Arrays.asList(fields));
        return this;
    }

    /** list: body.page (from 0) picks a page; the answer gains paginate_info{total_pages, current_page}. */
    public Endpoint paged(int size) {
        pageSize = size;
        return this;
    }

    /** Runs before the action (answer is null there), e.g. to stamp the user's id into request.body. */
    public Endpoint before(Step step) {
        before = step;
        return this;
    }

    /** Runs after the action with its answer, e.g. to add keys. */
    public Endpoint then(Step step) {
        after = step;
        return this;
    }
}
