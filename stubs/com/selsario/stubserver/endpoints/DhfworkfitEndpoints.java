// Part of the stand-in for the app's backend (see ../README.md): package "dhfworkfit" — the WorkFit
// home.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Request;
import com.selsario.stubserver.Table;

/**
 * workfit_home: the welcome video of "dhf_settings" and whether the user has seen it (set once the
 * video is due, as DhfmoveEndpoints does for HomeFit).
 */
public class DhfworkfitEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        table.on("workfit_home", request -> {
            boolean viewed = request.user.optBoolean("has_viewed_workfit_video");
            request.user.put("has_viewed_workfit_video", true);
            return Request.json("workfit_welcome_video", DhfmoveEndpoints.setting(request.store, "workfit_welcome_video"),
                    "has_viewed_workfit_video", viewed);
        });
    }
}
