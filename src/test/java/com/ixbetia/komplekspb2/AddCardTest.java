/*
 * Drives the adding of a dues card from the home tab of a signed-in account. It checks the year
 * and name the screen fills in, the card data stored after a successful add, the refusals of a
 * duplicate card and of the admin, and the offline retry. Each test opens the card screen from the
 * intent the home button started for a result, presses add and waits for the screen to finish.
 * Results are read from SharedPreferences, toasts and the activity result code.
 */
package com.ixbetia.komplekspb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

public class AddCardTest extends AppHost {

    /**
     * Presses the home tab's button and opens the card screen it asked for.
     */
    static Card01NewActivity newCardScreen(MainActivity main) {
        // The home tab starts the card screen for a result; the test takes that intent and builds
        // Card01NewActivity from it, so the screen gets the same extras, and setup runs it through
        // resume.
        main.findViewById(R.id.buttonNewCard).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Card01NewActivity.class, intent).setup().get();
    }

    static void addCard(Card01NewActivity card) {
        card.findViewById(R.id.buttonAddCard).performClick();
        // The 300 ms idle runs delayed work posted by the click; the server answers on another
        // thread, so callers still wait with waitFor afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void residentAddsCardForThisYear() throws Exception {
        MainActivity main = openMain("baru@perumahan.example");
        Card01NewActivity card = newCardScreen(main);
        // The expected year comes from the device clock, so the test holds in any year.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(year, ((TextView) card.findViewById(R.id.tvTahun)).getText().toString());
        assertEquals("Dewi Lestari", ((TextView) card.findViewById(R.id.tvNama)).getText().toString());

        addCard(card);
        waitFor(card::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // The reload after "Berhasil" found the new card.
        assertEquals(1, prefs("sharedTransaction").getInt("counterData", -1));
        // The new card is stored under index-1 keys, with tahun1 saved as an int parsed from the
        // year text; for example, a year text of "2024" must read back as the int 2024.
        assertEquals("002-009", prefs("sharedTransaction").getString("kode_rumah1", ""));
        assertEquals(Integer.parseInt(year), prefs("sharedTransaction").getInt("tahun1", -1));
    }

    @Test
    public void existingCardIsNotAddedAgain() throws Exception {
        MainActivity main = openMain("baru@perumahan.example");
        Card01NewActivity first = newCardScreen(main);
        addCard(first);
        waitFor(first::isFinishing);

        // A second screen for the same account and year targets the card the first screen already
        // added.
        Card01NewActivity second = newCardScreen(main);
        addCard(second);
        waitFor(second::isFinishing);

        assertEquals("Kartu sudah tersedia", ShadowToast.getTextOfLatestToast());
        // The duplicate also finishes with RESULT_OK, so a caller cannot tell it from a new card
        // by the result code alone.
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }

    @Test
    public void adminCannotAddCard() throws Exception {
        MainActivity main = openMain("admin@perumahan.example");
        Card01NewActivity card = newCardScreen(main);
        addCard(card);

        // The admin account has no member name, so the add is refused with a toast, the screen
        // stays open, and counterData keeps the 2 cards loaded for this account.
        assertEquals("Nama Anggota masih kosong", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
        assertEquals(2, prefs("sharedTransaction").getInt("counterData", -1));
    }

    @Test
    public void offlineAddOffersRetry() throws Exception {
        MainActivity main = openMain("baru@perumahan.example");
        Card01NewActivity card = newCardScreen(main);
        // Stopping the server and dropping the network makes the add fail, and the snackbar's
        // "Coba Lagi" action appears.
        apiServer.stop();
        setOnline(false);
        addCard(card);
        waitFor(() -> findText(card.getWindow().getDecorView(), "Coba Lagi") != null);
        assertTrue(findText(card.getWindow().getDecorView(), "Gagal tersambung ke internet, silakan coba lagi") != null);

        // restartServer also updates komplekspb2.api_url, so the retry below reaches the new port
        // once the network is back.
        restartServer();
        setOnline(true);
        findText(card.getWindow().getDecorView(), "Coba Lagi").performClick();
        waitFor(card::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
    }
}
