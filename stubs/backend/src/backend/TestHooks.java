/*
 * Part of the stand-in for the app's backend, for tests only: puts a driver into the state
 * another domain's jobs would have left, where a test of a later job needs it.
 */
package backend;

public final class TestHooks {
    private TestHooks() {
    }

    /** Makes the driver with this user id a certified renter, as identity certification does; returns the renterId. */
    public static String certifiedRenter(Server server, String userId, String realName) {
        synchronized (server) {
            Account account = server.module(Accounts.class).byId(userId);
            account.renterId = server.newId();
            account.auditStatus = "1";
            account.realName = realName;
            account.userName = realName;
            return account.renterId;
        }
    }
}
