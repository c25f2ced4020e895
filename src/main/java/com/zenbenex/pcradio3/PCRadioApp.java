/*
 * Application singleton that owns the app-wide services: a page manager and page data cache built
 * over one shared channel repository, a NetworkHelper on the base_url resource, AppSettings and an
 * Activator driven by the Checkout billing. onCreate stores the instance for getInstance. While
 * the app is not activated, onCreate loads an interstitial ad, and checkBanner shows it on every
 * eighth call. A static md5 helper turns strings into hex digests.
 */
package com.zenbenex.pcradio3;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.zenbenex.pcradio3.appimpl.AppChannelProvider;
import com.zenbenex.pcradio3.appimpl.AppChannelRepository;
import com.zenbenex.pcradio3.appimpl.AppPageDataCache;
import com.zenbenex.pcradio3.appimpl.channelproviders.PageManagerInitializator;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;
import com.zenbenex.radio.pageloading.PageDataCache;
import com.zenbenex.radio.pageloading.baseimpl.PageManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Cache;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Products;

import unnamed.AppActivationChangeListener;

public class PCRadioApp extends Application
{
	
	private PageDataCache<DbChannel<DataModel$ChannelData>> pageDataCache;
	private NetworkHelper networkHelper;
	private AppSettings settings;
	private Activator activator;
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static PCRadioApp instance;
	private PageManager pageManager;
	/**
	 * Stays null when the app was activated at load time.
	 */
	private InterstitialAd interstitialAd;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned first so that getInstance is non-null for the rest of startup.
		instance = this;
		
		{
			AppChannelRepository appChannelRepository = AppChannelRepository.getInstance(getApplicationContext());
			AppChannelProvider appChannelProvider = new AppChannelProvider(appChannelRepository, getApplicationContext());
			pageManager = PageManagerInitializator.createPageManager(getApplicationContext(), appChannelRepository, appChannelProvider);
			pageDataCache = new AppPageDataCache(getApplicationContext(), pageManager);
		}
		
		networkHelper = new NetworkHelper(getApplicationContext(),
				getApplicationContext().getString(R.string.base_url));
		
		settings = new AppSettings(getApplicationContext());
		// checkout and activationListener are instance field initializers, so both are set before
		// onCreate runs.
		activator = new Activator(checkout, activationListener);
		// Runs after the activator exists, so isActivated can consult it.
		loadInterstitialIfNeeded();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.e(getClass().getName(), "onTerminate");
	}
	
	public PageManager getPageManager()
	{
		return pageManager;
	}
	
	public PageDataCache<DbChannel<DataModel$ChannelData>> getPageDataCache()
	{
		return pageDataCache;
	}
	
	public void onActivation(boolean result) {
	}
	
	public NetworkHelper getNetworkHelper() {
		return networkHelper;
	}

	public AppSettings getSettings() {
		return settings;
	}

	public void Test() {
		
	}
	
	public static synchronized PCRadioApp getInstance() {
		return instance;
	}
	
	/**
	 * Built at construction with the app as context. getCache returns a new Billing.newCache() on
	 * each call.
	 */
	private final Billing billing =
			new Billing(this, new Billing.DefaultConfiguration() {
				@Override
				public String getPublicKey() {
					return "YOUR_BILLING_PUBLIC_KEY";
				}

				@Override
				public Cache getCache() {
					return Billing.newCache();
				}
			});
	
	/**
	 * Instance initializers run in textual order, so billing is already set here; products is
	 * static and was set when the class loaded.
	 */
	@Nonnull
	private final Checkout checkout = Checkout.forApplication(billing, products);
	
	/**
	 * Registers the product type "subs" with two subscription ids.
	 */
	@Nonnull
	private static final Products products = Products.create()
			.add("subs",
					Arrays.asList("year_radio_subscribe", "month_radio_subscribe"));
	
	private Activator$ActivationChangeListener activationListener = new AppActivationChangeListener(this);
	
	public static Billing getBilling(PCRadioApp app) {
		return app.billing;
	}
	
	@Nonnull
	public Checkout getCheckout() {
		return checkout;
	}
	
	/**
	 * Returns false while the activator is missing, for example before onCreate.
	 */
	public boolean isActivated() {
		return (activator != null) ?
				activator.isActivated()
				: false;
	}
	
	public void showBigBanner() {
		displayInterstitial();
	}
	
	private void loadInterstitialIfNeeded() {
		loadInterstitial(isActivated());
	}
	
	/**
	 * The ad request marks the emulator as a test device. A NoClassDefFoundError raised by loadAd
	 * is caught and only printed.
	 */
	private void loadInterstitial(boolean isActivated) {
		if (!isActivated) {
			String admobId = getResources().getString(
					R.string.admob_id_interstitial);
			interstitialAd = new InterstitialAd(getApplicationContext());
			interstitialAd.setAdUnitId(admobId);
			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String deviceId = AdRequest.DEVICE_ID_EMULATOR;
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(deviceId)
					.build();
			try {
				interstitialAd.loadAd(adRequest);
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			}
		}
	}
	
	public void displayInterstitial() {
		// After the ad is shown, a new one is loaded if the app is still not activated. If no ad
		// is loaded yet, nothing happens.
		if (interstitialAd != null && interstitialAd.isLoaded()){
			interstitialAd.show();
			loadInterstitialIfNeeded();
		}
	}
	
	/**
	 * Returns 32 lowercase hex characters, or "" if MD5 is unavailable. The bytes come from the
	 * platform default charset. Masking with 0xFF turns byte -1 into 255, which prints as "ff",
	 * and byte 0x0A prints as "a" and is padded to "0a".
	 */
	public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
		}
		return "";
	}
	
	/**
	 * Static, so the count lasts for the whole process and is never reset.
	 */
	private  static  int bannerCounter = 0;
	
	/**
	 * Calls 8, 16, 24 and so on show the interstitial.
	 */
	public void checkBanner()
	{
		bannerCounter++;
		if (bannerCounter % 8 == 0) {
			showBigBanner();
		}
	}
	
	public String getUserAgent() {
		return "playpcradio3";
	}
}
