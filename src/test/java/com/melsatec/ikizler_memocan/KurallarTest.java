/*
 * Robolectric tests of the rules MainActivity keeps, driven through the static helpers of
 * MainActivityTest: row taps, button clicks and direct permission answers. Each test first calls
 * sure to fix every track's length, then launches a fresh activity. Results are read back from the
 * playing-title label, the list rows, the shadow player's data source, the main looper's queue,
 * the content resolver's inserts, the started intents and the latest toast.
 */
package com.melsatec.ikizler_memocan;

import static com.melsatec.ikizler_memocan.MainActivityTest.ayar;
import static com.melsatec.ikizler_memocan.MainActivityTest.baslat;
import static com.melsatec.ikizler_memocan.MainActivityTest.calan;
import static com.melsatec.ikizler_memocan.MainActivityTest.dokun;
import static com.melsatec.ikizler_memocan.MainActivityTest.izinVer;
import static com.melsatec.ikizler_memocan.MainActivityTest.satirlar;
import static com.melsatec.ikizler_memocan.MainActivityTest.tikla;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The rules the jobs rest on: sorting, the next-song rule, the time labels and permission answers. */
@RunWith(RobolectricTestRunner.class)
public class KurallarTest {
    /**
     * Kept index for index with SESLER: the title at ADLAR[i] is expected to play raw resource
     * SESLER[i], for example "Osman" at index 7 with R.raw.d8.
     */
    private static final String[] ADLAR = {"Jenerik", "Hınzır", "Alaturka", "Hüzünlü Aksiyon",
            "Dokuz Sekizlik", "Çılgın Aksiyon", "Neşeli", "Osman", "Umudunu Yitirme", "Melek ve Onur", "Futbol"};
    private static final int[] SESLER = {R.raw.d1, R.raw.d2, R.raw.d3, R.raw.d4, R.raw.d5, R.raw.d6,
            R.raw.d7, R.raw.d8, R.raw.d9, R.raw.d10, R.raw.d11};

    /**
     * One-element arrays shaped like the permissions and results arguments of
     * onRequestPermissionsResult.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The shadow player reports ms as each source's duration and 0 as its preparation delay; this
     * must run before baslat so the launched activity's player sees that length.
     */
    private static void sure(int ms) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    @Test
    public void siralamalarHerAdiKendiSesiyleTutar() {
        sure(125000);
        // "2" is the default length order and "1" the alphabetical order; the preference is
        // written before launching so the new activity starts in that order.
        for (String siralama : new String[]{"2", "1"}) {
            ayar("keysiralama", siralama);
            MainActivity a = baslat();
            for (int row = 0; row < 11; row++) {
                dokun(a, row);
                // Maps the label back to a title's index; a label outside ADLAR gives -1 and the
                // SESLER lookup below throws.
                int song = Arrays.asList(ADLAR).indexOf(calan(a));
                assertEquals(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + SESLER[song]),
                        shadowOf(a.ses).getDataSource());
            }
            // Only the alphabetical rows are checked here, since UZUNLUK_SIRASI covers the length
            // order; rows are numbered from 1 as "n - title".
            if (siralama.equals("1")) {
                assertArrayEquals(new String[]{"1 - Alaturka", "2 - Çılgın Aksiyon", "3 - Dokuz Sekizlik",
                        "4 - Futbol", "5 - Hınzır", "6 - Hüzünlü Aksiyon", "7 - Jenerik", "8 - Melek ve Onur",
                        "9 - Neşeli", "10 - Osman", "11 - Umudunu Yitirme"}, satirlar(a));
            }
        }
    }

    @Test
    public void rastgeleKipSonSarkiyaDaUlasir() {
        sure(125000);
        ayar("keysecim", "1");
        MainActivity a = baslat();
        Set<String> calanlar = new HashSet<>();
        // If each press picked uniformly among 11 titles, a given title would be missed with
        // chance (10/11)^150, about 6 in ten million.
        for (int i = 0; i < 150; i++) {
            tikla(a, R.id.xbtnsonraki);
            calanlar.add(calan(a));
        }
        assertEquals(11, calanlar.size());
    }

    @Test
    public void birCalmaDongusuKalir() {
        sure(125000);
        MainActivity a = baslat();
        // Three starts of playback in a row (two taps and a next) give three chances for a
        // progress loop to be queued twice.
        dokun(a, 0);
        dokun(a, 4);
        tikla(a, R.id.xbtnsonraki);
        StringWriter kuyruk = new StringWriter();
        // Looper.dump prints one line per queued message, naming its callback class, so inner
        // classes of MainActivity show up as "MainActivity$".
        Looper.getMainLooper().dump(new PrintWriter(kuyruk)::println, "");
        // Limit -1 keeps trailing empty parts, so parts minus one counts every match, even one at
        // the very end.
        assertEquals(1, kuyruk.toString().split("MainActivity\\$", -1).length - 1);
    }

    @Test
    public void sureEtiketiDakikalari59daKesmez() {
        // 3725000 ms is 62 minutes and 5 seconds, which must read "62:05" rather than wrapping at
        // 59 or adding an hour field.
        sure(3725000);
        MainActivity a = baslat();
        dokun(a, 0);
        MainActivityTest.bekle(200);
        assertEquals("62:05", ((TextView) a.findViewById(R.id.tvalltime)).getText().toString());
    }

    @Test
    public void zilSesiIzinCevaplari() {
        sure(125000);
        MainActivity a = baslat();
        // Row 2 in the default length order is "Hınzır"; with no storage permission yet, the
        // button asks for it under request code 1.
        dokun(a, 2);
        tikla(a, R.id.fab);
        // Clears intents started so far so the denial check below sees only what the answer
        // starts.
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());

        // The grant goes to the application, so the next answer can write the file and insert its
        // row.
        izinVer();
        a.onRequestPermissionsResult(1, STORAGE, GRANTED);
        assertEquals("Hınzır.mp3", shadowOf(a.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.TITLE));

        // Without the write-settings grant both the answer and the button open the system's screen.
        AppOpsManager appOps = (AppOpsManager) a.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), a.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        // The same granted answer now only opens the settings screen and shows the syumust toast.
        a.onRequestPermissionsResult(1, STORAGE, GRANTED);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(a.getString(R.string.syumust), ShadowToast.getTextOfLatestToast());
        tikla(a, R.id.fab);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // Still one insert: neither the later answer nor the button added a row while
        // write-settings was refused.
        assertEquals(1, shadowOf(a.getContentResolver()).getInsertStatements().size());
    }
}
