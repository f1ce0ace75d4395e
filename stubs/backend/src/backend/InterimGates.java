/*
 * Part of the stand-in for the app's backend, interim: the vehicle read the order-taking gates make
 * (J21, J22) before the vehicle domain exists. queryVehicleInfo answers from the driver's vehicle
 * kept here (code -1 = none). When that domain lands, it takes over the route and vehicle(): drop
 * this file, its MODULES line, and point Waybills.vehicleOf at the vehicle domain.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

final class InterimGates implements Server.Module {
    private final Server server;
    /** user id -> {id, vehicleNumber, vehicleQuality (approved load, t), auditStatus (E4)} */
    final Map<String, JSONObject> vehicles = new HashMap<>();

    InterimGates(Server server) {
        this.server = server;
        server.route("V9/AppDriver/queryVehicleInfo", this::queryVehicleInfo);
    }

    @Override
    public void reset() {
        vehicles.clear();
    }

    /** The driver's vehicle, or null. */
    JSONObject vehicle(Account account) {
        return vehicles.get(account.id);
    }

    private Reply queryVehicleInfo(Call call) {
        Account account = server.module(Accounts.class).byId(call.body().getString("userId"));
        JSONObject vehicle = account == null ? null : vehicle(account);
        return vehicle == null ? Reply.fail(-1, "未查询到车辆信息") : Reply.ok(vehicle);
    }
}
