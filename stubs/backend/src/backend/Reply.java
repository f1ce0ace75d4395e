/*
 * Part of the stand-in for the app's backend: the {code, message, data} answer a route handler
 * gives. Code 0 is success ("操作成功"); the Server wraps it encrypted in retAESJsonStr or sends it
 * plain, as the route says. page() cuts a full list into PageHelper's page shape.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

final class Reply {
    final int code;
    String message;
    final Object data;

    private Reply(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    static Reply ok(Object data) {
        return new Reply(0, "操作成功", data);
    }

    static Reply ok() {
        return ok(null);
    }

    static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    /** A refusal with data the caller reads (e.g. effectiveOrderAcceptance's number). */
    static Reply fail(int code, String message, Object data) {
        return new Reply(code, message, data);
    }

    /** The caller's token names no logged-in driver (code 17, as the app's BaseResponse reads it). */
    static Reply loginExpired() {
        return fail(17, "登录已失效，请重新登录");
    }

    /**
     * One page of all, as PageHelper's PageInfo: pageNum (a number or a numeric string, from 1)
     * and pageSize come from the request.
     */
    static Reply page(List<?> all, JSONObject request) {
        int pageNum = Math.max(1, request.getIntValue("pageNum"));
        int pageSize = request.getIntValue("pageSize");
        if (pageSize < 1) {
            pageSize = 10;
        }
        int total = all.size();
        int pages = (total + pageSize - 1) / pageSize;
        int from = Math.min(total, (pageNum - 1) * pageSize);
        JSONObject page = new JSONObject(true);
        page.put("list", new ArrayList<>(all.subList(from, Math.min(total, from + pageSize))));
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("total", total);
        page.put("pages", pages);
        page.put("hasNextPage", pageNum < pages);
        page.put("isLastPage", pageNum >= pages);
        return ok(page);
    }

    /** Replaces the message, for a success the app shows to the user. */
    Reply message(String message) {
        this.message = message;
        return this;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        return json;
    }
}
