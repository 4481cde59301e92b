/*
 * Robolectric tests for ordering: the car list leading to a car with its packages, the order form,
 * the summary that posts an order, and the payment confirmation that marks it paid. Each test gets
 * a fresh Backend and a session for member id 1. A test walks a chain of screens by tapping and
 * then calling Screens.next(), which builds whatever activity the app started last. Server answers
 * arrive later, so lists are awaited with waitUntil and result dialogs with clickOk, which also
 * presses OK so that the screen the button opens can be taken with next().
 */
package com.selvazo.arc;

import static com.selvazo.arc.Screens.next;
import static com.selvazo.arc.Screens.tap;
import static com.selvazo.arc.Screens.text;
import static com.selvazo.arc.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvazo.arc.service.SessionManager;
import com.selvazo.arc.stub.Backend;
import com.selvazo.arc.ui.ConfirmationPayment;
import com.selvazo.arc.ui.DetailMobil;
import com.selvazo.arc.ui.FormPesan;
import com.selvazo.arc.ui.ListMobil;
import com.selvazo.arc.ui.MainActivity;
import com.selvazo.arc.ui.SummaryMobil;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cars, the order form, the summary and order, the payment confirmation. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * This waits until the latest alert shows exactly this message, then presses its positive
     * button and drains the main looper, so whatever the button starts has happened before the
     * caller checks. String.valueOf turns a missing message into "null", which simply fails to
     * match.
     */
    static void clickOk(String content) throws InterruptedException {
        waitUntil("the dialog " + content, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && content.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void carListOpensTheCarWithItsPackagesAndAPackageOpensTheForm() throws Exception {
        Activity list = Robolectric.buildActivity(ListMobil.class).setup().get();
        ListView cars = list.findViewById(R.id.list_mobil);
        // Backend seeds three cars, so three rows mean the whole list has been loaded.
        waitUntil("the cars", () -> cars.getChildCount() == 3);
        assertEquals("Honda Brio", ((TextView) cars.getChildAt(1).findViewById(R.id.nama_mobil)).getText().toString());
        ImageView photo = cars.getChildAt(1).findViewById(R.id.gambar_mobil);
        // The stand-in's car photos are 3:2, the placeholder is square.
        waitUntil("the car photo", () -> photo.getDrawable() != null
                && photo.getDrawable().getIntrinsicWidth() != photo.getDrawable().getIntrinsicHeight());

        // Row 1 is the second seeded car, id 2. Its packages in Backend are ids 3 and 4, which
        // gives two rows, and row 1 is package 4 at 400000.
        shadowOf(cars).performItemClick(1);
        Activity detail = next();
        assertEquals(DetailMobil.class, detail.getClass());
        assertEquals("Honda Brio", text(detail, R.id.nama_mobil));
        assertEquals("City car irit untuk dalam kota.", text(detail, R.id.deskripsi));
        ListView packages = detail.findViewById(R.id.list_paket);
        waitUntil("the packages", () -> packages.getChildCount() == 2);
        assertEquals("24 Jam Lepas Kunci", ((TextView) packages.getChildAt(1).findViewById(R.id.nama_paket)).getText().toString());
        assertEquals("400000", ((TextView) packages.getChildAt(1).findViewById(R.id.harga_paket)).getText().toString());

        shadowOf(packages).performItemClick(1);
        Activity form = next();
        assertEquals(FormPesan.class, form.getClass());
        // The car id, package id and price are all passed on as strings.
        assertEquals("2", form.getIntent().getStringExtra("id_mobil"));
        assertEquals("4", form.getIntent().getStringExtra("id_paket"));
        assertEquals("400000", form.getIntent().getStringExtra("price_paket"));

        // Stopping the server mid-test makes the next detail load fail to connect. The same intent
        // is reused, so only the network differs. The progress bar check shows the spinner is
        // hidden on failure too.
        backend.stop();
        Activity offline = Robolectric.buildActivity(DetailMobil.class, detail.getIntent()).setup().get();
        waitUntil("the network error", () -> "Please check your connection network".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * This opens the date picker by tapping the pickup-date field, sets the given day and confirms
     * it. The latest dialog must be the picker that tap opened, otherwise the cast fails.
     * Calendar.MONTH is zero-based, as updateDate expects, so no shift is needed.
     */
    static void pickDate(Activity form, Calendar day) {
        tap(form.findViewById(R.id.tanggal_jemput));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void orderFormPrefillsTheMemberChecksEachFieldAndForwards() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormPesan.class)
                .putExtra("id_mobil", "1").putExtra("id_paket", "1").putExtra("price_paket", "300000")
                .putExtra("photos", backend.url() + "photos/car1.png");
        Activity form = Robolectric.buildActivity(FormPesan.class, intent).setup().get();
        EditText name = form.findViewById(R.id.atas_nama);
        waitUntil("the member prefill", () -> name.getText().length() > 0);
        assertEquals("Budi Santoso", name.getText().toString());
        assertEquals("081234567890", text(form, R.id.phone));
        // Name and phone come from the profile and must not be editable; the test fails if either
        // one is enabled.
        assertFalse(name.isEnabled() || form.findViewById(R.id.phone).isEnabled());

        Button next = form.findViewById(R.id.buttonKonfirmasi);
        // Each tap made after filling one more field must show the message for the next missing
        // one. The steps therefore follow the order of the form's checks: address, date, time,
        // units, method, then the same-day rule.
        tap(next);
        assertEquals("Harap isi form alamat", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.alamat_jemput)).setText("Jl. Merdeka 1");
        tap(next);
        assertEquals("Harap isi form tanggal penjemputan", ShadowToast.getTextOfLatestToast());

        // Today is picked on purpose, so that with every field filled the form still refuses a
        // same-day pickup.
        pickDate(form, Calendar.getInstance());
        tap(next);
        assertEquals("Harap isi form jam penjemputan", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.jam));
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(9, 5);
        tap(clock.getButton(DialogInterface.BUTTON_POSITIVE));
        // The 9:05 chosen on the clock is shown zero-padded as 09:05.
        assertEquals("09:05", text(form, R.id.jam));
        tap(next);
        assertEquals("Harap isi form jumlah unit", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.jumlah_unit)).setText("2");
        tap(next);
        assertEquals("Please select Metode", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(2, false);
        // The spinner's selection listener is delivered through the main looper, so the looper is
        // idled before tapping.
        shadowOf(Looper.getMainLooper()).idle();
        tap(next);
        assertEquals("TIdak dapat melakukan penjemputan di hari H", ShadowToast.getTextOfLatestToast());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(form, tomorrow);
        tap(next);
        Activity summary = next();
        assertEquals(SummaryMobil.class, summary.getClass());
        Intent sent = summary.getIntent();
        assertEquals("Transfer", sent.getStringExtra("metode"));
        assertEquals("2", sent.getStringExtra("jumlah_unit"));
        // Only the hour and minute are fixed; whatever follows the second colon is not checked.
        assertTrue(sent.getStringExtra("jam").startsWith("09:05:"));
        // %tF formats the Calendar as year-month-day with four, two and two digits, the form the
        // summary receives.
        assertEquals(String.format("%tF", tomorrow), sent.getStringExtra("tanggal"));
        assertEquals("Budi Santoso", sent.getStringExtra("atasnama"));
    }

    /**
     * This builds the extras the summary is opened with: package 2 of car 1 at 650000 each, for 2
     * units. The photo URL is not one the Backend serves.
     */
    static Intent summaryIntent(String metode) {
        return new Intent(RuntimeEnvironment.getApplication(), SummaryMobil.class)
                .putExtra("id_cars", "1").putExtra("id_paket", "2").putExtra("price_paket", "650000")
                .putExtra("photos", "http://127.0.0.1:1/none.png").putExtra("alamat", "Jl. Merdeka 1").putExtra("tanggal", "2030-01-02")
                .putExtra("jam", "09:05:7").putExtra("jumlah_unit", "2").putExtra("deskripsi", "")
                .putExtra("metode", metode).putExtra("phonenumber", "081234567890").putExtra("atasnama", "Budi Santoso");
    }

    @Test
    public void summaryShowsTheTermsInsistsOnTheCheckboxAndPostsTheOrder() throws Exception {
        Activity summary = Robolectric.buildActivity(SummaryMobil.class, summaryIntent("Transfer")).setup().get();
        // The title is Backend page 1, so seeing it means the terms have been loaded.
        waitUntil("the terms page", () -> text(summary, R.id.title_summary).equals("Syarat dan Ketentuan"));

        tap(summary.findViewById(R.id.buttonLanjut));
        assertEquals("Harap CheckList CheckBox", ShadowToast.getTextOfLatestToast());
        // backend.orders is the server's own list, so this proves no order was sent, not merely
        // that a toast appeared.
        assertTrue(backend.orders.isEmpty());

        ((CheckBox) summary.findViewById(R.id.checkBox)).setChecked(true);
        // A bare performClick, without idling the looper, catches the wait dialog while the order
        // request is still in flight.
        summary.findViewById(R.id.buttonLanjut).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        wait.onBackPressed();
        assertTrue("back must not hide the wait while the order is sent", wait.isShowing());
        clickOk("Terimakasih telah melakukan Pemesanan");
        Map<String, String> order = backend.orders.get(0);
        assertEquals("transfer", order.get("payment_method"));
        // 1300000 is 650000 times 2 units, so the summary multiplies the package price by the
        // quantity before posting.
        assertEquals("1300000", order.get("total_price"));
        Activity confirmation = next();
        assertEquals(ConfirmationPayment.class, confirmation.getClass());
        assertEquals("1300000", confirmation.getIntent().getStringExtra("total"));
        // Backend numbers orders from 1 by list size, and the id it returns must be the one handed
        // to the confirmation screen.
        assertEquals(order.get("id"), confirmation.getIntent().getStringExtra("id_order"));

        Activity cash = Robolectric.buildActivity(SummaryMobil.class, summaryIntent("Tunai")).setup().get();
        ((CheckBox) cash.findViewById(R.id.checkBox)).setChecked(true);
        tap(cash.findViewById(R.id.buttonLanjut));
        clickOk("Terimakasih telah melakukan Pemesanan");
        // The summary was opened with "Tunai", but the order reaches the server as "cash".
        assertEquals("cash", backend.orders.get(1).get("payment_method"));
        // A cash order returns to the main menu instead of opening the confirmation screen.
        assertEquals(MainActivity.class, next().getClass());
    }

    @Test
    public void confirmationListsAccountsTakesTheSenderBankAndPostsIt() throws Exception {
        // The order is created directly so that order 1 exists for member 1 and the confirmation
        // can be accepted. 5 units times 300000 gives the total of 1500000.
        Screens.post("create-orders", "id_members", "1", "id_cars", "1", "id_cars_packages", "1",
                "date_order", "2030-01-02", "time_order", "09:05:7", "name", "Budi Santoso", "phone", "0812",
                "address", "Jl. Merdeka 1", "unit_price", "300000", "quantity", "5", "payment_method", "transfer",
                "total_price", "1500000", "description", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmationPayment.class)
                .putExtra("id_order", "1").putExtra("account_name", "Budi Santoso")
                .putExtra("total", "1500000").putExtra("id_member", "1");
        Activity confirmation = Robolectric.buildActivity(ConfirmationPayment.class, intent).setup().get();
        ListView accounts = confirmation.findViewById(R.id.list_bank);
        // Backend seeds two payment accounts, and row 1 is the second of them.
        waitUntil("the accounts", () -> accounts.getChildCount() == 2);
        assertEquals("0987654321", ((TextView) accounts.getChildAt(1).findViewById(R.id.no_rekening)).getText().toString());

        accounts.getChildAt(1).findViewById(R.id.rb_Choice).performClick();
        confirmation.findViewById(R.id.buttonKonfirmasi).performClick();
        waitUntil("the popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.spinner) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The total is shown with a "Rp." prefix and comma thousands separators.
        assertEquals("Rp.1,500,000", ((TextView) popup.findViewById(R.id.jumlah_total)).getText().toString());
        Spinner banks = popup.findViewById(R.id.spinner);
        // Backend seeds four banks, so the fifth entry is one the screen adds itself. With no bank
        // chosen, confirming is refused.
        waitUntil("the banks", () -> banks.getCount() == 5);

        popup.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Harap pilih bank", ShadowToast.getTextOfLatestToast());
        banks.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        popup.findViewById(R.id.buttonConfirm).performClick();
        clickOk("Terimakasih telah melakukan Pembayaran");
        // create-confirmations sets is_paid to "1" on the order it names, which shows the popup
        // posted to the server.
        assertEquals("1", backend.orders.get(0).get("is_paid"));
        assertEquals(MainActivity.class, next().getClass());

        // After the payment, pressing back on the same confirmation screen asks through a dialog,
        // and confirming it returns to the main menu.
        confirmation.onBackPressed();
        clickOk("Data akan tersimpan di menu history konfirmasi jika anda membatalkan proses konfirmasi");
        assertEquals(MainActivity.class, next().getClass());
    }
}
