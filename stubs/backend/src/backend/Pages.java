/*
 * Part of the stand-in for the app's backend: the H5 pages the app opens in a WebView. pages/fwxy
 * is the user service agreement (Constants.BASE_FWXY_URL), pages/yszc the privacy policy
 * (Constants.BASE_YSZC_URL), and sysUserPhone/BwPersonNotice?userName= the personal-information
 * notice shown before tax-bureau login and registration, addressed to the user named. The texts
 * are short ones written for this stand-in.
 */
package backend;

final class Pages implements Server.Module {
    Pages(Server server) {
        server.page("pages/fwxy", this::agreement);
        server.page("pages/yszc", this::privacy);
        server.page("sysUserPhone/BwPersonNotice", this::personNotice);
    }

    @Override
    public void reset() {
        // The pages are built from the request alone and keep no state.
    }

    private Page agreement(Call call) {
        return Page.html("用户服务协议", "<h2>用户服务协议</h2>\n"
                + "<p>欢迎使用本应用。本应用为货运司机提供实名认证、车辆认证、扫码接单、运单跟踪、运费钱包与提现、合同签署、开票及加油等服务。"
                + "您在注册或登录时即表示已阅读并同意本协议。</p>\n"
                + "<h3>一、账号</h3><p>您以本人手机号注册并登录，账号仅限本人使用。更换手机号或注销账号可在“设置”中办理，注销后账号信息不可恢复。</p>\n"
                + "<h3>二、认证</h3><p>承运前须提交真实有效的身份证、驾驶证、从业资格证及车辆证件，审核通过后方可接单。</p>\n"
                + "<h3>三、运输</h3><p>接单后请按运单约定装卸货并如实上传磅单、照片和重量。运输途中本应用按规定采集车辆位置并上报监管平台。</p>\n"
                + "<h3>四、结算</h3><p>运费按运单和合同结算，到账后可提现至本人银行卡；税费按国家规定由平台代征代缴。</p>\n"
                + "<h3>五、其他</h3><p>本协议的修改将在应用内公布。对本协议有疑问，请联系客服。</p>");
    }

    private Page privacy(Call call) {
        return Page.html("隐私政策", "<h2>隐私政策</h2>\n"
                + "<p>我们重视您的个人信息保护。本政策说明本应用收集哪些信息、为何收集以及如何保护。</p>\n"
                + "<h3>一、收集的信息</h3><p>手机号（登录）；姓名、身份证号及证件照片（实名认证）；驾驶证、从业资格证、行驶证、道路运输证（资质审核）；"
                + "运输期间的位置信息（运单跟踪与监管上报）；银行卡信息（提现）；设备型号、系统版本和设备标识（安全与兼容）。</p>\n"
                + "<h3>二、使用与共享</h3><p>上述信息仅用于提供本应用的服务。为完成运输监管上报、电子合同签署、代开发票和资金结算，"
                + "会在必要范围内提供给相应的监管平台、电子签名、税务和支付服务机构。</p>\n"
                + "<h3>三、权限</h3><p>相机和相册用于拍摄上传证件与单据，定位用于运单跟踪，通知用于消息提醒。您可在系统设置中随时关闭。</p>\n"
                + "<h3>四、您的权利</h3><p>您可查询、更正个人信息，也可注销账号；注销后我们将删除或匿名化您的个人信息。</p>");
    }

    private Page personNotice(Call call) {
        String name = call.query().getOrDefault("userName", "");
        return Page.html("个人信息告知书", "<h2>个人信息告知书</h2>\n"
                + "<p>尊敬的" + Page.escape(name) + "：</p>\n"
                + "<p>为给您办理自然人代开发票及完税，本应用需将您的姓名、身份证号、手机号、运单及收入信息提供给税务服务机构，"
                + "用于登录和注册电子税务局、申请代开发票、缴纳税款及开具发票。</p>\n"
                + "<p>上述信息仅用于代开发票相关事项，并依法妥善保管。您点击同意即表示已知悉并同意上述处理。</p>");
    }
}
