/*
 * Part of the stand-in for the app's backend: shippers' orders and the waybills drivers carry
 * (contract §2.4.1, §2.4.2, §3). The orders (found by the order id in the shipper's QR code), their
 * platform and the waybills shippers dispatched to a driver's phone number come from
 * data/orders.json; a dispatched waybill becomes the driver's when that number logs in.
 * - effectiveOrderAcceptance / selectOrderInfoById: may the driver take the order, and its terms.
 * - addHyWaybillInfo: a waybill for the scanning driver in status 0, under a contract signed for
 *   the order's platform (ESign), of a weight within the vehicle's load and, priced per tonne,
 *   the order's remaining weight.
 * - receivingOrders takes a dispatched waybill (7 -> 0) under a signed contract; refuseOrders
 *   hands it back to the order with a reason, out of the driver's lists.
 * - selectWaybillInfoById: the six lists by selectType; selectWaybillInfoForedit: one waybill's
 *   detail; editWaybillInfo corrects the weights and photos after loading.
 * - The shipper's side: a waybill whose unloading the driver reported (Transport) is signed off
 *   on the next query of it or of the driver's lists (settle()); its freight is paid once the
 *   driver signs the collection contract then drawn up (Contracts).
 * Other domains use find(), ofDriver(), move(), settle() and the Waybill's fields.
 */
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Waybills implements Server.Module {
    private final Server server;
    /** platformId -> {platformId, platformName, contractTitle} */
    private final Map<String, JSONObject> platforms = new LinkedHashMap<>();
    /** orderId -> order */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** waybill id -> waybill */
    private final Map<String, Waybill> waybills = new LinkedHashMap<>();

    Waybills(Server server) {
        this.server = server;
        server.route("hyWaybillInfo/effectiveOrderAcceptance", this::effectiveOrderAcceptance);
        server.route("hyWaybillInfo/selectOrderInfoById", this::selectOrderInfoById);
        server.route("hyWaybillInfo/addHyWaybillInfo", this::addHyWaybillInfo);
        server.route("V9/AppDriver/hyWaybillInfo/receivingOrders", this::receivingOrders);
        server.route("V9/AppDriver/hyWaybillInfo/refuseOrders", this::refuseOrders);
        server.route("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById", this::selectWaybillInfoById);
        server.route("V9/AppDriver/hyWaybillInfo/selectWaybillInfoForedit", this::selectWaybillInfoForedit);
        server.route("V9/AppDriver/hyWaybillInfo/editWaybillInfo", this::editWaybillInfo);
    }

    @Override
    public void reset() {
        platforms.clear();
        orders.clear();
        waybills.clear();
        JSONObject seed = server.data("orders");
        for (Object platform : seed.getJSONArray("platforms")) {
            platforms.put(((JSONObject) platform).getString("platformId"), (JSONObject) platform);
        }
        for (Object item : seed.getJSONArray("orders")) {
            Order order = new Order((JSONObject) item);
            orders.put(order.orderId, order);
        }
        for (Object item : seed.getJSONArray("waybills")) {
            JSONObject given = (JSONObject) item;
            Order order = orders.get(given.getString("orderId"));
            Waybill waybill = create(order, given.getDoubleValue("assignmentWeight"), given.getString("createTime"));
            waybill.driverMobile = given.getString("driverMobile");
            waybill.transportationStatus = given.getIntValue("transportationStatus");
            waybill.vehicleNumber = given.getString("vehicleNumber") == null ? "" : given.getString("vehicleNumber");
            waybill.shippingWeight = given.getDoubleValue("shippingWeight");
            waybill.unloadingWeight = given.getDoubleValue("unloadingWeight");
            waybill.upstreamSettlementStatus = given.getIntValue("upstreamSettlementStatus");
            waybill.downstreamSettlementStatus = given.getIntValue("downstreamSettlementStatus");
        }
    }

    JSONObject platform(String platformId) {
        return platformId == null ? null : platforms.get(platformId);
    }

    Order order(String orderId) {
        return orderId == null ? null : orders.get(orderId);
    }

    /** The waybill with this id, or null. */
    Waybill find(String id) {
        return id == null ? null : waybills.get(id);
    }

    /** Every waybill, in the order made. */
    Collection<Waybill> all() {
        return waybills.values();
    }

    /** The driver's waybills, newest first, refused ones left out; dispatched ones addressed to the driver's number become theirs. */
    List<Waybill> ofDriver(Account account) {
        List<Waybill> mine = new ArrayList<>();
        for (Waybill waybill : waybills.values()) {
            if (waybill.driverId.isEmpty() && waybill.driverMobile.equals(account.mobile)) {
                waybill.driverId = account.id;
                waybill.driverName = account.displayName();
            }
            if (waybill.driverId.equals(account.id) && waybill.refuseRemark.isEmpty()) {
                signOffIfReported(waybill);
                mine.add(waybill);
            }
        }
        mine.sort(Comparator.comparing((Waybill w) -> w.createTime).thenComparing(w -> Long.parseLong(w.id)).reversed());
        return mine;
    }

    /** Moves the waybill from status `from` to `to`; false (and no change) when it is not in `from`. */
    boolean move(Waybill waybill, int from, int to) {
        if (waybill.transportationStatus != from) {
            return false;
        }
        waybill.transportationStatus = to;
        return true;
    }

    /**
     * The shipper signs off the unloaded waybill (5 -> 6) and the driver is told; the freight is
     * then collected under a contract the driver signs (Contracts), which pays it. False (no change)
     * for a waybill in any other state.
     */
    boolean settle(Waybill waybill) {
        if (!move(waybill, 5, 6)) {
            return false;
        }
        server.module(Messages.class).post(waybill.driverId, Messages.PASS, Messages.WAYBILL, "运单已签收",
                "运单" + waybill.waybillNumber + "已由货主签收，请签署运费代收合同", "");
        server.module(Contracts.class).onSettled(waybill);
        return true;
    }

    /** The shipper looks at what the driver reported: an unloading reported through the app is signed off. */
    private void signOffIfReported(Waybill waybill) {
        if (waybill.transportationStatus == 5 && !waybill.unloadTime.isEmpty()) {
            settle(waybill);
        }
    }

    /** The driver's vehicle {id, vehicleNumber, vehicleQuality, auditStatus}, or null. */
    private JSONObject vehicleOf(Account account) {
        return server.module(Vehicles.class).vehicleOf(account.id);
    }

    private Waybill create(Order order, double weight, String createTime) {
        Waybill waybill = new Waybill(server.newId(), order, createTime);
        waybill.assignmentWeight = weight;
        for (Object node : order.terms.getJSONArray("nodes")) {
            JSONObject copy = (JSONObject) ((JSONObject) node).clone();
            copy.put("id", server.newId());
            waybill.nodes.add(copy);
        }
        order.remaining = Math.max(0, order.remaining - weight);
        waybills.put(waybill.id, waybill);
        return waybill;
    }

    /**
     * Code 0 with {orderId, vehicleQuality, remainingTransportable}; -1 with number 1 when the order
     * can't be taken, with number 2 (the driver may confirm and go on) when they already carry an
     * unfinished waybill of it.
     */
    private Reply effectiveOrderAcceptance(Call call) {
        JSONObject body = call.body();
        Account account = server.module(Accounts.class).byId(body.getString("userId"));
        Order order = order(body.getString("orderId"));
        JSONObject data = new JSONObject(true);
        data.put("number", 1);
        if (account == null) {
            return Reply.fail(-1, "用户不存在", data);
        }
        if (order == null) {
            return Reply.fail(-1, "该订单不存在或已失效", data);
        }
        JSONObject vehicle = vehicleOf(account);
        if (vehicle == null || !"2".equals(vehicle.getString("auditStatus"))) {
            return Reply.fail(-1, "车辆审核通过后才能接单", data);
        }
        if (order.remaining <= 0) {
            return Reply.fail(-1, "该订单已无剩余可运输重量", data);
        }
        data.put("orderId", order.orderId);
        data.put("vehicleQuality", vehicle.getDoubleValue("vehicleQuality"));
        data.put("remainingTransportable", order.remaining);
        for (Waybill waybill : ofDriver(account)) {
            if (waybill.order == order && waybill.transportationStatus <= 5) {
                data.put("number", 2);
                return Reply.fail(-1, "您已有该订单未完成的运单，是否继续接单？", data);
            }
        }
        data.remove("number");
        return Reply.ok(data);
    }

    private Reply selectOrderInfoById(Call call) {
        Order order = order(call.body().getString("orderId"));
        if (order == null) {
            return Reply.fail(-1, "该订单不存在或已失效");
        }
        JSONObject info = (JSONObject) order.terms.clone();
        JSONArray nodes = new JSONArray(new ArrayList<>((JSONArray) info.remove("nodes")));
        JSONArray deductions = (JSONArray) info.remove("deductions");
        nodes.sort(Comparator.comparingInt(node -> ((JSONObject) node).getIntValue("sortOrder")));
        JSONArray starts = new JSONArray();
        JSONArray ends = new JSONArray();
        for (Object item : nodes) {
            JSONObject node = (JSONObject) item;
            JSONObject time = new JSONObject(true);
            time.put("startTimeRequirement", node.getString("startTimeRequirement"));
            time.put("endTimeRequirement", node.getString("endTimeRequirement"));
            (node.getIntValue("addressType") == 1 ? starts : ends).add(time);
        }
        JSONObject data = new JSONObject(true);
        data.put("orderInfo", info);
        data.put("transportDeductionInfo", deductions);
        data.put("hyTransportNodeInfoList", nodes);
        data.put("hyStartTransportTime", starts);
        data.put("hyEndTransportTime", ends);
        return Reply.ok(data);
    }

    private Reply addHyWaybillInfo(Call call) {
        JSONObject body = call.body();
        Account account = server.module(Accounts.class).byId(body.getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        if (account.renterId.isEmpty()) {
            return Reply.fail(-1, "请先完成实名认证");
        }
        Order order = order(body.getString("orderId"));
        if (order == null) {
            return Reply.fail(-1, "该订单不存在或已失效");
        }
        ESign.Contract contract = signedFor(body.getString("contractId"), account, order.terms.getString("platformId"));
        if (contract == null) {
            return Reply.fail(-1, "请先签署运输合同");
        }
        JSONObject vehicle = vehicleOf(account);
        if (vehicle == null) {
            return Reply.fail(-1, "请先添加车辆");
        }
        if (body.getDoubleValue("lng") == 0 || body.getDoubleValue("lat") == 0) {
            return Reply.fail(-1, "暂未获取有效定位，请稍后重试");
        }
        double weight = body.getDoubleValue("weight");
        if (weight <= 0) {
            return Reply.fail(-1, "请输入接单重量");
        }
        if (weight > vehicle.getDoubleValue("vehicleQuality")) {
            return Reply.fail(-1, "接单重量不能超过车辆载重");
        }
        if (order.terms.getIntValue("transportUnitPriceUnit") == 1 && weight > order.remaining) {
            return Reply.fail(-1, "接单重量不能超过剩余可运输重量");
        }
        Waybill waybill = create(order, weight, Server.now());
        waybill.driverId = account.id;
        waybill.driverMobile = account.mobile;
        waybill.driverName = account.displayName();
        waybill.renterId = account.renterId;
        waybill.renterName = body.getString("renterName") == null ? "" : body.getString("renterName");
        waybill.departmentId = account.departId;
        take(waybill, vehicle, contract);
        return Reply.ok().message("接单成功");
    }

    private Reply receivingOrders(Call call) {
        JSONObject body = call.body();
        Account account = server.module(Accounts.class).byId(body.getString("userId"));
        Waybill waybill = find(body.getString("waybillId"));
        if (account == null || waybill == null || !waybill.driverId.equals(account.id) || !waybill.refuseRemark.isEmpty()) {
            return Reply.fail(-1, "运单不存在");
        }
        if (waybill.transportationStatus != 7) {
            return Reply.fail(-1, "运单状态已变更，请刷新后重试");
        }
        ESign.Contract contract = signedFor(body.getString("contractId"), account, waybill.platformId());
        if (contract == null) {
            return Reply.fail(-1, "请先签署运输合同");
        }
        JSONObject vehicle = vehicleOf(account);
        if (vehicle == null) {
            return Reply.fail(-1, "请先添加车辆");
        }
        if (body.getDoubleValue("lng") == 0 || body.getDoubleValue("lat") == 0) {
            return Reply.fail(-1, "暂未获取有效定位，请稍后重试");
        }
        waybill.driverName = account.displayName();
        waybill.renterId = account.renterId;
        waybill.departmentId = account.departId;
        take(waybill, vehicle, contract);
        move(waybill, 7, 0);
        return Reply.ok().message("接单成功");
    }

    private Reply refuseOrders(Call call) {
        JSONObject body = call.body();
        Account account = server.module(Accounts.class).byId(body.getString("userId"));
        Waybill waybill = find(body.getString("waybillId"));
        if (account == null || waybill == null || !waybill.driverId.equals(account.id) || !waybill.refuseRemark.isEmpty()) {
            return Reply.fail(-1, "运单不存在");
        }
        if (waybill.transportationStatus != 7) {
            return Reply.fail(-1, "运单状态已变更，请刷新后重试");
        }
        String remark = body.getString("remark");
        if (remark == null || remark.trim().isEmpty()) {
            return Reply.fail(-1, "请输入拒绝原因");
        }
        waybill.refuseRemark = remark.trim();
        waybill.order.remaining += waybill.assignmentWeight;
        return Reply.ok().message("已拒绝接单");
    }

    /** selectType: "4" all, "5" awaiting acceptance, "1" in transit, "2" awaiting payment, "6" awaiting withdrawal, "3" completed. */
    private Reply selectWaybillInfoById(Call call) {
        JSONObject body = call.body();
        Account account = server.module(Accounts.class).byId(body.getString("driverId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        String type = body.getString("selectType");
        if (!"4".equals(type) && !"5".equals(type) && !"1".equals(type) && !"2".equals(type)
                && !"6".equals(type) && !"3".equals(type)) {
            return Reply.fail(-1, "查询类型错误");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Waybill waybill : ofDriver(account)) {
            int status = waybill.transportationStatus;
            boolean paid = waybill.upstreamSettlementStatus == 1;
            boolean withdrawn = waybill.downstreamSettlementStatus == 1;
            if ("4".equals(type) || ("5".equals(type) && status == 7) || ("1".equals(type) && status <= 5)
                    || ("2".equals(type) && status == 6 && !paid) || ("6".equals(type) && status == 6 && paid && !withdrawn)
                    || ("3".equals(type) && status == 6 && paid && withdrawn)) {
                rows.add(waybill.row());
            }
        }
        return Reply.page(rows, body);
    }

    private Reply selectWaybillInfoForedit(Call call) {
        Account account = call.account();
        if (account == null) {
            return Reply.loginExpired();
        }
        Waybill waybill = find(call.body().getString("waybillId"));
        if (waybill == null || !waybill.driverId.equals(account.id)) {
            return Reply.fail(-1, "运单不存在");
        }
        signOffIfReported(waybill);
        return Reply.ok(waybill.detail());
    }

    /** type "1"/"2" the loading/unloading weight, "3"/"4" the loading photos, "5"/"6" the unloading photos (upload paths). */
    private Reply editWaybillInfo(Call call) {
        JSONObject body = call.body();
        Waybill waybill = find(body.getString("waybillId"));
        if (waybill == null || !waybill.driverId.equals(body.getString("userId"))) {
            return Reply.fail(-1, "运单不存在");
        }
        int status = waybill.transportationStatus;
        String type = body.getString("type");
        boolean loaded = status >= 2 && status <= 5;
        if ("1".equals(type) || "3".equals(type) || "4".equals(type)) {
            if (!loaded) {
                return Reply.fail(-1, "当前运单状态不能修改装货信息");
            }
        } else if ("2".equals(type) || "5".equals(type) || "6".equals(type)) {
            if (status != 5) {
                return Reply.fail(-1, "当前运单状态不能修改卸货信息");
            }
        } else {
            return Reply.fail(-1, "修改类型错误");
        }
        if ("1".equals(type) || "2".equals(type)) {
            String key = "1".equals(type) ? "shippingWeight" : "unloadingWeight";
            double weight = body.getDoubleValue(key);
            if (weight <= 0) {
                return Reply.fail(-1, "1".equals(type) ? "请输入装货重量" : "请输入卸货重量");
            }
            if ("1".equals(type)) {
                waybill.shippingWeight = weight;
            } else {
                waybill.unloadingWeight = weight;
            }
            return Reply.ok().message("修改成功");
        }
        String key = "3".equals(type) ? "loadPic" : "4".equals(type) ? "loadPicWithCar" : "5".equals(type) ? "unloadPic" : "unloadPicWithCar";
        String path = body.getString(key);
        if (path == null || !server.module(Files.class).exists(path)) {
            return Reply.fail(-1, "3".equals(type) ? "请上传装货磅单！" : "5".equals(type) ? "请上传卸货磅单！" : "请上传车货合照！");
        }
        if ("3".equals(type)) {
            waybill.loadPic = path;
        } else if ("4".equals(type)) {
            waybill.loadPicWithCar = path;
        } else if ("5".equals(type)) {
            waybill.unloadPic = path;
        } else {
            waybill.unloadPicWithCar = path;
        }
        return Reply.ok().message("修改成功");
    }

    /** The driver's contract signed for this platform and not yet used by a waybill, or null. */
    private ESign.Contract signedFor(String contractId, Account account, String platformId) {
        ESign.Contract contract = server.module(ESign.class).contract(contractId);
        if (contract == null || !contract.userId.equals(account.id) || !contract.platformId.equals(platformId)
                || contract.waybillId != null) {
            return null;
        }
        return contract;
    }

    private static void take(Waybill waybill, JSONObject vehicle, ESign.Contract contract) {
        waybill.vehicleId = vehicle.getString("id");
        waybill.vehicleNumber = vehicle.getString("vehicleNumber");
        waybill.contractId = contract.contractId;
        contract.waybillId = waybill.id;
    }

    /** A shipper's order: its terms as selectOrderInfoById's orderInfo names them, with nodes and deductions, and the weight not yet given to drivers. */
    static final class Order {
        final String orderId;
        final JSONObject terms;
        double remaining;

        Order(JSONObject terms) {
            this.orderId = terms.getString("orderId");
            this.terms = terms;
            this.remaining = terms.getDoubleValue("totalWeight");
        }
    }
}
