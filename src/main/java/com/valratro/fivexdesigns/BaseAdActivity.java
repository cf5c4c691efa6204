/*
 * Places banner, native and interstitial ads from three ad libraries inside any activity that
 * extends this class, and adds helpers for launching activities and asking for storage permission.
 * A stored integer preference, add_data, sets the network order for each ad kind. Each load method
 * fills a shared container, and its listener retries once, then hands over to the other network or
 * to the StartApp fallback. Fields such as bannerLoaded, bannerRetried, nativeAdLoaded, adHidden
 * and progressDialog are written by these listeners and read by showRotateAd, toggleProgress and
 * the lifecycle overrides. The ad containers are found with findViewById, so the subclass must set
 * its content view before it calls loadBanner or loadNativeAd.
 */
package com.valratro.fivexdesigns;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.fivex.stylish.saree.photo.editor.R;
import com.valratro.fivexdesigns.analytics.AdTracker;
import com.valratro.fivexdesigns.helper.PermissionHelper;
import com.valratro.fivexdesigns.utils.AdConstants;
import com.valratro.fivexdesigns.utils.AdLogger;
import com.valratro.fivexdesigns.utils.AdPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.Date;

/**
 * Subclasses get ad lifecycle handling by extending this activity: resume, pause, state save and
 * restore, and destroy are all forwarded to the ad objects, so any override in a subclass has to
 * call super for that handling to run.
 */
public class BaseAdActivity extends AppCompatActivity {

    /**
     * Used only as the log tag for AdLogger calls.
     */
    private String tag = "LocalBaseActivity";

    /**
     * Single container shared by the three banner types. Each banner load calls removeAllViews
     * before adding its own view, so at most one banner is attached at a time. rotateRunnable
     * toggles this container's visibility.
     */
    private LinearLayout adLayout;

    /**
     * Kept so the failure listener and onDestroy can destroy the Facebook view and drop the
     * reference.
     */
    private AdView facebookBannerView;
    /**
     * Kept so onResume, onPause, onDestroy and the failure listener can reach the current AdMob
     * banner.
     */
    private com.google.android.gms.ads.AdView admobBannerView;
    private Banner startAppBanner;

    /**
     * Cached between requests: if it already holds a loaded ad, loadAdmobInterstitial shows it at
     * once instead of building a new one.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    /**
     * Cached like the AdMob interstitial, but nulled after dismissal, error or click, so each of
     * those forces a fresh load next time.
     */
    private InterstitialAd facebookInterstitialAd;

    /**
     * Shown as a dialog by requestStoragePermission once the first-time request has already been
     * made.
     */
    public PermissionHelper permissionHelper = new PermissionHelper();
    /**
     * Created while the activity is being constructed, so it posts to that thread's looper.
     * Rotation runs through it, and onDestroy removes its pending callbacks.
     */
    public Handler handler = new Handler();

    /**
     * Built at field initialisation with this activity. It serves the fallback interstitial and
     * the back-press ad, and it receives the resume, pause and state callbacks.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Container for native ads, found lazily by whichever native loader runs first.
     */
    private FrameLayout nativeAdPlaceholder;
    /**
     * Only destroyed in onDestroy. It is paused and resumed only while nativeAdLoaded is true.
     */
    private NativeExpressAdView nativeExpressAdView;
    /**
     * Replaced on every Facebook native load. The scroll view built in onAdsLoaded reads its ads
     * from it.
     */
    private NativeAdsManager nativeAdsManager;
    /**
     * Remembered so the next successful Facebook load can remove the old scroll view before adding
     * a new one.
     */
    private NativeAdScrollView nativeAdScrollView;

    /**
     * Returns this activity. It is the Context passed to the preference, tracking and ad library
     * calls throughout.
     */
    public FragmentActivity getHostActivity(){
        return BaseAdActivity.this;
    }

    /**
     * Chooses a banner network from add_data. Modes 1 and 2 try both networks in opposite orders,
     * mode 3 uses only Facebook, mode 4 uses only AdMob, and any other value goes straight to
     * StartApp. An empty stored id skips that network. The defaults are non-empty placeholder
     * strings, so an unset id still sends a request. Example: add_data 2 with an empty Facebook id
     * and a non-empty AdMob id loads the AdMob smart banner.
     */
    public void loadBanner() {
        try{
            // The rotation flag is read again on every banner load, so a changed preference takes
            // effect on the next call.
            setRotateEnabled(AdPreferences.getBoolean(getHostActivity(),"rotate_data",false));// By default Rotate is Stopped
            AdLogger.log(tag,"isRotateEnabled:"+AdPreferences.getBoolean(getHostActivity(),"rotate_data",false));
            AdLogger.log(tag,"ADD_DATA:"+AdPreferences.getInt(getHostActivity(),"add_data",1));
            // Mode 1 tries AdMob first, then Facebook, then StartApp.
            if (AdPreferences.getInt(getHostActivity(),"add_data",1) == 1) {
                if (AdPreferences.getString(getHostActivity(),"google_banner_id","YOUR_ADMOB_BANNER_ID").length() != 0) {
                    loadAdmobBanner(false);
                } else if (AdPreferences.getString(getHostActivity(),"facebook_banner_id","YOUR_FACEBOOK_BANNER_ID").length() != 0) {
                    loadFacebookBanner(false);
                } else {
                    loadStartAppBanner();
                }
            } else if (AdPreferences.getInt(getHostActivity(),"add_data",1) == 2) {
                // Mode 2 is the reverse of mode 1: Facebook first, then AdMob, then StartApp.
                if (AdPreferences.getString(getHostActivity(),"facebook_banner_id","YOUR_FACEBOOK_BANNER_ID").length() != 0) {
                    loadFacebookBanner(false);
                } else if (AdPreferences.getString(getHostActivity(),"google_banner_id","YOUR_ADMOB_BANNER_ID").length() != 0) {
                    loadAdmobBanner(false);
                } else {
                    loadStartAppBanner();
                }
            } else if (AdPreferences.getInt(getHostActivity(),"add_data",1) == 3) {
                // Mode 3 never touches AdMob. Without a Facebook id it goes straight to StartApp.
                if (AdPreferences.getString(getHostActivity(),"facebook_banner_id","YOUR_FACEBOOK_BANNER_ID").length() != 0) {
                    loadFacebookBanner(false);
                } else {
                    loadStartAppBanner();
                }
            }else if (AdPreferences.getInt(getHostActivity(),"add_data",1) == 4) {
                // Mode 4 never touches Facebook. Without an AdMob id it goes straight to StartApp.
                if (AdPreferences.getString(getHostActivity(),"google_banner_id","YOUR_ADMOB_BANNER_ID").length() != 0) {
                    loadAdmobBanner(false);
                } else {
                    loadStartAppBanner();
                }
            }else {
                // Any add_data value other than 1 to 4 skips both id-based networks.
                loadStartAppBanner();
            }
        }catch (Exception e){
            // A failure while choosing or loading is only logged. The container is left in
            // whatever state it reached.
            AdLogger.logException(e);
        }
    }

