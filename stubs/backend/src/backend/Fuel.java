/*
 * Part of the stand-in for the app's backend: quick fuel (contract §2.7). The fuel partners'
 * stations, grades, guns and prices come from data/fuel.json. A driver pays for fuel with the
 * freight of their waybills: a waybill's freight can pay once the cargo is loaded (status 2 to 6)
 * until the driver withdraws it; what fuel orders took from each waybill is kept here (spentOn),
 * the rest is its fuel money.
 * - driverExpressFuel: code 0 no fuel money, 1 one platform {platformId}, 2 several
 *   [{platformId, platformName, oilAmount}].
 * - oilTypeList the grades; stationOilPageList a platform's stations selling a grade, nearest
 *   first; stationOilInfoList one station's grades and guns with the driver's fuel money there.
 * - stationOilMoney prices an amount (at the listing price) at the grade's discounted price:
 *   litres, what the driver pays (moneySF) and the discount (moneyYH).
 * - oilWaybillList the waybills with fuel money on the platform; stationOilOrder takes moneySF
 *   from the chosen ones, in order (status 0); stationOilOrderCancel gives it back (status 2);
 *   oilOrderPageList the driver's orders.
 * - GET oil/refuel/<orderId>.png and .wav: a WanJinYou station's refuel code for an order (a QR
 *   code of the order id) and its sound.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class Fuel implements Server.Module {
    private final Server server;
    private JSONObject seed;
    /** waybill id -> what fuel orders took from its freight */
    private final Map<String, Double> spent = new LinkedHashMap<>();
    /** orderId -> order, oldest first */
    private final Map<String, Order> orders = new LinkedHashMap<>();

    Fuel(Server server) {
        this.server = server;
        server.route("V9/AppDriver/driverExpressFuel", this::driverExpressFuel);
        server.route("V9/AppDriver/oilTypeList", call -> {
            JSONArray grades = new JSONArray();
            for (Object grade : seed.getJSONArray("grades")) {
                grades.add(new JSONObject().fluentPut("dataLabel", grade));
            }
            return Reply.ok(grades);
        });
        server.route("V9/AppDriver/stationOilPageList", this::stationOilPageList);
        server.route("V9/AppDriver/stationOilInfoList", this::stationOilInfoList);
        server.route("V9/AppDriver/stationOilMoney", this::stationOilMoney);
        server.route("V9/AppDriver/oilWaybillList", this::oilWaybillList);
        server.route("V9/AppDriver/stationOilOrder", this::stationOilOrder);
        server.route("V9/AppDriver/stationOilOrderCancel", this::stationOilOrderCancel);
        server.route("V9/AppDriver/oilOrderPageList", this::oilOrderPageList);
        server.page("oil/refuel/", this::refuel);
    }

    @Override
    public void reset() {
        seed = server.data("fuel");
        spent.clear();
        orders.clear();
    }

    /** What fuel orders (not cancelled) took from this waybill's freight. */
    double spentOn(String waybillId) {
        return spent.getOrDefault(waybillId, 0.0);
    }

    /** The freight fuel can still take: loaded and not withdrawn, less what fuel took. */
    private double fuelMoney(Waybill waybill) {
        int status = waybill.transportationStatus;
        if (status < 2 || status > 6 || waybill.downstreamSettlementStatus == 1) {
            return 0;
        }
        return cents(waybill.freight().doubleValue() - spentOn(waybill.id));
    }

    /** platformId -> the driver's waybills there with fuel money, newest first. */
    private Map<String, List<Waybill>> payers(Account account) {
        Map<String, List<Waybill>> byPlatform = new LinkedHashMap<>();
        for (Waybill waybill : server.module(Waybills.class).ofDriver(account)) {
            if (fuelMoney(waybill) > 0) {
                byPlatform.computeIfAbsent(waybill.platformId(), key -> new ArrayList<>()).add(waybill);
            }
        }
        return byPlatform;
    }

    private double fuelMoney(Account account, String platformId) {
        double total = 0;
        for (Waybill waybill : payers(account).getOrDefault(platformId, new ArrayList<>())) {
            total += fuelMoney(waybill);
        }
        return cents(total);
    }

    /** The driver's fuel money on every platform (the mine tab's fuel balance). */
    double fuelMoney(Account account) {
        double total = 0;
        for (String platformId : payers(account).keySet()) {
            total += fuelMoney(account, platformId);
        }
        return cents(total);
    }

    private Account account(JSONObject body, String key) {
        return server.module(Accounts.class).byId(body.getString(key));
    }

    private Reply driverExpressFuel(Call call) {
        Account account = account(call.body(), "userId");
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        Map<String, List<Waybill>> payers = payers(account);
        if (payers.isEmpty()) {
            return Reply.fail(0, "油费为0，无法加油");
        }
        if (payers.size() == 1) {
            return Reply.fail(1, "操作成功", new JSONObject().fluentPut("platformId", payers.keySet().iterator().next()));
        }
        JSONArray platforms = new JSONArray();
        for (String platformId : payers.keySet()) {
            JSONObject platform = new JSONObject(true);
            platform.put("platformId", platformId);
            platform.put("platformName", server.module(Waybills.class).platform(platformId).getString("platformName"));
            platform.put("oilAmount", fuelMoney(account, platformId));
            platforms.add(platform);
        }
        return Reply.fail(2, "操作成功", platforms);
    }

    private Reply stationOilPageList(Call call) {
        JSONObject body = call.body();
        double lng = body.getDoubleValue("lng");
        double lat = body.getDoubleValue("lat");
        if (lng == 0 || lat == 0) {
            return Reply.fail(-1, "暂未获取有效定位，请稍后重试");
        }
        String platformId = body.getString("platformId");
        String grade = body.getString("oilBranch");
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : seed.getJSONArray("stations")) {
            JSONObject station = (JSONObject) item;
            JSONObject oil = null;
            for (Object candidate : station.getJSONArray("oils")) {
                if (oil == null && (grade == null || grade.equals(((JSONObject) candidate).getString("oilBranch")))) {
                    oil = (JSONObject) candidate;
                }
            }
            if (oil == null || (platformId != null && !platformId.equals(station.getString("platformId")))) {
                continue;
            }
            JSONObject row = (JSONObject) station.clone();
            row.remove("oils");
            row.put("distance", String.format("%.1f", km(station, lng, lat)));
            row.putAll(prices(oil));
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance")));
        return Reply.page(rows, body);
    }

    private Reply stationOilInfoList(Call call) {
        JSONObject body = call.body();
        Account account = account(body, "userId");
        JSONObject station = station(body);
        if (account == null || station == null) {
            return Reply.fail(-1, account == null ? "用户不存在" : "加油站不存在");
        }
        JSONArray grades = new JSONArray();
        for (Object item : station.getJSONArray("oils")) {
            JSONObject oil = (JSONObject) item;
            JSONArray guns = new JSONArray();
            for (Object gun : oil.getJSONArray("guns")) {
                JSONObject row = prices(oil);
                row.put("customerId", station.getString("customerId"));
                row.put("stationId", station.getString("stationId"));
                row.put("oilGun", gun);
                guns.add(row);
            }
            JSONObject grade = prices(oil);
            grade.put("oilGunList", guns);
            grades.add(grade);
        }
        JSONObject data = new JSONObject(true);
        data.put("walletId", "OW" + account.id);
        data.put("distance", String.format("%.1f", km(station, body.getDoubleValue("lng"), body.getDoubleValue("lat"))));
        data.put("oilAmount", fuelMoney(account, station.getString("platformId")));
        data.put("viewType", viewType(station));
        data.put("oilBranchLis", grades);
        return Reply.ok(data);
    }

    private Reply stationOilMoney(Call call) {
        JSONObject body = call.body();
        Account account = account(body, "userId");
        JSONObject station = station(body);
        JSONObject oil = oil(station, body.getString("oilId"));
        if (account == null || oil == null) {
            return Reply.fail(-1, account == null ? "用户不存在" : "请选择油品");
        }
        JSONObject price = price(oil, body.getString("jxMoney"));
        if (price == null) {
            return Reply.fail(-1, "请输入正确的加油金额");
        }
        if (price.getDoubleValue("moneySF") > fuelMoney(account, station.getString("platformId"))) {
            return Reply.fail(-1, "加油金额超出可用油费");
        }
        price.put("walletId", "OW" + account.id);
        return Reply.ok(price);
    }

    private Reply oilWaybillList(Call call) {
        JSONObject body = call.body();
        Account account = account(body, "driverId");
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        JSONArray rows = new JSONArray();
        for (Waybill waybill : payers(account).getOrDefault(body.getString("platformId"), new ArrayList<>())) {
            JSONObject row = new JSONObject(true);
            row.put("waybillId", waybill.id);
            row.put("waybillNumber", waybill.waybillNumber);
            row.put("startAdress", place(waybill.nodes.get(0)));
            row.put("endAdress", place(waybill.nodes.get(waybill.nodes.size() - 1)));
            row.put("createTime", waybill.createTime);
            row.put("goodsName", waybill.order.terms.getString("cargoName"));
            row.put("oilMoney", fuelMoney(waybill));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private Reply stationOilOrder(Call call) {
        JSONObject body = call.body();
        Account account = account(body, "userId");
        JSONObject station = station(body);
        JSONObject oil = oil(station, body.getString("oilId"));
        if (account == null || oil == null) {
            return Reply.fail(-1, account == null ? "用户不存在" : "请选择油品");
        }
        JSONObject price = price(oil, body.getString("jxMoney"));
        if (price == null) {
            return Reply.fail(-1, "请输入正确的加油金额");
        }
        JSONArray ids = body.getJSONArray("waybillIds");
        if (ids == null || ids.isEmpty()) {
            return Reply.fail(-1, "请选择运单");
        }
        List<Waybill> chosen = new ArrayList<>();
        double held = 0;
        for (Object id : ids) {
            Waybill waybill = server.module(Waybills.class).find(String.valueOf(id));
            if (waybill == null || !waybill.driverId.equals(account.id) || !waybill.platformId().equals(station.getString("platformId"))
                    || fuelMoney(waybill) <= 0 || chosen.contains(waybill)) {
                return Reply.fail(-1, "运单不可用于加油");
            }
            chosen.add(waybill);
            held += fuelMoney(waybill);
        }
        double pay = price.getDoubleValue("moneySF");
        if (pay > cents(held)) {
            return Reply.fail(-1, "所选运单油费不足");
        }
        Order order = new Order(server.newId(), account.id, station, oil, price);
        for (Waybill waybill : chosen) {
            double take = Math.min(cents(pay), fuelMoney(waybill));
            if (take > 0) {
                spent.merge(waybill.id, take, Double::sum);
                order.taken.put(waybill.id, take);
                pay -= take;
            }
        }
        orders.put(order.orderId, order);
        JSONObject data = new JSONObject(true);
        data.put("viewType", viewType(station));
        data.put("orderId", order.orderId);
        boolean partner = "3".equals(station.getString("stationType"));
        String refuel = server.requestUrl() + "oil/refuel/" + order.orderId;
        data.put("refuelImgUrl", partner ? refuel + ".png" : "");
        data.put("audioUrl", partner ? refuel + ".wav" : "");
        data.put("remark", String.format("请向加油员出示加油码：%s#%.2f升，¥%.2f", oil.getString("oilBranch"),
                price.getDoubleValue("oilLiters"), price.getDoubleValue("moneySF")));
        return Reply.ok(data);
    }

    private Reply stationOilOrderCancel(Call call) {
        Account account = call.account();
        if (account == null) {
            return Reply.loginExpired();
        }
        Order order = orders.get(call.body().getString("orderId"));
        if (order == null || !order.userId.equals(account.id)) {
            return Reply.fail(-1, "订单不存在");
        }
        if (order.status != 0) {
            return Reply.fail(-1, "订单状态已变更，无法取消");
        }
        for (Map.Entry<String, Double> take : order.taken.entrySet()) {
            spent.merge(take.getKey(), -take.getValue(), Double::sum);
        }
        order.status = 2;
        return Reply.ok().message("已取消支付");
    }

    private Reply oilOrderPageList(Call call) {
        String userId = call.body().getString("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userId.equals(userId)) {
                rows.add(0, order.row());
            }
        }
        return Reply.page(rows, call.body());
    }

    /** A WanJinYou order's refuel code: <orderId>.png a QR code of the order id, <orderId>.wav a short tone. */
    private Page refuel(Call call) throws Exception {
        String name = call.path().substring("oil/refuel/".length());
        Order order = orders.get(name.replaceFirst("\\.(png|wav)$", ""));
        if (order == null) {
            return Page.notFound();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".png")) {
            BitMatrix matrix = new QRCodeWriter().encode(order.orderId, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ImageIO.write(image, "png", out);
            return Page.of(out.toByteArray(), "image/png");
        }
        byte[] samples = new byte[8000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (60 * Math.sin(2 * Math.PI * 880 * i / 8000));
        }
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
                AudioFileFormat.Type.WAVE, out);
        return Page.of(out.toByteArray(), "audio/wav");
    }

    /** The station a request names by stationId and customerId, or null. */
    private JSONObject station(JSONObject body) {
        for (Object item : seed.getJSONArray("stations")) {
            JSONObject station = (JSONObject) item;
            if (station.getString("stationId").equals(body.getString("stationId"))
                    && station.getString("customerId").equals(body.getString("customerId"))) {
                return station;
            }
        }
        return null;
    }

    private static JSONObject oil(JSONObject station, String oilId) {
        if (station != null) {
            for (Object item : station.getJSONArray("oils")) {
                if (((JSONObject) item).getString("oilId").equals(oilId)) {
                    return (JSONObject) item;
                }
            }
        }
        return null;
    }

    /** A grade's prices: the discounted price is the listing price at the customer's rate less the platform's subsidy. */
    private static JSONObject prices(JSONObject oil) {
        JSONObject prices = new JSONObject(true);
        prices.put("oilId", oil.getString("oilId"));
        prices.put("oilBranch", oil.getString("oilBranch"));
        prices.put("listingPrice", oil.getDoubleValue("listingPrice"));
        prices.put("discountPrice", cents(oil.getDoubleValue("listingPrice")
                * (oil.getDoubleValue("customerDiscountRate") - oil.getDoubleValue("platformSubsidyRate"))));
        prices.put("customerDiscountRate", oil.getDoubleValue("customerDiscountRate"));
        prices.put("platformSubsidyRate", oil.getDoubleValue("platformSubsidyRate"));
        return prices;
    }

    /** Fuel worth jxMoney at the listing price: {oilLiters, moneySF paid at the discounted price, moneyYH saved}; null for no amount. */
    private static JSONObject price(JSONObject oil, String jxMoney) {
        double money;
        try {
            money = cents(Double.parseDouble(jxMoney));
        } catch (RuntimeException e) {
            return null;
        }
        if (money <= 0) {
            return null;
        }
        double litres = cents(money / oil.getDoubleValue("listingPrice"));
        double pay = cents(litres * prices(oil).getDoubleValue("discountPrice"));
        JSONObject price = new JSONObject(true);
        price.put("oilLiters", litres);
        price.put("moneySF", pay);
        price.put("moneyYH", cents(money - pay));
        return price;
    }

    private static String viewType(JSONObject station) {
        return "3".equals(station.getString("stationType")) ? "2" : "1";
    }

    private static String place(JSONObject node) {
        return node.getString("addressCityName") + node.getString("addressAbbreviation");
    }

    /** Great-circle distance in km from lng/lat to the station. */
    private static double km(JSONObject station, double lng, double lat) {
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(station.getDoubleValue("latitude"));
        double dLng = Math.toRadians(station.getDoubleValue("longitude") - lng);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static double cents(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    /** A fuel order: status 0 unpaid, 1 paid, 2 cancelled, 3 paying (E17); what it took from each waybill. */
    private static final class Order {
        final String orderId;
        final String userId;
        final JSONObject row = new JSONObject(true);
        final Map<String, Double> taken = new LinkedHashMap<>();
        int status;

        Order(String orderId, String userId, JSONObject station, JSONObject oil, JSONObject price) {
            this.orderId = orderId;
            this.userId = userId;
            row.put("orderId", orderId);
            row.put("stationName", station.getString("stationName"));
            row.put("stationAddress", station.getString("stationAddress"));
            row.put("oilBranch", oil.getString("oilBranch"));
            row.put("oilLiters", price.getDoubleValue("oilLiters"));
            row.put("paymentAmount", price.getDoubleValue("moneySF"));
            row.put("discountAmount", price.getDoubleValue("moneyYH"));
            row.put("createTime", Server.now());
        }

        JSONObject row() {
            JSONObject copy = (JSONObject) row.clone();
            copy.put("status", status);
            return copy;
        }
    }
}
