/*
 * Part of the stand-in for the app's backend: one waybill, the share of a shipper's order that one
 * driver carries. Waybills owns it and moves its status; the domains built on it (transport steps
 * and tracking, wallet, contracts, invoices, fuel, complaints) read it and set the fields that are
 * theirs. row() is the item of the waybill lists, detail() what selectWaybillInfoForedit returns.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Waybill {
    final String id;
    final String waybillNumber;
    /** The order it was taken from: its terms (price, fees, settlement, cargo) are the waybill's. */
    final Waybills.Order order;
    /** The route: the order's nodes, each with an id of its own (the geofence id, routeNodeId). */
    final List<JSONObject> nodes = new ArrayList<>();
    final String createTime;

    /** The driver's user id; "" while a dispatched waybill waits for driverMobile's first login. */
    String driverId = "";
    String driverMobile = "";
    String driverName = "";
    String renterId = "";
    String renterName = "";
    String departmentId = "";
    String vehicleId = "";
    String vehicleNumber = "";
    /** The signed transport contract (addDriverName's contractId). */
    String contractId = "";

    /**
     * E1: 0 heading to the loading place, 1 at it, 2 loaded, 3 heading to the unloading place, 4 at
     * it, 5 unloaded (awaiting the shipper's sign-off), 6 signed off, 7 dispatched (awaiting the
     * driver's acceptance).
     */
    int transportationStatus;
    /** In status 6: 1 once the shipper paid the freight. */
    int upstreamSettlementStatus;
    /** In status 6: 1 once the driver withdrew it. */
    int downstreamSettlementStatus;
    /** Tonnes: given to the driver, loaded, unloaded. */
    double assignmentWeight;
    double shippingWeight;
    double unloadingWeight;
    /** Upload paths: loading weigh slip, car with cargo at loading, unloading slip, car with cargo at unloading. */
    String loadPic = "";
    String loadPicWithCar = "";
    String unloadPic = "";
    String unloadPicWithCar = "";
    /** When the driver reported the unloading (Transport); the shipper then signs off (Waybills.settle). */
    String unloadTime = "";
    /** Set when the driver refused it (status 7); it then leaves the driver's lists. */
    String refuseRemark = "";

    Waybill(String id, Waybills.Order order, String createTime) {
        this.id = id;
        this.waybillNumber = "YD" + createTime.replaceAll("\\D", "").substring(0, 8) + id;
        this.order = order;
        this.createTime = createTime;
    }

    String platformId() {
        return order.terms.getString("platformId");
    }

    /** The waybill as the six lists show it. */
    JSONObject row() {
        JSONObject terms = order.terms;
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("waybillNumber", waybillNumber);
        row.put("orderId", order.orderId);
        row.put("platformId", platformId());
        row.put("driverId", driverId);
        row.put("vehicleId", vehicleId);
        row.put("vehicleNumber", vehicleNumber);
        row.put("nameOfGoods", terms.getString("cargoName"));
        row.put("valueOfGoods", terms.getDoubleValue("cargoValue"));
        row.put("cargoValueConceal", terms.getIntValue("cargoValueConceal"));
        row.put("distance", terms.getString("distance"));
        row.put("transportationStatus", transportationStatus);
        row.put("upstreamSettlementStatus", upstreamSettlementStatus);
        row.put("downstreamSettlementStatus", downstreamSettlementStatus);
        row.put("assignmentWeight", assignmentWeight);
        row.put("shippingWeight", shippingWeight);
        row.put("unloadingWeight", unloadingWeight);
        row.put("requiredInformationForLoading", terms.getString("requiredInformationForLoading"));
        row.put("unloadingMustTransmitInformation", terms.getString("unloadingMustTransmitInformation"));
        JSONArray times = new JSONArray();
        for (JSONObject node : nodes) {
            if (node.getIntValue("addressType") == 1) {
                JSONObject time = new JSONObject(true);
                time.put("routeNodeId", node.getString("id"));
                time.put("startTimeRequirement", node.getString("startTimeRequirement"));
                time.put("endTimeRequirement", node.getString("endTimeRequirement"));
                times.add(time);
            }
        }
        row.put("hyTransportNodeInfo", new JSONArray(new ArrayList<>(nodes)));
        row.put("hyStartTransportTime", times);
        row.put("hyTransportDeductionInfo", terms.getJSONArray("deductions"));
        row.put("createTime", createTime);
        return row;
    }

    /** The row with the terms under the names MoreInfoFragment reads, and the four photos. */
    JSONObject detail() {
        JSONObject terms = order.terms;
        JSONObject detail = row();
        detail.put("unitPriceForTransportation", terms.getIntValue("transportUnitPriceUnit"));
        detail.put("transportationUnitPrice", terms.getDoubleValue("transportUnitPrice"));
        detail.put("hidePrice", terms.getIntValue("hidePrice"));
        detail.put("loadingFee", terms.getDoubleValue("loadingFee"));
        detail.put("unloadingCharge", terms.getDoubleValue("unloadingFee"));
        detail.put("emptyDrivingFee", terms.getDoubleValue("emptyVehicleFee"));
        detail.put("paymentMethod", terms.getIntValue("settlementMethod"));
        detail.put("settlementCycle", terms.getIntValue("settlementCycle"));
        detail.put("prepaidAmount", terms.getDoubleValue("prepaymentMoney"));
        detail.put("paymensettlementTypetMethod", terms.getIntValue("settlementType"));
        detail.put("deductionForLossOfTons", terms.getIntValue("weightDeduction"));
        detail.put("travelConsumptionStandard", terms.getIntValue("routeConsumptionStandard"));
        detail.put("standardUnitOfTravelConsumption", terms.getIntValue("routeConsumptionStandardUnit"));
        detail.put("zeroingType", terms.getIntValue("roundingType"));
        detail.put("loadPic", loadPic);
        detail.put("loadPicWithCar", loadPicWithCar);
        detail.put("unloadPic", unloadPic);
        detail.put("unloadPicWithCar", unloadPicWithCar);
        detail.put("contractId", contractId);
        return detail;
    }

    /**
     * What the driver earns on it by the order's terms: the freight per tonne of the weight the
     * order settles on (1 loaded, 2 unloaded, 3 the smaller, 4 the larger; the assigned weight until
     * it is weighed) or per vehicle, plus the loading, unloading and empty-run fees, less the
     * order's deductions, to the fen.
     */
    BigDecimal freight() {
        JSONObject terms = order.terms;
        double freight = terms.getDoubleValue("transportUnitPrice");
        if (terms.getIntValue("transportUnitPriceUnit") == 1) {
            double loaded = shippingWeight > 0 ? shippingWeight : assignmentWeight;
            double unloaded = unloadingWeight > 0 ? unloadingWeight : loaded;
            int settlement = terms.getIntValue("settlementType");
            freight *= settlement == 1 ? loaded : settlement == 2 ? unloaded
                    : settlement == 4 ? Math.max(loaded, unloaded) : Math.min(loaded, unloaded);
        }
        freight += terms.getDoubleValue("loadingFee") + terms.getDoubleValue("unloadingFee") + terms.getDoubleValue("emptyVehicleFee");
        JSONArray deductions = terms.getJSONArray("deductions");
        for (int i = 0; deductions != null && i < deductions.size(); i++) {
            freight -= deductions.getJSONObject(i).getDoubleValue("deductionMoney");
        }
        return BigDecimal.valueOf(Math.max(0, freight)).setScale(2, RoundingMode.HALF_UP);
    }
}
