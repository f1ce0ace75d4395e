/*
 * Part of the stand-in for the app's backend: the driver's wallet (contract §2.5). The freight of a
 * waybill the shipper paid (status 6, upstreamSettlementStatus 1) becomes the driver's to withdraw,
 * in parts: a prepaid order's prepayment (paymentMethod "2", category 1) and the rest of the freight
 * ("1", category 2), worked out from the order's terms and the weights carried. The balance is what
 * is paid and not yet withdrawn.
 * - Bank cards: getBankPageList, addBankByParam (a bank of the BankCode dictionary), unbindingBankByParam.
 * - Platforms: getSysPlatformListForDriverApp (those of the driver's waybills), selectSysPlatformInfoPageList (all).
 * - getDriverAvailable: the balance, and the fuel money (Fuel) as oilAmount.
 * - getWaybillPageList: the parts awaiting withdrawal, with the deduction invoice still to register
 *   for the waybill (InvoiceRegistrations) as invoiceAmount; submitAddMoney sends the chosen parts to a card.
 *   The paying bank can't be had: it answers every transfer "processing" (code 2, merchantSeqNo)
 *   and completes it at the second status query (queryTransStatusXNZH); then the waybills whose
 *   parts are all withdrawn are marked done (downstreamSettlementStatus 1) and the driver gets a message.
 * - Records: selectWithdrawalListForDriverByParams, selectWithdrawalWaybillListForDriverByParams.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Wallet implements Server.Module {
    /** The status query at which the bank reports a transfer done. */
    private static final int BANK_DONE_AT_QUERY = 2;

    private final Server server;
    /** user id -> bank cards {id, bankName, cardNumber, accountOpeningBank, bankMobile}, newest first */
    private final Map<String, List<JSONObject>> cards = new HashMap<>();
    /** withdrawal id -> withdrawal, oldest first */
    private final Map<String, Withdrawal> withdrawals = new LinkedHashMap<>();
    /** waybill id + "/" + paymentMethod -> the withdrawal that took that part */
    private final Map<String, Withdrawal> taken = new HashMap<>();

    Wallet(Server server) {
        this.server = server;
        server.route("V9/AppWallet/getDriverAvailable", signedIn("userId", this::getDriverAvailable));
        server.route("V9/AppWallet/getBankPageList", signedIn("userId", this::getBankPageList));
        server.route("V9/AppWallet/addBankByParam", signedIn("userId", this::addBankByParam));
        server.route("V9/AppWallet/unbindingBankByParam", signedIn("userId", this::unbindingBankByParam));
        server.route("V9/AppDriver/getSysPlatformListForDriverApp", signedIn("userId", this::getSysPlatformListForDriverApp));
        server.route("sysPlatformInfo/selectSysPlatformInfoPageList", this::selectSysPlatformInfoPageList);
        server.route("V9/AppWallet/getWaybillPageList", signedIn("driverId", this::getWaybillPageList));
        server.route("V9/AppWallet/submitAddMoney", signedIn("userId", this::submitAddMoney));
        server.route("V9/AppWallet/queryTransStatusXNZH", signedIn("userId", this::queryTransStatusXNZH));
        server.route("V9/AppWallet/selectWithdrawalListForDriverByParams", signedIn("userId", this::selectWithdrawalList));
        server.route("V9/AppWallet/selectWithdrawalWaybillListForDriverByParams", signedIn("userId", this::selectWithdrawalWaybillList));
    }

    @Override
    public void reset() {
        cards.clear();
        withdrawals.clear();
        taken.clear();
    }

    private interface Handler {
        Reply handle(Call call, Account driver) throws Exception;
    }

    /** Answers only the driver the token names, and only about themselves when the body names a driver under key. */
    private static Server.Handler signedIn(String key, Handler handler) {
        return call -> {
            Account driver = call.account();
            String named = call.body().getString(key);
            if (driver == null || named != null && !named.equals(driver.id)) {
                return Reply.loginExpired();
            }
            return handler.handle(call, driver);
        };
    }

    /** walletCode: the platform opens the wallet of an approved renter ("" until then). */
    private Reply getDriverAvailable(Call call, Account driver) {
        String renterId = call.body().getString("renterId");
        if (driver.renterId.isEmpty() || !driver.renterId.equals(renterId)) {
            return Reply.fail(-1, "请先完成实名认证");
        }
        BigDecimal available = BigDecimal.ZERO;
        for (Waybill waybill : server.module(Waybills.class).ofDriver(driver)) {
            for (BigDecimal part : open(waybill).values()) {
                available = available.add(part);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("walletCode", "1".equals(driver.auditStatus) ? "W" + driver.renterId : "");
        data.put("availableJe", available.setScale(2).toPlainString());
        data.put("oilAmount", BigDecimal.valueOf(server.module(Fuel.class).fuelMoney(driver)).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return Reply.ok(data);
    }

    private Reply getBankPageList(Call call, Account driver) {
        return Reply.page(cardsOf(driver), call.body());
    }

    private Reply addBankByParam(Call call, Account driver) {
        JSONObject body = call.body();
        if (driver.renterId.isEmpty() || !"1".equals(driver.auditStatus)) {
            return Reply.fail(-1, "请先完成实名认证");
        }
        String number = body.getString("cardNumber") == null ? "" : body.getString("cardNumber").trim();
        if (!number.matches("\\d{13,19}")) {
            return Reply.fail(-1, "请输入合法银行卡卡号");
        }
        String bankName = body.getString("bankName");
        boolean known = false;
        for (Object bank : server.data("dictionaries").getJSONArray("BankCode")) {
            known |= ((JSONObject) bank).getString("label").equals(bankName);
        }
        if (!known) {
            return Reply.fail(-1, "请选择银行名称");
        }
        String mobile = body.getString("bankMobile");
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            return Reply.fail(-1, "请填写手机号码");
        }
        for (JSONObject card : cardsOf(driver)) {
            if (card.getString("cardNumber").equals(number)) {
                return Reply.fail(-1, "该银行卡已绑定");
            }
        }
        JSONObject card = new JSONObject(true);
        card.put("id", server.newId());
        card.put("bankName", bankName);
        card.put("cardNumber", number);
        card.put("accountOpeningBank", body.getString("accountOpeningBank") == null ? "" : body.getString("accountOpeningBank"));
        card.put("bankMobile", mobile);
        cardsOf(driver).add(0, card);
        return Reply.ok().message("添加成功");
    }

    private Reply unbindingBankByParam(Call call, Account driver) {
        String id = call.body().getString("id");
        if (!cardsOf(driver).removeIf(card -> card.getString("id").equals(id))) {
            return Reply.fail(-1, "银行卡不存在");
        }
        return Reply.ok().message("解绑成功");
    }

    /** The platforms of the driver's waybills, as [{platformId, platformName}]. */
    private Reply getSysPlatformListForDriverApp(Call call, Account driver) {
        Map<String, JSONObject> mine = new LinkedHashMap<>();
        Waybills waybills = server.module(Waybills.class);
        for (Waybill waybill : waybills.ofDriver(driver)) {
            JSONObject platform = waybills.platform(waybill.platformId());
            if (platform != null && !mine.containsKey(waybill.platformId())) {
                JSONObject row = new JSONObject(true);
                row.put("platformId", platform.getString("platformId"));
                row.put("platformName", platform.getString("platformName"));
                mine.put(waybill.platformId(), row);
            }
        }
        return Reply.ok(new ArrayList<>(mine.values()));
    }

    /** Every platform, as {list: [{id, platformName}]}. */
    private Reply selectSysPlatformInfoPageList(Call call) {
        if (call.account() == null) {
            return Reply.loginExpired();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : server.data("orders").getJSONArray("platforms")) {
            JSONObject row = new JSONObject(true);
            row.put("id", ((JSONObject) item).getString("platformId"));
            row.put("platformName", ((JSONObject) item).getString("platformName"));
            rows.add(row);
        }
        return Reply.page(rows, call.body());
    }

    /** One row per part awaiting withdrawal, of the platform asked for (all when none is). */
    private Reply getWaybillPageList(Call call, Account driver) {
        String platformId = call.body().getString("platformId");
        List<JSONObject> rows = new ArrayList<>();
        for (Waybill waybill : server.module(Waybills.class).ofDriver(driver)) {
            if (platformId != null && !platformId.isEmpty() && !platformId.equals(waybill.platformId())) {
                continue;
            }
            Map<String, BigDecimal> parts = parts(waybill);
            // The deduction invoice still to register covers the whole waybill: its first open part carries it.
            BigDecimal invoice = server.module(InvoiceRegistrations.class).waiting(waybill);
            for (String method : open(waybill).keySet()) {
                JSONObject row = new JSONObject(true);
                row.put("id", waybill.id);
                row.put("waybillNumber", waybill.waybillNumber);
                row.put("platformId", waybill.platformId());
                row.put("createTime", waybill.createTime);
                row.put("startAdress", place(waybill, 1));
                row.put("endAdress", place(waybill, 2));
                row.put("nameOfGoods", waybill.order.terms.getString("cargoName"));
                row.put("paymentMethod", method);
                row.put("payableDriverAmount", parts.getOrDefault("1", BigDecimal.ZERO).toPlainString());
                row.put("prepaidAmount", parts.getOrDefault("2", BigDecimal.ZERO).toPlainString());
                row.put("invoiceAmount", invoice);
                invoice = BigDecimal.ZERO;
                rows.add(row);
            }
        }
        return Reply.page(rows, call.body());
    }

    /**
     * Sends the chosen parts (waybillIdList [{id, paymentMethod}]) to one of the driver's cards; the
     * amount must be what those parts come to. Answers code 2 with the transfer's merchantSeqNo.
     */
    private Reply submitAddMoney(Call call, Account driver) {
        JSONObject body = call.body();
        if (driver.renterId.isEmpty() || !"1".equals(driver.auditStatus)) {
            return Reply.fail(-1, "请先完成实名认证");
        }
        JSONObject card = card(driver, body.getString("cardId"));
        if (card == null) {
            return Reply.fail(-1, "请选择银行卡卡号");
        }
        JSONArray chosen = body.getJSONArray("waybillIdList");
        if (chosen == null || chosen.isEmpty()) {
            return Reply.fail(-1, "请选择提现运单");
        }
        String platformId = body.getString("platformId");
        BigDecimal total = BigDecimal.ZERO;
        List<JSONObject> lines = new ArrayList<>();
        for (Object item : chosen) {
            JSONObject line = (JSONObject) item;
            Waybill waybill = server.module(Waybills.class).find(line.getString("id"));
            String method = line.getString("paymentMethod");
            BigDecimal part = waybill == null || !waybill.driverId.equals(driver.id) ? null : open(waybill).get(method);
            if (part == null || !waybill.platformId().equals(platformId)) {
                return Reply.fail(-1, "运单" + (waybill == null ? "" : waybill.waybillNumber) + "不可提现，请刷新后重试");
            }
            for (JSONObject other : lines) {
                if (other.getString("waybillId").equals(waybill.id) && other.getString("paymentMethod").equals(method)) {
                    return Reply.fail(-1, "运单" + waybill.waybillNumber + "重复提现");
                }
            }
            JSONObject kept = new JSONObject(true);
            kept.put("waybillId", waybill.id);
            kept.put("paymentMethod", method);
            kept.put("amount", part);
            lines.add(kept);
            total = total.add(part);
        }
        if (body.getBigDecimal("withdrawalAmount") == null
                || total.compareTo(body.getBigDecimal("withdrawalAmount").setScale(2, RoundingMode.HALF_UP)) != 0) {
            return Reply.fail(-1, "提现金额与运单金额不符");
        }
        String number = card.getString("cardNumber");
        Withdrawal withdrawal = new Withdrawal(server.newId(), driver.id, platformId,
                number.substring(0, 4) + "****" + number.substring(number.length() - 4), total, lines);
        withdrawals.put(withdrawal.id, withdrawal);
        for (JSONObject line : lines) {
            taken.put(line.getString("waybillId") + "/" + line.getString("paymentMethod"), withdrawal);
        }
        return processing(withdrawal);
    }

    /** The bank's answer about a transfer: done (0) from its BANK_DONE_AT_QUERY-th query on, else processing (2). */
    private Reply queryTransStatusXNZH(Call call, Account driver) {
        JSONObject body = call.body();
        Withdrawal withdrawal = null;
        for (Withdrawal one : withdrawals.values()) {
            if (one.merchantSeqNo.equals(body.getString("merchantSeqNo")) && one.userId.equals(driver.id)
                    && one.platformId.equals(body.getString("platformId"))) {
                withdrawal = one;
            }
        }
        if (withdrawal == null) {
            return Reply.fail(-1, "交易不存在");
        }
        if (withdrawal.registeredTime.isEmpty() && ++withdrawal.queries >= BANK_DONE_AT_QUERY) {
            settle(withdrawal);
        }
        return withdrawal.registeredTime.isEmpty() ? processing(withdrawal) : Reply.ok().message("提现成功");
    }

    /** The driver's withdrawals, newest first: {withdrawalId, createTime, registeredTime ("" while in transfer), cardNumber, withdrawalAmount}. */
    private Reply selectWithdrawalList(Call call, Account driver) {
        List<JSONObject> rows = new ArrayList<>();
        for (Withdrawal withdrawal : withdrawals.values()) {
            if (withdrawal.userId.equals(driver.id)) {
                JSONObject row = new JSONObject(true);
                row.put("withdrawalId", withdrawal.id);
                row.put("createTime", withdrawal.createTime);
                row.put("registeredTime", withdrawal.registeredTime);
                row.put("cardNumber", withdrawal.cardNumber);
                row.put("withdrawalAmount", withdrawal.amount);
                rows.add(0, row);
            }
        }
        return Reply.page(rows, call.body());
    }

    /** The parts one withdrawal paid: [{createTime, waybillNumber, amount, category (1 prepaid, 2 freight)}]. */
    private Reply selectWithdrawalWaybillList(Call call, Account driver) {
        Withdrawal withdrawal = withdrawals.get(call.body().getString("withdrawalId"));
        if (withdrawal == null || !withdrawal.userId.equals(driver.id)) {
            return Reply.fail(-1, "提现记录不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject line : withdrawal.lines) {
            Waybill waybill = server.module(Waybills.class).find(line.getString("waybillId"));
            JSONObject row = new JSONObject(true);
            row.put("createTime", waybill.createTime);
            row.put("waybillNumber", waybill.waybillNumber);
            row.put("amount", line.getBigDecimal("amount"));
            row.put("category", "2".equals(line.getString("paymentMethod")) ? 1 : 2);
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private static Reply processing(Withdrawal withdrawal) {
        JSONObject data = new JSONObject(true);
        data.put("merchantSeqNo", withdrawal.merchantSeqNo);
        return Reply.fail(2, "提现处理中", data);
    }

    /** The money arrived: waybills with every part withdrawn are done, and the driver is told. */
    private void settle(Withdrawal withdrawal) {
        withdrawal.registeredTime = Server.now();
        for (JSONObject line : withdrawal.lines) {
            Waybill waybill = server.module(Waybills.class).find(line.getString("waybillId"));
            boolean all = true;
            for (String method : parts(waybill).keySet()) {
                Withdrawal by = taken.get(waybill.id + "/" + method);
                all &= by != null && !by.registeredTime.isEmpty();
            }
            if (all) {
                waybill.downstreamSettlementStatus = 1;
            }
        }
        server.module(Messages.class).post(withdrawal.userId, Messages.PASS, Messages.WAYBILL, "提现到账",
                "您提现的" + new DecimalFormat("#,##0.00").format(withdrawal.amount) + "元已到账，收款卡号"
                        + withdrawal.cardNumber + "。", "");
    }

    /** The driver's bank card with this id, or null (the invoice withdrawals pay to it too). */
    JSONObject card(Account driver, String cardId) {
        for (JSONObject mine : cardsOf(driver)) {
            if (mine.getString("id").equals(cardId)) {
                return mine;
            }
        }
        return null;
    }

    private List<JSONObject> cardsOf(Account driver) {
        return cards.computeIfAbsent(driver.id, id -> new ArrayList<>());
    }

    /** The parts of a paid waybill not yet withdrawn (none unless paid and not done). */
    private Map<String, BigDecimal> open(Waybill waybill) {
        Map<String, BigDecimal> open = new LinkedHashMap<>();
        if (waybill.transportationStatus == 6 && waybill.upstreamSettlementStatus == 1
                && waybill.downstreamSettlementStatus == 0) {
            for (Map.Entry<String, BigDecimal> part : parts(waybill).entrySet()) {
                if (!taken.containsKey(waybill.id + "/" + part.getKey())) {
                    open.put(part.getKey(), part.getValue());
                }
            }
        }
        return open;
    }

    /**
     * What the driver can withdraw from the waybill, by paymentMethod: its freight (Waybill.freight)
     * less what fuel orders took from it; of a prepaid order (settlement method 2 or 3) the
     * prepayment is "2" and the rest "1".
     */
    private Map<String, BigDecimal> parts(Waybill waybill) {
        JSONObject terms = waybill.order.terms;
        BigDecimal total = waybill.freight().subtract(BigDecimal.valueOf(server.module(Fuel.class).spentOn(waybill.id)))
                .max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        int method = terms.getIntValue("settlementMethod");
        BigDecimal prepaid = method == 2 || method == 3
                ? BigDecimal.valueOf(terms.getDoubleValue("prepaymentMoney")).setScale(2, RoundingMode.HALF_UP).min(total)
                : BigDecimal.ZERO;
        Map<String, BigDecimal> parts = new LinkedHashMap<>();
        if (prepaid.signum() > 0) {
            parts.put("2", prepaid);
        }
        if (total.compareTo(prepaid) > 0) {
            parts.put("1", total.subtract(prepaid));
        }
        return parts;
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

    /** One withdrawal: the parts it took ({waybillId, paymentMethod, amount}) and the bank transfer. */
    private static final class Withdrawal {
        final String id;
        final String userId;
        final String platformId;
        /** The card paid into, masked as the records show it. */
        final String cardNumber;
        final BigDecimal amount;
        final List<JSONObject> lines;
        final String createTime = Server.now();
        final String merchantSeqNo;
        /** When the money arrived; "" while the bank is transferring it. */
        String registeredTime = "";
        int queries;

        Withdrawal(String id, String userId, String platformId, String cardNumber, BigDecimal amount, List<JSONObject> lines) {
            this.id = id;
            this.userId = userId;
            this.platformId = platformId;
            this.cardNumber = cardNumber;
            this.amount = amount;
            this.lines = lines;
            this.merchantSeqNo = "XN" + createTime.replaceAll("\\D", "") + id;
        }
    }
}
