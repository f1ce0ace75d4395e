/*
 * Part of the stand-in for the app's backend: the drivers' system messages (contract §2.10). Other
 * domains write one to a driver with post() when something happens to them (a document reviewed,
 * a contract to sign, a waybill dispatched ...). The messages tab lists them by msgStatus ("0"
 * unread, "1" read), newest first; opening one (readSysMessageInfo, sent by BottomActivity) marks it
 * read, and the driver may delete any of theirs. They live on the Account (Account.messages).
 */
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class Messages implements Server.Module {
    /** msgType (E16): good news (blue title, pass icon) or bad (red title, rejection icon). */
    public static final int PASS = 0;
    public static final int REJECT = 1;
    /** msgClassification (E16), which the list labels 证件审核 / 合同待签署 / 待接单. */
    public static final int CERTIFICATE = 0;
    public static final int CONTRACT = 1;
    public static final int WAYBILL = 2;
    /** processingPath (E16): where "去处理" takes the driver; "" shows "详情" and opens the messages tab. */
    public static final String TO_PENDING_WAYBILLS = "运单-待接单";
    public static final String TO_CONTRACTS = "我的合同-待签署合同";
    public static final String TO_VEHICLE = "我的-车辆管理";
    public static final String TO_PERSON = "我的-个人信息";

    private final Server server;

    Messages(Server server) {
        this.server = server;
        server.route("sysMessageInfo/selectSysMessageInfoByRead", this::selectSysMessageInfoByRead);
        server.route("sysMessageInfo/readSysMessageInfo", this::readSysMessageInfo);
        server.route("sysMessageInfo/deleteSysMessageInfo", this::deleteSysMessageInfo);
    }

    @Override
    public void reset() {
        // The messages go with the accounts, which Accounts resets.
    }

    /**
     * Writes an unread message to the driver with this user id and returns it: msgType PASS or
     * REJECT, msgClassification CERTIFICATE, CONTRACT or WAYBILL, processingPath one of the TO_
     * paths or "".
     */
    public JSONObject post(String userId, int msgType, int msgClassification, String msgTitle, String msgInfo,
            String processingPath) {
        synchronized (server) {
            Account driver = server.module(Accounts.class).byId(userId);
            if (driver == null) {
                throw new IllegalArgumentException("no driver " + userId);
            }
            JSONObject message = new JSONObject(true);
            message.put("id", server.newId());
            message.put("msgTitle", msgTitle);
            message.put("msgInfo", msgInfo);
            message.put("msgType", msgType);
            message.put("msgClassification", msgClassification);
            message.put("processingPath", processingPath);
            message.put("msgStatus", "0");
            message.put("createTime", Server.now());
            driver.messages.add(0, message);
            return message;
        }
    }

    /** One page of the driver's messages with the msgStatus asked for (all when none is). */
    private Reply selectSysMessageInfoByRead(Call call) {
        Account driver = call.account();
        if (driver == null) {
            return Reply.loginExpired();
        }
        String status = call.body().getString("msgStatus");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject message : driver.messages) {
            if (status == null || status.equals(message.getString("msgStatus"))) {
                rows.add(message);
            }
        }
        return Reply.page(rows, call.body());
    }

    /** messageIdArr is JSON text of an id array, e.g. "[\"123\"]"; those messages become read. */
    private Reply readSysMessageInfo(Call call) {
        Account driver = call.account();
        if (driver == null) {
            return Reply.loginExpired();
        }
        Set<String> ids = new HashSet<>();
        try {
            for (Object id : JSON.parseArray(call.body().getString("messageIdArr"))) {
                ids.add(String.valueOf(id));
            }
        } catch (RuntimeException e) {
            return Reply.fail(-1, "消息编号格式错误");
        }
        for (JSONObject message : driver.messages) {
            if (ids.contains(message.getString("id"))) {
                message.put("msgStatus", "1");
            }
        }
        return Reply.ok();
    }

    private Reply deleteSysMessageInfo(Call call) {
        Account driver = call.account();
        if (driver == null) {
            return Reply.loginExpired();
        }
        String id = call.body().getString("id");
        if (!driver.messages.removeIf(message -> message.getString("id").equals(id))) {
            return Reply.fail(-1, "消息不存在");
        }
        return Reply.ok().message("删除成功");
    }
}
