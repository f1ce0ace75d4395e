/*
 * Part of the stand-in for the app's backend: the driver's certification (contract §2.2). The
 * identity (ID card) makes the driver a renter; the driving licence and the qualification
 * certificate follow. Each has a query, a draft (…Staging) and a submission (…AuthenIn); the
 * qualification can be skipped; selectHomePersonInfoStatus reports all three; identitySendsms /
 * identityValidate are the identity SMS check. The platform's reviewers can't be had, so each
 * submission is reviewed as it arrives by a rule computed from what was sent: complete (photos
 * uploaded, every field filled), in date (the end date after today) and consistent (a valid ID
 * number no other driver holds; licence and certificate in the certified name). It is approved,
 * or rejected with the reason the screens show, and the driver gets a message of it. Statuses:
 * identity E2 (1 approved, 2 rejected, 3 draft), licence and qualification E3 (0 draft, 2
 * approved, 3 rejected).
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Certification implements Server.Module {
    private static final String[] IDENTITY = {"grIdtFrontUrl", "grIdtOppositeUrl", "rtName", "rtIdtNumber", "rtTel",
            "qyProvinces", "qyCities", "qyDistricts", "qyProvincesCode", "qyCitiesCode", "qyDistrictsCode", "qyAddress",
            "grIdtDateStart", "grIdtDateEnd"};
    private static final String[] LICENCE = {"licenseFrontUrl", "licenseBackUrl", "licenseName", "licenseNumber",
            "licenseDateStart", "licenseDateEnd", "drivingType", "licenseAuthority"};
    private static final String[] QUALIFICATION = {"certImageUrl", "certName", "certNumber", "certDateStart",
            "certDateEnd", "certType"};

    private final Server server;
    private final SecureRandom random = new SecureRandom();
    /** user id -> identity record: the IDENTITY fields, id (the renterId), auditStatus, userRemark, verifyId */
    final Map<String, JSONObject> identities = new HashMap<>();
    /** user id -> driving licence: the LICENCE fields (drivingType comma-joined), id, auditStatus, remark */
    private final Map<String, JSONObject> licences = new HashMap<>();
    /** user id -> qualification certificate: the QUALIFICATION fields (certType comma-joined), id, auditStatus, remark */
    private final Map<String, JSONObject> qualifications = new HashMap<>();
    /** users who said they have no qualification certificate for now */
    private final Set<String> skipped = new HashSet<>();
    /** mobile -> the 6-digit identity SMS code last sent and when */
    private final Map<String, long[]> codes = new HashMap<>();
    /** The plate of the driver's trailer (queryRenterInfo flag "4"); the vehicle domain sets it. */
    private Function<String, String> trailerNumber = userId -> "";

    Certification(Server server) {
        this.server = server;
        server.route("V9/AppDriver/queryRenterInfo", this::queryRenterInfo);
        server.route("V9/AppDriver/CYPersionIdentityAuthenStaging", call -> save(call, identities, IDENTITY, false));
        server.route("V9/AppDriver/CYPersionIdentityAuthenIn", call -> save(call, identities, IDENTITY, true));
        server.route("V9/AppDriver/queryDriverLicenseInfo", call -> query(call, licences, "未查询到驾驶证信息"));
        server.route("V9/AppDriver/CYPersionDriverLicenseAuthenStaging", call -> save(call, licences, LICENCE, false));
        server.route("V9/AppDriver/CYPersionDriverLicenseAuthenIn", call -> save(call, licences, LICENCE, true));
        server.route("V9/AppDriver/queryQualificertInfo", call -> query(call, qualifications,
                skipped.contains(call.body().getString("userId")) ? "已跳过从业资格证认证" : "未查询到从业资格证信息"));
        server.route("V9/AppDriver/CYPersionQualificertAuthenStaging", call -> save(call, qualifications, QUALIFICATION, false));
        server.route("V9/AppDriver/CYPersionQualificertAuthenIn", call -> save(call, qualifications, QUALIFICATION, true));
        server.route("V9/AppDriver/CYPersionQualificertSkip", this::skip);
        server.route("V9/AppDriver/selectHomePersonInfoStatus", this::status);
        server.route("V9/AppDriver/identitySendsms", this::identitySendsms);
        server.route("V9/AppDriver/identityValidate", this::identityValidate);
        server.page("pages/identityAgreement", call -> Page.html("身份核验授权书", "<h2>身份核验授权书</h2>\n"
                + "<p>为核实您的身份，您同意本应用将您的姓名、身份证号和本人手机号提交至身份核验机构进行一致性比对，"
                + "并向该手机号发送短信验证码。</p>\n"
                + "<button onclick=\"Android.signatureFun('isAgree', '{}')\">同意并继续</button>"));
    }

    @Override
    public void reset() {
        identities.clear();
        // The seed's drivers registered and certified their identity before this phone was used.
        for (Object item : server.data("accounts").getJSONArray("drivers")) {
            JSONObject driver = (JSONObject) item;
            JSONObject identity = new JSONObject(true);
            identity.put("id", driver.getString("renterId"));
            identity.put("rtName", driver.getString("realName"));
            identity.put("rtIdtNumber", driver.getString("idNumber"));
            identity.put("auditStatus", driver.getString("auditStatus"));
            identity.put("verifyId", "V" + driver.getString("renterId"));
            // The rest of what they sent, its ID card photos kept as a plain card-sized image.
            identity.putAll(driver.getJSONObject("identity"));
            for (String photo : new String[]{"grIdtFrontUrl", "grIdtOppositeUrl"}) {
                server.module(Files.class).put(identity.getString(photo), cardPhoto(), "image/png");
            }
            identities.put(driver.getString("id"), identity);
        }
        licences.clear();
        qualifications.clear();
        skipped.clear();
        codes.clear();
    }

    private static byte[] cardPhoto() {
        BufferedImage image = new BufferedImage(856, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xD8E4F0));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Lets the vehicle domain answer the trailer plate that queryRenterInfo gives with flag "4". */
    void trailerNumber(Function<String, String> lookup) {
        trailerNumber = lookup;
    }

    /** The identity SMS code last sent to mobile and not yet used, or null (for tests). */
    public String lastCode(String mobile) {
        synchronized (server) {
            long[] sent = codes.get(mobile);
            return sent == null ? null : String.format("%06d", sent[0]);
        }
    }

    /** The renter: code -1 until an identity draft or submission exists. */
    private Reply queryRenterInfo(Call call) {
        String userId = call.body().getString("userId");
        JSONObject identity = identities.get(userId);
        if (identity == null) {
            return Reply.fail(-1, "未查询到租户信息");
        }
        JSONObject data = new JSONObject(true);
        data.putAll(identity);
        if ("4".equals(call.body().getString("flag"))) {
            data.put("vehicleNumber", trailerNumber.apply(userId));
        }
        return Reply.ok(data);
    }

    private Reply query(Call call, Map<String, JSONObject> records, String none) {
        JSONObject record = records.get(call.body().getString("userId"));
        return record == null ? Reply.fail(-1, none) : Reply.ok(record);
    }

    /**
     * A draft (submit false) or a submission of one document. A draft of an approved document that
     * changes it is refused: the approval would be lost; submitting the change goes to review.
     */
    private Reply save(Call call, Map<String, JSONObject> records, String[] fields, boolean submit) {
        JSONObject body = call.body();
        Account account = server.module(Accounts.class).byId(body.getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        boolean identity = records == identities;
        if (!identity && account.renterId.isEmpty()) {
            return Reply.fail(-1, "请先完成身份认证");
        }
        JSONObject record = records.get(account.id);
        JSONObject sent = new JSONObject(true);
        for (String field : fields) {
            Object value = body.get(field);
            sent.put(field, value instanceof JSONArray ? joined((JSONArray) value) : value == null ? "" : value.toString().trim());
        }
        String approved = identity ? "1" : "2";
        if (!submit && record != null && approved.equals(record.getString("auditStatus"))) {
            for (String field : fields) {
                if (!sent.getString(field).equals(record.getString(field))) {
                    return Reply.fail(-1, "已认证通过的信息不能暂存，如需修改请提交审核");
                }
            }
            return Reply.ok().message("暂存成功");
        }
        if (record == null) {
            record = new JSONObject(true);
            record.put("id", server.newId());
            records.put(account.id, record);
        }
        record.putAll(sent);
        String remark = identity ? "userRemark" : "remark";
        if (submit) {
            String reason = review(account, records, record);
            record.put("auditStatus", reason == null ? approved : identity ? "2" : "3");
            record.put(remark, reason == null ? "" : reason);
            reviewed(account, records, reason);
        } else {
            record.put("auditStatus", identity ? "3" : "0");
            record.put(remark, "");
        }
        if (records == qualifications) {
            skipped.remove(account.id);
        }
        if (!identity) {
            return Reply.ok().message(submit ? "提交成功" : "暂存成功");
        }
        // The identity makes the driver a renter. A submitted name with a valid ID number passes the
        // real-name check (verifyId) whatever the review says; once approved, it is the certified
        // name and number.
        boolean certified = approved.equals(record.getString("auditStatus"));
        boolean verified = submit && !record.getString("rtName").isEmpty() && validIdNumber(record.getString("rtIdtNumber"));
        record.put("verifyId", verified ? "V" + record.getString("id") : "");
        account.renterId = record.getString("id");
        account.auditStatus = record.getString("auditStatus");
        if (certified) {
            account.realName = record.getString("rtName");
            account.idNumber = record.getString("rtIdtNumber");
        }
        if (!submit) {
            return Reply.ok().message("暂存成功");
        }
        JSONObject data = new JSONObject(true);
        data.put("renterId", account.renterId);
        data.put("userName", record.getString("rtName"));
        data.put("deptId", account.departId);
        return Reply.ok(data).message("提交成功");
    }

    /** Tells the driver the review's outcome in a message (a rejection with its reason). */
    private void reviewed(Account account, Map<String, JSONObject> records, String reason) {
        String name = records == identities ? "身份证" : records == licences ? "驾驶证" : "从业资格证";
        server.module(Messages.class).post(account.id, reason == null ? Messages.PASS : Messages.REJECT,
                Messages.CERTIFICATE, name + (reason == null ? "审核通过" : "审核未通过"),
                reason == null ? "您的" + name + "已审核通过" : "您的" + name + "未通过审核：" + reason, Messages.TO_PERSON);
    }

    /** The reviewers' rule: null when the document is complete, in date and consistent, else the reason. */
    private String review(Account account, Map<String, JSONObject> records, JSONObject record) {
        Files files = server.module(Files.class);
        boolean identity = records == identities;
        String[] photos = identity ? new String[]{"grIdtFrontUrl", "grIdtOppositeUrl"}
                : records == licences ? new String[]{"licenseFrontUrl", "licenseBackUrl"} : new String[]{"certImageUrl"};
        for (String photo : photos) {
            if (!files.exists(record.getString(photo))) {
                return "证件照片未上传或已失效，请重新上传";
            }
        }
        for (String field : identity ? IDENTITY : records == licences ? LICENCE : QUALIFICATION) {
            if (record.getString(field).isEmpty()) {
                return "证件信息不完整，请补充后重新提交";
            }
        }
        String prefix = identity ? "grIdt" : records == licences ? "license" : "cert";
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(record.getString(prefix + "DateStart"));
            end = LocalDate.parse(record.getString(prefix + "DateEnd"));
        } catch (DateTimeParseException e) {
            return "证件有效期格式有误";
        }
        if (!end.isAfter(LocalDate.now())) {
            return "证件已过期，请上传有效期内的证件";
        }
        if (!start.isBefore(end)) {
            return "证件有效期起始日期应早于截至日期";
        }
        if (identity) {
            String number = record.getString("rtIdtNumber");
            if (!validIdNumber(number)) {
                return "身份证号码有误，请核对后重新提交";
            }
            Account holder = server.module(Accounts.class).byIdNumber(number);
            if (holder != null && holder != account) {
                return "该身份证号已被其他账号认证";
            }
            return null;
        }
        JSONArray allowed = server.data("dictionaries").getJSONArray(records == licences ? "AuthDrivingModel" : "CertificateType");
        for (String type : record.getString(records == licences ? "drivingType" : "certType").split(",")) {
            boolean known = false;
            for (int i = 0; i < allowed.size(); i++) {
                known |= allowed.getJSONObject(i).getString("label").equals(type);
            }
            if (!known) {
                return (records == licences ? "准驾车型" : "从业资格类别") + "有误：" + type;
            }
        }
        JSONObject person = identities.get(account.id);
        String name = record.getString(records == licences ? "licenseName" : "certName");
        if (person == null || !"1".equals(person.getString("auditStatus")) || !name.equals(person.getString("rtName"))) {
            return "证件姓名与实名认证姓名不一致";
        }
        return null;
    }

    /** 18 characters: 17 digits and the ISO 7064 MOD 11-2 check character (0-9 or X). */
    static boolean validIdNumber(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    /** The driver has no qualification certificate for now: any draft or record of it is dropped. */
    private Reply skip(Call call) {
        Account account = server.module(Accounts.class).byId(call.body().getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        if (account.renterId.isEmpty()) {
            return Reply.fail(-1, "请先完成身份认证");
        }
        qualifications.remove(account.id);
        skipped.add(account.id);
        return Reply.ok();
    }

    /** The three statuses; a document not yet drafted or submitted has no key. */
    private Reply status(Call call) {
        String userId = call.body().getString("userId");
        JSONObject data = new JSONObject(true);
        put(data, "identityAuditAtatus", identities.get(userId));
        put(data, "driverLicenseAuditAtatus", licences.get(userId));
        put(data, "qualifCentAuditAtatus", qualifications.get(userId));
        return Reply.ok(data);
    }

    private static void put(JSONObject data, String key, JSONObject record) {
        if (record != null) {
            data.put(key, record.getString("auditStatus"));
        }
    }

    /** Sends a 6-digit code to the driver's own number (written to the log as "[sms] <mobile> <code>"). */
    private Reply identitySendsms(Call call) {
        Account account = server.module(Accounts.class).byId(call.body().getString("userId"));
        String mobile = call.body().getString("rtTel");
        if (account == null || !account.mobile.equals(mobile)) {
            return Reply.fail(-1, "请使用本人手机号验证");
        }
        long code = random.nextInt(1000000);
        codes.put(mobile, new long[]{code, System.currentTimeMillis()});
        System.out.println("[sms] " + mobile + " " + String.format("%06d", code));
        return Reply.ok().message("验证码已发送");
    }

    /**
     * The code sent to rtTel (-1 when wrong), then the three elements: 0 when name, ID number and
     * phone are those of the approved identity verifyId names, else 1 (not verified).
     */
    private Reply identityValidate(Call call) {
        JSONObject body = call.body();
        String mobile = body.getString("rtTel");
        long[] sent = codes.get(mobile);
        if (sent == null || System.currentTimeMillis() - sent[1] > Sms.VALID_MILLIS) {
            return Reply.fail(-1, "验证码已失效，请重新获取");
        }
        if (!String.format("%06d", sent[0]).equals(body.getString("smsCode"))) {
            return Reply.fail(-1, "验证码错误");
        }
        codes.remove(mobile);
        for (Map.Entry<String, JSONObject> entry : identities.entrySet()) {
            JSONObject identity = entry.getValue();
            Account account = server.module(Accounts.class).byId(entry.getKey());
            if ("1".equals(identity.getString("auditStatus")) && identity.getString("verifyId").equals(body.getString("verifyId"))
                    && identity.getString("rtName").equals(body.getString("rtName"))
                    && identity.getString("rtIdtNumber").equalsIgnoreCase(String.valueOf(body.getString("rtIdtNumber")))
                    && account != null && account.mobile.equals(mobile)) {
                return Reply.ok().message("身份核验通过");
            }
        }
        return Reply.fail(1, "姓名、身份证号与手机号不一致，核验未通过");
    }

    /** A string array as the comma-joined text the queries give back (empty slots dropped). */
    private static String joined(JSONArray values) {
        StringBuilder out = new StringBuilder();
        for (Object value : values) {
            if (value != null && !value.toString().trim().isEmpty()) {
                out.append(out.length() == 0 ? "" : ",").append(value.toString().trim());
            }
        }
        return out.toString();
    }
}
