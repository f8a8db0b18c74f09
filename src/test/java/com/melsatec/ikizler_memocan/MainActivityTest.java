/*
 * Robolectric tests that drive MainActivity and AyarlarSec as a user would: tapping rows, clicking
 * buttons, long-pressing rows, pressing back, answering permission requests and stepping through
 * the lifecycle. Its static helpers are shared with KurallarTest. The @Before method gives every
 * track a length of 125000 ms, so the labels, seek bar and track ends have fixed numbers. Outcomes
 * are read through Robolectric shadows: the player, toasts, started intents, inserted media rows,
 * shared preferences and the "Ads" log tag where ad calls leave their lines.
 */
package com.melsatec.ikizler_memocan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** One test a job of the main screen and the settings screen, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The rows expected on a first launch, in the default length order, each numbered from 1 as "n
     * - title".
     */
    static final String[] UZUNLUK_SIRASI = {"1 - Osman", "2 - Neşeli", "3 - Hınzır", "4 - Futbol",
            "5 - Jenerik", "6 - Alaturka", "7 - Melek ve Onur", "8 - Dokuz Sekizlik",
            "9 - Çılgın Aksiyon", "10 - Hüzünlü Aksiyon", "11 - Umudunu Yitirme"};

    /**
     * Runs before each test here; 125000 ms reads as "02:05" on the screen.
     */
    @Before
    public void sureler() {
        // Robolectric's player decodes nothing: every track lasts 2:05 here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    /**
     * setup runs create, start and resume, so the returned activity is visible and has its list
     * filled.
     */
    static MainActivity baslat() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each adapter item is cast to String, the form the list holds its numbered titles in.
     */
    static String[] satirlar(MainActivity a) {
        ListView list = (ListView) a.findViewById(R.id.listem);
        String[] rows = new String[list.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) list.getItemAtPosition(i);
        }
        return rows;
    }

    /**
     * Passes null as the view and the row as both position and id, as a tap on that row would.
     */
    static void dokun(MainActivity a, int row) {
        ((ListView) a.findViewById(R.id.listem)).performItemClick(null, row, row);
    }

    static void tikla(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The title currently shown as playing, used by most tests as the playing song.
     */
    static String calan(MainActivity a) {
        return ((TextView) a.findViewById(R.id.tvwhichplay)).getText().toString();
    }

    /**
     * commit writes at once, so an activity launched or resumed afterwards reads the new value.
     */
    static void ayar(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    /**
     * Grants both storage permissions to the application, which the activity's checks then see as
     * held.
     */
    static void izinVer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due in that time.
     */
    static void bekle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A long press on a row, then the menu item at that index. */
    static void uzunBas(MainActivity a, int row, int item) {
        // row counts from the first child the list has laid out, not from the adapter.
        ListView list = (ListView) a.findViewById(R.id.listem);
        // Robolectric shows the context menu as an alert dialog, so the latest dialog is the menu.
        list.showContextMenuForChild(list.getChildAt(row));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Runs work the menu choice posted to the main thread before the caller checks results.
        bekle(0);
    }

    /**
     * Reads a raw resource's whole content, used to compare copied sound files byte for byte.
     */
    static byte[] ham(int res) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(res)) {
            return in.readAllBytes();
        }
    }

    /**
     * Returns the drawable id the play button's background was created from, telling ic_media_play
     * from ic_media_pause.
     */
    static int arkaplan(MainActivity a) {
        return shadowOf(a.findViewById(R.id.xbtnplay).getBackground()).getCreatedFromResId();
    }

    @Test
    public void baslangictaListeUzunlugaGoreVeReklamIstenir() {
        // A first launch lists the songs in length order and asks the banner for an ad.
        MainActivity a = baslat();
        assertArrayEquals(UZUNLUK_SIRASI, satirlar(a));
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("AdView.loadAd")));
    }

    @Test
    public void satiraDokununcaOSarkiCalarVeSureler() {
        MainActivity a = baslat();
        // Row 1 in length order is "Neşeli"; the tap shows its title as a toast and on the label.
        dokun(a, 1);
        assertEquals("Neşeli", ShadowToast.getTextOfLatestToast());
        assertTrue(a.ses.isPlaying());
        assertEquals("Neşeli", calan(a));
        assertEquals(R.drawable.ic_media_pause, arkaplan(a));
        // After 2600 ms the timer shows "00:02", whole seconds only, while the total reads "02:05"
        // from 125000 ms.
        bekle(2600);
        assertEquals("00:02", ((TextView) a.findViewById(R.id.tvtimer)).getText().toString());
        assertEquals("02:05", ((TextView) a.findViewById(R.id.tvalltime)).getText().toString());
        SeekBar seekBar = (SeekBar) a.findViewById(R.id.seekBar);
        // The bar's range is the track length in milliseconds, so its progress counts played
        // milliseconds.
        assertEquals(125000, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 2000);
    }

    @Test
    public void oynatDuraklatDugmesi() {
        MainActivity a = baslat();
        dokun(a, 0);
        // The same button pauses, then resumes the same song, swapping the icon each time.
        tikla(a, R.id.xbtnplay);
        assertFalse(a.ses.isPlaying());
        assertEquals(R.drawable.ic_media_play, arkaplan(a));
        tikla(a, R.id.xbtnplay);
        assertTrue(a.ses.isPlaying());
        assertEquals("Osman", calan(a));
        assertEquals(R.drawable.ic_media_pause, arkaplan(a));
    }

    @Test
    public void sonrakiOncekiVeParcaSonu() {
        MainActivity a = baslat();
        // With nothing picked yet, previous wraps to the last row, "Umudunu Yitirme", and next
        // wraps back to row 0, "Osman".
        tikla(a, R.id.xbtnonceki);
        assertEquals("Umudunu Yitirme", calan(a));
        tikla(a, R.id.xbtnsonraki);
        assertEquals("Osman", calan(a));
        // Waiting 125100 ms passes the 125000 ms track end, so playback moves on to row 1.
        bekle(125100);
        assertEquals("Neşeli", calan(a));

        // Mode "2" repeats the current song at its end, while next still plays, and the activity
        // leaves the stored mode as written.
        ayar("keysecim", "2");
        bekle(125100);
        assertEquals("Neşeli", calan(a));
        assertTrue(a.ses.isPlaying());
        tikla(a, R.id.xbtnsonraki);
        assertTrue(a.ses.isPlaying());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(a).getString("keysecim", null));
    }

    @Test
    public void besinciSonrakiReklamIsterSayacKalir() {
        ActivityController<MainActivity> ilk = Robolectric.buildActivity(MainActivity.class).setup();
        // Three next presses on a first activity, then one more on a new one: the count goes on
        // across instances.
        for (int i = 0; i < 3; i++) {
            tikla(ilk.get(), R.id.xbtnsonraki);
        }
        ilk.pause().stop().destroy();
        MainActivity a = baslat();
        tikla(a, R.id.xbtnsonraki);
        // bekle(0) runs whatever the ad load posted to the main thread before the log is read.
        bekle(0);
        assertFalse(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("InterstitialAd.loadAd")));
        tikla(a, R.id.xbtnsonraki);
        bekle(0);
        // The fifth press overall is the one that shows an interstitial.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("InterstitialAd.show")));
    }

    @Test
    public void cubukSurukleninceCalmaKayar() {
        MainActivity a = baslat();
        SeekBar seekBar = (SeekBar) a.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener surukle = shadowOf(seekBar).getOnSeekBarChangeListener();
        // A user drag before any song is picked must pass without a player to seek.
        surukle.onProgressChanged(seekBar, 50, true);
        dokun(a, 0);
        // After a song is playing, a user drag to 60000 moves both the player and the bar there.
        surukle.onProgressChanged(seekBar, 60000, true);
        bekle(0);
        assertEquals(60000, a.ses.getCurrentPosition());
        assertEquals(60000, seekBar.getProgress());
    }

    /** Records each volume step, which Robolectric's AudioManager does not keep. */
    @Implements(AudioManager.class)
    public static class SesAdimlari extends ShadowAudioManager {
        /**
         * Static so the shadow and the test share it; it outlives a test, so the test clears it
         * first.
         */
        static final List<String> adimlar = new ArrayList<>();

        @Implementation
        protected void adjustStreamVolume(int stream, int direction, int flags) {
            // Each entry reads "stream direction flags" so one string equality checks all three
            // values.
            adimlar.add(stream + " " + direction + " " + flags);
            // Passing on to the parent keeps the shadow's own volume state changing as usual.
            super.adjustStreamVolume(stream, direction, flags);
        }
    }

    @Test
    @Config(shadows = SesAdimlari.class)
    public void sesDugmesiSesPaneliniGosterir() {
        SesAdimlari.adimlar.clear();
        tikla(baslat(), R.id.btnvolume);
        // A raise then a lower on the music stream, each with FLAG_SHOW_UI, shows the volume panel
        // and leaves the level where it was.
        String music = AudioManager.STREAM_MUSIC + " ", panel = " " + AudioManager.FLAG_SHOW_UI;
        assertEquals(List.of(music + AudioManager.ADJUST_RAISE + panel, music + AudioManager.ADJUST_LOWER + panel),
                SesAdimlari.adimlar);
    }

    @Test
    public void zilSesiDugmesi() throws Exception {
        MainActivity a = baslat();
        dokun(a, 0);
        tikla(a, R.id.fab);
        // Without storage permission the button only asks under request code 1, so no file is
        // written yet.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        // Row 0 is "Osman", whose sound is R.raw.d8, copied under this name in the ringtones
        // folder.
        File dosya = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/Osman.mp3");
        assertFalse(dosya.exists());

        izinVer();
        tikla(a, R.id.fab);
        assertArrayEquals(ham(R.raw.d8), Files.readAllBytes(dosya.toPath()));
        List<ShadowContentResolver.InsertStatement> eklenen = shadowOf(a.getContentResolver()).getInsertStatements();
        assertEquals(dosya.getAbsolutePath(), eklenen.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        // The first insert's row (Robolectric numbers rows from 1) is the default ringtone.
        assertEquals(eklenen.get(0).getUri() + "/1",
                String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE)));
    }

    @Test
    public void menudenBildirimVeAlarmSesi() {
        MainActivity a = baslat();
        dokun(a, 0);
        // Row 2 is "Hınzır" and item 1 asks for a notification sound, which first needs the
        // permission.
        uzunBas(a, 2, 1);
        // The permission answer sets the row and type that asked for it, not the playing song.
        izinVer();
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Row 3 is "Futbol" and item 2 an alarm; with the permission now held it is inserted at
        // once.
        uzunBas(a, 3, 2);
        List<ShadowContentResolver.InsertStatement> eklenen = shadowOf(a.getContentResolver()).getInsertStatements();
        assertEquals(2, eklenen.size());
        assertEquals("Hınzır.mp3", eklenen.get(0).getContentValues().getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(eklenen.get(0).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertEquals("Futbol.mp3", eklenen.get(1).getContentValues().getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(eklenen.get(1).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_NOTIFICATION));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_ALARM));
        // Neither menu choice touched the ringtone, which stays unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void paylas() throws Exception {
        // AsyncTasks run inline, so the share's file copy ends before the assertions read it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity a = baslat();
        int sdk = Build.VERSION.SDK_INT;
        // SDK 22 holds only during the first long press; the finally puts the real value back for
        // the rest of the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            uzunBas(a, 0, 3);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below API 23 the storage permissions come with the install: no request, the file is shared.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        uzunBas(a, 1, 3);
        // On the real SDK, sharing row 1, "Neşeli", without storage permission asks under request
        // code 72.
        assertEquals(72, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(72, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.syoucant), ShadowToast.getTextOfLatestToast());

        izinVer();
        uzunBas(a, 1, 3);
        // After the grant, "Neşeli" is copied here with the bytes of R.raw.d7.
        File dosya = new File("/sdcard/Share/Gecici/Neşeli.mp3");
        assertArrayEquals(ham(R.raw.d7), Files.readAllBytes(dosya.toPath()));
        Intent secici = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
        Intent gonder = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mp3", gonder.getType());
        // The receiver reads the saved file through the stream's content:// uri.
        assertArrayEquals(Files.readAllBytes(dosya.toPath()),
                a.getContentResolver().openInputStream(gonder.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes());
    }

    @Test
    public void ayarlarEkraniVeSiralamaDonuste() {
        // The controller is kept so the main screen can be paused and resumed around the settings
        // screen, as when another activity covers it.
        ActivityController<MainActivity> ana = Robolectric.buildActivity(MainActivity.class).setup();
        tikla(ana.get(), R.id.fab1);
        Intent acilan = shadowOf(ana.get()).getNextStartedActivity();
        assertEquals(AyarlarSec.class.getName(), acilan.getComponent().getClassName());
        ana.pause();
        AyarlarSec ayarlar = Robolectric.buildActivity(AyarlarSec.class, acilan).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) ayarlar.getFragmentManager().findFragmentById(R.id.main);
        // Defaults read back from the screen: mode "0" and sort order "2", the length order.
        assertEquals("0", ((ListPreference) fragment.findPreference("keysecim")).getValue());
        ListPreference siralama = (ListPreference) fragment.findPreference("keysiralama");
        assertEquals("2", siralama.getValue());
        siralama.setValue("1");
        // Resuming after the order turns to "1" rebuilds the list alphabetically, with "Alaturka"
        // first.
        ana.resume();
        assertEquals("1 - Alaturka", satirlar(ana.get())[0]);
    }

    @Test
    public void geriIkiKezBasinca() {
        MainActivity a = baslat();
        // A first press only shows the exitsssss toast and keeps the activity open.
        a.onBackPressed();
        assertEquals(a.getString(R.string.exitsssss), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Waiting 2100 ms lets the window lapse, so the next press counts as a first press again;
        // the one right after it finishes.
        bekle(2100);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cikinceCalmaDururSayacKaydedilir() {
        ActivityController<MainActivity> ana = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = ana.get();
        // A tap, then next and previous: both button presses are counted.
        dokun(a, 0);
        tikla(a, R.id.xbtnsonraki);
        tikla(a, R.id.xbtnonceki);
        // Kept before destroy so the same player can be checked afterwards.
        MediaPlayer ses = a.ses;
        ana.pause().stop().destroy();
        bekle(200);
        assertFalse(shadowOf(ses).isReallyPlaying());
        // The count of 2 is saved under "tiklamasayisi" in the "Ayar" preferences when the
        // activity goes away.
        assertEquals(2, a.getSharedPreferences("Ayar", 0).getInt("tiklamasayisi", 0));
    }
}
