package fr.brarator.opacamiens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.brarator.library.utils.BraratorManager;
import fr.brarator.opacamiens.adapters.MonthListAdapter;
import fr.brarator.opacamiens.fragments.DashboardFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server on a free port, points the app at it through the server_value_prefs
 * preference, and starts MainActivity as the launcher would. Helpers drive the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    public static final String LOGIN = "locataire@exemple.fr";
    public static final String PASSWORD = "Motdepasse12";

    /** The dashboard menu's rows, in the order of R.array.dashboardList. */
    public static final int MENU_NEWS = 0, MENU_MY_INFO = 1, MENU_MY_FOLDER = 2, MENU_NEW_CLAIM = 3,
            MENU_CLAIMS = 4, MENU_CLAIM_HISTORY = 5, MENU_RENT_RECEIPTS = 6, MENU_NOTICES = 7, MENU_PAYMENT = 8;

    protected StubServer server;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_value_prefs", server.url()).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void stopApp() throws Exception {
        server.stop();
        // The screens shown at a test's end stay registered with the default bus; a new bus keeps
        // them from answering the next test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // So are the months chosen in the receipts' grid.
        MonthListAdapter.getItemMap().clear();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    protected void waitForScreen(final Class<?> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
    }

    protected <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The text of a TextView of the current screen. */
    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for a toast whose text contains this text. */
    protected void waitForToast(String text) {
        waitUntil("toast " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** Answers the file picker the app just started as the system would, with this file. */
    protected void pick(File file) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** A file of the app's external files dir, where it saves downloads. */
    protected File saved(String name) {
        return new File(activity.getExternalFilesDir(null), name);
    }

    /** A GET on the stub server with the app's session cookie. */
    protected byte[] get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestProperty("Cookie", BraratorManager.getInstance().getPhpSessId() + BraratorManager.getInstance().getServerId());
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Whether ExistTempClaim reports a pending request of this event for the first contract. */
    protected boolean pending(String event) {
        return new String(get("/ws/soap/ExistTempClaim?events=" + event + "&idContract=0015001"), StandardCharsets.UTF_8)
                .contains("\"" + event + "\":\"1\"");
    }

    /** The stub server's data, which it keeps in memory. */
    protected ObjectNode stubData() throws ReflectiveOperationException {
        Field api = StubServer.class.getDeclaredField("api");
        api.setAccessible(true);
        Field data = api.getType().getDeclaredField("data");
        data.setAccessible(true);
        return (ObjectNode) data.get(api.get(server));
    }

    /** The last update request the stub server keeps pending for the seed tenant: event, params, files. */
    protected JsonNode lastPending() throws ReflectiveOperationException {
        JsonNode pending = stubData().get("tenants").get("1001").get("pending");
        return pending.get(pending.size() - 1);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Signs in through LoginFragment and waits for the dashboard. */
    protected void signIn(String login, String password) {
        type(R.id.login_email, login);
        type(R.id.login_password, password);
        click(R.id.login_validate_btn);
        waitForScreen(DashboardFragment.class);
    }

    /** Signs in with the seed account and opens a row of the dashboard menu. */
    protected void openMenu(int row) {
        signIn(LOGIN, PASSWORD);
        tapRow(R.id.dashboard_menu, row);
    }

    /** Taps a row of a RecyclerView as a finger would, down then up on the row. */
    protected void tapRow(int recyclerId, int position) {
        RecyclerView list = view(recyclerId);
        // The list may be laid out again meanwhile (e.g. when the dashboard's contacts arrive).
        waitUntil("row " + position, () -> {
            list.scrollToPosition(position);
            idle();
            return list.getLayoutManager().findViewByPosition(position) != null;
        });
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Every text the current screen shows, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
