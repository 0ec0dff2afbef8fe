package com.dornedor.stubserver;

import java.util.Map;

/**
 * Back-end stand-in: answers one API path.
 */
public interface Handler {

    /**
     * @param form the posted form fields
     * @param user the account of the AccessToken header, null when the header is absent or unknown
     * @return the answer, written as JSON with Gson (usually a {@link Reply})
     */
    Object handle(Map<String, String> form, State.Account user);
}
