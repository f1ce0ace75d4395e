/*
 * Part of the stand-in for the app's backend: a driver's own invoices for the freight, issued by
 * the tax bureau's natural-person agency invoicing (contract §2.6 B, §3.2, E7, E8, E14). Every
 * waybill the shipper has paid (status 6, upstream 1) and not registered the older way
 * (InvoiceRegistrations) has an application, "002" until submitted. The tax bureau, its face check
 * and the tax-payment channel can't be had, so the stand-in plays them by rules of its own,
 * computed from what the app sends:
 * - e-tax account: natrueRegisterInfoSubmit / natrueRegisterSecondtVerify open one for the
 *   driver's certified name and ID number (SMS code to the phone, a password of 8-20 letters and
 *   digits); natureLogin / natureSecondtVerify log it in for one province (areaCode) for
 *   loginMinutes, as checkNatureOnlineStatus says; natureLogin answers 1 for an unknown ID number.
 * - getTaxablePlace: the province (areaCode), address and invoice halls (data/invoices.json) of
 *   the loading or unloading district, the ID number's district or the platform's.
 * - applicationCreate / applicationCreateAgain answer code 1 and a subCode: 833002 not logged in
 *   for the province, 833003 the login lapsed; past submission, its status (04, 06, 07, 08); no
 *   face check passed since the last documents were sent, status 11 and 831011; no documents yet,
 *   822016 (queryMissingFiles names those the platform holds). Documents sent use up the face
 *   check; with PROOFS proofs (both weigh slips and the vehicle's papers, the last given by the
 *   platform when the vehicle is the driver's own) the tax is assessed (taxRate) and the
 *   application awaits payment (06), else it is refused back to 11 with the reason (831000),
 *   which getPersonalApplyRejectInfo reports.
 * - face check: getPersonCode and getIframeUrlBW open the page bw/face, whose bw/face/verify
 *   passes a fresh code sent with a photo; peopleFaceError keeps the reason, and the FACE_TRIES-th
 *   failure returns the application (12) until addPersonalApplyBW starts it again (002).
 * - payment: paymentQuery gives the QR image (bw/payCode) of a payment order whose page (bw/pay)
 *   is the payer's bank paying it; paymentstatusQuery then moves 06 to 07.
 * - invoiceIssue: 07 to issued; the platform refunds the tax paid (001, withdrawn to a bank card
 *   by withdrawMoneyBW, done at once) or, with none paid, 08.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class TaxInvoices implements Server.Module {
    static final int PROOFS = 3;
    static final int FACE_TRIES = 3;
    static final long CODE_MILLIS = 5 * 60 * 1000;

    private final Server server;
    private final SecureRandom random = new SecureRandom();
    private JSONObject seed;
    /** waybill id -> its application */
    private final Map<String, Application> applications = new LinkedHashMap<>();
    /** ID number -> e-tax account {userId, fullName, phone, password} */
    private final Map<String, JSONObject> taxAccounts = new HashMap<>();
    /** "userId/areaCode" of each e-tax login -> when it logged in */
    final Map<String, Long> sessions = new HashMap<>();
    /** batchNo -> the login or registration waiting for its SMS code */
    private final Map<String, JSONObject> batches = new HashMap<>();

    TaxInvoices(Server server) {
        this.server = server;
        server.route("V9/AppDriver/openInvoicePage", this::openInvoicePage);
        server.route("V9/AppDriver/addPersonalApplyBW", this::addPersonalApplyBW);
        server.route("V9/AppDriver/getTaxablePlace", this::getTaxablePlace);
        server.route("V9/AppDriver/checkNatureOnlineStatus", call -> Reply.ok(online(
                call.body().getString("userId"), call.body().getString("areaCode"))));
        server.route("V9/AppDriver/getBaiWangUserInfo", this::getBaiWangUserInfo);
        server.route("V9/AppDriver/natureLogin", this::natureLogin);
        server.route("V9/AppDriver/natureSecondtVerify", this::natureSecondtVerify);
        server.route("V9/AppDriver/natrueRegisterInfoSubmit", this::natrueRegisterInfoSubmit);
        server.route("V9/AppDriver/natrueRegisterSecondtVerify", this::natrueRegisterSecondtVerify);
        server.route("V9/AppDriver/getInvoiceDetail", this::getInvoiceDetail);
        server.route("V9/AppDriver/applicationCreate", this::applicationCreate);
        server.route("V9/AppDriver/applicationCreateAgain", this::applicationCreateAgain);
        server.route("V9/AppDriver/queryMissingFiles", this::queryMissingFiles);
        server.route("V9/AppDriver/getPersonalApplyRejectInfo", this::getPersonalApplyRejectInfo);
        server.route("V9/AppDriver/personalApplyFileUpload", this::personalApplyFileUpload);
        server.route("V9/AppDriver/getPersonCode", this::getPersonCode);
        server.route("V9/AppDriver/getIframeUrlBW", this::getIframeUrlBW);
        server.page("bw/face", this::facePage);
        server.plainRoute("bw/face/verify", this::faceVerify);
        server.route("V9/AppDriver/peopleFaceError", this::peopleFaceError);
        server.route("V9/AppDriver/paymentQuery", this::paymentQuery);
        server.page("bw/payCode", this::payCode);
        server.page("bw/pay", this::pay);
        server.route("V9/AppDriver/paymentstatusQuery", this::paymentstatusQuery);
        server.route("V9/AppDriver/invoiceIssue", this::invoiceIssue);
        server.route("V9/AppDriver/withdrawMoneyBW", this::withdrawMoneyBW);
    }

    @Override
    public void reset() {
        seed = server.data("invoices");
        applications.clear();
        taxAccounts.clear();
        sessions.clear();
        batches.clear();
    }

    /** Whether the waybill's application was submitted (it then can't be registered the older way). */
    boolean started(String waybillId) {
        Application app = applications.get(waybillId);
        return app != null && !"002".equals(app.status);
    }

    /** Whether the driver's e-tax login for the province is still on (it lasts loginMinutes). */
    private boolean online(String userId, String areaCode) {
        Long since = sessions.get(userId + "/" + areaCode);
        return since != null && System.currentTimeMillis() - since < seed.getIntValue("loginMinutes") * 60000L;
    }

    /** Signed off and paid by the shipper: the driver can invoice the freight. */
    static boolean settled(Waybill waybill) {
        return waybill.transportationStatus == 6 && waybill.upstreamSettlementStatus == 1;
    }

    /** The waybill as the invoice lists show it: number, route ends, time, goods. */
    static JSONObject waybillRow(Waybill waybill) {
        JSONObject row = new JSONObject(true);
        row.put("waybillNumber", waybill.waybillNumber);
        row.put("startAdress", end(waybill, 1));
        row.put("endAdress", end(waybill, 2));
        row.put("createTime", waybill.createTime);
        row.put("nameOfGoods", waybill.order.terms.getString("cargoName"));
        return row;
    }

    /** The first loading (1) or last unloading (2) node. */
    private static JSONObject node(Waybill waybill, int addressType) {
        Comparator<JSONObject> order = Comparator.comparingInt(n -> n.getIntValue("sortOrder"));
        return waybill.nodes.stream().filter(n -> n.getIntValue("addressType") == addressType)
                .min(addressType == 1 ? order : order.reversed()).orElse(null);
    }

    private static String end(Waybill waybill, int addressType) {
        JSONObject node = node(waybill, addressType);
        return node == null ? "" : node.getString("addressCityName") + node.getString("addressDistrictName")
                + node.getString("addressAbbreviation");
    }

    private Accounts accounts() {
        return server.module(Accounts.class);
    }

    private Waybills waybills() {
        return server.module(Waybills.class);
    }

    /** The driver's applications, newest waybill first, made for each waybill that can be invoiced. */
    private List<Application> applicationsOf(Account account) {
        List<Application> mine = new ArrayList<>();
        for (Waybill waybill : waybills().ofDriver(account)) {
            Application app = application(waybill);
            if (app != null) {
                mine.add(app);
            }
        }
        return mine;
    }

    private Application application(Waybill waybill) {
        Application app = applications.get(waybill.id);
        if (app == null && settled(waybill) && !server.module(InvoiceRegistrations.class).registered(waybill.id)) {
            app = new Application(server.newId(), waybill);
            applications.put(waybill.id, app);
        }
        return app;
    }

    /** The token's driver's application with this id, or null. */
    private Application application(Call call, String id) {
        Account account = call.account();
        for (Application app : applications.values()) {
            if (app.id.equals(id) && account != null && app.waybill.driverId.equals(account.id)) {
                return app;
            }
        }
        return null;
    }

    /** The application whose key (its face-check code, its payment order) is value, or null. */
    private Application find(Function<Application, String> key, String value) {
        for (Application app : applications.values()) {
            if (value != null && value.equals(key.apply(app))) {
                return app;
            }
        }
        return null;
    }

    private Reply openInvoicePage(Call call) {
        JSONObject body = call.body();
        Account account = accounts().byId(body.getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        String platformId = body.getString("platformId");
        List<JSONObject> rows = new ArrayList<>();
        for (Application app : applicationsOf(account)) {
            if (platformId == null || platformId.isEmpty() || platformId.equals(app.waybill.platformId())) {
                rows.add(app.row());
            }
        }
        return Reply.page(rows, body);
    }

    /** A returned application (12) starts again from the taxable place. */
    private Reply addPersonalApplyBW(Call call) {
        Application app = application(call, call.body().getString("personalApplyId"));
        if (app == null || !"12".equals(app.status)) {
            return Reply.fail(-1, "该申请不能再次申请");
        }
        app.status = "002";
        app.failReason = "";
        app.province = "";
        app.faceFailures = 0;
        JSONObject data = new JSONObject(true);
        data.put("waybillId", app.waybill.id);
        data.put("platformId", app.waybill.platformId());
        data.put("personalApplyId", app.id);
        return Reply.ok(data);
    }

    /** taxablePlaceType (E14): 1 loading, 2 unloading, 3 household registration, 4 the platform's place. */
    private Reply getTaxablePlace(Call call) {
        Account account = call.account();
        Waybill waybill = waybills().find(call.body().getString("waybillId"));
        if (account == null || waybill == null || !waybill.driverId.equals(account.id)) {
            return Reply.fail(-1, "运单不存在");
        }
        String type = call.body().getString("taxablePlaceType");
        String district;
        if ("1".equals(type) || "2".equals(type)) {
            JSONObject node = node(waybill, Integer.parseInt(type));
            district = node == null ? null : node.getString("addressDistrictCode");
        } else if ("3".equals(type)) {
            if (account.idNumber.length() < 6) {
                return Reply.fail(-1, "请先完成实名认证");
            }
            district = account.idNumber.substring(0, 6);
        } else if ("4".equals(type)) {
            JSONObject platform = seed.getJSONObject("platforms").getJSONObject(waybill.platformId());
            district = platform == null ? null : platform.getString("taxableDistrict");
        } else {
            return Reply.fail(-1, "应税地类型错误");
        }
        JSONObject place = district == null ? null : seed.getJSONObject("districts").getJSONObject(district);
        if (place == null) {
            return Reply.fail(-1, "该地区暂未开通个人代开发票");
        }
        JSONObject data = new JSONObject(true);
        data.put("areaCode", district.substring(0, 2) + "0000");
        data.put("baseAddress", place.getString("address"));
        data.put("invoiceHalls", place.getJSONArray("halls"));
        return Reply.ok(data);
    }

    private Reply getBaiWangUserInfo(Call call) {
        Account account = accounts().byId(call.body().getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        JSONObject taxAccount = taxAccounts.get(account.idNumber);
        JSONObject data = new JSONObject(true);
        data.put("idtNumber", account.idNumber);
        data.put("eTaxPwd", taxAccount != null && account.id.equals(taxAccount.getString("userId"))
                ? taxAccount.getString("password") : "");
        // The 17th digit of the ID number: odd for a man (1), even for a woman (2).
        data.put("sex", account.idNumber.length() == 18 ? 2 - (account.idNumber.charAt(16) - '0') % 2 : 0);
        data.put("userName", account.realName);
        data.put("phoneNumber", account.mobile);
        return Reply.ok(data);
    }

    /** Code 0 with a batchNo once the SMS code is sent, 1 when the ID number has no e-tax account. */
    private Reply natureLogin(Call call) {
        JSONObject body = call.body();
        JSONObject taxAccount = taxAccounts.get(body.getString("taxUserName"));
        if (taxAccount == null) {
            return Reply.fail(1, "该账号未在电子税务局注册");
        }
        if (!taxAccount.getString("password").equals(body.getString("deepChar"))) {
            return Reply.fail(-1, "账号或密码错误");
        }
        String areaCode = body.getString("areaCode");
        if (areaCode == null || areaCode.isEmpty()) {
            return Reply.fail(-1, "请先选择应税地");
        }
        JSONObject batch = new JSONObject();
        batch.put("userId", body.getString("userId"));
        batch.put("taxUserName", body.getString("taxUserName"));
        batch.put("areaCode", areaCode);
        batch.put("phone", taxAccount.getString("phone"));
        return sendCode(batch);
    }

    private Reply natureSecondtVerify(Call call) {
        JSONObject body = call.body();
        JSONObject batch = batches.get(body.getString("batchNo"));
        if (batch == null || batch.getString("areaCode") == null
                || !batch.getString("taxUserName").equals(body.getString("taxUserName"))) {
            return Reply.fail(-1, "请先获取验证码");
        }
        String wrong = server.module(Sms.class).check(batch.getString("phone"), body.getString("codeSms"));
        if (wrong != null) {
            return Reply.fail(-1, wrong);
        }
        batches.remove(body.getString("batchNo"));
        taxAccounts.get(batch.getString("taxUserName")).put("userId", batch.getString("userId"));
        sessions.put(batch.getString("userId") + "/" + batch.getString("areaCode"), System.currentTimeMillis());
        return Reply.ok().message("登录成功");
    }

    /** The tax bureau registers the name and ID number the driver was certified with. */
    private Reply natrueRegisterInfoSubmit(Call call) {
        JSONObject body = call.body();
        Account account = accounts().byId(body.getString("userId"));
        String idCard = body.getString("idCard");
        if (account == null || account.idNumber.isEmpty()) {
            return Reply.fail(-1, "请先完成实名认证");
        }
        if (!account.idNumber.equals(idCard) || !account.realName.equals(body.getString("fullName"))) {
            return Reply.fail(-1, "姓名与证件号码不一致");
        }
        if (taxAccounts.containsKey(idCard)) {
            return Reply.fail(-1, "该证件号码已注册，请直接登录");
        }
        if (!Accounts.isMobile(body.getString("phone"))) {
            return Reply.fail(-1, "请输入正确的手机号");
        }
        JSONObject batch = new JSONObject();
        batch.put("userId", account.id);
        batch.put("taxUserName", idCard);
        batch.put("fullName", account.realName);
        batch.put("phone", body.getString("phone"));
        return sendCode(batch);
    }

    private Reply natrueRegisterSecondtVerify(Call call) {
        JSONObject body = call.body();
        JSONObject batch = batches.get(body.getString("batchNo"));
        if (batch == null || batch.getString("fullName") == null || !batch.getString("userId").equals(body.getString("userId"))) {
            return Reply.fail(-1, "请先获取验证码");
        }
        String password = body.getString("deepChar");
        if (password == null || !password.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,20}")) {
            return Reply.fail(-1, "密码需为8-20位字母和数字的组合");
        }
        String wrong = server.module(Sms.class).check(batch.getString("phone"), body.getString("codeSms"));
        if (wrong != null) {
            return Reply.fail(-1, wrong);
        }
        batches.remove(body.getString("batchNo"));
        batch.put("password", password);
        taxAccounts.put(batch.getString("taxUserName"), batch);
        return Reply.ok().message("注册成功");
    }

    private Reply sendCode(JSONObject batch) {
        String batchNo = "B" + server.newId();
        batches.put(batchNo, batch);
        server.module(Sms.class).send(batch.getString("phone"));
        String phone = batch.getString("phone");
        return Reply.ok(batchNo).message("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
    }

    private Reply getInvoiceDetail(Call call) {
        Account account = call.account();
        Waybill waybill = waybills().find(call.body().getString("waybillId"));
        JSONObject buyer = waybill == null ? null : seed.getJSONObject("platforms").getJSONObject(waybill.platformId());
        if (account == null || buyer == null || !waybill.driverId.equals(account.id) || application(waybill) == null) {
            return Reply.fail(-1, "该运单暂不能开票");
        }
        JSONObject data = new JSONObject(true);
        data.put("sellerIdCardNo", account.idNumber);
        data.put("waybillNumber", waybill.waybillNumber);
        data.put("buyerTaxNo", buyer.getString("buyerTaxNo"));
        data.put("buyerName", waybills().platform(waybill.platformId()).getString("platformName"));
        data.put("invoiceAmount", waybill.freight());
        return Reply.ok(data);
    }

    private Reply applicationCreate(Call call) {
        JSONObject body = call.body();
        Account account = call.account();
        Waybill waybill = waybills().find(body.getString("waybillId"));
        Application app = account == null || waybill == null || !waybill.driverId.equals(account.id) ? null : application(waybill);
        String given = body.getString("hyInvoicePersonalApplyId");
        if (app == null || (given != null && !given.isEmpty() && !given.equals(app.id))) {
            return Reply.fail(-1, "该运单暂不能开票");
        }
        if ("12".equals(app.status)) {
            return Reply.fail(-1, "该申请已退回，请再次申请");
        }
        if (!"002".equals(app.status) && !"11".equals(app.status)) {
            return submitted(app);
        }
        String province = body.getString("province");
        if (!hallIn(province, body.getString("taxablePlaceStreetCode"))) {
            return Reply.fail(-1, "开票大厅不属于所选应税地");
        }
        if (body.getBigDecimal("invoiceAmount") == null || body.getBigDecimal("invoiceAmount").compareTo(waybill.freight()) != 0) {
            return Reply.fail(-1, "开票金额与运单运费不符");
        }
        if (!online(account.id, province)) {
            return notLoggedIn(app, account.id, province);
        }
        app.province = province;
        return proceed(app, null);
    }

    private Reply applicationCreateAgain(Call call) {
        Application app = application(call, call.body().getString("hyInvoicePersonalApplyId"));
        if (app == null || "002".equals(app.status) || "12".equals(app.status)) {
            return Reply.fail(-1, "请先提交开票申请");
        }
        if (!"11".equals(app.status)) {
            return submitted(app);
        }
        if (!online(app.waybill.driverId, app.province)) {
            return notLoggedIn(app, app.waybill.driverId, app.province);
        }
        return proceed(app, call.body().getJSONArray("files"));
    }

    /** The tax bureau's steps for a submission: face check, documents, then the tax to pay. */
    private Reply proceed(Application app, JSONArray files) {
        if (!app.facePassed) {
            if (!"11".equals(app.status)) {
                app.status = "11";
                app.failReason = "请完成人脸识别认证";
            }
            return subCode(app, "831011", "请完成人脸识别认证");
        }
        if (files == null) {
            return subCode(app, "822016", "请补充开票所需附件");
        }
        app.facePassed = false;
        if (proofs(app, files) < PROOFS) {
            app.failReason = "开票附件不全：需装货磅单、卸货磅单和车辆证明，请重新人脸识别后补充上传";
            app.rejectTime = Server.now();
            app.rejectReason = app.failReason;
            return subCode(app, "831000", app.failReason);
        }
        app.failReason = "";
        app.taxPayable = app.waybill.freight().multiply(seed.getBigDecimal("taxRate")).setScale(2, RoundingMode.HALF_UP);
        app.status = app.taxPayable.signum() > 0 ? "06" : "07";
        return subCode(app, app.status, "06".equals(app.status) ? "申请已受理，请缴纳税款" : "申请已受理，请开具发票");
    }

    /** 833003 when the login lapsed, 833002 when there was none. */
    private Reply notLoggedIn(Application app, String userId, String areaCode) {
        return sessions.containsKey(userId + "/" + areaCode) ? subCode(app, "833003", "电子税务局登录已失效")
                : subCode(app, "833002", "未登录电子税务局");
    }

    /** An application already past submission answers with its status. */
    private static Reply submitted(Application app) {
        switch (app.status) {
            case "04": return subCode(app, "04", "该运单票据正在审核中");
            case "06": return subCode(app, "06", "请缴纳税款");
            case "07": return subCode(app, "07", "请开具发票");
            default: return subCode(app, "08", "发票已开具");
        }
    }

    private static Reply subCode(Application app, String subCode, String message) {
        JSONObject data = new JSONObject(true);
        data.put("hyInvoicePersonalApplyId", app.id);
        data.put("subCode", subCode);
        return Reply.fail(1, message, data);
    }

    private boolean hallIn(String province, String hallCode) {
        if (province == null || province.length() < 2 || hallCode == null) {
            return false;
        }
        JSONObject districts = seed.getJSONObject("districts");
        for (String district : districts.keySet()) {
            for (Object hall : districts.getJSONObject(district).getJSONArray("halls")) {
                if (district.startsWith(province.substring(0, 2)) && hallCode.equals(((JSONObject) hall).getString("adDivisionCode"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean ownVehicle(Application app) {
        JSONObject vehicle = server.module(Vehicles.class).vehicleOf(app.waybill.driverId);
        return vehicle != null && app.waybill.vehicleNumber.equals(vehicle.getString("vehicleNumber"));
    }

    /** The weigh slips the waybill holds (the platform sends them itself). */
    private JSONArray autoFiles(Application app) {
        JSONArray files = new JSONArray();
        String[][] slips = {{"装货磅单", app.waybill.loadPic}, {"卸货磅单", app.waybill.unloadPic}};
        for (String[] slip : slips) {
            if (server.module(Files.class).exists(slip[1])) {
                files.add(file(slip[0], slip[1]));
            }
        }
        return files;
    }

    private static JSONObject file(String name, String url) {
        JSONObject file = new JSONObject(true);
        file.put("fileName", name);
        file.put("fileUrl", url);
        return file;
    }

    /** Distinct stored files sent, and the vehicle's papers when the platform holds them. */
    private int proofs(Application app, JSONArray files) {
        Set<String> urls = new HashSet<>();
        for (Object item : files) {
            String url = item instanceof JSONObject ? ((JSONObject) item).getString("fileUrl") : null;
            if (server.module(Files.class).exists(url)) {
                urls.add(url);
            }
        }
        return urls.size() + (ownVehicle(app) ? 1 : 0);
    }

    private Reply queryMissingFiles(Call call) {
        Application app = application(call, call.body().getString("personalApplyId"));
        if (app == null || !"11".equals(app.status)) {
            return Reply.fail(-1, "当前申请无需补充附件");
        }
        JSONArray files = autoFiles(app);
        JSONObject data = new JSONObject(true);
        data.put("files", files);
        data.put("waybillId", app.waybill.id);
        data.put("showUploadDialog", proofs(app, files) < PROOFS);
        return Reply.ok(data);
    }

    private Reply getPersonalApplyRejectInfo(Call call) {
        Account account = call.account();
        Application app = applications.get(call.body().getString("waybillId"));
        if (app == null || account == null || !app.waybill.driverId.equals(account.id)) {
            return Reply.fail(-1, "开票申请不存在");
        }
        JSONArray autoPull = new JSONArray();
        for (Object file : autoFiles(app)) {
            autoPull.add(file(null, ((JSONObject) file).getString("fileUrl")));
        }
        JSONArray system = new JSONArray();
        if (ownVehicle(app)) {
            system.add(file("行驶证", null));
        }
        JSONObject data = new JSONObject(true);
        data.put("vehicleBelongCurrentDriver", ownVehicle(app));
        data.put("failReason", app.rejectReason);
        data.put("failTime", app.rejectTime);
        data.put("autoPullFiles", autoPull);
        data.put("systemUploadFiles", system);
        return Reply.ok(data);
    }

    /** The files the driver chose (upload paths) as the documents applicationCreateAgain sends. */
    private Reply personalApplyFileUpload(Call call) {
        Application app = application(call, call.body().getString("hyInvoicePersonalApplyId"));
        JSONArray urls = call.body().getJSONArray("fileUrls");
        if (app == null || !"11".equals(app.status)) {
            return Reply.fail(-1, "当前申请无需补充附件");
        }
        if (urls == null || urls.isEmpty()) {
            return Reply.fail(-1, "请上传文件");
        }
        if (urls.size() > PROOFS) {
            return Reply.fail(-1, "最多上传" + PROOFS + "个文件");
        }
        JSONArray files = new JSONArray();
        for (int i = 0; i < urls.size(); i++) {
            if (!server.module(Files.class).exists(urls.getString(i))) {
                return Reply.fail(-1, "文件不存在，请重新上传");
            }
            files.add(file("附件" + (i + 1), urls.getString(i)));
        }
        JSONObject data = new JSONObject(true);
        data.put("files", files);
        return Reply.ok(data);
    }

    private Reply getPersonCode(Call call) {
        Application app = application(call, call.body().getString("personalApplyId"));
        if (app == null || !"11".equals(app.status)) {
            return Reply.fail(-1, "当前申请无需人脸识别");
        }
        app.personCode = String.format("%06d", random.nextInt(1000000));
        app.codeTime = System.currentTimeMillis();
        return Reply.ok(app.personCode);
    }

    private Reply getIframeUrlBW(Call call) {
        Application app = application(call, call.body().getString("personalApplyId"));
        if (app == null || !fresh(app, call.body().getString("code"))) {
            return Reply.fail(-1, "识别码已失效，请重新获取");
        }
        return Reply.ok(server.requestUrl() + "bw/face?code=" + app.personCode);
    }

    private static boolean fresh(Application app, String code) {
        return code != null && code.equals(app.personCode) && "11".equals(app.status)
                && System.currentTimeMillis() - app.codeTime <= CODE_MILLIS;
    }

    /** The face-check page: the camera, then its verify result handed to window.Android.signatureFun. */
    private Page facePage(Call call) {
        String code = call.query().getOrDefault("code", "").replaceAll("\\D", "");
        return Page.html("人脸识别", "<video id=\"v\" autoplay playsinline width=\"320\" height=\"240\"></video>\n"
                + "<p><button id=\"go\">开始识别</button> <button id=\"no\">取消</button></p>\n<script>\n"
                + "function done(r) { window.Android.signatureFun('faceAuth', JSON.stringify(r)); }\n"
                + "navigator.mediaDevices.getUserMedia({video: true}).then(function (s) { v.srcObject = s; });\n"
                + "no.onclick = function () { done({type: 'BW_FACE_AUTH_RESULT', data: {status: 'CANCEL'}}); };\n"
                + "go.onclick = function () {\n"
                + "  var c = document.createElement('canvas'); c.width = v.videoWidth; c.height = v.videoHeight;\n"
                + "  c.getContext('2d').drawImage(v, 0, 0);\n"
                + "  fetch('face/verify', {method: 'POST', headers: {'Content-Type': 'application/json'},\n"
                + "    body: JSON.stringify({code: '" + code + "', photo: c.toDataURL('image/jpeg')})})\n"
                + "    .then(function (r) { return r.json(); }).then(function (r) { done(r.data); });\n"
                + "};\n</script>");
    }

    /** The face check: a fresh code with a photo in it passes. */
    private Reply faceVerify(Call call) {
        Application app = find(a -> a.personCode, call.body().getString("code"));
        String photo = call.body().getString("photo");
        JSONObject result = new JSONObject(true);
        if (app == null || !fresh(app, app.personCode)) {
            result.put("status", "FAILED");
            result.put("errorCode", "CODE_INVALID");
            result.put("errorMsg", "识别码已失效");
        } else if (image(photo) == null) {
            result.put("status", "FAILED");
            result.put("errorCode", "NO_FACE");
            result.put("errorMsg", "未检测到人脸，请正对摄像头");
        } else {
            app.facePassed = true;
            app.personCode = null;
            result.put("status", "SUCCESS");
        }
        result.put("message", "SUCCESS".equals(result.getString("status")) ? "识别成功" : "识别失败");
        JSONObject data = new JSONObject(true);
        data.put("type", "BW_FACE_AUTH_RESULT");
        data.put("data", result);
        return Reply.ok(data);
    }

    private static BufferedImage image(String dataUrl) {
        try {
            byte[] bytes = Base64.getDecoder().decode(dataUrl.substring(dataUrl.indexOf(',') + 1));
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (RuntimeException | IOException e) {
            return null;
        }
    }

    private Reply peopleFaceError(Call call) {
        Application app = application(call, call.body().getString("personalApplyId"));
        if (app == null || !"11".equals(app.status)) {
            return Reply.fail(-1, "当前申请无需人脸识别");
        }
        String reason = call.body().getString("errorMsg");
        reason = reason == null || reason.isEmpty() ? "人脸识别未通过" : reason;
        app.faceFailures++;
        if (app.faceFailures >= FACE_TRIES) {
            app.status = "12";
            app.failReason = "人脸识别多次未通过：" + reason;
        } else {
            app.failReason = "人脸识别未通过：" + reason;
        }
        return Reply.ok();
    }

    private Reply paymentQuery(Call call) {
        Application app = application(call, call.body().getString("hyInvoicePersonalApplyId"));
        if (app == null || !"06".equals(app.status)) {
            return Reply.fail(-1, "当前申请无需缴款");
        }
        if (app.payNo == null) {
            app.payNo = "JK" + server.newId();
        }
        JSONObject data = new JSONObject(true);
        data.put("path", server.requestUrl() + "bw/payCode?payNo=" + app.payNo);
        data.put("hyInvoicePersonalApplyId", app.id);
        return Reply.ok(data);
    }

    /** The payment order's QR code: the address of its payment page. */
    private Page payCode(Call call) throws WriterException, IOException {
        Application app = find(a -> a.payNo, call.query().get("payNo"));
        if (app == null) {
            return Page.notFound();
        }
        BitMatrix matrix = new QRCodeWriter().encode(server.requestUrl() + "bw/pay?payNo=" + app.payNo, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Page.of(png.toByteArray(), "image/png");
    }

    /** The payer's bank pays the order. */
    private Page pay(Call call) {
        Application app = find(a -> a.payNo, call.query().get("payNo"));
        if (app == null || !"06".equals(app.status)) {
            return Page.html("缴款", "<p>缴款单不存在或已失效</p>");
        }
        app.paid = true;
        return Page.html("缴款", "<p>缴款成功：¥" + app.taxPayable.toPlainString() + "</p>");
    }

    private Reply paymentstatusQuery(Call call) {
        Application app = application(call, call.body().getString("personalApplyId"));
        if (app == null || !"06".equals(app.status)) {
            return Reply.fail(-1, "当前申请无需缴款");
        }
        if (!app.paid) {
            return Reply.fail(-1, "未查询到缴款记录，请完成缴款后重试");
        }
        app.status = "07";
        return Reply.ok().message("缴款成功");
    }

    private Reply invoiceIssue(Call call) {
        Application app = application(call, call.body().getString("hyInvoicePersonalApplyId"));
        if (app == null || !"07".equals(app.status)) {
            return Reply.fail(-1, "当前申请不能开具发票");
        }
        app.status = app.taxPayable.signum() > 0 ? "001" : "08";
        return Reply.ok().message("发票开具成功");
    }

    /** The refunded tax paid out to the driver's bank card. */
    private Reply withdrawMoneyBW(Call call) {
        JSONObject body = call.body();
        Application app = application(call, body.getString("personalApplyId"));
        if (app == null || !app.waybill.driverId.equals(body.getString("userId")) || !"001".equals(app.status)) {
            return Reply.fail(-1, "该申请暂不能提现");
        }
        if (app.withdrawStatus == 1) {
            return Reply.fail(-1, "该笔退税款已提现");
        }
        if (server.module(Wallet.class).card(server.module(Accounts.class).byId(app.waybill.driverId),
                body.getString("cardId")) == null) {
            return Reply.fail(-1, "请选择银行卡");
        }
        app.withdrawStatus = 1;
        return Reply.ok().message("提现成功");
    }

    /** One waybill's invoice application. */
    private static final class Application {
        final String id;
        final Waybill waybill;
        /** E7 */
        String status = "002";
        String failReason = "";
        /** The taxable place's province (areaCode) the application was made in. */
        String province = "";
        /** A face check passed since documents were last sent, and the failures so far. */
        boolean facePassed;
        int faceFailures;
        String personCode;
        long codeTime;
        /** The last refusal of the documents sent. */
        String rejectTime = "";
        String rejectReason = "";
        BigDecimal taxPayable = BigDecimal.ZERO.setScale(2);
        String payNo;
        boolean paid;
        /** 0 not withdrawn, 1 withdrawn. */
        int withdrawStatus;

        Application(String id, Waybill waybill) {
            this.id = id;
            this.waybill = waybill;
        }

        JSONObject row() {
            JSONObject row = waybillRow(waybill);
            row.put("waybillId", waybill.id);
            row.put("invoiceAmount", waybill.freight());
            row.put("taxPayable", taxPayable);
            row.put("personalApplyId", id);
            row.put("platformId", waybill.platformId());
            row.put("applyStatus", status);
            row.put("withdrawStatus", withdrawStatus);
            row.put("failReason", failReason);
            row.put("areaCode", province);
            return row;
        }
    }
}
