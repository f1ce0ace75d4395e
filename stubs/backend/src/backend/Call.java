/*
 * Part of the stand-in for the app's backend: one request as a handler sees it. The body is the
 * decrypted (or plain) JSON object, or the text fields of a multipart upload, whose file parts are
 * kept apart; with it come the token header, the path, the query and the driver the token names.
 */
package backend;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

final class Call {
    private final Server server;
    private final String path;
    private final Map<String, String> query;
    private final String token;
    private final JSONObject body;
    private final Map<String, Part> parts;

    Call(Server server, String path, Map<String, String> query, String token, JSONObject body,
            Map<String, Part> parts) {
        this.server = server;
        this.path = path;
        this.query = query;
        this.token = token;
        this.body = body;
        this.parts = parts;
    }

    /** The path without its leading slash, repeated slashes collapsed, e.g. "V9/AppDriver/login". */
    String path() {
        return path;
    }

    Map<String, String> query() {
        return query;
    }

    String token() {
        return token;
    }

    JSONObject body() {
        return body;
    }

    /** A file part of a multipart body, or null. */
    Part part(String name) {
        return parts.get(name);
    }

    /** The logged-in driver the token header names, or null. */
    Account account() {
        return server.module(Accounts.class).byToken(token);
    }

    static final class Part {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
