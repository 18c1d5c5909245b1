// Part of the stand-in for the app's backend (see README.md here).
package com.selsario.stubserver;

/**
 * Implemented by com.selsario.stubserver.endpoints.&lt;Pkg&gt;Endpoints, one class per URL package
 * segment ("user" -> UserEndpoints, "treatment_template" -> TreatmentTemplateEndpoints). The
 * server creates it with its no-argument constructor the first time the package is called.
 */
public interface Endpoints {
    void register(Table table);
}
