/*
 * Part of the stand-in for the app's backend: what a GET page handler answers, an HTML page or
 * bytes with their content type, or "not found".
 */
package backend;

import java.nio.charset.StandardCharsets;

final class Page {
    final int status;
    final String contentType;
    final byte[] bytes;

    private Page(int status, String contentType, byte[] bytes) {
        this.status = status;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    /** A whole HTML document around a title and body markup. */
    static Page html(String title, String body) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
        return new Page(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Page of(byte[] bytes, String contentType) {
        return new Page(200, contentType, bytes);
    }

    static Page notFound() {
        return new Page(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
