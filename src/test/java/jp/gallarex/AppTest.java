package jp.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.gallarex.API.Client;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.server.SchoolServer;
import jp.gallarex.utils.DeviceInfo;

import static org.junit.Assert.assertTrue;

/** Shared set-up: the school server's stand-in on loopback, the app's server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SchoolServer server;

    @Before
    public void startServer() {
        server = SchoolServer.start(0);
        DeviceInfo.init(RuntimeEnvironment.getApplication());
        DeviceInfo.setSeverDomain(server.url());
    }

    @After
    public void stopServer() {
        // Runs what the test left queued, e.g. ButterKnife's re-enabling of debounced clicks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Logs in as LoginActivity does, and stores the login as account 0. */
    protected static void login(String name, String password) throws Exception {
        LoginModel body = Client.API.login(name, password, null).execute().body();
        DeviceInfo.saveLoginInformation(body, name, password, 0);
    }

    /** Posts a notice to everyone, in category 1, as the user logged in. */
    protected static void postNotice(String title) throws Exception {
        Map<String, Object> blog = new HashMap<>();
        blog.put("categoryId", "1");
        blog.put("shareCategory", "NORMAL");
        blog.put("shareMode", "PUBLIC");
        blog.put("title", title);
        blog.put("body", "本文");
        Client.API.postBlog(blog).execute();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets delayed posts (the screens' Handler timers) run. */
    protected static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
