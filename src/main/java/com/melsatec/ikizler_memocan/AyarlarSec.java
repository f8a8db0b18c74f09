/*
 * Opens a settings screen: loads the activity layout, then places a SettingsFragment in its main
 * container.
 */
package com.melsatec.ikizler_memocan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AyarlarSec extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar_sec);


        // replace, not add, so a fragment restored on recreation is swapped out rather than
        // stacked.
        getFragmentManager().beginTransaction().replace(R.id.main,
                new SettingsFragment()).commit();
    }

}
