/*
 * Part of the stand-in for the app's backend: the driver's vehicle (contract §2.3). A driver with
 * a renter registers one vehicle (CYPersionVehicleAuth: type and length); up to the configured
 * VEHICLE_DEFULT_SIZE it is a single vehicle, above it a tractor with a trailer. The documents are
 * the driving licence of the vehicle (or tractor) and of the trailer, the road transport
 * certificate of the vehicle (or tractor) and the photo of the driver with the vehicle; each is
 * saved as a draft (…Staging) or submitted (…Auth). The platform's reviewers can't be had, so each
 * submission is reviewed as it arrives: complete and in date is approved (auditStatus "2"), else
 * rejected ("3") with the reason in remark. vehicleInfoSubmit reviews the whole vehicle the same
 * way: every document it needs approved and still in date; the driver gets a message of the outcome.
 */
package backend;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Vehicles implements Server.Module {
    /** Driving licence fields the review needs, with the names its reasons use. */
    private static final String[][] LICENCE = {{"drivinglicenseFrontUrl", "行驶证主页"},
            {"drivinglicenseBackUrl", "行驶证副页"}, {"vehicleNumber", "车牌号"}, {"vehicleColor", "车牌颜色"},
            {"vehicleType", "车辆类型"}, {"owner", "所有人"}, {"usingProperty", "使用性质"},
            {"identificationCode", "识别代码"}, {"licenceAuthority", "发证机关"}, {"registDate", "注册日期"},
            {"issuingDate", "发证日期"}, {"validiteDate", "检验有效期"}, {"vehiclePowerType", "能源类型"}};
    /** The masses (tonnes) a single vehicle's and a trailer's licence also carry. */
    private static final String[][] MASSES = {{"vehicleQuality", "核定载质量"}, {"vehicleFullQuality", "车辆总质量"}};
    private static final String[][] TRANSPORT = {{"transportUrl", "道路运输证照片"}, {"businessName", "业户名称"},
            {"transportNumber", "运输证号"}, {"vehicleNumber", "车牌号"}, {"validiteDate", "有效期"},
            {"bussinessNumber", "经营许可证号"}, {"bussinesssCope", "经营范围"}, {"provincesCode", "所在省"},
            {"citiesCode", "所在市"}, {"districtCode", "所在区县"}, {"adress", "详细地址"}};
    private static final String[] TRANSPORT_KEYS = {"transportUrl", "businessName", "transportNumber",
            "vehicleNumber", "validiteDate", "bussinessNumber", "bussinesssCope", "provincesCode", "citiesCode",
            "districtCode", "provincesName", "citiesName", "districtName", "adress"};
    /** The dictionary each licence field's label must come from. */
    private static final String[][] DICTIONARY = {{"vehicleColor", "CarColor"}, {"vehicleType", "CarType"},
            {"usingProperty", "UseCharacter"}, {"vehiclePowerType", "CarPowerType"}};

    private final Server server;
    /** user id -> the driver's vehicle */
    final Map<String, Vehicle> vehicles = new HashMap<>();
    private JSONObject dictionaries;
    /** VEHICLE_DEFULT_SIZE of the app's configuration: the longest single vehicle, in metres. */
    private double threshold;

    Vehicles(Server server) {
        this.server = server;
        server.route("V9/AppDriver/CYPersionVehicleAuth", signedIn(this::vehicleAuth));
        server.route("V9/AppDriver/queryVehicleInfo", signedIn(this::queryVehicleInfo));
        server.route("V9/AppDriver/queryVehicleStatus", signedIn(this::queryVehicleStatus));
        server.route("V9/AppDriver/vehicleInfoSubmit", signedIn(this::vehicleInfoSubmit));
        server.route("V9/AppDriver/queryDrivingLicense", signedIn(this::queryDrivingLicense));
        server.route("V9/AppDriver/CYPersionDrivingLicenseStaging", signedIn(call -> saveLicence(call, false)));
        server.route("V9/AppDriver/CYPersionDrivingLicenseAuth", signedIn(call -> saveLicence(call, true)));
        server.route("V9/AppDriver/queryRoadTransportInfo", signedIn(this::queryRoadTransportInfo));
        server.route("V9/AppDriver/CYPersionRoadTransportStaging", signedIn(call -> saveTransport(call, false)));
        server.route("V9/AppDriver/CYPersionRoadTransportAuth", signedIn(call -> saveTransport(call, true)));
        server.route("V9/AppDriver/CYPersionCarWithPersionStaging", signedIn(call -> savePhoto(call, false)));
        server.route("V9/AppDriver/CYPersionCarWithPersionAuth", signedIn(call -> savePhoto(call, true)));
    }

    @Override
    public void reset() {
        vehicles.clear();
        server.module(Certification.class).trailerNumber(this::trailerPlate);
        dictionaries = server.data("dictionaries");
        threshold = server.data("accounts").getJSONObject("config").getDoubleValue("VEHICLE_DEFULT_SIZE");
    }

    /**
     * The driver's vehicle as the order and waybill domains read it: id, vehicleNumber (the
     * tractor's plate for a tractor with a trailer), vehicleQuality (approved load in tonnes, the
     * trailer's for a tractor with a trailer), vehicleType, vehicleSize and auditStatus ("2" =
     * approved); null when the driver has registered none.
     */
    JSONObject vehicleOf(String userId) {
        Vehicle vehicle = vehicles.get(userId);
        if (vehicle == null) {
            return null;
        }
        JSONObject info = new JSONObject(true);
        info.put("id", vehicle.id);
        info.put("vehicleNumber", text(vehicle.licence, "vehicleNumber"));
        Document loaded = trailered(vehicle) ? vehicle.trailerLicence : vehicle.licence;
        info.put("vehicleQuality", loaded == null ? 0 : loaded.fields.getDoubleValue("vehicleQuality"));
        info.put("vehicleType", vehicle.type);
        info.put("vehicleSize", vehicle.size);
        info.put("auditStatus", vehicle.auditStatus);
        return info;
    }

    /** The plate of the driver's trailer ("" when none), which queryRenterInfo with flag "4" returns. */
    String trailerPlate(String userId) {
        Vehicle vehicle = vehicles.get(userId);
        return vehicle == null ? "" : text(vehicle.trailerLicence, "vehicleNumber");
    }

    private Reply vehicleAuth(Call call) {
        Account account = driver(call);
        JSONObject body = call.body();
        if (account.renterId.isEmpty() || !account.renterId.equals(body.getString("renterId"))) {
            return Reply.fail(-1, "请先完成实名认证");
        }
        String type = body.getString("vehicleCategory");
        double size = body.getDoubleValue("vehicleSize");
        if (type == null || type.isEmpty() || size <= 0) {
            return Reply.fail(-1, "请选择车长车型");
        }
        Vehicle vehicle = vehicles.get(account.id);
        if (vehicle == null) {
            vehicle = new Vehicle(server.newId());
            vehicles.put(account.id, vehicle);
        }
        vehicle.type = type;
        vehicle.size = size;
        vehicle.edited();
        return Reply.ok(vehicle.id);
    }

    /** flag: none, "1" (single vehicle) and "3" (tractor) give the vehicle, "4" its trailer. */
    private Reply queryVehicleInfo(Call call) {
        Vehicle vehicle = mine(call);
        if (vehicle == null) {
            return Reply.fail(-1, "暂无车辆信息");
        }
        boolean trailer = "4".equals(call.body().getString("flag"));
        if (trailer && vehicle.trailerId == null) {
            return Reply.fail(-1, "暂无挂车信息");
        }
        Document licence = trailer ? vehicle.trailerLicence : vehicle.licence;
        JSONObject data = new JSONObject(true);
        data.put("id", trailer ? vehicle.trailerId : vehicle.id);
        data.put("auditStatus", vehicle.auditStatus);
        data.put("remark", vehicle.remark);
        data.put("vehicleType", vehicle.type);
        data.put("vehicleSize", vehicle.size);
        data.put("vehicleNumber", text(licence, "vehicleNumber"));
        data.put("vehicleColor", text(licence, "vehicleColor"));
        data.put("carwithpersionUrl", text(vehicle.photo, "carwithpersionUrl"));
        return Reply.ok(data);
    }

    /** 2 for each document the review approved, else 1; the single-vehicle and tractor keys alike. */
    private Reply queryVehicleStatus(Call call) {
        Vehicle vehicle = mine(call);
        if (vehicle == null) {
            return Reply.fail(-1, "暂无车辆信息");
        }
        JSONObject data = new JSONObject(true);
        data.put("ZDrivingLicense", passed(vehicle.licence));
        data.put("ZRoadTransport", passed(vehicle.transport));
        data.put("ZCarWithPersion", passed(vehicle.photo));
        data.put("TDrivingLicense", passed(vehicle.licence));
        data.put("TRoadTransport", passed(vehicle.transport));
        data.put("GDrivingLicense", passed(vehicle.trailerLicence));
        data.put("TCarWithPersion", passed(vehicle.photo));
        return Reply.ok(data);
    }

    /** The review of the whole vehicle: approved when every document it needs passes. */
    private Reply vehicleInfoSubmit(Call call) {
        Vehicle vehicle = mine(call);
        if (vehicle == null) {
            return Reply.fail(-1, "请先完善车辆信息");
        }
        List<String> reasons = new ArrayList<>();
        need(reasons, trailered(vehicle) ? "车头行驶证" : "行驶证", vehicle.licence, licenceReview(!trailered(vehicle)));
        if (trailered(vehicle) || vehicle.licence != null
                && vehicle.licence.fields.getDoubleValue("vehicleFullQuality") > 4.5) {
            need(reasons, trailered(vehicle) ? "车头道路运输证" : "道路运输证", vehicle.transport, transportReview());
        }
        if (trailered(vehicle)) {
            need(reasons, "挂车行驶证", vehicle.trailerLicence, licenceReview(true));
        }
        need(reasons, "人车合照", vehicle.photo, photoReview());
        vehicle.auditStatus = reasons.isEmpty() ? "2" : "3";
        vehicle.remark = String.join("；", reasons);
        server.module(Messages.class).post(driver(call).id, reasons.isEmpty() ? Messages.PASS : Messages.REJECT,
                Messages.CERTIFICATE, reasons.isEmpty() ? "车辆审核通过" : "车辆审核未通过",
                reasons.isEmpty() ? "您的车辆已审核通过" : "您的车辆未通过审核：" + vehicle.remark, Messages.TO_VEHICLE);
        return Reply.ok().message("提交成功");
    }

    /** flag: none (single vehicle) and "1" (tractor) give the vehicle's licence, "2" the trailer's. */
    private Reply queryDrivingLicense(Call call) {
        Vehicle vehicle = mine(call);
        Document licence = vehicle == null ? null
                : "2".equals(call.body().getString("flag")) ? vehicle.trailerLicence : vehicle.licence;
        if (licence == null) {
            return Reply.fail(-1, "暂无行驶证信息");
        }
        JSONObject data = licence.view();
        data.put("vehicleQuality", licence.fields.getDoubleValue("vehicleQuality"));
        data.put("vehicleFullQuality", licence.fields.getDoubleValue("vehicleFullQuality"));
        return Reply.ok(data);
    }

    private Reply saveLicence(Call call, boolean submit) {
        Vehicle vehicle = mine(call);
        if (vehicle == null) {
            return Reply.fail(-1, "请先选择车型车长");
        }
        JSONObject body = call.body();
        boolean trailer = "2".equals(body.getString("flag"));
        String vehicleId = body.getString("vehicleId");
        // The trailer's screens send the tractor's id until the trailer has its own.
        if (vehicleId != null && !vehicleId.isEmpty() && !vehicleId.equals(vehicle.id)
                && !(trailer && vehicleId.equals(vehicle.trailerId))) {
            return Reply.fail(-1, "车辆信息不存在");
        }
        Document licence = new Document(body, "drivinglicenseFrontUrl", "drivinglicenseBackUrl", "vehicleNumber",
                "vehicleColor", "vehicleType", "owner", "usingProperty", "identificationCode", "licenceAuthority",
                "registDate", "issuingDate", "validiteDate", "vehiclePowerType", "vehicleQuality",
                "vehicleFullQuality", "screenshotUrl");
        if (submit) {
            licence.review(licenceReview(trailer || !trailered(vehicle)));
        }
        if (trailer) {
            if (vehicle.trailerId == null) {
                vehicle.trailerId = server.newId();
            }
            vehicle.trailerLicence = licence;
        } else {
            vehicle.licence = licence;
        }
        vehicle.edited();
        return Reply.ok().message(submit ? "提交成功" : "暂存成功");
    }

    /** The certificate of the vehicle (or tractor) whose id is sent. */
    private Reply queryRoadTransportInfo(Call call) {
        Vehicle vehicle = mine(call);
        if (vehicle == null || vehicle.transport == null || !vehicle.id.equals(call.body().getString("vehicleId"))) {
            return Reply.fail(-1, "暂无道路运输证信息");
        }
        return Reply.ok(vehicle.transport.view());
    }

    private Reply saveTransport(Call call, boolean submit) {
        Vehicle vehicle = mine(call);
        if (vehicle == null) {
            return Reply.fail(-1, "请先选择车型车长");
        }
        if (!vehicle.id.equals(call.body().getString("vehicleId"))) {
            return Reply.fail(-1, "车辆信息不存在");
        }
        Document transport = new Document(call.body(), TRANSPORT_KEYS);
        if (submit) {
            transport.review(transportReview());
        }
        vehicle.transport = transport;
        vehicle.edited();
        return Reply.ok().message(submit ? "提交成功" : "暂存成功");
    }

    private Reply savePhoto(Call call, boolean submit) {
        Vehicle vehicle = mine(call);
        if (vehicle == null) {
            return Reply.fail(-1, "请先选择车型车长");
        }
        Document photo = new Document(call.body(), "carwithpersionUrl");
        if (submit) {
            photo.review(photoReview());
        }
        vehicle.photo = photo;
        vehicle.edited();
        return Reply.ok().message(submit ? "提交成功" : "暂存成功");
    }

    /** Every route answers only the driver the token names, who must be the userId when one is sent. */
    private Server.Handler signedIn(Server.Handler handler) {
        return call -> driver(call) == null ? Reply.loginExpired() : handler.handle(call);
    }

    private static Account driver(Call call) {
        Account account = call.account();
        String userId = call.body().getString("userId");
        return account == null || userId != null && !account.id.equals(userId) ? null : account;
    }

    /** The calling driver's vehicle, or null. */
    private Vehicle mine(Call call) {
        return vehicles.get(driver(call).id);
    }

    /** What keeps a driving licence from approval: a missing field, a label no dictionary has, an expired inspection. */
    private Review licenceReview(boolean withMasses) {
        return fields -> {
            List<String> reasons = missing(fields, LICENCE);
            if (withMasses) {
                for (String[] mass : MASSES) {
                    if (!(fields.getDoubleValue(mass[0]) > 0)) {
                        reasons.add("请填写" + mass[1]);
                    }
                }
            }
            for (String[] entry : DICTIONARY) {
                String label = fields.getString(entry[0]);
                if (label != null && !label.isEmpty() && !labels(entry[1]).contains(label)) {
                    reasons.add(label + "不是有效的选项");
                }
            }
            expired(reasons, fields.getString("validiteDate"), "检验有效期已过期");
            return reasons;
        };
    }

    private Review transportReview() {
        return fields -> {
            List<String> reasons = missing(fields, TRANSPORT);
            expired(reasons, fields.getString("validiteDate"), "道路运输证已过期");
            return reasons;
        };
    }

    private static Review photoReview() {
        return fields -> missing(fields, new String[][]{{"carwithpersionUrl", "人车合照"}});
    }

    private List<String> labels(String dictionary) {
        List<String> labels = new ArrayList<>();
        JSONArray entries = dictionaries.getJSONArray(dictionary);
        for (int i = 0; entries != null && i < entries.size(); i++) {
            labels.add(entries.getJSONObject(i).getString("label"));
        }
        return labels;
    }

    private static List<String> missing(JSONObject fields, String[][] required) {
        List<String> reasons = new ArrayList<>();
        for (String[] field : required) {
            String value = fields.getString(field[0]);
            if (value == null || value.trim().isEmpty()) {
                reasons.add("缺少" + field[1]);
            }
        }
        return reasons;
    }

    /** Adds the reason when date (yyyy-MM-dd, or yyyy-MM: to the month's end) is before today. */
    private static void expired(List<String> reasons, String date, String reason) {
        if (date == null || date.isEmpty()) {
            return;
        }
        try {
            LocalDate last = date.length() <= 7 ? YearMonth.parse(date).atEndOfMonth() : LocalDate.parse(date);
            if (last.isBefore(LocalDate.now())) {
                reasons.add(reason);
            }
        } catch (DateTimeParseException e) {
            reasons.add(reason.substring(0, reason.length() - 3) + "格式有误");
        }
    }

    /** For vehicleInfoSubmit: the document must be there and pass its review again (dates move on). */
    private static void need(List<String> reasons, String name, Document document, Review review) {
        if (document == null) {
            reasons.add("请上传" + name);
            return;
        }
        if (!"2".equals(document.auditStatus)) {
            reasons.add(name + "未通过审核" + (document.remark.isEmpty() ? "" : "：" + document.remark));
            return;
        }
        List<String> now = review.reasons(document.fields);
        if (!now.isEmpty()) {
            document.auditStatus = "3";
            document.remark = String.join("，", now);
            reasons.add(name + "未通过审核：" + document.remark);
        }
    }

    /** A tractor with a trailer: longer than the configuration allows a single vehicle. */
    private boolean trailered(Vehicle vehicle) {
        return vehicle.size > threshold;
    }

    private static int passed(Document document) {
        return document != null && "2".equals(document.auditStatus) ? 2 : 1;
    }

    private static String text(Document document, String key) {
        String value = document == null ? null : document.fields.getString(key);
        return value == null ? "" : value;
    }

    private interface Review {
        List<String> reasons(JSONObject fields);
    }

    static final class Vehicle {
        /** The vehicle's (or tractor's) id; the trailer's once its licence was first saved. */
        final String id;
        String trailerId;
        String type = "";
        double size;
        /** E4: 0 draft, 1 under review, 2 approved, 3 rejected (remark says why). */
        String auditStatus = "0";
        String remark = "";
        Document licence;
        Document transport;
        Document trailerLicence;
        Document photo;

        Vehicle(String id) {
            this.id = id;
        }

        /** A changed vehicle or document goes back to a draft until it is submitted again. */
        void edited() {
            auditStatus = "0";
            remark = "";
        }
    }

    /** One document as last saved: its fields, and E4b auditStatus 0 draft, 2 approved, 3 rejected. */
    static final class Document {
        final JSONObject fields = new JSONObject(true);
        String auditStatus = "0";
        String remark = "";

        Document(JSONObject body, String... keys) {
            for (String key : keys) {
                String value = body.getString(key);
                fields.put(key, value == null ? "" : value.trim());
            }
        }

        void review(Review review) {
            List<String> reasons = review.reasons(fields);
            auditStatus = reasons.isEmpty() ? "2" : "3";
            remark = String.join("，", reasons);
        }

        /** The fields as saved; a plate only when there is one (the screens split off its first character). */
        JSONObject view() {
            JSONObject data = new JSONObject(true);
            data.putAll(fields);
            if (text(this, "vehicleNumber").isEmpty()) {
                data.remove("vehicleNumber");
            }
            data.put("auditStatus", auditStatus);
            data.put("remark", remark);
            return data;
        }
    }
}
