/*
 * Part of the stand-in for the app's backend: SMS verification codes. The SMS gateway can't be
 * had, so SMSCode/getSMSCode (or send(), for the tax bureau's codes) makes a 4-digit code for the
 * number, writes "[sms] <mobile> <code>" to the log (where a person trying the app reads it) and
 * keeps it; check() accepts it once, within VALID_MILLIS of sending, for login, confirmSMScode,
 * editMobile and the tax bureau's logins.
 */
package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class Sms implements Server.Module {
    static final long VALID_MILLIS = 5 * 60 * 1000;

    private final Server server;
    private final SecureRandom random = new SecureRandom();
    /** mobile -> the last code sent to it and when. */
    private final Map<String, Sent> sent = new HashMap<>();

    Sms(Server server) {
        this.server = server;
        server.route("SMSCode/getSMSCode", this::getSMSCode);
    }

    @Override
    public void reset() {
        sent.clear();
    }

    /** The code last sent to mobile and not yet used, or null (for tests). */
    public String lastCode(String mobile) {
        synchronized (server) {
            Sent last = sent.get(mobile);
            return last == null ? null : last.code;
        }
    }

    /** Null when code is the valid code sent to mobile (it is then used up), else the reason. */
    String check(String mobile, String code) {
        Sent last = sent.get(mobile);
        if (code == null || code.isEmpty()) {
            return "请输入验证码";
        }
        if (last == null) {
            return "请先获取验证码";
        }
        if (System.currentTimeMillis() - last.time > VALID_MILLIS) {
            sent.remove(mobile);
            return "验证码已过期，请重新获取";
        }
        if (!last.code.equals(code)) {
            return "验证码错误";
        }
        sent.remove(mobile);
        return null;
    }

    private Reply getSMSCode(Call call) {
        String mobile = call.body().getString("mobile");
        if (!Accounts.isMobile(mobile)) {
            return Reply.fail(-1, "请输入正确的手机号");
        }
        send(mobile);
        return Reply.ok().message("验证码已发送");
    }

    /** Sends a new code to mobile (also for other senders' checks, e.g. the tax bureau's). */
    void send(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        sent.put(mobile, new Sent(code, System.currentTimeMillis()));
        System.out.println("[sms] " + mobile + " " + code);
    }

    private static final class Sent {
        final String code;
        final long time;

        Sent(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }
}
