/*
 * Part of the stand-in for the app's backend: the transport steps of a waybill and what the phone
 * reports on the way (contract §2.4.3, §2.12).
 * - arrivaAddress 0 -> 1, loadGoods 1 -> 2 (weight and the photos the order requires), depart
 *   2 -> 3, arriveUnloadAddress 3 -> 4, unloadGoods 4 -> 5 (weight and photos as the order
 *   requires); each step keeps where and when it was made (and dzwlType: "1" geofence, "2" tap).
 *   The weights and photo paths go on the Waybill, for the lists and the detail.
 * - checkIfArriveUnloadAddress: the platform's time lock, no arrival at the unloading place within
 *   UNLOAD_LOCK_MINUTES of the departure this stand-in recorded (allowTime = minutes left).
 * - addHyLocationMobile: a track point of a waybill under way (loaded, not yet unloaded).
 * - logsSdkInfo/addLogsSdkInfo (plain): the freight-monitoring SDK's log lines, per waybill number.
 * After unloadGoods the shipper's side (sign-off, payment) is Waybills.settle's.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public final class Transport implements Server.Module {
    private static final int UNLOAD_LOCK_MINUTES = 30;

    private final Server server;
    /** waybill id -> the steps made: {step, dzwlType, lng, lat, time} */
    private final Map<String, List<JSONObject>> steps = new HashMap<>();
    /** waybill id -> when it departed (epoch ms) */
    private final Map<String, Long> departed = new HashMap<>();
    /** waybill id -> track points {lng, lat, vehicleId, vehicleNumber, time} */
    private final Map<String, List<JSONObject>> tracks = new HashMap<>();
    /** waybill number -> SDK log lines as sent, with their time */
    private final Map<String, List<JSONObject>> sdkLogs = new HashMap<>();

    Transport(Server server) {
        this.server = server;
        server.route("V9/AppDriver/hyWaybillInfo/arrivaAddress", call -> step(call, 0, "arrivaAddress"));
        server.route("V9/AppDriver/hyWaybillInfo/loadGoods", call -> step(call, 1, "loadGoods"));
        server.route("V9/AppDriver/hyWaybillInfo/depart", call -> step(call, 2, "depart"));
        server.route("V9/AppDriver/hyWaybillInfo/checkIfArriveUnloadAddress", this::checkIfArriveUnloadAddress);
        server.route("V9/AppDriver/hyWaybillInfo/arriveUnloadAddress", call -> step(call, 3, "arriveUnloadAddress"));
        server.route("V9/AppDriver/hyWaybillInfo/unloadGoods", call -> step(call, 4, "unloadGoods"));
        server.route("hyLocationMobile/addHyLocationMobile", this::addHyLocationMobile);
        server.plainRoute("logsSdkInfo/addLogsSdkInfo", this::addLogsSdkInfo);
    }

    @Override
    public void reset() {
        steps.clear();
        departed.clear();
        tracks.clear();
        sdkLogs.clear();
    }

    /** The track points received for this waybill, oldest first. */
    public List<JSONObject> track(String waybillId) {
        synchronized (server) {
            return new ArrayList<>(tracks.getOrDefault(waybillId, new ArrayList<>()));
        }
    }

    /** The freight-monitoring SDK's log lines for this waybill number, oldest first. */
    public List<JSONObject> sdkLogs(String waybillNumber) {
        synchronized (server) {
            return new ArrayList<>(sdkLogs.getOrDefault(waybillNumber, new ArrayList<>()));
        }
    }

    /** The driver's own waybill, in status `from`, at a position: the step is made and recorded. */
    private Reply step(Call call, int from, String name) {
        JSONObject body = call.body();
        Waybills waybills = server.module(Waybills.class);
        Waybill waybill = waybills.find(body.getString("waybillId"));
        if (waybill == null || waybill.driverId.isEmpty() || !waybill.driverId.equals(body.getString("driverId"))) {
            return Reply.fail(-1, "运单不存在");
        }
        if (waybill.transportationStatus != from) {
            return Reply.fail(-1, "运单状态已变更，请刷新后重试");
        }
        if (body.getDoubleValue("lng") == 0 || body.getDoubleValue("lat") == 0) {
            return Reply.fail(-1, "暂未获取有效定位，请稍后重试");
        }
        JSONObject terms = waybill.order.terms;
        if (from == 1) {
            String required = terms.getString("requiredInformationForLoading");
            Reply refused = weighed(body.getString("shippingWeight"), true, "请输入装货重量");
            if (refused == null) {
                refused = photos(required, body.getString("loadImageUrl"), body.getString("carWithGoodsUrl"),
                        "请上传装货磅单");
            }
            if (refused != null) {
                return refused;
            }
            waybill.shippingWeight = body.getDoubleValue("shippingWeight");
            waybill.loadPic = text(body.getString("loadImageUrl"));
            waybill.loadPicWithCar = text(body.getString("carWithGoodsUrl"));
        } else if (from == 4) {
            String required = terms.getString("unloadingMustTransmitInformation");
            Reply refused = weighed(body.getString("unloadingWeight"), required.contains("3"), "请输入卸货质量");
            if (refused == null) {
                refused = photos(required, body.getString("unloadImageUrl"), body.getString("unLoadcarWithGoodsUrl"),
                        "请上传卸货磅单");
            }
            if (refused != null) {
                return refused;
            }
            // Not asked for: the load arrived whole.
            waybill.unloadingWeight = text(body.getString("unloadingWeight")).isEmpty()
                    ? waybill.shippingWeight : body.getDoubleValue("unloadingWeight");
            waybill.unloadPic = text(body.getString("unloadImageUrl"));
            waybill.unloadPicWithCar = text(body.getString("unLoadcarWithGoodsUrl"));
        }
        waybills.move(waybill, from, from + 1);
        JSONObject record = new JSONObject(true);
        record.put("step", name);
        record.put("dzwlType", body.getString("dzwlType"));
        record.put("lng", body.getDoubleValue("lng"));
        record.put("lat", body.getDoubleValue("lat"));
        record.put("time", Server.now());
        steps.computeIfAbsent(waybill.id, id -> new ArrayList<>()).add(record);
        if (from == 2) {
            departed.put(waybill.id, System.currentTimeMillis());
        } else if (from == 4) {
            waybill.unloadTime = record.getString("time");
        }
        return Reply.ok();
    }

    /** Null when the weight is a positive number, or may be left out and is. */
    private static Reply weighed(String weight, boolean required, String refusal) {
        if (text(weight).isEmpty() && !required) {
            return null;
        }
        try {
            return Double.parseDouble(weight) > 0 ? null : Reply.fail(-1, refusal);
        } catch (RuntimeException e) {
            return Reply.fail(-1, refusal);
        }
    }

    /** Null when the photos the order requires ("1" the weigh slip, "2" car with cargo) were uploaded. */
    private Reply photos(String required, String slip, String withCar, String slipRefusal) {
        Files files = server.module(Files.class);
        if (required.contains("1") && !files.exists(slip)) {
            return Reply.fail(-1, slipRefusal);
        }
        if (required.contains("2") && !files.exists(withCar)) {
            return Reply.fail(-1, "请上传车货合照");
        }
        return null;
    }

    /** {allow: "Y"} once UNLOAD_LOCK_MINUTES have passed since the departure, else {allow: "N", allowTime: minutes left}. */
    private Reply checkIfArriveUnloadAddress(Call call) {
        Waybill waybill = server.module(Waybills.class).find(call.body().getString("waybillId"));
        if (waybill == null) {
            return Reply.fail(-1, "运单不存在");
        }
        if (waybill.transportationStatus != 3) {
            return Reply.fail(-1, "运单状态已变更，请刷新后重试");
        }
        // A waybill that departed before these records (the seed) is long past the lock.
        long left = departed.getOrDefault(waybill.id, 0L) + UNLOAD_LOCK_MINUTES * 60000L - System.currentTimeMillis();
        JSONObject data = new JSONObject(true);
        data.put("allow", left > 0 ? "N" : "Y");
        data.put("allowTime", left > 0 ? (left + 59999) / 60000 : 0);
        return Reply.ok(data);
    }

    private Reply addHyLocationMobile(Call call) {
        JSONObject body = call.body();
        Waybill waybill = server.module(Waybills.class).find(body.getString("waybillId"));
        if (waybill == null || !waybill.driverId.equals(body.getString("driverId"))) {
            return Reply.fail(-1, "运单不存在");
        }
        if (waybill.transportationStatus < 2 || waybill.transportationStatus > 4) {
            return Reply.fail(-1, "运单不在运输途中");
        }
        if (body.getDoubleValue("lng") == 0 && body.getDoubleValue("lat") == 0) {
            return Reply.fail(-1, "定位无效");
        }
        JSONObject point = new JSONObject(true);
        point.put("lng", body.getDoubleValue("lng"));
        point.put("lat", body.getDoubleValue("lat"));
        point.put("vehicleId", body.getString("vehicleId"));
        point.put("vehicleNumber", body.getString("vehicleNumber"));
        point.put("time", Server.now());
        tracks.computeIfAbsent(waybill.id, id -> new ArrayList<>()).add(point);
        return Reply.ok();
    }

    /** sdkStatus: "1" auth, "2" start, "3" send, "4" pause, "5" stop; sdkRetMsg the SDK's answer. */
    private Reply addLogsSdkInfo(Call call) {
        JSONObject line = (JSONObject) call.body().clone();
        String number = line.getString("waybillNumber");
        if (text(number).isEmpty()) {
            return Reply.fail(-1, "运单号不能为空");
        }
        if (!text(line.getString("sdkStatus")).matches("[1-5]")) {
            return Reply.fail(-1, "sdkStatus错误");
        }
        line.put("time", Server.now());
        sdkLogs.computeIfAbsent(number, n -> new ArrayList<>()).add(line);
        return Reply.ok();
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }
}
