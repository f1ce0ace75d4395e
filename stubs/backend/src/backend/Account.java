/*
 * Part of the stand-in for the app's backend: one driver's account, created by the first login
 * with a phone number. Accounts owns it; other domains read and write the fields marked for them.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

final class Account {
    /** The user id, the app's SP:id (sent back as userId / driverId and as the deviceId header). */
    final String id;
    /** The login phone number; editMobile and changeLoginMobile move it. */
    String mobile;
    String userName;
    final String departId;
    final String userType;
    final String createUserName;
    String modifyUserName;
    String lastLoginTime = "";

    /** The renter (driver) id and its audit status (E2), "" until identity certification sets them. */
    String renterId = "";
    String auditStatus = "";
    /** The certified name and ID number, written by identity certification; validNameAndIden reads them. */
    String realName = "";
    String idNumber = "";

    /** The hand-held ID photo (upload path) sent with the last changeLoginMobile. */
    String idtUrl = "";
    /** The last submitPhoneInfo: brand, model, system, app version, device id. */
    JSONObject phoneInfo;
    /** System messages to this driver, newest first (Messages writes and lists them): id, msgStatus ("0" unread, "1" read) and the fields the list shows. */
    final List<JSONObject> messages = new ArrayList<>();

    Account(String id, String mobile, String departId, String userType) {
        this.id = id;
        this.mobile = mobile;
        this.userName = mobile;
        this.departId = departId;
        this.userType = userType;
        this.createUserName = mobile;
        this.modifyUserName = mobile;
    }

    /** The name other people see: the certified name once there is one. */
    String displayName() {
        return realName.isEmpty() ? userName : realName;
    }

    /** login's data.userInfo, every field of which the app stores. */
    JSONObject userInfo() {
        JSONObject info = new JSONObject(true);
        info.put("id", id);
        info.put("userName", userName);
        info.put("phoneNumber", mobile);
        info.put("departId", departId);
        info.put("userType", userType);
        info.put("renterId", renterId);
        info.put("auditStatus", auditStatus);
        info.put("createUserName", createUserName);
        info.put("lastLoginTime", lastLoginTime);
        info.put("modifyUserName", modifyUserName);
        return info;
    }
}
