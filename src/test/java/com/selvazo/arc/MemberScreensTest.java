/*
 * Robolectric tests for the member's profile screen, the two web pages and the transfer history.
 * Each test runs against its own freshly started Backend, whose URL Screens.backend() writes into
 * Url.link, with a login session for member id 1 stored before any screen is built. The screens
 * fill in only after the server answers, so values are read through Screens.waitUntil and not
 * straight after setup.
 */
package com.selvazo.arc;

import static com.selvazo.arc.Screens.next;
import static com.selvazo.arc.Screens.tap;
import static com.selvazo.arc.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvazo.arc.service.SessionManager;
import com.selvazo.arc.stub.Backend;
import com.selvazo.arc.ui.ConfirmationPayment;
import com.selvazo.arc.ui.EditProfile;
import com.selvazo.arc.ui.HistoryTransfer;
import com.selvazo.arc.ui.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Profile, pages, transfer history. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("1");
    }

    @After
    public void tearDown() {
        // Each test starts its own server with the same seed data, so orders and profile edits
        // made in one test never appear in another.
        backend.stop();
    }

    @Test
    public void profileShowsTheMemberSavesChangesAndRefusesAnEmptyName() throws Exception {
        Activity profile = Robolectric.buildActivity(EditProfile.class).setup().get();
        EditText name = profile.findViewById(R.id.nama), phone = profile.findViewById(R.id.phone);
        // The name is read only once it is non-empty, which means the profile answer for id 1 has
        // been applied.
        waitUntil("the profile", () -> name.getText().length() > 0);
        assertEquals("Budi Santoso", name.getText().toString());
        assertEquals("081234567890", phone.getText().toString());

        phone.setText("089900001111");
        tap(profile.findViewById(R.id.buttonSimpan));
        waitUntil("the save", () -> "Profil berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        // The member is read back through the profile endpoint, as another client would, which
        // proves the new phone reached the server's in-memory member and not just the field. The
        // JSON answer contains "phone":"089900001111" only after the update.
        assertTrue(Screens.post("profile", "id", "1").contains("\"phone\":\"089900001111\""));

        name.setText(" ");
        tap(profile.findViewById(R.id.buttonSimpan));
        // No wait is needed here because tap has already run the looper, so a blank-only name is
        // refused before any request is sent.
        assertEquals("Harap isi form nama", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTwoPagesShowTheirOwnTitleAndContent() throws Exception {
        // Each row holds the boolean "key" extra, the title the screen must take and a piece of
        // the expected content. True gives the page with Backend id 2 and false the one with id 3.
        String[][] pages = {{"true", "Tentang Kami", "ARC menyewakan"}, {"false", "Hubungi Kami", "Layanan pelanggan"}};
        for (String[] page : pages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                    .putExtra("key", Boolean.parseBoolean(page[0]));
            Activity screen = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
            waitUntil("the page", () -> page[1].equals(String.valueOf(screen.getTitle())));
            WebView web = screen.findViewById(R.id.webview);
            // getLastLoadData returns the HTML handed to the WebView, so this checks what was
            // loaded rather than what was drawn.
            assertTrue(shadowOf(web).getLastLoadData().data.contains(page[2]));
        }
    }

    @Test
    public void historyListsTransferOrdersAndReopensAnUnpaidOne() throws Exception {
        // The array holds field names and values in alternating pairs, as Screens.post expects.
        // Index 21 is the value of payment_method. Package 5 belongs to car 3, so Backend accepts
        // the order, and the empty description goes out as "description=" and is kept because
        // Backend reads that field without need().
        String[] order = {"id_members", "1", "id_cars", "3", "id_cars_packages", "5", "date_order", "2030-01-02",
                "time_order", "09:05:7", "name", "Budi Santoso", "phone", "0812", "address", "Jl. Merdeka 1",
                "unit_price", "900000", "quantity", "2", "payment_method", "transfer", "total_price", "1800000",
                "description", ""};
        Screens.post("create-orders", order);
        order[21] = "cash";
        // This second post creates order 2 with the same data but paid in cash.
        Screens.post("create-orders", order);

        Activity history = Robolectric.buildActivity(HistoryTransfer.class).setup().get();
        ListView list = history.findViewById(R.id.list_history);
        // Only one row is expected although two orders exist, because Backend's history-orders
        // lists only orders whose payment_method is transfer.
        waitUntil("the history", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // Screens.texts joins the row's visible non-empty texts one per line, so this fixes the
        // order as well as the values: car, package, quantity, address, status. The status is
        // UNPAID because a new order has is_paid "0".
        assertEquals("Mitsubishi Pajero Sport\n24 Jam Dengan Sopir\n2 Unit\nJl. Merdeka 1\nUNPAID\n", Screens.texts(row));

        shadowOf(list).performItemClick(0);
        Activity confirmation = next();
        assertEquals(ConfirmationPayment.class, confirmation.getClass());
        assertEquals("1", confirmation.getIntent().getStringExtra("id_order"));
        assertEquals("1800000", confirmation.getIntent().getStringExtra("total"));

        // The confirmation is posted directly, which sets is_paid to "1" on order 1. The order
        // must belong to member 1, and account 1 and the bank name must be in Backend's seed, or
        // the request is refused.
        Screens.post("create-confirmations", "id_orders", "1", "account_name", "Budi Santoso", "total", "1800000",
                "id_members", "1", "bank_name", "BNI", "id_payments", "1");
        // A new activity is built so the history is fetched again after the payment.
        Activity paid = Robolectric.buildActivity(HistoryTransfer.class).setup().get();
        ListView paidList = paid.findViewById(R.id.list_history);
        waitUntil("the paid history", () -> paidList.getChildCount() == 1);
        TextView status = paidList.getChildAt(0).findViewById(R.id.status);
        assertEquals("PAID", status.getText().toString());
        assertEquals(Color.parseColor("#4bae4f"), status.getCurrentTextColor());
        shadowOf(paidList).performItemClick(0);
        // next() already took the earlier intent off the queue, so an intent found here could only
        // come from clicking the paid row; null shows that the click opens nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
