// Part of the stand-in for the app's backend (see ../README.md): package "payment" — the practice's
// client payment plans.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Table;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selsario.stubserver.Request;

import static com.selsario.stubserver.endpoints.ExerciseEndpoints.practiceId;
import static com.selsario.stubserver.endpoints.ExerciseEndpoints.same;

/**
 * Collection "payment_plans" (stubs/seed/payment.json) {id, practice_id, name, description,
 * color_code, is_published}. The free "Bronze Plan" is the app's own (id -1) and is not stored.
 */
public class PaymentEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        // get_client_payment_plan_list {get_published}: data = the practice's plans (only the
        // published ones when get_published).
        table.on("get_client_payment_plan_list", request -> {
            JSONArray plans = new JSONArray();
            for (JSONObject plan : request.store.all("payment_plans")) {
                if (!same(plan.opt("practice_id"), practiceId(request))) continue;
                if (request.body.optBoolean("get_published") && !plan.optBoolean("is_published")) continue;
                plans.put(plan);
            }
            return Request.json("data", plans);
        });
    }
}