    // FacebookBanner Listener
    private boolean bannerLoaded = false;
    /**
     * One listener instance is shared by every Facebook banner this activity creates, including
     * retries. Its handlers therefore act on whatever facebookBannerView currently holds.
     */
    private AdListener facebookBannerListener = new AdListener() {
        @Override
        public void onLoggingImpression(Ad ad) {
            AdLogger.log(tag, "onLoggingImpression");
        }
        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                // The failed view is destroyed and the container emptied and hidden before any
                // retry or fallback, so a blank slot is never left visible.
                bannerLoaded = false;
                AdTracker.trackEvent(getHostActivity(), "Google Play Store","Facebook","Banner Failed To ReceiveAd");
                if (facebookBannerView != null) {
                    facebookBannerView.destroy();
                    facebookBannerView = null;
                }
                if (adLayout != null) {
                    adLayout.removeAllViews();
                    if (adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                    }
                }
                // Each network gets one retry, tracked by bannerRetried. Example in mode 2:
                // Facebook fails, Facebook retries and fails, AdMob is tried with the flag
                // cleared, AdMob fails, AdMob retries as a fixed banner and fails, and since the
                // mode is not 1 StartApp is loaded.
                if(!bannerRetried){
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Facebook","Banner Add Retry");
                    bannerRetried = true;
                    loadFacebookBanner(true);
                }else{
                    // Only mode 2 has AdMob as the second choice here. Every other mode ends at
                    // StartApp after the Facebook retry.
                    if (AdPreferences.getInt(getHostActivity(), "add_data", 1) == 2) {
                        if (AdPreferences.getString(getHostActivity(), "google_banner_id", "YOUR_ADMOB_BANNER_ID").length() != 0) {
                            // Clearing the flag gives AdMob its own retry, because the AdMob
                            // listener reads the same field.
                            bannerRetried = false;
                            loadAdmobBanner(false);
                        } else {
                            loadStartAppBanner();
                        }
                    }else{
                        loadStartAppBanner();
                    }
                }
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }
        @Override
        public void onAdLoaded(Ad ad) {
            try {
                // A true value is what lets showRotateAd start a rotation cycle for this banner.
                bannerLoaded = true;
                AdTracker.trackEvent(getHostActivity(), "Google Play Store","Facebook","Banner Add Displayed");
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }
        @Override
        public void onAdClicked(Ad ad) {
            try {
                AdTracker.trackEvent(getHostActivity(), "Google Play Store" ,"Facebook","Banner Add Clicked");
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }
    };
    /**
     * Shared by the Facebook and AdMob banner listeners. It is set when a network uses its retry
     * and cleared only where the chain hands over to the other network.
     */
    private boolean bannerRetried = false;
    /**
     * Finds the container lazily on first use and builds a Facebook banner, 90 high on tablets and
     * 50 high otherwise. It attaches the view right away and leaves showing or hiding to
     * facebookBannerListener. isRetry does not change the size chosen.
     */
    private void loadFacebookBanner(boolean isRetry) {
        // Cleared before the request so showRotateAd cannot start a cycle until onAdLoaded reports
        // success.
        bannerLoaded = false;
        if (adLayout == null) {
            adLayout = findViewById(R.id.adLayout);
            try{
                // On API 21 exactly, or on any model whose name contains "nexus", the container is
                // switched to software rendering. The check is inside try so a missing layout only
                // gets logged.
                boolean versionEqual21 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (versionEqual21 || isNexus) {
                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }catch (Exception e){
                AdLogger.logException(e);
            }
        }
        // The is_tablet boolean resource picks the taller banner height.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        if(isRetry){
            facebookBannerView = new AdView(getHostActivity(), AdPreferences.getString(getHostActivity(), "facebook_banner_id", "YOUR_FACEBOOK_BANNER_ID"), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        }else{
            facebookBannerView = new AdView(getHostActivity(), AdPreferences.getString(getHostActivity(), "facebook_banner_id", "YOUR_FACEBOOK_BANNER_ID"), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        }
        // The shared listener is attached before loadAd so the load result reaches the retry and
        // fallback logic.
        facebookBannerView.setAdListener(facebookBannerListener);
        facebookBannerView.loadAd();
        // The view is added before the ad has loaded, and the container is made visible now.
        // onError hides it again if the load fails.
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(facebookBannerView);
            if (adLayout.getVisibility() == View.GONE) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    // AdmobBanner Listener
    private com.google.android.gms.ads.AdListener admobBannerListener = new com.google.android.gms.ads.AdListener() {
        // Same teardown, single retry and handover as the Facebook listener, but the handover to
        // Facebook happens only in mode 1.
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            try {
                AdTracker.trackEvent(getHostActivity(), "Google Play Store" ,"Admob","Banner Failed To ReceiveAd");
                bannerLoaded = false;
                if (admobBannerView != null) {
                    admobBannerView.destroy();
                    admobBannerView = null;
                }
                if (adLayout != null) {
                    adLayout.removeAllViews();
                    if (adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                    }
                }
                // The retry passes true, which swaps SMART_BANNER for the fixed BANNER size on the
                // second attempt.
                if (!bannerRetried) {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store", "Admob", "Banner Add Retry");
                    bannerRetried = true;
                    loadAdmobBanner(true);
                } else {
                    // Example in mode 1: AdMob fails twice, then Facebook is tried with
                    // bannerRetried cleared. Facebook in turn falls to StartApp, because it only
                    // hands back to AdMob in mode 2, so the chain cannot loop.
                    if (AdPreferences.getInt(getHostActivity(), "add_data", 1) == 1) {
                        if (AdPreferences.getString(getHostActivity(), "facebook_banner_id", "YOUR_FACEBOOK_BANNER_ID").length() != 0) {
                            // Clearing the flag gives Facebook its own retry.
                            bannerRetried = false;
                            loadFacebookBanner(false);
                        } else {
                            loadStartAppBanner();
                        }
                    } else {
                        loadStartAppBanner();
                    }
                }
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                // Marks the banner as ready so showRotateAd may hide and re-show it.
                bannerLoaded = true;
                AdTracker.trackEvent(getHostActivity(), "Google Play Store", "Admob", "Banner Add Displayed");
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            try {
                // onAdOpened is reported to the tracker as a banner click.
                AdTracker.trackEvent(getHostActivity(), "Google Play Store", "Admob", "Banner Add Clicked");
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }
    };
    /**
     * Builds an AdMob banner from the stored id. It uses SMART_BANNER on a first attempt and the
     * fixed BANNER size when called as the retry. Container lookup and visibility follow the
     * Facebook loader.
     */
    private void loadAdmobBanner(boolean fixedSizeBanner){
        bannerLoaded = false;
        if (adLayout == null) {
            adLayout = findViewById(R.id.adLayout);
            try{
                boolean versionEqual21 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (versionEqual21 || isNexus) {
                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }catch (Exception e){
                AdLogger.logException(e);
            }
        }
        admobBannerView = new com.google.android.gms.ads.AdView(getHostActivity());
        admobBannerView.setAdUnitId(AdPreferences.getString(getHostActivity(), "google_banner_id", "YOUR_ADMOB_BANNER_ID"));
        // Only the retry path in admobBannerListener passes true.
        if(fixedSizeBanner){
            admobBannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        }else{
            admobBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }
        // The listener is set before loadAd so the failure path can retry.
        admobBannerView.setAdListener(admobBannerListener);
        // The two device ids from AdConstants are registered as test devices on each request. The
        // same builder is used for native and interstitial requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdConstants.TEST_DEVICE_GENYMOTION).addTestDevice(AdConstants.TEST_DEVICE_REALMOTION).build();
        admobBannerView.loadAd(adRequest);
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(admobBannerView);
            if (adLayout.getVisibility() == View.GONE) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // StartappBanner Listener
    private void loadStartAppBanner(){
        // Last resort for banners: it has no retry and hands over to nothing. Unlike the other
        // loaders it looks up adLayout on every call instead of only when the field is null.
        bannerLoaded = false;
        adLayout = findViewById(R.id.adLayout);
        try{
            boolean versionEqual21 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
            boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
            if(versionEqual21 || isNexus){
                adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            }
        }catch (Exception e){
            AdLogger.logException(e);
        }
        // A new Banner is created on each call. The container is shown before onReceiveAd arrives.
        startAppBanner = new Banner(getHostActivity());
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                try {
                    bannerLoaded = true ;
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Start App","Banner Add Displayed");
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
            @Override
            public void onFailedToReceiveAd(View view) {
                // On failure the container is emptied and hidden. The chain stops here, so no
                // banner shows until loadBanner is called again.
                try {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store" ,"Start App","Banner Failed To ReceiveAd");
                    bannerLoaded = false;
                    if(adLayout != null){
                        adLayout.removeAllViews();
                        if(adLayout.getVisibility() == View.VISIBLE){
                            adLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
            @Override
            public void onClick(View view) {
                try {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Start App","Banner Add Clicked");
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
        });
        if(adLayout != null){
            adLayout.removeAllViews();
            adLayout.addView(startAppBanner);
            if(adLayout.getVisibility() == View.GONE){
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the native network from add_data: Facebook for modes 2 and 3, AdMob for modes 1 and 4.
     * Any other mode shows no native ad. An empty id for the preferred network also leaves the
     * slot untouched, with no attempt at the other network.
     */
    public void loadNativeAd(){
        AdLogger.log(tag,"ADD_DATA:"+AdPreferences.getInt(getHostActivity(),"add_data",1));
        if(AdPreferences.getInt(getHostActivity(),"add_data",1) == 2 || AdPreferences.getInt(getHostActivity(),"add_data",1) == 3){
            if(AdPreferences.getString(getHostActivity(),"facebook_native_id","YOUR_FACEBOOK_NATIVE_ID").length() != 0){
                loadFacebookNativeAd();
            }
        }else if((AdPreferences.getInt(getHostActivity(),"add_data",1) == 1) || (AdPreferences.getInt(getHostActivity(),"add_data",1) == 4)){
            if(AdPreferences.getString(getHostActivity(),"google_native_id","YOUR_ADMOB_NATIVE_ID").length() != 0){
                loadGoogleNativeAd();
            }
        }
    }
    /**
     * Set only when a native ad has loaded. onResume and onPause read it before resuming or
     * pausing nativeExpressAdView.
     */
    private boolean nativeAdLoaded = false;
    /**
     * Requests one Facebook native ad through a new NativeAdsManager. On success it wraps the
     * manager in a NativeAdScrollView of the HEIGHT_100 type inside the placeholder. On failure it
     * hides the placeholder and, in mode 2 only, tries AdMob.
     */
    private void loadFacebookNativeAd(){
        AdLogger.log(tag,"LoadFacebookNativeAd : ");
        nativeAdLoaded = false;
        if (nativeAdPlaceholder == null) {
            nativeAdPlaceholder = findViewById(R.id.fl_adplaceholder);
            try{
                boolean versionEqual21 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (versionEqual21 || isNexus) {
                    nativeAdPlaceholder.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }catch (Exception e){
                AdLogger.logException(e);
            }
        }
        // The final argument asks the manager for a single ad.
        nativeAdsManager = new NativeAdsManager(getHostActivity(), AdPreferences.getString(getHostActivity(),"facebook_native_id","YOUR_FACEBOOK_NATIVE_ID"),1);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdError(AdError adError) {
                try {
                    AdLogger.log(tag, "onAdError : " + adError.getErrorMessage());
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Facebook","Native Failed To ReceiveAd");
                    nativeAdLoaded = false ;
                    nativeAdPlaceholder.removeAllViews();
                    nativeAdPlaceholder.setVisibility(View.GONE);
                    // Example: with add_data 3 a failed Facebook native load just hides the
                    // placeholder. With add_data 2 and a non-empty AdMob native id,
                    // loadGoogleNativeAd runs next.
                    if (AdPreferences.getInt(getHostActivity(), "add_data", 1) == 2) {
                        if (AdPreferences.getString(getHostActivity(), "google_native_id", "YOUR_ADMOB_NATIVE_ID").length() != 0) {
                            loadGoogleNativeAd();
                        }
                    }
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
            @Override
            public void onAdsLoaded() {
                AdLogger.log(tag, "onAdLoaded : ");
                try {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Facebook","Native Install Add Displayed");
                    nativeAdLoaded = true ;
                    // The previous scroll view is removed first so repeated loads do not stack
                    // views in the placeholder.
                    if(nativeAdScrollView != null){
                        nativeAdPlaceholder.removeView(nativeAdScrollView);
                    }
                    nativeAdScrollView = new NativeAdScrollView(getHostActivity(), nativeAdsManager, NativeAdView.Type.HEIGHT_100);
                    nativeAdPlaceholder.addView(nativeAdScrollView);
                    nativeAdPlaceholder.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
        });
        // Load ads into Native Ads Manager
        nativeAdsManager.loadAds(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
        nativeAdsManager.loadAds();
    }
    /**
     * Loads an AdMob native express ad, full width and 80 high, into the same placeholder. It
     * replaces whatever the placeholder held only once the ad has loaded.
     */
    private void loadGoogleNativeAd(){
        AdLogger.log(tag, "LoadGoogleNativeAd : ");
        nativeAdLoaded = false;
        if(nativeAdPlaceholder == null){
            nativeAdPlaceholder = findViewById(R.id.fl_adplaceholder);
            try{
                boolean versionEqual21 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (versionEqual21 || isNexus) {
                    nativeAdPlaceholder.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }catch (Exception e){
                AdLogger.logException(e);
            }
        }
        // A new view is created on every call. The field then points to it, so lifecycle calls
        // reach only the latest one.
        nativeExpressAdView = new NativeExpressAdView(this);
        nativeExpressAdView.setAdUnitId(AdPreferences.getString(getHostActivity(),"google_native_id","YOUR_ADMOB_NATIVE_ID"));
        // FULL_WIDTH stretches the view to its parent's width. The 80 is the height in
        // density-independent pixels.
        nativeExpressAdView.setAdSize(new com.google.android.gms.ads.AdSize(com.google.android.gms.ads.AdSize.FULL_WIDTH, 80));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdConstants.TEST_DEVICE_GENYMOTION).addTestDevice(AdConstants.TEST_DEVICE_REALMOTION).build();
        nativeExpressAdView.loadAd(adRequest);
        nativeExpressAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdLogger.log(tag, "onAdFailedToLoad : "+ i);
                try {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Admob","Native Failed To ReceiveAd");
                    nativeAdLoaded = false ;
                    nativeAdPlaceholder.removeAllViews();
                    nativeAdPlaceholder.setVisibility(View.GONE);
                    // Only mode 1 hands a failed AdMob native load to Facebook. Facebook native
                    // hands back to AdMob only in mode 2, so at most one handover happens.
                    if (AdPreferences.getInt(getHostActivity(), "add_data", 1) == 1) {
                        if (AdPreferences.getString(getHostActivity(), "facebook_native_id", "YOUR_FACEBOOK_NATIVE_ID").length() != 0) {
                            loadFacebookNativeAd();
                        }
                    }
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdLogger.log(tag, "onAdLoaded : ");
                try {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Admob","Native Install Add Displayed");
                    nativeAdLoaded = true ;
                    // removeAllViews also drops any Facebook scroll view left from an earlier
                    // load.
                    nativeAdPlaceholder.removeAllViews();
                    nativeAdPlaceholder.addView(nativeExpressAdView);
                    nativeAdPlaceholder.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdLogger.log(tag, "onAdOpened : ");
                try {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Admob", "Native Add Clicked");
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The banner is resumed whenever it exists, whether or not its ad has loaded.
            if (admobBannerView != null) {
                admobBannerView.resume();
            }
            // The native express view is resumed and paused only after a successful load.
            // nativeAdLoaded is false after any failure.
            if(nativeExpressAdView != null && nativeAdLoaded){
                nativeExpressAdView.resume();
            }
        } catch (Exception e) {
            AdLogger.logException(e);
        }
        // StartApp is resumed in its own try block, so an exception from the AdMob views cannot
        // skip it.
        try {
            if (startAppAd != null) {
                startAppAd.onResume();
            }
        } catch (Exception e) {
            AdLogger.logException(e);
        }
    }
    @Override
    protected void onPause() {
        try {
            // Ad views are paused before super.onPause, and StartApp is paused after it.
            if (admobBannerView != null) {
                admobBannerView.pause();
            }
            if(nativeExpressAdView != null && nativeAdLoaded){
                nativeExpressAdView.pause();
            }
        } catch (Exception e) {
            AdLogger.logException(e);
        }
        super.onPause();
        try {
            if (startAppAd != null) {
                startAppAd.onPause();
            }
        } catch (Exception e) {
            AdLogger.logException(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The framework state is saved first, then StartApp adds its own entries to the same
        // bundle.
        super.onSaveInstanceState(outState);
        try{
            if(startAppAd != null){
                startAppAd.onSaveInstanceState(outState);
            }
        }catch (Exception e){
            AdLogger.logException(e);
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // StartApp reads its entries before the framework restores view state.
        try{
            if(startAppAd != null){
                startAppAd.onRestoreInstanceState(savedInstanceState);
            }
        }catch (Exception e){
            AdLogger.logException(e);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Pending rotation runs are removed first, so the runnable cannot touch the container
        // after the activity is gone.
        try {
            handler.removeCallbacks(rotateRunnable);
            if (adLayout != null) {
                adLayout.removeAllViews();
            }
            if (facebookBannerView != null) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }
            if (admobBannerView != null) {
                admobBannerView.destroy();
                admobBannerView = null;
            }
            if(nativeExpressAdView != null){
                nativeExpressAdView.destroy();
            }
            // Dismisses the loading dialog if it is still showing, since a dialog left open on a
            // destroyed activity leaks its window.
            toggleProgress(false,false);
        } catch (Exception e) {
            AdLogger.logException(e);
        }
        super.onDestroy();
        try {
            // Asks the runtime for garbage collection once teardown is done. Any failure is logged
            // through logError.
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            AdLogger.logError(e);
        }
    }

    // Rotate Ads
    private boolean rotateEnabled = false;
    /**
     * Phase flag for rotateRunnable. showRotateAd resets it to false before posting, so the first
     * run of a cycle hides the banner.
     */
    private boolean adHidden = true;
    /**
     * Written by loadBanner and showRotateAd from the rotate_data preference. Only rotateRunnable
     * reads it.
     */
    private void setRotateEnabled(boolean value) {
        rotateEnabled = value;
    }
    /**
     * When rotation is off, a run only makes sure the banner is visible. When it is on, the first
     * run (adHidden false) hides the banner and reposts itself after 3000 ms. The second
     * run shows it again and does not repost, so one cycle is a 3-second gap and then back to
     * visible.
     */
    protected Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!rotateEnabled) {
                adHidden = false;
                if (adLayout != null && adLayout.getVisibility() == View.GONE) {
                    adLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (!adHidden) {
                    adHidden = true;
                    if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                    }
                    handler.postDelayed(rotateRunnable, 3000L);
                } else {
                    adHidden = false;
                    if (adLayout != null && adLayout.getVisibility() == View.GONE) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    /**
     * Starts one hide-and-show cycle when the container exists and a banner has loaded. The rotate
     * count is incremented on every such call, and AdPreferences.canShowRotateAd decides whether
     * this call triggers the cycle.
     */
    public void showRotateAd() {
        try {
            if(adLayout != null && bannerLoaded){
                setRotateEnabled(AdPreferences.getBoolean(getHostActivity(),"rotate_data",false));
                AdPreferences.incrementRotateAdCount(getHostActivity());
                if (AdPreferences.canShowRotateAd(getHostActivity())) {
                    AdLogger.log(tag, "canShowRotateAd Now");
                    // Resetting the phase flag means the next run always starts with the hide
                    // step.
                    adHidden = false;
                    // Removing queued runs first keeps two cycles from interleaving, for example
                    // when this is called again during the 3000 ms gap.
                    handler.removeCallbacks(rotateRunnable);
                    handler.post(rotateRunnable);
                }
            }
        } catch (Exception e) {
            AdLogger.logException(e);
        }
    }


    // Interstitials

    public void processAd() {
        // The ad count is incremented on every call, even when ads are disabled, and the
        // preference checks decide whether to load. Passes false, so the normal progress
        // preference is used and no direct-ad record is written.
        AdLogger.log(tag, "processAd");
        AdPreferences.incrementAdCount(getHostActivity());
        if (AdPreferences.isAdEnabled(getHostActivity()) && AdPreferences.canShowAd(getHostActivity())) {
            AdLogger.log(tag, "canShowAd");
            loadInterstitial(false);
        }
    }

    /**
     * Same as processAd, but with the direct-ad counter and check. It passes true, so the
     * direct_add preference controls the dialog and a shown ad is recorded through
     * onDirectAdShown.
     */
    public void processDirectAd() {
        AdLogger.log(tag, "processDirectAd");
        AdPreferences.incrementDirectAdCount(getHostActivity());
        if (AdPreferences.isAdEnabled(getHostActivity()) && AdPreferences.canShowDirectAd(getHostActivity())) {
            AdLogger.log(tag, "canShowDirectAd");
            loadInterstitial(true);
        }
    }

    /**
     * Shared by both interstitial loaders. It is created lazily and dropped once it has been
     * dismissed.
     */
    private ProgressDialog progressDialog;
    /**
     * Chooses the interstitial network from add_data. In modes 1 and 2 with both ids set,
     * previous_load_add_data (default true) alternates the networks: true picks Facebook and false
     * picks AdMob. Each Facebook attempt, whether it shows or fails, writes false, and each AdMob
     * attempt writes true. Example: first call shows Facebook and stores false, second call uses
     * AdMob and stores true, third uses Facebook again.
     */
    private void loadInterstitial(final boolean directAd) {
        try {
            AdLogger.log(tag, "loadInterstitialAd");
            AdLogger.log(tag,"ADD_DATA:"+AdPreferences.getInt(getHostActivity(),"add_data",1));
            if (AdPreferences.getInt(getHostActivity(),"add_data",1) == 1) {
                if ((AdPreferences.getString(getHostActivity(),"google_interstitial_id","YOUR_ADMOB_INTERSTITIAL_ID").length() != 0) && (AdPreferences.getString(getHostActivity(),"facebook_interstitial_id","YOUR_FACEBOOK_INTERSTITIAL_ID").length() != 0)) {
                    AdLogger.log(tag,"PREVIOUS_LOAD_ADD_DATA:"+AdPreferences.getBoolean(getHostActivity(), "previous_load_add_data", true));
                    // When only one id is set, mode 1 prefers AdMob. Neither id set leads to the
                    // StartApp fallback.
                    if (AdPreferences.getBoolean(getHostActivity(), "previous_load_add_data", true)) {
                        loadFacebookInterstitial(directAd);
                    } else {
                        loadAdmobInterstitial(directAd);
                    }
                } else {
                    if (AdPreferences.getString(getHostActivity(),"google_interstitial_id","YOUR_ADMOB_INTERSTITIAL_ID").length() != 0) {
                        loadAdmobInterstitial(directAd);
                    } else if (AdPreferences.getString(getHostActivity(),"facebook_interstitial_id","YOUR_FACEBOOK_INTERSTITIAL_ID").length() != 0) {
                        loadFacebookInterstitial(directAd);
                    } else {
                        showFallbackAd();
                    }
                }
            } else if (AdPreferences.getInt(getHostActivity(),"add_data",1) == 2) {
                if ((AdPreferences.getString(getHostActivity(),"google_interstitial_id","YOUR_ADMOB_INTERSTITIAL_ID").length() != 0) && (AdPreferences.getString(getHostActivity(),"facebook_interstitial_id","YOUR_FACEBOOK_INTERSTITIAL_ID").length() != 0)) {
                    // Mode 2 alternates the same way, but with a single id it prefers Facebook.
                    if (AdPreferences.getBoolean(getHostActivity(), "previous_load_add_data", true)) {
                        loadFacebookInterstitial(directAd);
                    } else {
                        loadAdmobInterstitial(directAd);
                    }
                } else {
                    if (AdPreferences.getString(getHostActivity(),"facebook_interstitial_id","YOUR_FACEBOOK_INTERSTITIAL_ID").length() != 0) {
                        loadFacebookInterstitial(directAd);
                    } else if (AdPreferences.getString(getHostActivity(),"google_interstitial_id","YOUR_ADMOB_INTERSTITIAL_ID").length() != 0) {
                        loadAdmobInterstitial(directAd);
                    } else {
                        showFallbackAd();
                    }
                }
            } else if (AdPreferences.getInt(getHostActivity(),"add_data",1) == 3) {
                // Mode 3 uses only Facebook. Without its id it goes straight to the fallback.
                if (AdPreferences.getString(getHostActivity(),"facebook_interstitial_id","YOUR_FACEBOOK_INTERSTITIAL_ID").length() != 0) {
                    loadFacebookInterstitial(directAd);
                } else {
                    showFallbackAd();
                }
            }else if (AdPreferences.getInt(getHostActivity(),"add_data",1) == 4) {
                // Mode 4 uses only AdMob. Without its id it goes straight to the fallback.
                if (AdPreferences.getString(getHostActivity(),"google_interstitial_id","YOUR_ADMOB_INTERSTITIAL_ID").length() != 0) {
                    loadAdmobInterstitial(directAd);
                } else {
                    showFallbackAd();
                }
            } else {
                // Any other add_data value skips both networks and uses the StartApp fallback.
                showFallbackAd();
            }
        } catch (Exception e) {
            AdLogger.logException(e);
        }
    }
    // Common
    private void toggleProgress(boolean needToShow,boolean directAd){
        // With needToShow true it creates the dialog once, using the context from
        // AdPreferences.getDialogContext. It shows the dialog only if direct_add (direct ads) or
        // show_progress (other ads) is true; both default to true. With false it dismisses the
        // dialog and drops the reference, but only if it is showing. A dialog that was never shown
        // is kept for reuse.
        if(needToShow){
            try{
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(AdPreferences.getDialogContext(getHostActivity()));
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setTitle("");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(true);
                }
                if(directAd){
                    if(AdPreferences.getBoolean(getHostActivity(), "direct_add", true)){
                        progressDialog.show();
                    }
                }else{
                    if(AdPreferences.getBoolean(getHostActivity(), "show_progress", true)){
                        progressDialog.show();
                    }
                }
            }catch (Exception e){
                AdLogger.logException(e);
            }
        }else{
            try{
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }catch (Exception e){
                AdLogger.logException(e);
            }
        }
    }
    // Facebook Interstitial
    private void loadFacebookInterstitial(final boolean directAd) {
        // A cached, already loaded ad is shown at once with no dialog. Otherwise the dialog is
        // shown, a new ad is built and loaded, and onAdLoaded shows it. A direct ad is recorded
        // with onDirectAdShown just before show in both paths.
        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
            try {
                AdLogger.log(tag, "interstitialAd already loaded");
                AdTracker.trackEvent(getHostActivity(), "Google Play Store","Facebook","Interstitial Add Displayed");
            } catch (Exception e) {
                AdLogger.logException(e);
            }
            // Writing false sends the next alternating request in modes 1 and 2 to AdMob.
            AdPreferences.putBoolean(getHostActivity(), "previous_load_add_data", false);
            if(directAd){
                AdPreferences.onDirectAdShown(getHostActivity());
            }
            facebookInterstitialAd.show();
        } else {
            AdLogger.log(tag, "interstitialAd new loaded");
            toggleProgress(true,directAd);
            // Any previous instance is replaced without being destroyed here. Dismissal, error and
            // click are where instances get destroyed.
            facebookInterstitialAd = new InterstitialAd(this, AdPreferences.getString(getHostActivity(), "facebook_interstitial_id", "YOUR_FACEBOOK_INTERSTITIAL_ID"));
            facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onLoggingImpression(Ad ad) {
                    AdLogger.log(tag, "onLoggingImpression");
                }
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Destroying and nulling on dismissal means the cached-ad branch is never
                    // taken again for a shown ad.
                    toggleProgress(false,directAd);
                    if(facebookInterstitialAd != null){
                        facebookInterstitialAd.destroy();
                        facebookInterstitialAd = null;
                    }
                }
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        toggleProgress(false,directAd);
                        if(facebookInterstitialAd != null){
                            facebookInterstitialAd.destroy();
                            facebookInterstitialAd = null;
                        }
                        AdTracker.trackEvent(getHostActivity(), "Google Play Store","Facebook","Interstitial Failed To ReceiveAd");
                        // The flag is flipped even on failure, so the next alternating request
                        // also starts with AdMob.
                        AdPreferences.putBoolean(getHostActivity(), "previous_load_add_data", false);
                        // Only mode 2 hands a Facebook failure to AdMob. AdMob hands back to
                        // Facebook only in mode 1, so one request makes at most one handover
                        // before the fallback.
                        if (AdPreferences.getInt(getHostActivity(), "add_data", 1) == 2) {
                            if (AdPreferences.getString(getHostActivity(), "google_interstitial_id", "YOUR_ADMOB_INTERSTITIAL_ID").length() != 0) {
                                loadAdmobInterstitial(directAd);
                            } else {
                                showFallbackAd();
                            }
                        } else {
                            showFallbackAd();
                        }
                    } catch (Exception e) {
                        AdLogger.logException(e);
                    }
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        toggleProgress(false,directAd);
                        // The ad is shown only if the field still holds a loaded ad when this
                        // callback runs.
                        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                            try {
                                AdTracker.trackEvent(getHostActivity(), "Google Play Store","Facebook","Interstitial Add Displayed");
                            } catch (Exception e) {
                                AdLogger.logException(e);
                            }
                            AdLogger.log(tag, "interstitialAd loaded");
                            AdPreferences.putBoolean(getHostActivity(), "previous_load_add_data", false);
                            if(directAd){
                                AdPreferences.onDirectAdShown(getHostActivity());
                            }
                            facebookInterstitialAd.show();
                        }
                    } catch (Exception e) {
                        AdLogger.logException(e);
                    }
                }
                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        // A click closes any dialog and releases the ad, the same as dismissal.
                        toggleProgress(false,directAd);
                        AdTracker.trackEvent(getHostActivity(), "Google Play Store","Facebook","Interstitial Add Clicked");
                        if(facebookInterstitialAd != null){
                            facebookInterstitialAd.destroy();
                            facebookInterstitialAd = null;
                        }
                    } catch (Exception e) {
                        AdLogger.logException(e);
                    }
                }
            });
            facebookInterstitialAd.loadAd();
        }
    }


    /**
     * Mirrors loadFacebookInterstitial, but every AdMob attempt writes true, so the next
     * alternating request goes to Facebook. The ad object is kept after use. Its isLoaded check
     * decides whether the next call reuses it or builds a new one.
     */
    private void loadAdmobInterstitial(final boolean directAd) {
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            AdLogger.log(tag, "interstitialAd Loaded");
            try {
                AdTracker.trackEvent(getHostActivity(), "Google Play Store","Admob","Interstitial Add Displayed");
            } catch (Exception e) {
                AdLogger.logException(e);
            }
            AdPreferences.putBoolean(getHostActivity(), "previous_load_add_data", true);
            if(directAd){
                AdPreferences.onDirectAdShown(getHostActivity());
            }
            admobInterstitialAd.show();
        } else {
            AdLogger.log(tag, "interstitialAd Load");
            toggleProgress(true,directAd);
            admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            admobInterstitialAd.setAdUnitId(AdPreferences.getString(getHostActivity(), "google_interstitial_id", "YOUR_ADMOB_INTERSTITIAL_ID"));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdConstants.TEST_DEVICE_GENYMOTION).addTestDevice(AdConstants.TEST_DEVICE_REALMOTION).build();
            admobInterstitialAd.loadAd(adRequest);
            admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        toggleProgress(false,directAd);
                        // The listener shows the ad only while it still reports loaded.
                        if (admobInterstitialAd.isLoaded()) {
                            try {
                                AdTracker.trackEvent(getHostActivity(), "Google Play Store","Admob","Interstitial Add Displayed");
                            } catch (Exception e) {
                                AdLogger.logException(e);
                            }
                            AdPreferences.putBoolean(getHostActivity(), "previous_load_add_data", true);
                            if(directAd){
                                AdPreferences.onDirectAdShown(getHostActivity());
                            }
                            admobInterstitialAd.show();
                        }
                    } catch (Exception e) {
                        AdLogger.logException(e);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        toggleProgress(false,directAd);
                        // onAdOpened closes the dialog and is reported to the tracker as a click.
                        AdTracker.trackEvent(getHostActivity(), "Google Play Store","Admob","Interstitial Add Clicked");
                    } catch (Exception e) {
                        AdLogger.logException(e);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    try {
                        toggleProgress(false,directAd);
                        AdTracker.trackEvent(getHostActivity(), "Google Play Store","Admob","Interstitial Failed To ReceiveAd");
                        // Written even on failure, so alternation moves to Facebook next time.
                        AdPreferences.putBoolean(getHostActivity(), "previous_load_add_data", true);
                        // Example: with add_data 1 and a Facebook id, an AdMob failure loads a
                        // Facebook interstitial. Any other mode, or an empty Facebook id, goes to
                        // the StartApp fallback.
                        if (AdPreferences.getInt(getHostActivity(), "add_data", 1) == 1) {
                            if (AdPreferences.getString(getHostActivity(), "facebook_interstitial_id", "YOUR_FACEBOOK_INTERSTITIAL_ID").length() != 0) {
                                loadFacebookInterstitial(directAd);
                            } else {
                                showFallbackAd();
                            }
                        } else {
                            showFallbackAd();
                        }
                    } catch (Exception e) {
                        AdLogger.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Picks a StartApp ad. The day count is the difference between last_user_update_data
     * (defaulting to AdConstants.LAST_USER_UPDATE_DEFAULT) and today, both stored as dd-MM-yyyy
     * and converted to yyyy-MM-dd before comparing. For add_data 1 to 4 the day count is ignored:
     * interstitial mode shows a StartApp interstitial, and any other mode calls
     * startAppAd.onBackPressed.
     */
    private void showFallbackAd() {
        String lastDate = AdPreferences.getString(getApplicationContext(),"last_user_update_data",AdConstants.LAST_USER_UPDATE_DEFAULT);
        String currentDate = AdPreferences.formatDate(new Date().getTime(), "dd-MM-yyyy");
        int dayDifferent = AdPreferences.getDayDifference(
                AdPreferences.convertDateFormat(lastDate, "dd-MM-yyyy", "yyyy-MM-dd"),AdPreferences.convertDateFormat(currentDate, "dd-MM-yyyy", "yyyy-MM-dd"));
        AdLogger.log(tag, "last_update:"+ lastDate);
        AdLogger.log(tag, "current_update:"+ currentDate);
        AdLogger.log(tag, "day_different:"+ dayDifferent);

        // Only values outside 1 to 4 reach the date-based branch.
        if (AdPreferences.getInt(getHostActivity(), "add_data", 1) != 2 &&
                AdPreferences.getInt(getHostActivity(), "add_data", 1) != 3 &&
                AdPreferences.getInt(getHostActivity(), "add_data", 1) != 1 &&
                AdPreferences.getInt(getHostActivity(), "add_data", 1) != 4) {
            // Example outside modes 1 to 4: a day or more since the last rewarded ad, not in
            // interstitial mode, tries a rewarded video. The same day in interstitial mode shows a
            // normal interstitial.
            if (dayDifferent >= 1) {
                if (AdConstants.isInterstitialMode(getHostActivity())) {
                    if(startAppAd != null){
                        startAppAd.onBackPressed();
                    }
                } else {
                    showStartAppRewarded();
                }
            } else {
                if (AdConstants.isInterstitialMode(getHostActivity())) {
                    showStartAppInterstitial();
                } else {
                    if(startAppAd != null){
                        startAppAd.onBackPressed();
                    }
                }
            }
        }else{
            if (AdConstants.isInterstitialMode(getHostActivity())) {
                showStartAppInterstitial();
            } else {
                if(startAppAd != null){
                    startAppAd.onBackPressed();
                }
            }
        }

    }

    // Fall Back Ad
    private void showStartAppInterstitial(){
        // Loads in AUTOMATIC mode and shows the ad only if isReady is true when it arrives.
        // Failures are only tracked, and nothing further is tried.
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                if(startAppAd.isReady()){
                    try {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                            }
                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                AdTracker.trackEvent(getHostActivity(), "Google Play Store","Start App","Interstitial Add Displayed");
                            }
                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                                try {
                                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Start App","Interstitial Add Clicked");
                                } catch (Exception e) {
                                    AdLogger.logException(e);
                                }
                            }
                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                try {
                                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Start App","Interstitial Failed To ReceiveAd");
                                } catch (Exception e) {
                                    AdLogger.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        AdLogger.logException(e);
                    }
                }
            }
            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                try {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store" ,"Start App","Interstitial Failed To ReceiveAd");
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
        });
    }

    /**
     * Loads a rewarded video. On receipt it stores today's date and shows it. On failure it falls
     * back to showStartAppInterstitial.
     */
    private void showStartAppRewarded() {
        // This local instance shadows the field, so the lifecycle forwarding in onResume, onPause
        // and the state callbacks never reaches it.
        final StartAppAd startAppAd = new StartAppAd(this);
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                try {
                    // Video completion is reported under the "Rewarded Add Clicked" label.
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Start App","Rewarded Add Clicked");
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
        });
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                try {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store","Start App","Rewarded Add Displayed");
                    String currentDate = AdPreferences.formatDate(new Date().getTime(), "dd-MM-yyyy");
                    // The date is stored when the ad arrives, before it is shown. A later fallback
                    // on the same day therefore gets a day count below 1 and takes the other
                    // branch.
                    AdPreferences.putString(getApplicationContext(), "last_user_update_data", currentDate);
                    startAppAd.showAd();
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                try {
                    AdTracker.trackEvent(getHostActivity(), "Google Play Store", "Start App", "Rewarded Failed To ReceiveAd");
                    showStartAppInterstitial();
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
        });
    }


    /**
     * Uses direct_position, default 3: a value of 0 takes the normal ad path, and any other value
     * takes the direct path. Both paths check isAdEnabled again along with their own counter
     * rules.
     */
    public void processAdByPosition(){
        if(AdPreferences.isAdEnabled(getHostActivity())){
            if (AdPreferences.getInt(getHostActivity(), "direct_position", 3) == 0) {
                processAd();
            } else {
                processDirectAd();
            }
        }
    }

    /**
     * A non-null intent is always started for result on the given activity, whether ads are on or
     * off, and no ad is requested in that case. A null intent triggers a direct ad only when ads
     * are enabled, and otherwise does nothing.
     */
    public void startActivityWithAd(Activity activity,Intent intent,int requestCode){
        try {
            if(AdPreferences.isAdEnabled(getHostActivity())){
                if (intent != null) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    processDirectAd();
                }
            }else{
                if (intent != null) {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        } catch (Exception e) {
            AdLogger.logException(e);
        }
    }


    /**
     * When a rationale is due for write, only write is requested. Otherwise, when one is due for
     * read, only read is requested. Otherwise the first call ever requests both and clears
     * firstTimePermission, and later calls show permissionHelper's dialog. The rationale check
     * returns false both before the first request and after a permanent denial, so the stored flag
     * tells these cases apart.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestStoragePermission(int code) {
        boolean firstTime = AdPreferences.getBoolean(getHostActivity(), "firstTimePermission", true);
        if (ActivityCompat.shouldShowRequestPermissionRationale(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getHostActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, code);
        } else {
            if (firstTime) {
                AdPreferences.putBoolean(getHostActivity(), "firstTimePermission", false);
                ActivityCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, code);
            } else {
                permissionHelper.showPermissionDialog(getHostActivity());
            }
        }
    }

    /**
     * Below Android M, permissions are granted at install, so this returns true. From M on, write
     * is checked first and read only if write is granted, and both must be granted for a true
     * result.
     */
    public boolean hasStoragePermission(){
        boolean hasPermission = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int writePermission = ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(writePermission != PackageManager.PERMISSION_GRANTED){
                hasPermission = false;
            }else{
                int readPermission = ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if(readPermission != PackageManager.PERMISSION_GRANTED){
                    hasPermission = false;
                }
            }
        }
        return hasPermission;
    }
}
