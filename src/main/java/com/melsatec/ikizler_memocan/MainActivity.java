/*
 * Plays a fixed set of bundled sounds from raw resources and lets the user set one as ringtone,
 * notification or alarm sound, or share it. Two parallel arrays hold the names and resource IDs,
 * and both sorts swap them in step so a list position always names and plays the same sound. The
 * index sayac ties the list, the buttons and the MediaPlayer in ses together. caldir replaces the
 * player and starts the UpdateSongTime loop, and each finished sound calls fsonrakiplay, which
 * picks the next index from the keysecim preference. Setting a system sound runs makeringtone,
 * then the permission checks, then makeringtonebasit; sharing runs paylasimizinkontrol, then the
 * dosyakaydet task copying the file through saveAs, then paylas.
 */
package com.melsatec.ikizler_memocan;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    //Gerekli değişkenlerin ve nesnelerin tanımlanması
    private String sarkilarad[]={"Jenerik", "Hınzır", "Alaturka", "Hüzünlü Aksiyon", "Dokuz Sekizlik",
            "Çılgın Aksiyon", "Neşeli", "Osman", "Umudunu Yitirme", "Melek ve Onur", "Futbol"};
    /**
     * Raw resource IDs played or copied for the name at the same index.
     */
    private int sarkilarmusic[]={R.raw.d1, R.raw.d2, R.raw.d3, R.raw.d4, R.raw.d5,
            R.raw.d6, R.raw.d7, R.raw.d8, R.raw.d9, R.raw.d10, R.raw.d11};

    /**
     * Holds a resource ID after a list tap, but the share path stores a list index here, which
     * dosyakaydet then uses to index both arrays.
     */
    int sonsecilen=R.raw.d1;//farklı fonksiyonlar için son seçilen ID
    Boolean makeringtonetangeldi=false;
    /**
     * Remembers the type, resource and name of a ringtone request while storage permission is
     * being asked for, so onRequestPermissionsResult can finish it afterwards.
     */
    int istenentur=RingtoneManager.TYPE_RINGTONE,istenenses=sarkilarmusic[0];String istenenad=sarkilarad[0];//izin istenirken seçilen tür ve ses
    /**
     * Fixed at 11 by the array initialiser; used as the wrap-around bound and as the random range
     * in fsonrakiplay.
     */
    int sarkisayisi=sarkilarmusic.length;
    ListView listem;
    /**
     * Mirrors the play button's icon: true while the pause icon is showing.
     */
    boolean play=false;
    /**
     * Index of the current sound in both arrays; kept in range 0..sarkisayisi-1 by the previous
     * and next handlers.
     */
    int sayac=0;
    Boolean hata=false;
    MediaPlayer ses;
    SeekBar seekBar;
    /**
     * Playback position and duration in milliseconds, fed to the seek bar and to timechange.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private Handler myHandler = new Handler();
    Button btnplay;
    TextView tvtimer,tvalltime;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    Boolean reklamgoster=false;
    /**
     * Counts previous and next clicks toward an interstitial ad; stored under tiklamasayisi in the
     * Ayar preferences so the count carries over restarts.
     */
    int tiklamasayisi=0;
    /**
     * Set when a next click in mode 2 has switched keysecim to random for one step, so
     * fsonrakiplay knows to switch it back.
     */
    boolean tiklamadangeldi=false;
    boolean doubleBackToExitPressedOnce = false;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private ProgressDialog progressDialog;
    private static final int PERMISSION_REQUEST_CODE = 1;
    //İzin gerektiren api vs işlemleri yapıcak fonksiyon
    private void paylasimizinkontrol() {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS};
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasWritePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWritePermission == PackageManager.PERMISSION_GRANTED && hasReadPermission == PackageManager.PERMISSION_GRANTED) {
                // Both permissions granted, so the copy-and-share task starts at once.
                new dosyakaydet().execute();
            } else
            {this.requestPermissions(PERMISSIONS, 72);}
        } else {new dosyakaydet().execute();}
    }
    //İzinlerin kontrolünü yapan fonksiyon
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 72 belongs to the share path and PERMISSION_REQUEST_CODE (1) to the
        // ringtone path.
        switch (requestCode) {
            // Code 1 comes from requestPermission for ringtones; after storage is granted,
            // write-settings permission is still required before the sound that asked for the
            // permission (istenentur, istenenses, istenenad) is set.
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // WRITE_SETTINGS can't be granted through the runtime dialog; the app's
                        // system settings screen is opened instead, and the user has to ask again
                        // after allowing it.
                        if(!Settings.System.canWrite(this)){
                            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            makeringtonetangeldi=true;
                            Toast.makeText(MainActivity.this,getString(R.string.syumust), Toast.LENGTH_SHORT).show();
                        }else {
                            makeringtone(istenentur,istenenses,istenenad);
                            Toast.makeText(MainActivity.this, getString(R.string.ssetas), Toast.LENGTH_SHORT).show();
                            makeringtonetangeldi=true;
                        }
                    }
                }
                break;
            case 72:
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the array
                // sent from paylasimizinkontrol.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new dosyakaydet().execute();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.syoucant), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listem = (ListView) findViewById(R.id.listem);
        //Fonksiyonların kullanıcı işlemiyle(tıklama) entegrasyonu ve veriler tane geçirilmesi
        Button btnvolume = (Button) findViewById(R.id.btnvolume);
        btnvolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
                // Raising and then lowering the music stream by one step leaves the volume where
                // it was, while FLAG_SHOW_UI brings up the system volume panel for the user.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        });
        //Zaman çubuğu tanımlaması
        seekBar=(SeekBar)findViewById(R.id.seekBar);
        tvtimer=(TextView)findViewById(R.id.tvtimer);
        tvalltime=(TextView)findViewById(R.id.tvalltime);
        //prefferences
        sharedPreferences = getApplicationContext().getSharedPreferences("Ayar", MODE_PRIVATE);
        // Restores the click count saved by an earlier run, so every fifth next click counts
        // across sessions.
        tiklamasayisi = sharedPreferences.getInt("tiklamasayisi", 0);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.reklamidx));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                reklamgoster=false;
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // loadAd is called only from the next button, which sets reklamgoster at the same
                // moment, so a loaded ad is shown right away; onAdClosed clears the flag again.
                if(reklamgoster)
                {
                    mInterstitialAd.show();
                }
            }
        });

        viewads();
        // Long-pressing a row opens the menu built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(listem);
        // Şarkı listesi için ArrayAdapter oluşturulması
        ArrayAdapter<String> adapter=new ArrayAdapter(MainActivity.this,R.layout.ozeltext,R.id.textView2,sarkilarad);
        listem.setAdapter(adapter);
        //Listedeki bir eleman seçildiyse gerekli değişkenleri güncellemek.
        listem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                Toast.makeText(MainActivity.this,sarkilarad[position],Toast.LENGTH_SHORT).show();
                // sayac is set before caldir because caldir uses it for the list selection and the
                // title text.
                sonsecilen=sarkilarmusic[position];
                sayac=position;
                // Resource IDs are never 0, so this guard only skips an unset entry.
                if(sonsecilen!=0) {
                    caldir(sonsecilen);
                }
                btnplay.setBackgroundResource(R.drawable.ic_media_pause);play=true;
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses sayac, so the button acts on the sound last played or chosen, not on a
                // long-pressed row.
                makeringtone(RingtoneManager.TYPE_RINGTONE, sarkilarmusic[sayac], sarkilarad[sayac]);
                Toast.makeText(MainActivity.this, getString(R.string.ssetas), Toast.LENGTH_SHORT).show();
            }

        });
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent next = new Intent(getApplicationContext(), AyarlarSec.class);
                startActivity(next);
            }

        });
        Button btnonceki=(Button)findViewById(R.id.xbtnonceki);
        btnonceki.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View arg0){
                // Wraps backwards: from index 0 it goes to 10, the last of the 11 sounds. Previous
                // clicks raise the count, but only the next button checks it for an ad.
                tiklamasayisi++;sayac=sayac-1;if(sayac<0)sayac=sarkilarmusic.length-1;
                caldir(sarkilarmusic[sayac]);
            }
        });
        Button btnsonraki=(Button)findViewById(R.id.xbtnsonraki);
        btnsonraki.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View arg0){
                tiklamasayisi++;
                // In mode 2 (repeat) a finished sound replays itself, so a manual next temporarily
                // stores mode 1 to get a random pick; fsonrakiplay puts 2 back.
                if(ayarlarioku()==2){
                    tiklamadangeldi=true;
                    SharedPreferences  simpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    editor = simpref.edit();
                    editor.putString("keysecim","1");
                    editor.commit();
                }
                // The fifth click counting both buttons loads an interstitial; the counter
                // restarts at 0.
                if(tiklamasayisi>=5){
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);reklamgoster=true;
                    tiklamasayisi=0;
                }
                fsonrakiplay();
            }
        });
        btnplay=(Button)findViewById(R.id.xbtnplay);
        btnplay.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View arg0){
                // Resuming after a pause goes through caldir, which builds a fresh player for
                // sarkilarmusic[sayac].
                if(!play){
                    caldir(sarkilarmusic[sayac]);
                    btnplay.setBackgroundResource(R.drawable.ic_media_pause);
                    play=true;
                } else {
                    duraklat();play=false;btnplay.setBackgroundResource(R.drawable.ic_media_play);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player, once there is one; the runnable's own
                // setProgress calls arrive with fromUser false and are ignored here.
                if (fromUser && ses != null) {
                    ses.seekTo(progress);
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Writes the loaded count back immediately; durdur saves it again when the activity is
        // destroyed.
        sharedPreferences = getApplicationContext().getSharedPreferences("Ayar", MODE_PRIVATE);
        editor = sharedPreferences.edit();editor.putInt("tiklamasayisi",tiklamasayisi);
        editor.commit();
    }

    /**
     * Exchange sort by name length that swaps names and resource IDs together, then shows numbered
     * labels. With the built-in names "Osman" (5 characters) ends up first, giving the label "1 -
     * Osman".
     */
    private void uzunluksiralama() {
        for (int ix1 = 0; ix1 < sarkilarad.length; ix1++) {
            for (int ix2 = ix1 + 1; ix2 < sarkilarad.length; ix2++) {
                if (sarkilarad[ix1].length() > sarkilarad[ix2].length()) {
                    String gecici1 = sarkilarad[ix1];
                    sarkilarad[ix1] = sarkilarad[ix2];
                    sarkilarad[ix2] = gecici1;
                    int gecici2 = sarkilarmusic[ix1];
                    sarkilarmusic[ix1] = sarkilarmusic[ix2];
                    sarkilarmusic[ix2] = gecici2;
                }
            }
        }
        // The labels live in a new array, so sarkilarad keeps plain names for the title text and
        // the ringtone file names.
        String listedekileregeldi[]=new String[sarkisayisi];
        for (int ix1=0;ix1<sarkilarad.length;ix1++){
            listedekileregeldi[ix1]=(ix1+1)+" - "+sarkilarad[ix1];
        }
        ArrayAdapter<String>liste=new ArrayAdapter(MainActivity.this,R.layout.ozeltext,R.id.textView2,listedekileregeldi);
        listem.setAdapter(liste);
    }

    private void alfabetiksirala() {
        // A Turkish collator places letters such as Ç and Ş in Turkish order, so "Çılgın Aksiyon"
        // comes after "Alaturka" and before "Dokuz Sekizlik".
        Collator turkce = Collator.getInstance(new Locale("tr", "TR"));
        for (int ix1 = 0; ix1 < sarkilarad.length; ix1++) {
            for (int ix2 = ix1 + 1; ix2 < sarkilarad.length; ix2++) {
                // Same paired sort as uzunluksiralama, but in Turkish alphabetic order.
                if (turkce.compare(sarkilarad[ix1], sarkilarad[ix2])>0) {
                    String gecici1 = sarkilarad[ix1];
                    sarkilarad[ix1] = sarkilarad[ix2];
                    sarkilarad[ix2] = gecici1;
                    int gecici2 = sarkilarmusic[ix1];
                    sarkilarmusic[ix1] = sarkilarmusic[ix2];
                    sarkilarmusic[ix2] = gecici2;
                }
            }
        }
        // Numbered labels as in uzunluksiralama, so a tapped position still indexes both sorted
        // arrays.
        String listedekileregeldi[]=new String[sarkisayisi];
        for (int ix1=0;ix1<sarkilarad.length;ix1++){
            listedekileregeldi[ix1]=(ix1+1)+" - "+sarkilarad[ix1];
        }
        ArrayAdapter<String> alfa = new ArrayAdapter(MainActivity.this,R.layout.ozeltext, R.id.textView2, listedekileregeldi);
        listem.setAdapter(alfa);
    }

    private void viewads(){
        // The SDK is initialised before the banner in the layout loads its first ad.
        MobileAds.initialize(this,getApplicationContext().getString(R.string.reklamid));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * keysecim 0 steps forward, 1 picks a random index from 0 to 10, and any other value keeps
     * sayac so the same sound plays again.
     */
    private void fsonrakiplay(){
        int ayar=ayarlarioku();
        if(ayar==0){sayac=sayac+1;}
        else if(ayar==1){
            sayac = new Random().nextInt(sarkisayisi);
        }
        // Wraps forward: from index 10, sayac becomes 11 and 11+1>11 resets it to 0. A random pick
        // is already in range.
        if(sayac+1>sarkisayisi){sayac=0;}
        caldir(sarkilarmusic[sayac]);
        // Restores mode 2 after the one random step set up by the next button.
        if(tiklamadangeldi)
        {
            tiklamadangeldi=false;
            SharedPreferences simpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = simpref.edit();editor.putString("keysecim","2");editor.commit();
        }
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuinfo) {
        super.onCreateContextMenu(menu, v, menuinfo);
        MenuInflater menun = getMenuInflater();
        menun.inflate(R.menu.menu, menu);
    }
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // ArrayAdapter reports a row's position as its id, so this is the row's index into both
        // arrays.
        int position = (int) ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
        switch (item.getItemId()) {
            case R.id.zil_sesi_yap:
                makeringtone(RingtoneManager.TYPE_RINGTONE,sarkilarmusic[position],sarkilarad[position]);
                break;
            case R.id.uyari_sesi_yap:
                makeringtone(RingtoneManager.TYPE_NOTIFICATION,sarkilarmusic[position],sarkilarad[position]);
                break;
            case R.id.alarm_sesi_yap:
                makeringtone(RingtoneManager.TYPE_ALARM,sarkilarmusic[position],sarkilarad[position]);
                break;
            case R.id.paylas:
                // Stores the row index for dosyakaydet, which reads both arrays at sonsecilen.
                sonsecilen=position;
                paylasimizinkontrol();
                break;
        }
        return super.onContextItemSelected(item);
    }
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The sort is applied on every resume, so a change made in the settings screen shows up on
        // return. The default "2" means the list is length-sorted right after onCreate.
        int getUserSelection=ayarlariokusiralama();
        if (getUserSelection == 1) {
            alfabetiksirala();
        } else if (getUserSelection == 2) {
            uzunluksiralama();
        }
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the update loop is removed. Both run on the main thread,
        // so the runnable can't run between them and read the null player.
        durdur();
        myHandler.removeCallbacks(UpdateSongTime);
        if (mAdView != null) {
            mAdView.destroy();
        }

    }
    //İkinci basmada çıkılması için gerekli işaretlemeler
    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms exits; otherwise the flag is set and a delayed
        // runnable clears it.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.exitsssss), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Plays a resource by building a new MediaPlayer, so only one player exists at a time. The
     * title shown comes from sayac, so callers must set sayac to match ses_id first.
     */
    public void caldir(int ses_id) {
        listem.setSelection(sayac);
        // The old player is stopped and released before it is replaced, freeing its native
        // resources.
        if (ses != null) {
            ses.stop();
            ses.release();
        }
        ses=MediaPlayer.create(MainActivity.this,ses_id);
        if(ses!=null){
            ses.start();
            finalTime = ses.getDuration();
            startTime = ses.getCurrentPosition();
            // Progress and max are in milliseconds, matching what UpdateSongTime and the seek
            // listener use.
            seekBar.setProgress((int)startTime);
            seekBar.setMax((int) finalTime);

            // One UpdateSongTime loop at a time: the previous song's is taken off first.
            myHandler.removeCallbacks(UpdateSongTime);
            myHandler.postDelayed(UpdateSongTime,100);
            // Each finished sound moves on through fsonrakiplay, so playback continues by itself
            // in the mode chosen in the settings.
            ses.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) {fsonrakiplay();}
            });
            TextView tvcalanses=(TextView)findViewById(R.id.tvwhichplay);
            tvcalanses.setText(sarkilarad[sayac]);
            if(!play)
            {
                btnplay.setBackgroundResource(R.drawable.ic_media_pause);
                play=true;
            }
        }
        else{
            // MediaPlayer.create returned null; the update loop is stopped so it does not keep
            // reading a player that was not made.
            myHandler.removeCallbacks(UpdateSongTime);
            Toast.makeText(MainActivity.this, R.string.serror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the click count and then tears down the player. Any exception, including one from a
     * null player, is caught and printed.
     */
    public void durdur(){
        sharedPreferences = getApplicationContext().getSharedPreferences("Ayar", MODE_PRIVATE);
        editor = sharedPreferences.edit();editor.putInt("tiklamasayisi",tiklamasayisi);editor.commit();
        try {
            ses.reset();ses.stop();ses.release();ses=null;
        }catch (Exception e){e.printStackTrace();}
    }
    public void duraklat(){
        if(ses!=null){ses.pause();}
    }
    private String timechange(int duration)
    {
        // Milliseconds to mm:ss; for example 125000 gives minute 2 and second 5, shown as "02:05".
        int second = (duration / 1000) % 60;
        int minute = (duration / 1000) / 60;
        return String.format(Locale.US,"%02d:%02d",minute,second);
    }
    /**
     * Refreshes the seek bar and both time labels every 100 ms and reposts itself until the
     * activity is destroyed or a player can't be made, reading the current player each time.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // Reads whichever player is in ses at the moment, so it keeps working across caldir's
            // player swaps.
            startTime = ses.getCurrentPosition();
            seekBar.setProgress((int)startTime);
            tvtimer.setText(timechange((int)startTime));
            tvalltime.setText(timechange((int)finalTime));
            myHandler.postDelayed(this, 100);
        }
    };
    //Sistem sesi olarak kullanmak için fonksiyonun kendisi ve başının kontrolü
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When Android says to show a rationale, only a toast appears and no request is made; the user
     * has to try again to reach the dialog.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(MainActivity.this, getString(R.string.permo), Toast.LENGTH_LONG).show();
        } else ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * On API 23 and up, writing a system sound needs both storage permission and WRITE_SETTINGS. A
     * missing storage permission saves the request in istenen* for onRequestPermissionsResult, and
     * a missing settings permission opens the settings screen. Returns true in every case.
     */
    public boolean makeringtone(final int Type, final int Res, final String SesAdi) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkPermission()) {
                if(Settings.System.canWrite(this)){
                    makeringtonebasit(Type,Res,SesAdi);
                } else {
                    startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                istenentur=Type;istenenses=Res;istenenad=SesAdi;
                requestPermission();
            }
        }else {
            makeringtonebasit(Type,Res,SesAdi);
        }
        return true;
    }
    private boolean makeringtonebasit(final int Type, final int Res, final String SesAdi) {
        // Reads the whole raw resource into one buffer sized by available() before writing it out.
        InputStream inputStream;byte[] buffer;inputStream = getBaseContext().getResources().openRawResource(Res);
        try {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);inputStream.close();
        } catch (IOException e) {
            return false;
        }
        // The file is written as the sound's display name plus ".mp3" into the ringtones folder of
        // external storage, which is created if missing.
        String path = Environment.getExternalStorageDirectory().getPath() + "/media/audio/ringtones/";
        String ad = SesAdi + ".mp3";File dosya = new File(path);
        if (!dosya.exists()) {dosya.mkdirs();}
        try {FileOutputStream FOS = new FileOutputStream(path + ad);FOS.write(buffer);FOS.flush();FOS.close();
        } catch (FileNotFoundException e) {return false;} catch (IOException e) {return false;}
        // Asks the media scanner to index the new file.
        MainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + path + ad)));
        File k = new File(path, ad);ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ad);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        // Only the flag for the requested type is set, so the file shows up under that category
        // alone.
        if (RingtoneManager.TYPE_RINGTONE == Type) {values.put(MediaStore.Audio.Media.IS_RINGTONE, true);Toast.makeText(MainActivity.this,getString(R.string.ssetas), Toast.LENGTH_SHORT).show();} 
        else if (RingtoneManager.TYPE_NOTIFICATION == Type) {values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);Toast.makeText(MainActivity.this, getString(R.string.beepss), Toast.LENGTH_SHORT).show();} 
        else if (RingtoneManager.TYPE_ALARM == Type) {values.put(MediaStore.Audio.Media.IS_ALARM, true);Toast.makeText(MainActivity.this, getString(R.string.sssss), Toast.LENGTH_SHORT).show();}
        Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
        // Inserts the file into MediaStore and sets the returned uri as the default sound for the
        // given type.
        RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, Type,getContentResolver().insert(ringtoneUri, values));
        return true;
    }
    
    //Paylaşma tarafı başlıyor.
    private void paylas(String dosyaadi) {
        // Must match the folder saveAs writes to, or the shared stream points at no file; the
        // FileProvider (res/xml/paylas.xml) hands it on as a content:// uri the receiver can read.
        File filePath = new File("/sdcard/Share/Gecici/" + dosyaadi + ".mp3");
        // The authority is the package name plus ".paylas"; it has to match the provider declared
        // for the app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".paylas", filePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Text");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("audio/mp3");
        // Gives the receiving app read access to the content uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.sshaer)));
    }

    /**
     * Copies the chosen sound off the main thread and then starts sharing. The progress dialog is
     * shown and dismissed on the main thread, around the copy in doInBackground.
     */
    private class dosyakaydet extends AsyncTask<String, Void, String> {

        private Boolean result;protected void onPreExecute() {progressDialog = new ProgressDialog(MainActivity.this);progressDialog.setTitle(getString(R.string.snoti));progressDialog.setMessage(getString(R.string.sprepare));progressDialog.setIndeterminate(false);progressDialog.show();}
        protected String doInBackground(String... params) {saveAs(sarkilarmusic[sonsecilen], sarkilarad[sonsecilen]);return null;}

        /**
         * saveAs reports failure through the shared hata field, not its return value, so the share
         * starts only when the copy wrote the file.
         */
        protected void onPostExecute(String result) {progressDialog.dismiss();if (!hata) {paylas(sarkilarad[sonsecilen]);} else {Toast.makeText(MainActivity.this,getString(R.string.coldnt), Toast.LENGTH_SHORT).show();}}
        @Override
        protected void onCancelled() {handleOnCancelled(result);}
        private void handleOnCancelled(Boolean result) {Toast.makeText(getApplicationContext(), getString(R.string.coldnt), Toast.LENGTH_SHORT).show();}

    }
    //Ham kaynaktaki ses dosyasını okuyup paylaşım için geçici dizine yazan fonksiyon
    public boolean saveAs(final int Res, final String SesAdi)
    {
        InputStream inputStream;byte[] buffer;inputStream = getBaseContext().getResources().openRawResource(Res);
        try {buffer = new byte[inputStream.available()];inputStream.read(buffer);inputStream.close();hata = false;
        } catch (IOException e) {hata = true;return false;}
        String ad = SesAdi + ".mp3";File dosya=new File("/sdcard/Share/Gecici/");
        if(!dosya.exists()){dosya.mkdirs();}
        try{FileOutputStream FOS = new FileOutputStream("/sdcard/Share/Gecici/" + ad);FOS.write(buffer);FOS.flush();FOS.close();hata = false;return true;
        }catch (FileNotFoundException e) {hata = true;return false;} catch (IOException e) {hata = true;return false;}
    }
    
    /**
     * Reads the play mode from the default preferences: 0 sequential, 1 random, 2 repeat, as
     * handled in fsonrakiplay.
     */
    private int ayarlarioku(){
        SharedPreferences simpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return Integer.parseInt(simpref.getString("keysecim","0"));
    }
    
    /**
     * Reads the sort order: 1 alphabetic, 2 (the default) by length, and any other value keeps the
     * current order.
     */
    private int ayarlariokusiralama(){
        SharedPreferences simpref =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return Integer.parseInt(simpref.getString("keysiralama","2"));
    }
}
