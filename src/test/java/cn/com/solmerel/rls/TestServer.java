package cn.com.solmerel.rls;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import campusserver.CampusServer;

/**
 * The server stand-in on a free port of this machine, started once; the app's address settings
 * point at it before the app's network classes load.
 */
public final class TestServer {

    public static final CampusServer SERVER = CampusServer.start(0);

    static {
        String base = SERVER.baseUrl().replaceAll("/$", "");
        System.setProperty("campus.base_url", base);
        System.setProperty("campus.url_head", base);
        System.setProperty("campus.card_url", base);
    }

    private TestServer() {
    }

    /** Runs the main looper until the condition holds, as the app's HTTP callbacks arrive there. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
