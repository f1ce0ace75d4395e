/*
 * Part of the stand-in for the app's backend: drivers' accounts (contract §2.1). Login by SMS code
 * (loginType "2") or after the one-tap number check (loginType "1", the number coming from
 * Dypns/getMobileByNotDec); the first login creates the account, every login a token that the
 * "token" header then carries. Also the phone-number changes, account cancellation (LogOut), the
 * config values and app version from the seed data and the device report.
 * The seed's "drivers" are accounts registered and certified before this phone was used.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

final class Accounts implements Server.Module {
    private final Server server;
    /** user id -> account */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** token -> account */
    private final Map<String, Account> tokens = new HashMap<>();
    /** mobile -> when the number-auth token was turned into it (good once for a loginType "1" login) */
    private final Map<String, Long> oneTap = new HashMap<>();
    /** mobile -> when confirmSMScode accepted its code (good once for changeLoginMobile, or editMobile's old number) */
    private final Map<String, Long> confirmed = new HashMap<>();
    /** data/accounts.json: departId and userType of new drivers, config values, app versions */
    private JSONObject seed;

    Accounts(Server server) {
        this.server = server;
        server.route("V9/AppDriver/login", this::login);
        server.plainRoute("Dypns/getMobileByNotDec", this::getMobileByNotDec);
        server.route("V9/AppDriver/validMobile", this::validMobile);
        server.route("V9/AppDriver/confirmSMScode", this::confirmSMScode);
        server.route("V9/AppDriver/validNameAndIden", this::validNameAndIden);
        server.route("V9/AppDriver/changeLoginMobile", this::changeLoginMobile);
        server.route("V9/AppDriver/editMobile", this::editMobile);
        server.route("V9/AppDriver/LogOut", this::logOut);
        server.route("SysFunctionInfo/getValueByKey", this::getValueByKey);
        server.route("sysUserPhone/submitPhoneInfo", this::submitPhoneInfo);
        server.route("AppVersion/getVersionNum", this::getVersionNum);
    }

    @Override
    public void reset() {
        accounts.clear();
        tokens.clear();
        oneTap.clear();
        confirmed.clear();
        seed = server.data("accounts");
        for (Object item : seed.getJSONArray("drivers")) {
            JSONObject driver = (JSONObject) item;
            Account account = new Account(driver.getString("id"), driver.getString("mobile"),
                    seed.getString("departId"), seed.getString("userType"));
            account.realName = driver.getString("realName");
            account.userName = account.realName;
            account.idNumber = driver.getString("idNumber");
            account.renterId = driver.getString("renterId");
            account.auditStatus = driver.getString("auditStatus");
            accounts.put(account.id, account);
        }
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    Account byId(String id) {
        return id == null ? null : accounts.get(id);
    }

    Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private Reply login(Call call) {
        JSONObject body = call.body();
        String mobile = body.getString("mobile");
        if (!isMobile(mobile)) {
            return Reply.fail(-1, "请输入正确的手机号");
        }
        String loginType = body.getString("loginType");
        if ("2".equals(loginType)) {
            String wrong = server.module(Sms.class).check(mobile, body.getString("SMSCode"));
            if (wrong != null) {
                return Reply.fail(-1, wrong);
            }
        } else if ("1".equals(loginType)) {
            if (!fresh(oneTap.remove(mobile))) {
                return Reply.fail(-1, "本机号码认证已失效，请重新登录");
            }
        } else {
            return Reply.fail(-1, "不支持的登录方式");
        }
        Account account = byMobile(mobile);
        if (account == null) {
            account = new Account(server.newId(), mobile, seed.getString("departId"), seed.getString("userType"));
            accounts.put(account.id, account);
        }
        account.lastLoginTime = Server.now();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("userInfo", account.userInfo());
        return Reply.ok(data).message("登录成功");
    }

    /** The number-auth stand-in's token is "NA" + URL-safe Base64 (no padding) of the number. */
    private Reply getMobileByNotDec(Call call) {
        String token = call.body().getString("accessToken");
        String mobile = null;
        if (token != null && token.startsWith("NA")) {
            try {
                mobile = new String(Base64.getUrlDecoder().decode(token.substring(2)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                mobile = null;
            }
        }
        if (!isMobile(mobile)) {
            return Reply.fail(-1, "本机号码认证失败，请使用验证码登录");
        }
        oneTap.put(mobile, System.currentTimeMillis());
        JSONObject data = new JSONObject();
        data.put("mobile", mobile);
        return Reply.ok(data);
    }

    /** Code 0 when the number is free; else the message is the number followed by who holds it (the app splits it at 11). */
    private Reply validMobile(Call call) {
        String mobile = call.body().getString("mobile");
        if (!isMobile(mobile)) {
            return Reply.fail(-1, "请输入正确的手机号");
        }
        Account owner = byMobile(mobile);
        return owner == null ? Reply.ok()
                : Reply.fail(-1, mobile + "已被" + (owner.realName.isEmpty() ? "其他司机" : owner.realName) + "注册");
    }

    private Reply confirmSMScode(Call call) {
        String mobile = call.body().getString("mobile");
        if (!isMobile(mobile)) {
            return Reply.fail(-1, "请输入正确的手机号");
        }
        String wrong = server.module(Sms.class).check(mobile, call.body().getString("SMSCode"));
        if (wrong != null) {
            return Reply.fail(-1, wrong);
        }
        confirmed.put(mobile, System.currentTimeMillis());
        return Reply.ok().message("验证成功");
    }

    /**
     * Forgot-phone check: the new number must be free, and the name and ID number must be those a
     * driver certified. -1 bad input, -2 no account with that ID number, -3 the name doesn't match.
     */
    private Reply validNameAndIden(Call call) {
        JSONObject body = call.body();
        Reply refused = refuseIdentity(body.getString("mobile"), body.getString("idtNumber"), body.getString("name"));
        return refused != null ? refused : Reply.ok().message("身份验证通过");
    }

    private Reply changeLoginMobile(Call call) {
        JSONObject body = call.body();
        String mobile = body.getString("mobile");
        Reply refused = refuseIdentity(mobile, body.getString("idtNumber"), body.getString("name"));
        if (refused != null) {
            return refused;
        }
        String idtUrl = body.getString("idtUrl");
        if (idtUrl == null || idtUrl.isEmpty()) {
            return Reply.fail(-1, "请上传手持身份证照片");
        }
        if (!fresh(confirmed.remove(mobile))) {
            return Reply.fail(-1, "请先验证新手机号");
        }
        Account account = byIdNumber(body.getString("idtNumber"));
        account.idtUrl = idtUrl;
        moveTo(account, mobile);
        return Reply.ok().message("手机号更换成功");
    }

    /** Changes the logged-in driver's number, once confirmSMScode has checked the old one, to one whose SMS code they received. */
    private Reply editMobile(Call call) {
        Account account = call.account();
        if (account == null) {
            return Reply.loginExpired();
        }
        JSONObject body = call.body();
        String mobile = body.getString("mobile");
        if (!isMobile(mobile)) {
            return Reply.fail(-1, "请输入正确的手机号");
        }
        if (!account.mobile.equals(body.getString("oldMobile"))) {
            return Reply.fail(-1, "原手机号与当前账号不一致");
        }
        if (byMobile(mobile) != null) {
            return Reply.fail(-1, "该手机号已注册");
        }
        if (!fresh(confirmed.get(account.mobile))) {
            return Reply.fail(-1, "请先验证原手机号");
        }
        String wrong = server.module(Sms.class).check(mobile, body.getString("SMSCode"));
        if (wrong != null) {
            return Reply.fail(-1, wrong);
        }
        confirmed.remove(account.mobile);
        moveTo(account, mobile);
        return Reply.ok().message("手机号更换成功");
    }

    /** Cancels (deletes) the logged-in driver's account. */
    private Reply logOut(Call call) {
        Account account = call.account();
        if (account == null) {
            return Reply.loginExpired();
        }
        if (!account.mobile.equals(call.body().getString("mobile"))) {
            return Reply.fail(-1, "手机号与当前账号不一致");
        }
        accounts.remove(account.id);
        dropTokens(account);
        return Reply.ok().message("账号已注销");
    }

    private Reply getValueByKey(Call call) {
        String key = call.body().getString("functionKey");
        JSONObject config = seed.getJSONObject("config");
        if (key == null || config == null || !config.containsKey(key)) {
            return Reply.fail(-1, "未找到配置项");
        }
        JSONObject data = new JSONObject(true);
        data.put("functionKey", key);
        data.put("retValue", config.get(key));
        return Reply.ok(data);
    }

    private Reply submitPhoneInfo(Call call) {
        JSONObject info = call.body();
        Account account = byId(info.getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        info.put("submitTime", Server.now());
        account.phoneInfo = info;
        return Reply.ok();
    }

    private Reply getVersionNum(Call call) {
        JSONObject body = call.body();
        for (Object item : seed.getJSONArray("versions")) {
            JSONObject version = (JSONObject) item;
            if (version.getString("osName").equals(body.getString("osName"))
                    && version.getString("appName").equals(body.getString("appName"))) {
                return Reply.ok(version);
            }
        }
        return Reply.fail(-1, "未找到版本信息");
    }

    /** Null when mobile is a free number and name and ID number are a certified driver's; else the refusal. */
    private Reply refuseIdentity(String mobile, String idNumber, String name) {
        if (!isMobile(mobile)) {
            return Reply.fail(-1, "请输入正确的手机号");
        }
        if (idNumber == null || idNumber.isEmpty() || name == null || name.isEmpty()) {
            return Reply.fail(-1, "请输入姓名和身份证号");
        }
        if (byMobile(mobile) != null) {
            return Reply.fail(-1, "该手机号已注册");
        }
        Account account = byIdNumber(idNumber);
        if (account == null) {
            return Reply.fail(-2, name + "，您的身份信息尚未注册，可使用新手机号直接登录注册");
        }
        if (!account.realName.equals(name.trim())) {
            return Reply.fail(-3, "姓名与身份证号不匹配，请核对后重试");
        }
        return null;
    }

    Account byIdNumber(String idNumber) {
        for (Account account : accounts.values()) {
            if (!account.idNumber.isEmpty() && account.idNumber.equalsIgnoreCase(idNumber.trim())) {
                return account;
            }
        }
        return null;
    }

    /** Makes mobile the account's login number; its tokens end (the app logs in again). */
    private void moveTo(Account account, String mobile) {
        if (account.userName.equals(account.mobile)) {
            account.userName = mobile;
        }
        account.mobile = mobile;
        account.modifyUserName = account.displayName();
        dropTokens(account);
    }

    private void dropTokens(Account account) {
        for (Iterator<Account> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next() == account) {
                it.remove();
            }
        }
    }

    private static boolean fresh(Long time) {
        return time != null && System.currentTimeMillis() - time <= Sms.VALID_MILLIS;
    }
}
