/*
 * Test support for the jobs: puts a driver in the state other domains' jobs leave behind (a certified identity, an approved vehicle) or time would (an expired e-sign
 * certificate, lapsed e-tax logins), by writing the backend's own records; and answers the platform lists until the wallet's domain does.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

public final class TestDrivers {
    private TestDrivers() {
    }

    /**
     * As identity certification leaves the driver: a renter in this audit status (E2) with this name
     * and an ID number, real-name verified (verifyId) when there is a name.
     */
    public static void certify(Server server, String userId, String auditStatus, String realName) {
        synchronized (server) {
            Account account = server.module(Accounts.class).byId(userId);
            account.renterId = "R" + userId;
            account.auditStatus = auditStatus;
            account.realName = realName;
            account.idNumber = realName.isEmpty() ? "" : "12010119900101123X";
            JSONObject identity = new JSONObject(true);
            identity.put("id", account.renterId);
            identity.put("auditStatus", auditStatus);
            identity.put("rtName", realName);
            identity.put("rtIdtNumber", account.idNumber);
            identity.put("verifyId", realName.isEmpty() ? "" : "V" + account.renterId);
            server.module(Certification.class).identities.put(userId, identity);
        }
    }

    /** As vehicle certification leaves the driver: an approved single vehicle of this load (t). */
    public static void giveVehicle(Server server, String userId, double load) {
        synchronized (server) {
            Vehicles.Vehicle vehicle = new Vehicles.Vehicle("V" + userId);
            vehicle.type = "高栏";
            vehicle.size = 9.6;
            vehicle.auditStatus = "2";
            JSONObject licence = new JSONObject(true);
            licence.put("vehicleNumber", "津B" + userId.substring(userId.length() - 5));
            licence.put("vehicleQuality", String.valueOf(load));
            vehicle.licence = new Vehicles.Document(licence, "vehicleNumber", "vehicleQuality");
            vehicle.licence.auditStatus = "2";
            server.module(Vehicles.class).vehicles.put(userId, vehicle);
        }
    }


    /** Lets the driver's e-tax logins lapse. */
    public static void expireTaxLogins(Server server, String userId) {
        synchronized (server) {
            server.module(TaxInvoices.class).sessions.replaceAll((key, since) -> key.startsWith(userId + "/") ? 0L : since);
        }
    }

    /** Lets the driver's e-sign certificate run out. */
    public static void expireCertificate(Server server, String userId) {
        synchronized (server) {
            server.module(ESign.class).certificates.get(userId).expires = System.currentTimeMillis() - 1;
        }
    }

    /** The shipper's sign-off of an unloaded waybill (5 -> 6), which then awaits its collection contract. */
    public static void signOff(Server server, String waybillId) {
        synchronized (server) {
            if (!server.module(Waybills.class).settle(server.module(Waybills.class).find(waybillId))) {
                throw new IllegalStateException("waybill " + waybillId + " is not unloaded");
            }
        }
    }
}
