// Stands in for the app's backend, package "eform" (see ../README.md): the practice's forms.
package com.selsario.stubserver.endpoints;

import com.selsario.stubserver.Endpoints;
import com.selsario.stubserver.Table;

/**
 * eforms (seed/eform.json): {id, name, form_type (1 intake)}.
 */
public class EformEndpoints implements Endpoints {

    @Override
    public void register(Table table) {
        // eform_list {form_type?, fetch_type?}: data[] of the forms of that type
        table.list("eform_list", "eforms", "data").filterBy("form_type");
    }
}
