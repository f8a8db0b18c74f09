package com.melsatec.ikizler_memocan;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The settings screen's two lists, playback mode (keysecim) and sort order (keysiralama), kept in
 * the default shared preferences that MainActivity reads.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys keysecim and keysiralama are defined in this resource; the tests look them up
        // by name.
        addPreferencesFromResource(R.xml.ayarlar);
    }
}
