/*
 * Part of the stand-in for the app's backend: the drivers' collection contracts ("代收", contract
 * §2.5, §2.8). When the shipper has signed off a waybill (status 6) whose freight it has not paid
 * yet, the platform draws up a contract by which it collects that freight from the shipper and pays
 * it into the driver's wallet, and messages the driver to sign it (onSettled; at reset the same for
 * the seeded signed-off waybills, where those already paid come with their contract signed).
 * - getContractPageList: the driver's contracts by contractStatus, "2" to sign, "1" signed.
 * - lookPDF (GET, contractId, contractStatus): the contract's document as an HTML page built from
 *   its data; the signed one ("1") shows the signature image.
 * - collectionAddName: signs it with the uploaded signature image while the e-sign certificate and
 *   the will confirmed by SMS hold (ESign's rules, as for addDriverName).
 * - batchPayWalletInfoCollecting: the shipper's payment for signed contracts, of the contract's
 *   amount to the driver's renter: the waybill becomes paid (upstreamSettlementStatus 1), which the
 *   wallet then offers for withdrawal.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Contracts implements Server.Module {
    static final String CONTRACT_NAME = "运费代收合同";
    /** collectionType: the freight is collected for the driver, into their own wallet (no fleet leader collects it). */
    static final int COLLECT_FOR_DRIVER = 1;

    private final Server server;
    /** contract id -> contract, in the order drawn up */
    private final Map<String, Contract> contracts = new LinkedHashMap<>();

    Contracts(Server server) {
        this.server = server;
        server.route("V9/AppWallet/getContractPageList", this::getContractPageList);
        server.route("V9/AppWallet/collectionAddName", this::collectionAddName);
        server.route("V9/AppShipper/batchPayWalletInfoCollecting", this::batchPayWalletInfoCollecting);
        server.page("V9/AppWallet/lookPDF", this::lookPDF);
    }

    @Override
    public void reset() {
        contracts.clear();
        for (Waybill waybill : server.module(Waybills.class).all()) {
            if (waybill.transportationStatus == 6) {
                Contract contract = drawUp(waybill, waybill.createTime);
                if (waybill.upstreamSettlementStatus == 1) {
                    contract.signingDate = waybill.createTime;
                }
            }
        }
    }

    /**
     * Called when the shipper has signed off the waybill (moved it to status 6): unless it is paid
     * already or has its contract, draws up the collection contract and tells the driver to sign it.
     */
    void onSettled(Waybill waybill) {
        if (waybill.transportationStatus != 6 || waybill.upstreamSettlementStatus == 1 || ofWaybill(waybill.id) != null) {
            return;
        }
        drawUp(waybill, Server.now());
        if (server.module(Accounts.class).byId(waybill.driverId) != null) {
            server.module(Messages.class).post(waybill.driverId, Messages.PASS, Messages.CONTRACT, "合同待签署",
                    "运单" + waybill.waybillNumber + "已签收，请签署" + CONTRACT_NAME + "，签署后运费将付入您的钱包。",
                    Messages.TO_CONTRACTS);
        }
    }

    private Contract drawUp(Waybill waybill, String createTime) {
        Contract contract = new Contract(server.newId(), waybill, waybill.freight(), createTime);
        contracts.put(contract.id, contract);
        return contract;
    }

    private Contract ofWaybill(String waybillId) {
        for (Contract contract : contracts.values()) {
            if (contract.waybill.id.equals(waybillId)) {
                return contract;
            }
        }
        return null;
    }

    private Reply getContractPageList(Call call) {
        JSONObject body = call.body();
        Account driver = call.account();
        if (driver == null || !driver.id.equals(body.getString("userId"))) {
            return Reply.loginExpired();
        }
        String status = body.getString("contractStatus");
        if (!"1".equals(status) && !"2".equals(status)) {
            return Reply.fail(-1, "合同状态错误");
        }
        List<Contract> mine = new ArrayList<>();
        for (Waybill waybill : server.module(Waybills.class).ofDriver(driver)) {
            Contract contract = ofWaybill(waybill.id);
            if (contract != null && contract.signed() == "1".equals(status)) {
                mine.add(contract);
            }
        }
        mine.sort(Comparator.comparing((Contract c) -> c.createTime).thenComparing(c -> Long.parseLong(c.id)).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Contract contract : mine) {
            rows.add(contract.row(driver));
        }
        return Reply.page(rows, body);
    }

    private Reply collectionAddName(Call call) {
        JSONObject body = call.body();
        Contract contract = contracts.get(body.getString("contractId"));
        if (contract == null || !contract.waybill.driverId.equals(body.getString("userId"))) {
            return Reply.fail(-1, "合同不存在");
        }
        if (contract.signed()) {
            return Reply.fail(-1, "该合同已签署");
        }
        String refused = server.module(ESign.class).refuseSigning(contract.waybill.driverId);
        if (refused != null) {
            return Reply.fail(-1, refused);
        }
        String imgUrl = body.getString("imgUrl");
        if (imgUrl == null || !server.module(Files.class).exists(imgUrl)) {
            return Reply.fail(-1, "请上传签名");
        }
        contract.imgUrl = imgUrl;
        contract.signingDate = Server.now();
        return Reply.ok().message("签署成功");
    }

    /** batchNumberArr [{id: waybill id, fleetLeaderId, collectionType}]; totalMoney their contracts' sum. */
    private Reply batchPayWalletInfoCollecting(Call call) {
        JSONObject body = call.body();
        Account driver = server.module(Accounts.class).byId(body.getString("userId"));
        JSONArray batch = body.getJSONArray("batchNumberArr");
        if (driver == null || batch == null || batch.isEmpty()) {
            return Reply.fail(-1, "请选择要支付的运单");
        }
        if (!driver.renterId.equals(body.getString("tenantId"))) {
            return Reply.fail(-1, "收款人信息有误");
        }
        List<Contract> paying = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < batch.size(); i++) {
            Contract contract = ofWaybill(batch.getJSONObject(i).getString("id"));
            if (contract == null || !contract.waybill.driverId.equals(driver.id)) {
                return Reply.fail(-1, "运单不存在");
            }
            if (!contract.signed()) {
                return Reply.fail(-1, "请先签署" + CONTRACT_NAME);
            }
            if (contract.waybill.upstreamSettlementStatus == 1 || paying.contains(contract)) {
                return Reply.fail(-1, "运单" + contract.waybill.waybillNumber + "已支付");
            }
            paying.add(contract);
            total = total.add(contract.totalMoney);
        }
        if (total.compareTo(BigDecimal.valueOf(body.getDoubleValue("totalMoney")).setScale(2, RoundingMode.HALF_UP)) != 0) {
            return Reply.fail(-1, "支付金额与合同金额不符");
        }
        for (Contract contract : paying) {
            contract.waybill.upstreamSettlementStatus = 1;
        }
        return Reply.ok().message("支付成功");
    }

    /** The contract's document; with contractStatus "1" only once it is signed. */
    private Page lookPDF(Call call) {
        Contract contract = contracts.get(call.query().get("contractId"));
        if (contract == null || "1".equals(call.query().get("contractStatus")) && !contract.signed()) {
            return Page.notFound();
        }
        Waybill waybill = contract.waybill;
        Account driver = server.module(Accounts.class).byId(waybill.driverId);
        JSONObject platform = server.module(Waybills.class).platform(waybill.platformId());
        StringBuilder html = new StringBuilder("<h2>" + CONTRACT_NAME + "</h2>\n")
                .append("<p>合同编号：").append(contract.number).append("</p>\n")
                .append("<p>甲方（平台）：").append(Page.escape(platform.getString("platformName"))).append("</p>\n")
                .append("<p>乙方（承运司机）：").append(Page.escape(driver == null ? waybill.driverName : driver.displayName()))
                .append("</p>\n<p>运单号：").append(waybill.waybillNumber).append("；货物：")
                .append(Page.escape(waybill.order.terms.getString("cargoName"))).append("；线路：").append(Page.escape(place(waybill, 1)))
                .append(" 至 ").append(Page.escape(place(waybill, 2))).append("；装货 ").append(waybill.shippingWeight)
                .append(" 吨，卸货 ").append(waybill.unloadingWeight).append(" 吨</p>\n")
                .append("<p>代收运费：").append(money(contract.totalMoney)).append(" 元</p>\n")
                .append("<p>一、乙方已完成上述运单的运输，货主已签收。乙方委托甲方向货主代收该运单运费，甲方收到后付入乙方钱包，乙方可申请提现。</p>\n")
                .append("<p>二、代收运费按运单约定的运价、装卸费、空驶费及结算方式计算，已扣除约定的扣款。</p>\n")
                .append("<p>三、本合同以电子签名方式签署，与纸质合同具有同等法律效力。</p>\n");
        if (!contract.signed()) {
            html.append("<p>乙方签字：（待签署）</p>");
        } else {
            html.append("<p>乙方签字：").append(contract.imgUrl.isEmpty() ? "已电子签署"
                    : "<img src=\"" + server.requestUrl() + "files/" + contract.imgUrl + "\" alt=\"签名\" height=\"80\">")
                    .append("</p>\n<p>签订时间：").append(contract.signingDate).append("</p>");
        }
        return Page.html(CONTRACT_NAME, html.toString());
    }

    /** The waybill's first loading (1) or last unloading (2) place. */
    private static String place(Waybill waybill, int addressType) {
        JSONObject end = null;
        for (JSONObject node : waybill.nodes) {
            if (node.getIntValue("addressType") == addressType && (end == null
                    || (addressType == 1) == (node.getIntValue("sortOrder") < end.getIntValue("sortOrder")))) {
                end = node;
            }
        }
        return end == null ? "" : end.getString("addressCityName") + end.getString("addressAbbreviation");
    }

    private static String money(BigDecimal amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }

    /** One waybill's collection contract; signed once it has a signingDate. */
    private static final class Contract {
        final String id;
        final String number;
        final Waybill waybill;
        final BigDecimal totalMoney;
        final String createTime;
        /** The signature image (upload path); "" for one signed before the stand-in's records. */
        String imgUrl = "";
        String signingDate = "";

        Contract(String id, Waybill waybill, BigDecimal totalMoney, String createTime) {
            this.id = id;
            this.number = "DS" + createTime.replaceAll("\\D", "").substring(0, 8) + id;
            this.waybill = waybill;
            this.totalMoney = totalMoney;
            this.createTime = createTime;
        }

        boolean signed() {
            return !signingDate.isEmpty();
        }

        /** The item of both lists (the unsigned one also carries what the payment sends). */
        JSONObject row(Account driver) {
            JSONObject row = new JSONObject(true);
            row.put("id", id);
            row.put("contracNumber", number);
            row.put("contractName", CONTRACT_NAME);
            row.put("contractStatus", signed() ? "1" : "2");
            row.put("createTime", createTime);
            row.put("signingDate", signingDate);
            row.put("waybillId", waybill.id);
            row.put("waybillNumber", waybill.waybillNumber);
            row.put("platformId", waybill.platformId());
            row.put("renterId", driver.renterId);
            row.put("totalMoney", totalMoney);
            row.put("fleetLeaderId", "");
            row.put("collectionType", COLLECT_FOR_DRIVER);
            return row;
        }
    }
}
