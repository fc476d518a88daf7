/*
 * Maps the Token element of an XML RequestTokenResponse using Simple XML, ignoring unknown
 * elements; the token may be null.
 */
package com.pelvobex.lib.network.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RequestTokenResponse", strict = false)
public class RequestTokenResponse {
    @Element(name = "Token", required = false)
    private String Token;

    public String getMelisaToken () {
        return Token;
    }
}
