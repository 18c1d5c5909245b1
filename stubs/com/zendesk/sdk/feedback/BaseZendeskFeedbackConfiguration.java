// Stand-in for com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration (the Zendesk support SDK):
// the subject and tags of a request made from the contact screen.
package com.zendesk.sdk.feedback;

import java.util.List;

public abstract class BaseZendeskFeedbackConfiguration {
    public abstract List<String> getTags();

    public abstract String getRequestSubject();
}
