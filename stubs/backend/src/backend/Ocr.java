/*
 * Part of the stand-in for the app's backend: the certificate recognition (OCR) routes. The
 * recognition service can't be had and no served package reads these documents, so every photo
 * comes back unrecognised, with the message the app shows; the driver types the fields instead.
 */
package backend;

final class Ocr implements Server.Module {

    Ocr(Server server) {
        for (String path : new String[]{"HuaweiOcr/regIdCard", "HuaweiOcr/regDriverLicense",
                "HuaweiOcr/regQualificationCertificate", "HuaweiOcr/regVehicleLicense",
                "HuaweiOcr/regTransportationLicense"}) {
            server.route(path, call -> Reply.fail(-1, "未能识别证件信息，请手动填写"));
        }
    }

    @Override
    public void reset() {
    }
}
