/*
 * Starts the app's main screen: once the base activity's own creation is done, it shows
 * activity_main and then requests the banner and the native ad.
 */
package com.fivex.stylish.saree.photo.editor;

import android.os.Bundle;

import com.valratro.fivexdesigns.BaseAdActivity;

/**
 * The launcher activity: shows the main layout and sets the banner and native ads going.
 */
public class MainActivity extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadBanner();
        loadNativeAd();
    }
}
