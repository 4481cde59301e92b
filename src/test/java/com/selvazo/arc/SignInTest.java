/*
 * Robolectric tests for the start of the app, the sign-in form and the menu it leads to. Unlike
 * the other test classes, setUp stores no session, so the app starts with no one signed in. Each
 * test starts a fresh Backend and signs in as its seeded member 1, or with a wrong password.
 */
package com.selvazo.arc;

import static com.selvazo.arc.Screens.next;
import static com.selvazo.arc.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.selvazo.arc.service.SessionManager;
import com.selvazo.arc.stub.Backend;
import com.selvazo.arc.ui.EditProfile;
import com.selvazo.arc.ui.HistoryTransfer;
import com.selvazo.arc.ui.ListMobil;
import com.selvazo.arc.ui.Login;
import com.selvazo.arc.ui.MainActivity;
import com.selvazo.arc.ui.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start, sign in, and the menu. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * This fills both fields and clicks without idling the looper. Messages for empty fields
     * appear at once, while anything that depends on the server's answer must be awaited.
     */
    static void signIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void freshAppAsksToSignInAndRefusesBadInput() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no session, MainActivity finishes right away and starts the sign-in screen, which
        // next() then opens.
        assertTrue(main.isFinishing());
        Activity login = next();
        assertEquals(Login.class, login.getClass());

        signIn(login, "", "rahasia");
        assertEquals("Harap isi form email", ShadowToast.getTextOfLatestToast());
        signIn(login, "budi@arc.test", "");
        assertEquals("Harap isi form password", ShadowToast.getTextOfLatestToast());

        signIn(login, "budi@arc.test", "salah");
        // Backend refuses a wrong password with api_status "0" and this message, which the screen
        // shows as a toast.
        waitUntil("the refusal", () -> "Email atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!new SessionManager(login).isLoggedIn() && !login.isFinishing());
    }

    @Test
    public void unreachableBackendIsReportedAndKeepsTheUserOnSignIn() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        // The server is stopped after the screen is built, so only the sign-in request fails to
        // connect.
        backend.stop();
        signIn(login, "budi@arc.test", "rahasia");
        waitUntil("the network error", () -> "Please check your connection network".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!new SessionManager(login).isLoggedIn() && !login.isFinishing());
    }

    @Test
    public void goodSignInOpensTheMenuWhoseIconsOpenTheirScreens() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        signIn(login, "budi@arc.test", "rahasia");
        // Finishing the sign-in screen is taken as the sign that the login succeeded.
        waitUntil("the menu", login::isFinishing);
        // The session keeps the id from Backend's login data, "1" for this member.
        assertEquals("1", new SessionManager(login).getUserDetails().get("id"));

        Activity main = next();
        assertEquals(MainActivity.class, main.getClass());
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        assertEquals(5, grid.getChildCount());

        // The icons in grid order. The two pages share WebviewActivity and differ only in the
        // boolean "key" extra.
        Class<?>[] screens = {ListMobil.class, EditProfile.class, WebviewActivity.class, WebviewActivity.class,
                HistoryTransfer.class};
        for (int i = 0; i < screens.length; i++) {
            grid.getChildAt(i).performClick();
            Activity screen = next();
            assertEquals(screens[i], screen.getClass());
            if (i == 2 || i == 3) {
                // The third icon must send key true and the fourth false.
                assertEquals(i == 2, screen.getIntent().getBooleanExtra("key", false));
            }
        }
    }
}
