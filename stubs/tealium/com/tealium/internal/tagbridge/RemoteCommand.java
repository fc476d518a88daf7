// Stand-in for the Tealium SDK's remote command (com.tealium.internal.tagbridge.RemoteCommand),
// which can't be had here: a named command that a tag would invoke with a JSON payload.
package com.tealium.internal.tagbridge;

import org.json.JSONObject;

public abstract class RemoteCommand {
    private final String mCommandName;

    public RemoteCommand(String commandName, String description) {
        mCommandName = commandName;
    }

    public String getCommandName() {
        return mCommandName;
    }

    protected abstract void onInvoke(Response response) throws Exception;

    public static class Response {
        private final JSONObject mRequestPayload;

        public Response(JSONObject requestPayload) {
            mRequestPayload = requestPayload;
        }

        public JSONObject getRequestPayload() {
            return mRequestPayload;
        }
    }
}
