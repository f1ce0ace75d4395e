/*
 * Part of the stand-in for the app's backend: electronic signing of transport contracts (contract
 * §2.4.1, §2.8). The certificate authority and the e-sign service can't be had, so this module
 * plays them by its own rules:
 * - personCertApply opens a certificate application for a driver whose identity is certified and
 *   returns its agreement page (esign/agreement?applyId=, served here), whose "agree" button hands
 *   a JSON result to the app's "Android" bridge; certApplyResult then issues the driver's
 *   certificate, valid for CERT_DAYS from that moment.
 * - certApplyExpireTime answers 0 while the certificate is valid and the driver confirmed the will
 *   to sign by SMS within WILL_MILLIS, else 1. certSmsApply answers 1 when there is no valid
 *   certificate, else sends a 6-digit code (logged as "[sms] <mobile> <code>") and returns the
 *   check's id, which certSmsResult settles.
 * - addDriverBefore drafts the platform's transport contract for the driver (templateId; the page
 *   hyOrdersManagement/template?templateId= shows it); addDriverName signs it with the uploaded
 *   signature image while certificate and will hold, and returns the contractId a waybill takes.
 */
package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public final class ESign implements Server.Module {
    static final long CERT_DAYS = 365;
    static final long WILL_MILLIS = 30 * 60 * 1000;

    private final Server server;
    private final SecureRandom random = new SecureRandom();
    /** user id -> the driver's certificate */
    final Map<String, Certificate> certificates = new HashMap<>();
    /** applyId -> the applying user id */
    private final Map<String, String> applications = new HashMap<>();
    /** check id -> the SMS sent for it */
    private final Map<String, SmsCheck> checks = new HashMap<>();
    /** templateId -> the drafted contract */
    private final Map<String, Contract> drafts = new HashMap<>();
    /** contractId -> the signed contract */
    private final Map<String, Contract> contracts = new HashMap<>();

    ESign(Server server) {
        this.server = server;
        server.route("V9/AppDriver/certApplyExpireTime", this::certApplyExpireTime);
        server.route("V9/AppDriver/certSmsApply", this::certSmsApply);
        server.route("V9/AppDriver/certSmsResult", this::certSmsResult);
        server.route("V9/AppDriver/personCertApply", this::personCertApply);
        server.route("V9/AppDriver/certApplyResult", this::certApplyResult);
        server.route("hyOrdersManagement/addDriverBefore", this::addDriverBefore);
        server.route("hyOrdersManagement/addDriverName", this::addDriverName);
        server.page("esign/agreement", this::agreement);
        server.page("hyOrdersManagement/template", this::template);
    }

    @Override
    public void reset() {
        certificates.clear();
        applications.clear();
        checks.clear();
        drafts.clear();
        contracts.clear();
    }

    /** The 6-digit code last sent to mobile and not yet used, or null (for tests). */
    public String lastCode(String mobile) {
        synchronized (server) {
            SmsCheck last = null;
            for (SmsCheck check : checks.values()) {
                if (check.mobile.equals(mobile) && (last == null || check.time >= last.time)) {
                    last = check;
                }
            }
            return last == null ? null : last.code;
        }
    }

    /** The signed contract, or null. */
    Contract contract(String contractId) {
        return contractId == null ? null : contracts.get(contractId);
    }

    /** Null when the driver may sign now (valid certificate, will confirmed lately), else the reason. */
    String refuseSigning(String userId) {
        Certificate certificate = certificates.get(userId);
        long now = System.currentTimeMillis();
        if (certificate == null || certificate.expires <= now) {
            return "个人证书不存在或已过期，请重新申请";
        }
        if (certificate.willingUntil <= now) {
            return "签署意愿认证已失效，请重新认证";
        }
        return null;
    }

    private Reply certApplyExpireTime(Call call) {
        Account account = driver(call.body().getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        String refused = refuseSigning(account.id);
        return refused == null ? Reply.ok().message("证书有效") : Reply.fail(1, refused);
    }

    private Reply certSmsApply(Call call) {
        Account account = driver(call.body().getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        Certificate certificate = certificates.get(account.id);
        if (certificate == null || certificate.expires <= System.currentTimeMillis()) {
            return Reply.fail(1, "请先申请个人证书");
        }
        SmsCheck check = new SmsCheck(account.id, account.mobile, String.format("%06d", random.nextInt(1000000)));
        String id = server.newId();
        checks.put(id, check);
        System.out.println("[sms] " + account.mobile + " " + check.code);
        JSONObject data = new JSONObject();
        data.put("id", id);
        return Reply.ok(data).message("验证码已发送");
    }

    private Reply certSmsResult(Call call) {
        JSONObject body = call.body();
        SmsCheck check = checks.get(body.getString("id"));
        if (check == null || !check.userId.equals(body.getString("userId"))) {
            return Reply.fail(-1, "请先获取验证码");
        }
        if (System.currentTimeMillis() - check.time > Sms.VALID_MILLIS) {
            checks.remove(body.getString("id"));
            return Reply.fail(-1, "验证码已过期，请重新获取");
        }
        if (!check.code.equals(body.getString("captcha"))) {
            return Reply.fail(-1, "验证码错误");
        }
        checks.remove(body.getString("id"));
        Certificate certificate = certificates.get(check.userId);
        if (certificate == null) {
            return Reply.fail(1, "请先申请个人证书");
        }
        certificate.willingUntil = System.currentTimeMillis() + WILL_MILLIS;
        return Reply.ok().message("意愿认证通过");
    }

    private Reply personCertApply(Call call) {
        Account account = driver(call.body().getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        if (account.realName.isEmpty() || account.idNumber.isEmpty()) {
            return Reply.fail(-1, "请先完成实名认证");
        }
        String applyId = server.newId();
        applications.put(applyId, account.id);
        JSONObject data = new JSONObject(true);
        data.put("applyId", applyId);
        data.put("agreementUrl", server.requestUrl() + "esign/agreement?applyId=" + applyId);
        return Reply.ok(data);
    }

    private Reply certApplyResult(Call call) {
        JSONObject body = call.body();
        String userId = applications.get(body.getString("applyId"));
        if (userId == null || !userId.equals(body.getString("userId"))) {
            return Reply.fail(-1, "证书申请不存在");
        }
        applications.remove(body.getString("applyId"));
        long now = System.currentTimeMillis();
        Certificate certificate = new Certificate();
        certificate.expires = now + CERT_DAYS * 24 * 3600 * 1000;
        certificates.put(userId, certificate);
        return Reply.ok().message("证书申请成功");
    }

    private Reply addDriverBefore(Call call) {
        JSONObject body = call.body();
        Account account = driver(body.getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        if (server.module(Waybills.class).platform(body.getString("platformId")) == null) {
            return Reply.fail(-1, "平台信息不存在");
        }
        Contract draft = new Contract(server.newId(), account.id, body.getString("platformId"));
        drafts.put(draft.templateId, draft);
        JSONObject data = new JSONObject();
        data.put("templateId", draft.templateId);
        return Reply.ok(data);
    }

    private Reply addDriverName(Call call) {
        JSONObject body = call.body();
        Contract draft = drafts.get(body.getString("templateId"));
        if (draft == null || !draft.userId.equals(body.getString("userId"))) {
            return Reply.fail(-1, "合同模板不存在");
        }
        String refused = refuseSigning(draft.userId);
        if (refused != null) {
            return Reply.fail(-1, refused);
        }
        String imgUrl = body.getString("imgUrl");
        if (imgUrl == null || !server.module(Files.class).exists(imgUrl)) {
            return Reply.fail(-1, "请上传签名");
        }
        drafts.remove(draft.templateId);
        draft.contractId = server.newId();
        draft.imgUrl = imgUrl;
        draft.signTime = Server.now();
        contracts.put(draft.contractId, draft);
        JSONObject data = new JSONObject();
        data.put("contractId", draft.contractId);
        return Reply.ok(data).message("签署成功");
    }

    /** The certificate authority's agreement page; agreeing hands {applyId, agree} to the app's bridge. */
    private Page agreement(Call call) {
        String applyId = call.query().getOrDefault("applyId", "");
        Account account = server.module(Accounts.class).byId(applications.get(applyId));
        if (account == null) {
            return Page.notFound();
        }
        return Page.html("个人数字证书申请", "<h2>个人数字证书申请</h2>\n"
                + "<p>申请人：" + Page.escape(account.realName) + "（身份证号 " + Page.escape(mask(account.idNumber)) + "）</p>\n"
                + "<p>您申请的个人数字证书用于在本平台签署电子合同，有效期" + CERT_DAYS + "天。证书与您的实名身份绑定，"
                + "每次签署前须通过短信验证码确认签署意愿。</p>\n"
                + "<button onclick='window.Android.signatureFun(\"isAgree\", JSON.stringify({applyId: \""
                + Page.escape(applyId) + "\", agree: true}))'>同意并申请</button>");
    }

    /** The drafted contract, filled with the parties' names. */
    private Page template(Call call) {
        Contract draft = drafts.get(call.query().get("templateId"));
        if (draft == null) {
            return Page.notFound();
        }
        Account account = server.module(Accounts.class).byId(draft.userId);
        JSONObject platform = server.module(Waybills.class).platform(draft.platformId);
        String title = platform.getString("contractTitle");
        return Page.html(title, "<h2>" + Page.escape(title) + "</h2>\n"
                + "<p>甲方（托运方）：" + Page.escape(platform.getString("platformName")) + "</p>\n"
                + "<p>乙方（承运方）：" + Page.escape(account == null ? "" : account.displayName()) + "</p>\n"
                + "<p>一、乙方按运单约定的装货地、卸货地、货物及时间完成运输，如实上传装卸货重量、磅单及照片。</p>\n"
                + "<p>二、运费按运单约定的单价、结算方式和结算类型计算，亏吨按运单约定扣款。</p>\n"
                + "<p>三、运输途中货物由乙方负责保管，发生货损货差的按实际损失赔偿。</p>\n"
                + "<p>四、本合同以电子签名方式签署，与纸质合同具有同等法律效力。</p>\n"
                + "<p>签订日期：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + "</p>");
    }

    private Account driver(String userId) {
        return server.module(Accounts.class).byId(userId);
    }

    private static String mask(String idNumber) {
        return idNumber.length() < 8 ? idNumber : idNumber.substring(0, 4) + "**********" + idNumber.substring(idNumber.length() - 4);
    }

    /** A driver's personal certificate: when it expires, and until when the confirmed will to sign holds. */
    static final class Certificate {
        long expires;
        long willingUntil;
    }

    /** A transport contract: drafted by addDriverBefore (templateId), signed by addDriverName (contractId). */
    static final class Contract {
        final String templateId;
        final String userId;
        final String platformId;
        String contractId;
        String imgUrl;
        String signTime;
        /** The waybill it was signed for, once a waybill took it. */
        String waybillId;

        Contract(String templateId, String userId, String platformId) {
            this.templateId = templateId;
            this.userId = userId;
            this.platformId = platformId;
        }
    }

    private static final class SmsCheck {
        final String userId;
        final String mobile;
        final String code;
        final long time = System.currentTimeMillis();

        SmsCheck(String userId, String mobile, String code) {
            this.userId = userId;
            this.mobile = mobile;
            this.code = code;
        }
    }
}
