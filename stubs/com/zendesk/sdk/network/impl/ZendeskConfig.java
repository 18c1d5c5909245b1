// Stand-in for com.zendesk.sdk.network.impl.ZendeskConfig (the Zendesk support SDK): a help-desk
// service is not rebuilt. This keeps the identity set, and the requests sent from the contact screen.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.Identity;

import java.util.ArrayList;
import java.util.List;

public enum ZendeskConfig {
    INSTANCE;

    /** One request sent from the contact screen. */
    public static class Request {
        public final Identity identity;
        public final String subject;
        public final List<String> tags;
        public final String description;

        public Request(Identity identity, String subject, List<String> tags, String description) {
            this.identity = identity;
            this.subject = subject;
            this.tags = tags;
            this.description = description;
        }
    }

    private Identity identity;
    private final List<Request> requests = new ArrayList<>();

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }

    public List<Request> getRequests() {
        return requests;
    }
}
