// Stand-in for com.zendesk.sdk.model.access.Identity (the Zendesk support SDK): who help-desk
// requests come from.
package com.zendesk.sdk.model.access;

public interface Identity {
}
