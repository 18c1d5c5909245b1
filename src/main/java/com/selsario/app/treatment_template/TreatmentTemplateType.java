/*
 * The two kinds of treatment template: engagement and group.
 */
package com.selsario.app.treatment_template;

public enum  TreatmentTemplateType {
    ENGAGEMENT, GROUP
}
