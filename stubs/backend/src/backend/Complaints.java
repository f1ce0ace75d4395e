/*
 * Part of the stand-in for the app's backend: drivers' complaints (contract §2.9). The reasons a
 * driver can pick come from data/complaints.json per complaintType (1 against the shipper, 2
 * against the platform), their icons drawn here under files/complaint/icon/. A complaint names one
 * of the driver's waybills (Waybills; the form starts with the latest finished one), a reason, a
 * text of at most 200 characters and up to three proof photos (upload paths, comma-joined), and
 * keeps a copy of the waybill's summary. The history lists the driver's complaints of one type,
 * newest first; details returns one. No platform staff answer here, so handleInfo stays "" (in process).
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Complaints implements Server.Module {
    static final int MAX_INFO = 200;
    static final int MAX_PROOFS = 3;

    private final Server server;
    /** Every complaint, oldest first. */
    private final List<JSONObject> complaints = new ArrayList<>();
    /** data/complaints.json: the reasons of each complaintType. */
    private JSONObject seed;

    Complaints(Server server) {
        this.server = server;
        server.route("V9/AppDriver/selectMaxTimeWaybill", this::selectMaxTimeWaybill);
        server.route("V9/AppDriver/selectAllWaybill", this::selectAllWaybill);
        server.route("hyComplaintTypeInfo/selectComplaintTypeList", this::selectComplaintTypeList);
        server.route("V9/AppDriver/addHyComplaintInfo", this::addHyComplaintInfo);
        server.route("V9/AppDriver/selectHyComplaintInfoPageList", this::selectHyComplaintInfoPageList);
        server.route("hyComplaintTypeInfo/detailsHyComplaintInfo", this::detailsHyComplaintInfo);
        server.page("files/complaint/icon/", this::icon);
    }

    @Override
    public void reset() {
        complaints.clear();
        seed = server.data("complaints");
    }

    /**
     * The driver's waybills (Waybills.ofDriver: newest first; the waybill records no time of its
     * transport's end, so its creation stands for it) as the summaries the complaint screens read:
     * waybillId, waybillNumber, nameOfGoods, transportationStartingPoint and
     * transportationEndpoint (the first loading and the last unloading node's address),
     * payableDriverAmount and transportationStatus (E1).
     */
    private List<JSONObject> waybillsOf(Account driver) {
        List<JSONObject> rows = new ArrayList<>();
        for (Waybill waybill : server.module(Waybills.class).ofDriver(driver)) {
            JSONObject row = new JSONObject(true);
            row.put("waybillId", waybill.id);
            row.put("waybillNumber", waybill.waybillNumber);
            row.put("nameOfGoods", waybill.order.terms.getString("cargoName"));
            row.put("transportationStartingPoint", address(waybill, 1, true));
            row.put("transportationEndpoint", address(waybill, 2, false));
            row.put("payableDriverAmount", waybill.freight().doubleValue());
            row.put("transportationStatus", waybill.transportationStatus);
            rows.add(row);
        }
        return rows;
    }

    /**
     * The address (province, city, district, street, as the app joins them) of the first or the
     * last node in route order of this addressType (1 loading, 2 unloading).
     */
    private static String address(Waybill waybill, int addressType, boolean first) {
        JSONObject found = null;
        for (JSONObject node : waybill.nodes) {
            if (node.getIntValue("addressType") == addressType && (found == null
                    || first == (node.getIntValue("sortOrder") < found.getIntValue("sortOrder")))) {
                found = node;
            }
        }
        return found == null ? "" : found.getString("addressProvinceName") + found.getString("addressCityName")
                + found.getString("addressDistrictName") + found.getString("detailedAddress");
    }

    /** The driver's waybill with this id, or null. */
    private JSONObject waybillOf(Account driver, String waybillId) {
        for (JSONObject row : waybillsOf(driver)) {
            if (row.getString("waybillId").equals(waybillId)) {
                return row;
            }
        }
        return null;
    }

    /** The latest waybill whose transport is over (unloaded, E1 5 or 6); data is null when there is none. */
    private Reply selectMaxTimeWaybill(Call call) {
        Account driver = call.account();
        if (driver == null) {
            return Reply.loginExpired();
        }
        for (JSONObject row : waybillsOf(driver)) {
            int status = row.getIntValue("transportationStatus");
            if (status == 5 || status == 6) {
                return Reply.ok(row);
            }
        }
        return Reply.ok();
    }

    private Reply selectAllWaybill(Call call) {
        Account driver = call.account();
        if (driver == null) {
            return Reply.loginExpired();
        }
        return Reply.page(waybillsOf(driver), call.body());
    }

    private Reply selectComplaintTypeList(Call call) {
        JSONArray reasons = reasons(call.body().getString("complaintType"));
        return reasons == null ? Reply.fail(-1, "投诉类型错误") : Reply.ok(reasons);
    }

    private Reply addHyComplaintInfo(Call call) {
        Account driver = call.account();
        if (driver == null) {
            return Reply.loginExpired();
        }
        JSONObject body = call.body();
        String type = body.getString("complaintType");
        JSONArray reasons = reasons(type);
        if (reasons == null) {
            return Reply.fail(-1, "投诉类型错误");
        }
        String info = body.getString("complaintInfo");
        if (info == null || info.trim().isEmpty()) {
            return Reply.fail(-1, "请填写投诉内容！");
        }
        if (info.length() > MAX_INFO) {
            return Reply.fail(-1, "投诉内容不能超过" + MAX_INFO + "字");
        }
        JSONObject reason = null;
        for (int i = 0; i < reasons.size(); i++) {
            if (reasons.getJSONObject(i).getString("complaintName").equals(body.getString("complaintName"))) {
                reason = reasons.getJSONObject(i);
            }
        }
        if (reason == null) {
            return Reply.fail(-1, "请选择投诉类型！");
        }
        String waybillId = body.getString("waybillId") == null ? "" : body.getString("waybillId");
        JSONObject waybill = waybillOf(driver, waybillId);
        if (waybill == null && !waybillId.isEmpty()) {
            return Reply.fail(-1, "运单不存在");
        }
        if (waybill == null && "1".equals(type)) {
            return Reply.fail(-1, "请选择要投诉的运单");
        }
        String proofs = body.getString("proofsUrl");
        if (proofs != null && proofs.split(",").length > MAX_PROOFS) {
            return Reply.fail(-1, "最多上传" + MAX_PROOFS + "张照片");
        }
        JSONObject complaint = new JSONObject(true);
        complaint.put("userId", driver.id);
        complaint.put("renterId", driver.renterId);
        complaint.put("phoneNumber", driver.mobile);
        complaint.put("userName", body.getString("userName"));
        complaint.put("complaintType", Integer.parseInt(type));
        complaint.put("complaintName", reason.getString("complaintName"));
        complaint.put("complaintIconUrl", reason.getString("complaintIconUrl"));
        complaint.put("complaintInfo", info);
        complaint.put("proofsUrl", proofs == null ? "" : proofs);
        for (String key : new String[] {"waybillId", "waybillNumber", "transportationStartingPoint",
                "transportationEndpoint", "nameOfGoods"}) {
            complaint.put(key, waybill == null ? "" : waybill.getString(key));
        }
        complaint.put("payableDriverAmount", waybill == null ? 0.0 : waybill.getDoubleValue("payableDriverAmount"));
        complaint.put("id", server.newId());
        complaint.put("createTime", Server.now());
        complaint.put("handleInfo", "");
        complaints.add(complaint);
        return Reply.ok().message("投诉已提交");
    }

    private Reply selectHyComplaintInfoPageList(Call call) {
        Account driver = call.account();
        if (driver == null) {
            return Reply.loginExpired();
        }
        int type = call.body().getIntValue("complaintType");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = complaints.size() - 1; i >= 0; i--) {
            JSONObject complaint = complaints.get(i);
            if (complaint.getString("userId").equals(driver.id) && complaint.getIntValue("complaintType") == type) {
                rows.add(complaint);
            }
        }
        return Reply.page(rows, call.body());
    }

    /** One of the driver's complaints; complaintType comes as the words the details screen shows. */
    private Reply detailsHyComplaintInfo(Call call) {
        Account driver = call.account();
        if (driver == null) {
            return Reply.loginExpired();
        }
        String id = call.body().getString("id");
        for (JSONObject complaint : complaints) {
            if (complaint.getString("id").equals(id) && complaint.getString("userId").equals(driver.id)) {
                JSONObject details = new JSONObject(true);
                details.putAll(complaint);
                details.put("complaintType", complaint.getIntValue("complaintType") == 1 ? "投诉货主" : "投诉平台");
                return Reply.ok(details);
            }
        }
        return Reply.fail(-1, "投诉不存在");
    }

    /** The reasons of complaintType "1" or "2", or null for another type. */
    private JSONArray reasons(String type) {
        return "1".equals(type) || "2".equals(type) ? seed.getJSONObject("types").getJSONArray(type) : null;
    }

    /** A reason's icon: a disc in a colour of its own, drawn from the file name. */
    private Page icon(Call call) throws IOException {
        String path = call.path().substring("files/".length());
        boolean known = false;
        for (String type : new String[] {"1", "2"}) {
            for (Object reason : reasons(type)) {
                known |= path.equals(((JSONObject) reason).getString("complaintIconUrl"));
            }
        }
        if (!known) {
            return Page.notFound();
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.55f, 0.9f));
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Page.of(png.toByteArray(), "image/png");
    }
}
