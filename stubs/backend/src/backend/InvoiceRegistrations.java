/*
 * Part of the stand-in for the app's backend: the older way a driver invoices the freight
 * (contract §2.6 A, E13). The driver has the invoice issued at a tax office, as the guide says
 * (getDKInvoiceInfo, plain JSON; the guide's PDF is kept in Files), and registers its file for the
 * waybill (registerPersonalInvoice); once approved, the freight of the chosen waybills is
 * withdrawn (registerPersonalWithdraw, done at once; the waybills' downstream settlement is then
 * 1). wayBillListForPersonalInvoice lists by appTabType: 0 paid waybills not yet registered (nor
 * invoiced through TaxInvoices), 1 under review, 2 approved, 3 rejected (remark), 4 withdrawn.
 * The platform's reviewers can't be had: a registration is reviewed reviewSeconds after it
 * arrives, by a rule computed from the file sent: a PDF, or a photo large enough to read.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class InvoiceRegistrations implements Server.Module {
    static final String GUIDE = "docs/dk-invoice-guide.pdf";
    /** The smallest photo of an invoice that can be read, in pixels. */
    static final int MIN_WIDTH = 600;
    static final int MIN_HEIGHT = 400;

    private final Server server;
    private JSONObject seed;
    /** waybill id -> its registration */
    private final Map<String, Registration> registrations = new HashMap<>();

    InvoiceRegistrations(Server server) {
        this.server = server;
        server.plainRoute("V9/AppDriver/getDKInvoiceInfo", this::getDKInvoiceInfo);
        server.route("V9/AppWallet/wayBillListForPersonalInvoice", this::wayBillListForPersonalInvoice);
        server.route("V9/AppWallet/registerPersonalInvoice", this::registerPersonalInvoice);
        server.route("V9/AppWallet/registerPersonalWithdraw", this::registerPersonalWithdraw);
    }

    @Override
    public void reset() {
        seed = server.data("invoices");
        registrations.clear();
        server.module(Files.class).put(GUIDE, guide(seed.getString("dkInvoiceMsg")), "application/pdf");
    }

    /** Whether an invoice was registered for the waybill (it then isn't invoiced through TaxInvoices). */
    boolean registered(String waybillId) {
        return registrations.containsKey(waybillId);
    }

    /** The freight still waiting for a registered invoice: the waybill's, while to register (tab 0) or rejected (3), else 0. */
    BigDecimal waiting(Waybill waybill) {
        String tab = tab(waybill);
        return "0".equals(tab) || "3".equals(tab) ? waybill.freight() : BigDecimal.ZERO;
    }

    private Reply getDKInvoiceInfo(Call call) {
        JSONObject data = new JSONObject(true);
        data.put("dkInvoiceUrl", server.requestUrl() + "files/" + GUIDE);
        data.put("dkInvoiceMsg", seed.getString("dkInvoiceMsg"));
        return Reply.ok(data);
    }

    /** The tab (E13) the waybill is in, or null when it is in none. */
    private String tab(Waybill waybill) {
        Registration registration = registrations.get(waybill.id);
        if (registration == null) {
            return TaxInvoices.settled(waybill) && waybill.downstreamSettlementStatus == 0
                    && !server.module(TaxInvoices.class).started(waybill.id) ? "0" : null;
        }
        if ("1".equals(registration.status)
                && System.currentTimeMillis() - registration.time >= seed.getIntValue("reviewSeconds") * 1000L) {
            registration.remark = review(registration.fileUrl);
            registration.status = registration.remark.isEmpty() ? "2" : "3";
        }
        return registration.status;
    }

    /** The reviewers' rule: "" when the invoice can be read, else why not. */
    private String review(String fileUrl) {
        byte[] bytes = server.module(Files.class).read(fileUrl);
        if (bytes == null) {
            return "发票文件不存在，请重新上传";
        }
        if (new String(bytes, 0, Math.min(5, bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            return "";
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return "发票文件无法识别，请上传PDF或图片";
            }
            return image.getWidth() < MIN_WIDTH || image.getHeight() < MIN_HEIGHT ? "发票图片不清晰，请重新拍摄上传" : "";
        } catch (IOException e) {
            return "发票文件无法识别，请上传PDF或图片";
        }
    }

    private Reply wayBillListForPersonalInvoice(Call call) {
        JSONObject body = call.body();
        Account account = server.module(Accounts.class).byId(body.getString("userId"));
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        String type = body.getString("appTabType");
        String platformId = body.getString("platformId");
        List<JSONObject> rows = new ArrayList<>();
        for (Waybill waybill : server.module(Waybills.class).ofDriver(account)) {
            if (type != null && type.equals(tab(waybill))
                    && (platformId == null || platformId.isEmpty() || platformId.equals(waybill.platformId()))) {
                Registration registration = registrations.get(waybill.id);
                JSONObject row = TaxInvoices.waybillRow(waybill);
                row.put("id", waybill.id);
                row.put("waitInvoiceAmount", waybill.freight());
                row.put("invoiceAmount", waybill.freight());
                row.put("invoiceUrl", registration == null ? "" : registration.fileUrl);
                row.put("remark", registration == null ? "" : registration.remark);
                rows.add(row);
            }
        }
        return Reply.page(rows, body);
    }

    /** A waybill to register (tab 0) or rejected (3) gets the file and goes to review. */
    private Reply registerPersonalInvoice(Call call) {
        JSONObject body = call.body();
        Account account = server.module(Accounts.class).byId(body.getString("userId"));
        Waybill waybill = server.module(Waybills.class).find(body.getString("waybillId"));
        if (account == null || waybill == null || !waybill.driverId.equals(account.id)) {
            return Reply.fail(-1, "运单不存在");
        }
        String tab = tab(waybill);
        if (!"0".equals(tab) && !"3".equals(tab)) {
            return Reply.fail(-1, "该运单无需登记发票");
        }
        String fileUrl = body.getString("fileUrl");
        if (!server.module(Files.class).exists(fileUrl)) {
            return Reply.fail(-1, "请上传发票文件");
        }
        registrations.put(waybill.id, new Registration(fileUrl));
        return Reply.ok().message("发票登记成功，等待审核");
    }

    /** The freight of approved waybills (plain id strings) paid out to the driver's bank card. */
    private Reply registerPersonalWithdraw(Call call) {
        JSONObject body = call.body();
        Account account = server.module(Accounts.class).byId(body.getString("userId"));
        JSONArray ids = body.getJSONArray("waybillIdList");
        if (account == null) {
            return Reply.fail(-1, "用户不存在");
        }
        if (server.module(Wallet.class).card(account, body.getString("cardId")) == null) {
            return Reply.fail(-1, "请选择银行卡");
        }
        if (ids == null || ids.isEmpty()) {
            return Reply.fail(-1, "请选择运单");
        }
        List<Waybill> chosen = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Waybill waybill = server.module(Waybills.class).find(ids.getString(i));
            if (waybill == null || !waybill.driverId.equals(account.id) || !"2".equals(tab(waybill))
                    || !waybill.platformId().equals(body.getString("platformId"))) {
                return Reply.fail(-1, "运单" + (waybill == null ? ids.getString(i) : waybill.waybillNumber) + "不可提现");
            }
            chosen.add(waybill);
        }
        for (Waybill waybill : chosen) {
            registrations.get(waybill.id).status = "4";
            waybill.downstreamSettlementStatus = 1;
        }
        return Reply.ok().message("提现成功");
    }

    /** A one-page PDF of the text, in the Song typeface every PDF reader has for Chinese. */
    static byte[] guide(String text) {
        StringBuilder stream = new StringBuilder("BT /F1 14 Tf 20 TL 56 780 Td");
        for (int start = 0; start < text.length(); start += 32) {
            stream.append(" <");
            for (char c : text.substring(start, Math.min(text.length(), start + 32)).toCharArray()) {
                stream.append(String.format("%04X", (int) c));
            }
            stream.append("> Tj T*");
        }
        stream.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
            "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                    + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
            "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
                    + " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        pdf.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.size()));
            pdf.writeBytes(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        int start = pdf.size();
        pdf.writeBytes((xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start
                + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        return pdf.toByteArray();
    }

    /** One waybill's registered invoice: its file, E13 status and the reviewers' remark. */
    private static final class Registration {
        final String fileUrl;
        final long time = System.currentTimeMillis();
        String status = "1";
        String remark = "";

        Registration(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }
}
