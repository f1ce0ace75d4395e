/*
 * Part of the stand-in for the app's backend: the file store. OssUploadFile/doUpload (plain,
 * multipart part "file") keeps the bytes in memory under a new relative path such as
 * "upload/2026/<uuid>.jpg" and answers {code:0, message, data:{path}}; GET files/<path> serves
 * them back with their content type (the app shows every path as Constants.BASE_IMAGE_URL + path).
 */
package backend;

import java.net.URLConnection;
import java.time.Year;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

final class Files implements Server.Module {
    private final Map<String, Stored> files = new HashMap<>();

    Files(Server server) {
        server.plainRoute("OssUploadFile/doUpload", this::upload);
        server.page("files/", this::serve);
    }

    @Override
    public void reset() {
        files.clear();
    }

    /** Whether path names a file uploaded since the last reset (reviewers look at the photos sent). */
    boolean exists(String path) {
        return path != null && files.containsKey(path);
    }

    /** Keeps a document the stand-in itself publishes under path, served like an upload. */
    void put(String path, byte[] bytes, String type) {
        files.put(path, new Stored(bytes, type));
    }

    /** The bytes of a stored file, or null. */
    byte[] read(String path) {
        Stored file = path == null ? null : files.get(path);
        return file == null ? null : file.bytes;
    }

    private Reply upload(Call call) {
        Call.Part file = call.part("file");
        if (file == null || file.bytes.length == 0) {
            return Reply.fail(-1, "请选择要上传的文件");
        }
        String path = "upload/" + Year.now() + "/" + UUID.randomUUID().toString().replace("-", "")
                + extension(file);
        String type = URLConnection.guessContentTypeFromName(path);
        if (type == null) {
            type = file.contentType == null || file.contentType.startsWith("multipart/")
                    ? "application/octet-stream" : file.contentType;
        }
        files.put(path, new Stored(file.bytes, type));
        JSONObject data = new JSONObject();
        data.put("path", path);
        return Reply.ok(data).message("上传成功");
    }

    private Page serve(Call call) {
        Stored file = files.get(call.path().substring("files/".length()));
        return file == null ? Page.notFound() : Page.of(file.bytes, file.type);
    }

    /** ".jpg" from the part's file name, else from its content type (audio/mpeg gives ".mpeg"). */
    private static String extension(Call.Part file) {
        String name = file.filename == null ? "" : file.filename;
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && name.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            return name.substring(dot).toLowerCase();
        }
        String type = file.contentType == null || file.contentType.startsWith("multipart/") ? "" : file.contentType;
        String subtype = type.substring(type.indexOf('/') + 1).toLowerCase();
        return subtype.matches("[a-z0-9]{1,5}") ? "." + subtype : "";
    }

    private static final class Stored {
        final byte[] bytes;
        final String type;

        Stored(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }
}
