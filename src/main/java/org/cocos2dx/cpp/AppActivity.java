/*
 * Connects a native game engine to Android services: native code calls in, the work runs on the
 * main thread, and results go back through the native methods declared at the end of the class.
 * Native requests for device info, banner notifications and vibration are posted as numbered
 * messages to a static Handler built in onCreate, which passes each one to the matching private
 * worker. Purchases go through either Google Play billing (a bound billing service plus an
 * IabHelper) or the One Store plugin, chosen by iap_type, and the asynchronous callbacks share
 * itemID, ID_index and isCheckRemain. Startup walks a chain of runtime permission checks, one
 * permission per step, and starts the intro only when that walk reaches its end. Play Games
 * sign-in, GCM registration, analytics trackers and live-ops popups are all attached to the same
 * activity.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adbrix.interfaces.ADBrixInterface;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.igaworks.liveops.livepopup.PopUpHandler;
import com.mobirix.warvillage.R;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.cocos2dx.cpp.one_iap_helper.CommandBuilder;
import org.cocos2dx.cpp.one_iap_helper.ConverterFactory;
import org.cocos2dx.cpp.one_iap_helper.ParamsBuilder;
import org.cocos2dx.cpp.one_iap_pdu.Command;
import org.cocos2dx.cpp.one_iap_pdu.Response;
import org.cocos2dx.cpp.util.IabHelper;
import org.cocos2dx.cpp.util.IabResult;
import org.cocos2dx.cpp.util.Purchase;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends BaseGameActivity
{
	public  static AppActivity	pApp 			= null;
	/**
	 * Assigned in onCreate so that static entry points called from native code, and the One Store
	 * and IGAWorks calls, can reach the running activity.
	 */
	public  static Activity		actInstance 	= null;
	public  static      int		_badgeCount 	= 0;
	private static final String TAG 			= "WARVILLAGE";
	
    /**
     * Created in onCreate. The static request methods post to it, so they must not be called
     * before onCreate has run, or they hit a null handler.
     */
    private static Handler		_handler		= null;
    /**
     * True from onCreate or onResume until onPause, so static code can tell whether the activity
     * is in the foreground.
     */
    public  static boolean  	isForeground 	= false;
    
	/**
	 * Set in onCreate to the latest created instance; the handler and the permission checks
	 * dispatch through it.
	 */
	public  static AppActivity	_thisActivity 	= null; 	
	
	//Google Analytics
	private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";	
	public static int GENERAL_TRACKER = 0; // General app tracker, then we can have several trackers.
	
	public enum TrackerName {
	    APP_TRACKER, // Tracker used only in this app.
	    GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
	    ECOMMERCE_TRACKER, // Tracker used for eCommerce
	}
	
	/**
	 * Filled lazily by getTracker, which caches one Tracker per TrackerName.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
		
	// Google GCM Push
	GoogleCloudMessaging gcm;
	
	SharedPreferences prefs;
	/**
	 * Key for the GCM registration id in the preferences file returned by getGCMPreferences;
	 * PROPERTY_APP_VERSION stores the versionCode that id was obtained under.
	 */
	public static final String PROPERTY_REG_ID = "registarion_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	
	boolean isFacebookLogin = false;
	boolean isGoogleOn = false;
	boolean gpAvailable = false;
	
	
	final int GP_WAIT_NONE 			= 0;
	final int GP_WAIT_ACHIEVEMENT 	= 1;
	final int GP_WAIT_LEADERBOARD 	= 2;
	
	
	/**
	 * Holds the Play Games action to run once sign-in succeeds. showAchievements sets it while
	 * signed out, and onSignInSucceeded acts only on GP_WAIT_ACHIEVEMENT.
	 */
	int GP_waitType = GP_WAIT_NONE;
	  
	//GCM sender
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	String regid = "";
	/**
	 * registerInBackground sets this to true before it asks GCM for a new id, and it stays true
	 * even if that registration then fails; checkNewDevicePushID reports it.
	 */
	boolean isNewRegID = false;

	/**
	 * Play Games player id of the current sign-in, compared in onSignInSucceeded so that
	 * afterLogin fires only when the player changes.
	 */
	String snsID = "";
	final int PLATFORM_FACEBOOK 	= 1;
	final int PLATFORM_GOOGLEPLAY 	= 2;
	
	//IAP
	final int IAP_ONESTORE = 1;
	final int IAP_GOOGLE = 2;
	/**
	 * Selects which store the iap_* entry points drive; defaults to Google Play.
	 */
	int iap_type = IAP_GOOGLE;
	/**
	 * Game-side product name, such as "Ruby_300", of the purchase or check in progress; callbacks
	 * read it later to map back to a store product.
	 */
	String itemID = "";
	/**
	 * Position in _productID of the One Store product being checked, or -1 when no walk is
	 * running; oneStore_getProductID sets it as a side effect.
	 */
	int ID_index = -1;
	/**
	 * Order of the One Store leftover-purchase walk. ID_index only moves from 0 up to 5, so the
	 * walk reaches only the six Ruby entries.
	 */
	String[] _productID = { "Ruby_300", "Ruby_500", "Ruby_1000", "Ruby_3000", "Ruby_5000", "Ruby_10000", "Pkg_001", "Pkg_002", "Pkg_003", "Pkg_004", "Pkg_005"  };
	/**
	 * Set by iap_checkRemain. It makes AlreadyPurchaseItems authenticate the first owned purchase
	 * instead of consuming it, and it keeps the One Store callbacks walking through products.
	 */
	boolean isCheckRemain = false;
	/**
	 * Developer payload for a One Store purchase, stored by iap_buy because the payment request
	 * runs later on the UI thread.
	 */
	String TID = "";
	/**
	 * Cleared when any permission is refused and set again on retry; checkExpansionFile uses it to
	 * choose between the intro and the alert.
	 */
	boolean isPermissionOK = true;
	
	//Google Play billing
	IabHelper mHelper;
	/**
	 * Null until the binding started in onCreate connects, and null again after a disconnect. Buy
	 * and AlreadyPurchaseItems catch the resulting exception and report payProduct(0, ...).
	 */
	IInAppBillingService mService;
	
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	
	/**
	 * google_on replaces this with the result of native getKey() before setting up IabHelper; it
	 * is also passed to every reqIapAuth call.
	 */
	public String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	/**
	 * On success, forwards the raw purchase JSON, its signature, the Play product id for itemID
	 * and the order id to native reqIapAuth; any failed result calls iapError instead.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isSuccess()) {
				// Stays "aaaa" when the purchase JSON has no orderId or cannot be parsed; the
				// exception is only printed.
				String orderID = "aaaa";
				try{
					JSONObject jo = new JSONObject(purchase.getOriginalJson());
					orderID = jo.getString("orderId");
				}catch(JSONException e){
					e.printStackTrace();
				}
				reqIapAuth(base64EncodedPublicKey, purchase.getOriginalJson(), purchase.getSignature(), google_getProductID(itemID), orderID);
			} else {
				iapError();
			}
		}
	};

	//One Store(Old One Store) API
	private IapPlugin mPlugin;
	/**
	 * These request inputs are set by oneStore_command and iap_consume, and makeRequestCommand
	 * reads them when building the command JSON.
	 */
	private String mMethodParam;
	private String mProductID;
	private String mActionParam;		
	private String [] mProductIds;
	/**
	 * Server mode passed to IapPlugin.getPlugin each time a new plugin handle is obtained.
	 */
	private String iapServer = "development";
	private String oneStoreAppID = "YOUR_ONESTORE_APP_ID";
	private CommandBuilder mBuilder = new CommandBuilder();
	
	
	
	/**
	 * Reads the badge counter from "Cocos2dxPrefsFile". Returns 0 when the key is absent or when
	 * reading throws, for example when a value of another type is stored under the key.
	 */
	public static int getBadgeCount( Context context )
	{		
	    SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", 0);
	    int value = 0;
    	try
    	{
    		value = settings.getInt("BadgeCount", 0);
    	}
    	catch( Exception e )
    	{
    		
    	}
	    return value;
	}	
	
	public static void setBadgeCount( Context context, int count )
	{
	    SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", 0);
	    SharedPreferences.Editor editor = settings.edit();
	    // commit writes synchronously, so a following getBadgeCount already sees the new value.
	    editor.putInt("BadgeCount", count);
	    editor.commit();
	}	
	
	protected void onResume()
	{
        super.onResume();
        
        isForeground 	= true;
        
        // Returning to the foreground always clears the stored badge count.
        AppActivity.setBadgeCount( getApplicationContext(), 0 );
        
        // Starts the analytics session that endSession in onPause closes.
        IgawCommon.startSession(actInstance);
        IgawLiveOps.resume(actInstance);
    }
	
	protected void onPause()
	{
        super.onPause();
        
        isForeground = false;
        
        IgawCommon.endSession();
    }
	
	/**
	 * Each of these native-facing entry points posts its argument to _handler under a fixed code:
	 * 1 device info, 2 add banner, 3 remove banner, 4 add banner list, 5 remove banner list, 6
	 * vibrate. The work then runs on the main thread, whatever thread the call comes from.
	 */
	public static void requestDeviceInformation( String a_sMessage )
	{
        _handler.obtainMessage(1, a_sMessage).sendToTarget();		
	}
	
	public static void requestAddBannerNotification( String a_sMessage )
	{
        _handler.obtainMessage(2, a_sMessage).sendToTarget();		
	}	

	public static void requestAddBannerNotificationList( String a_sMessage )
	{
        _handler.obtainMessage(4, a_sMessage).sendToTarget();		
	}		
	
	public static void requestRemoveBannerNotification( String a_sMessage )
	{
        _handler.obtainMessage(3, a_sMessage).sendToTarget();		 
	}		
	
	public static void requestRemoveBannerNotificationList( String a_sMessage )
	{
        _handler.obtainMessage(5, a_sMessage).sendToTarget();		 
	}
	
	public static void requestVibrate( String a_sMessage )
	{
        _handler.obtainMessage(6, a_sMessage).sendToTarget();		 
	}		
	
	/**
	 * Ignores its argument and passes the device information string from CDeviceInformationStorage
	 * back to native sendDeviceMessage.
	 */
	private void doRequestDeviceInformation( String a_sMessage )
	{
		CDeviceInformationStorage oDeviceInformationStorage = CDeviceInformationStorage.getInstance();
		
		sendDeviceMessage( oDeviceInformationStorage.getDeviceInformation() );
	}
	
	private void doRequestAddBannerNotification( String a_sMessage )
	{
		CBannerNotificationManager oBannerNotificationManager = CBannerNotificationManager.getInstance();
		
		oBannerNotificationManager.addBannerNotification( a_sMessage );
	}
	
	private void doRequestAddBannerNotificationList( String a_sMessage )
	{                    
		CBannerNotificationManager oBannerNotificationManager = CBannerNotificationManager.getInstance();
		
		oBannerNotificationManager.addBannerNotificationList( a_sMessage );
	}	
	
	private void doRequestRemoveBannerNotification( String a_sMessage )
	{
		CBannerNotificationManager oBannerNotificationManager = CBannerNotificationManager.getInstance();
		
		oBannerNotificationManager.removeBannerNotification( a_sMessage );
	}
	
	private void doRequestRemoveBannerNotificationList( String a_sMessage )
	{
		CBannerNotificationManager oBannerNotificationManager = CBannerNotificationManager.getInstance();
		
		oBannerNotificationManager.removeBannerNotificationList( a_sMessage );
	}
	
	/**
	 * Ignores the message and vibrates for a fixed 1000 ms.
	 */
	private void doRequestVibrate( String a_sMessage )
	{
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	
		vibrator.vibrate(1000);
	}
	
	/**
	 * Blocks GL touch input at once on the caller's thread, then shows the loading dialog on the
	 * UI thread; closeIndicate undoes both in the same order.
	 */
	public void openIndicate() {
		
		Cocos2dxGLSurfaceView.isGLViewTouchEnabled = false;
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CIndicateDlg.showLoading(AppActivity.getContext());
			}
		});
		
	}
	
	public void closeIndicate() {
		
		Cocos2dxGLSurfaceView.isGLViewTouchEnabled = true;
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CIndicateDlg.hideLoading();
			}
		});
		
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Lets the hardware volume keys control the music stream while this activity is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);	
		
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);	
		
		_thisActivity = this;
	
        isForeground = true;
                
        // Both singletons are initialised with this activity before the handler exists, because
        // the handler's workers use them.
        CDeviceInformationStorage oDeviceInformationStorage      = CDeviceInformationStorage.getInstance();
        
        oDeviceInformationStorage.init( this );
        
        CBannerNotificationManager oBannerNotificationManager 	= CBannerNotificationManager.getInstance();
        
        oBannerNotificationManager.init( this );
        
        
         // Created on the main thread, so messages run on the main looper. Codes outside 1 to 6
         // are ignored.
         _handler = new Handler() 
         {
	            @Override
	            public void handleMessage(Message a_oMessage){       
	                switch( a_oMessage.what )
	                {
	                	case 1:
	                	{
	                		_thisActivity.doRequestDeviceInformation( (String) a_oMessage.obj );
	                		
	                		break;
	                	}
	                	case 2:
	                	{
	                		_thisActivity.doRequestAddBannerNotification( (String) a_oMessage.obj );
	                		
	                		break;
	                	}
	                	case 3:
	                	{
	                		_thisActivity.doRequestRemoveBannerNotification( (String) a_oMessage.obj );
	                		
	                		break;
	                	}
	                	case 4:
	                	{
	                		_thisActivity.doRequestAddBannerNotificationList( (String) a_oMessage.obj );
	                		
	                		break;
	                	}	                	
	                	case 5:
	                	{
	                		_thisActivity.doRequestRemoveBannerNotificationList( (String) a_oMessage.obj );
	                		
	                		break;
	                	}	                	
	                	case 6:
	                	{
	                		_thisActivity.doRequestVibrate( (String) a_oMessage.obj );
	                		
	                		break;
	                	}	
	                }
         }};
		        
        actInstance = this;
        
        // IGAWorks Analytics sdk
        IgawCommon.startApplication(actInstance);
        
        // IGAWorks Live-Ops SDK
        IgawLiveOps.initialize(actInstance);	
        IgawLiveOps.setStackingNotificationOption(actInstance, true, true, "", "", "", "");
        IgawLiveOps.setNotificationIconStyle(actInstance, "small_icon", "icon", 0xffe90f0f);
		
		//Google Play
        bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
        
        // Google Push
        gcm = GoogleCloudMessaging.getInstance(this);
        // Reuses the stored id unless it is missing or was saved under another app version; in
        // that case a new id is fetched off the main thread.
        regid = getRegistrationId(getApplicationContext());

        if (regid.isEmpty()){            
        	registerInBackground();
        }
        
        
        
        // Starts the permission walk from step 0; the walk ends in startIntro or permissionAlert.
        checkPermission(0);
        getClipBoard();
		
	}
	/**
	 * Runs its setup once per activity, guarded by isGoogleOn, and only when Google Play is the
	 * store. The billing service must already be bound: if mService is still null, the SKU query
	 * throws, the exception is printed, and no prices are sent.
	 */
	public void google_on(){
		if(!isGoogleOn){
			isGoogleOn = true;	
			if(iap_type == IAP_GOOGLE){
				base64EncodedPublicKey = getKey();
				
		        mHelper = new IabHelper(this, base64EncodedPublicKey);
		        
		        mHelper.enableDebugLogging(true);
		        
		        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					
					@Override
					public void onIabSetupFinished(IabResult result) {
						// After successful setup, details are queried for the listed SKUs:
						// initIapPrice runs once, then setIapPrice runs for each returned product.
						// A failed setup leaves prices untouched.
						if(result.isSuccess()){
							ArrayList<String> skuList = new ArrayList<String>();
							  skuList.add("iap_ruby_300");
							  skuList.add("iap_ruby_500");
							  skuList.add("iap_ruby_1000");
							  skuList.add("iap_ruby_3000");
							  skuList.add("iap_ruby_5000");
							  skuList.add("iap_ruby_10000");
							  skuList.add("iap_pkg_001");
							  skuList.add("iap_pkg_002");
							  skuList.add("iap_pkg_003");
							  skuList.add("iap_pkg_004");
							  skuList.add("iap_pkg_005");
							  skuList.add("iap_pkg_006");
							 Bundle querySkus = new Bundle();
							 querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
							 try { 
								 // Billing API version 3, in-app (non-subscription) items only.
								 Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
								 
								 int response = skuDetails.getInt("RESPONSE_CODE");
								 
								 if (response == 0) { 
									 initIapPrice();
									 
									 ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
									 
									 for (String thisResponse : responseList) { 
										 try {
											 JSONObject object = new JSONObject(thisResponse); 
											 String sku = object.getString("productId"); 
											 String price = object.getString("price"); 
											 String currencyCode = object.getString("price_currency_code");
											 String price_amount_micros = object.getString("price_amount_micros"); 
											 
											 if(currencyCode.equals("KRW")){
												 
												 // Price with 10% added, formatted with thousands separators
												 long priceInt = Long.parseLong(price_amount_micros) / 1000000; 
												 // Integer division drops remainders. An amount of
												 // 10000 becomes 10000 + 1000 = 11000, and 9999
												 // becomes 9999 + 999 = 10998. Non-KRW prices keep
												 // the store's formatted string.
												 price = String.valueOf(priceInt + (priceInt / 10));
												 // addIndex grows by 4 because each inserted comma
												 // shifts later positions by one. For "1100000", the
												 // first insert at 7-3=4 gives "1100,000", and the
												 // second at 8-7=1 gives "1,100,000". For "330", the
												 // length minus 3 is 0, so nothing is inserted. The
												 // result is then prefixed with ₩.
												 int commaCount = price.length() / 3;
												 int addIndex = 0;
												 StringBuffer sb = new StringBuffer(price);
												 for(int i = 0; i < commaCount; i++){
													 if(sb.length() - (addIndex + 3) > 0)
														 sb.insert(sb.length() - (addIndex + 3), ",");
													 addIndex += 4;
												 }
												 sb.insert(0, "₩");
												 price = sb.toString();
											 }
											 setIapPrice(sku, price); 
										 } catch (JSONException e) {
											 e.printStackTrace();
										 }
									 } 
								 } 
							 } catch (Exception e) { 
								 e.printStackTrace(); 
							 }
							
						}
					}
				});
			}
		}
		
	}
	/**
	 * Returns the stored GCM id, or an empty string when none is stored or it was saved under a
	 * different versionCode. A missing version reads as Integer.MIN_VALUE, so it never matches.
	 */
	private String getRegistrationId(Context context){
	      
		SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	        
		if (registrationId.isEmpty()){            
			registrationId = "";
		}

		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
      
		if (registeredVersion != currentVersion){
			registrationId = "";
		}
	        
		return registrationId;
	}
	private SharedPreferences getGCMPreferences(Context context){
	        
		// Private preferences file named after this class, separate from the "Cocos2dxPrefsFile"
		// used for the badge count.
		return getSharedPreferences(AppActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	/**
	 * Returns the installed versionCode; if the package's own info cannot be found, it throws an
	 * unchecked RuntimeException.
	 */
	private static int getAppVersion(Context context){
	      
		try{            
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e){            
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	/**
	 * Registers with GCM on a background thread, then stores the id together with the current
	 * versionCode so later launches reuse it. An IOException leaves regid as it was and stores
	 * nothing.
	 */
	private void registerInBackground(){
	      
		new AsyncTask<Void, Void, String>(){            
			@Override
			protected String doInBackground(Void... params){
	                
				String msg = "";
	               
				try{                    
					if (gcm == null){                        
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
	                     
					isNewRegID = true;

					// Blocking network call, which is why this runs in doInBackground rather than
					// on the main thread.
					regid = gcm.register(SENDER_ID);
	                     
					msg = "Device registered, registration ID="+ regid;
	                     
					sendRegistrationIdToBackend();
	                     
					storeRegistrationId(getApplicationContext(), regid);
				}
				catch (IOException ex){                    
					msg = "Error :"+ex.getMessage();
				}
	     
				return msg;
			}
	     
	        @Override
	        protected void onPostExecute(String msg){
	        }
	    }.execute(null, null, null);
	}
	private void storeRegistrationId(Context context, String regid){
	        
		SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regid);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	private void sendRegistrationIdToBackend(){
		
	}
	
	public boolean checkNewDevicePushID(){
		return isNewRegID;
	}
	/**
	 * May still be empty while background registration is running.
	 */
	public String getDevicePushID(){	
		return regid;
	}

	public static Object getJavaActivity(){
		return actInstance;
	}
	
	
	private String mRequestId;
    /**
     * Bound to the looper of the thread that constructs the activity. It acts only on codes 101
     * and 200, where 200 toasts the string briefly. Other codes, including the 100 posted by the
     * One Store requests, match neither branch.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
	        	
        	if (msg.what == 101) {

				Response response = (Response) msg.obj;
				JSONObject json = new JSONObject();
				
				try {
					json.put("appid", oneStoreAppID);
					json.put("txid", response.result.txid);
					json.put("signdata", response.result.receipt);
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == 200){
        		Toast.makeText(AppActivity.actInstance, (String)msg.obj, Toast.LENGTH_SHORT).show();
        	}
        }
    };
	
	
	/**
	 * Handles owned Google Play in-app purchases one per call. In check mode, the first owned
	 * purchase goes to native reqIapAuth and the method returns. Otherwise the first one is
	 * consumed, reported with payProduct(1, sku, 1, orderID), and the method recurses. With owned
	 * items A and B: A is consumed and reported, then B, then an empty list ends with
	 * payProduct(0, "", 0, ""). A failed consume calls iapError and stops the walk.
	 */
	public void AlreadyPurchaseItems()
	{
		try { 
			// Passes a null continuation token, so only the first page of owned purchases is read.
			Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null); 
			int response = ownedItems.getInt("RESPONSE_CODE");
			
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"); 
				ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST"); 
				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST"); 
				int isContinue = 0;
				boolean isConsumeFail = false;
				int hideIndicatorSwitch = 0;
				
				String[] tokens = new String[purchaseDataList.size()];

				// Only the first owned item is handled per call; the rest are handled by the recursive call
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					String sku = ownedSkus.get(i);
					String signature = signatureList.get(i);
					JSONObject jo = new JSONObject(purchaseData);
					tokens[i] = jo.getString("purchaseToken");
					String orderID = "aaaa";
					try{
						 orderID = jo.getString("orderId");
					}catch(JSONException e){
						e.printStackTrace();
					}
					if(isCheckRemain){
						isCheckRemain = false;
						reqIapAuth(base64EncodedPublicKey, purchaseData, signature, sku, orderID);
						return;
					}
					
					int consumeResponse = mService.consumePurchase(3, getPackageName(), tokens[i]);
					
					
					
					if (consumeResponse == 0) {
						isContinue = 1;
						setReceiptData(signature);
						payProduct(1, sku, isContinue, orderID);
						hideIndicatorSwitch = 2;
					}else{
						isConsumeFail = true;
					}
					
					// Handles at most one purchase per call; the recursion handles the rest, so
					// its depth equals the number of owned purchases.
					break;
					 
				}
				if(isConsumeFail){
					iapError();
				}else{
					if(isContinue == 1){
						AlreadyPurchaseItems();
					}else{
						// A successful consume sets both hideIndicatorSwitch and isContinue and
						// recurses instead, so this branch runs when nothing was owned, sending 0.
						payProduct(hideIndicatorSwitch, "", 0, "");
					}
				}
			}else{
				payProduct(0, "", 0, "");
			}

		} catch (Exception e) { 
			e.printStackTrace();
			payProduct(0, "", 0, "");
		}
		// Reached on every path except the check-mode early return, which has already cleared the
		// flag.
		isCheckRemain = false;
	}
	/**
	 * Starts a Google Play purchase for a Play product id, with tid as the developer payload. The
	 * result comes back in onActivityResult under request code 1001. A missing intent or any
	 * exception reports payProduct(0, "", 0, "").
	 */
	public void Buy(String id_item, String tid)
	{

		try { 
			PendingIntent pendingIntent = mService.getBuyIntent(3, getPackageName(), id_item, "inapp", tid).getParcelable("BUY_INTENT");
			if (pendingIntent != null) { 
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
			} else { 
				payProduct(0, "", 0, "");
			} 
		} catch (Exception e) { 
			e.printStackTrace(); 
			payProduct(0, "", 0, "");
		}
	}
	
	/**
	 * Maps a game product name to its Play SKU; unknown names give an empty string.
	 */
	String google_getProductID(String ID){
		String p = "";
		if(ID.equals("Ruby_300")) p = "iap_ruby_300";
		else if(ID.equals("Ruby_500")) p = "iap_ruby_500";
		else if(ID.equals("Ruby_1000")) p = "iap_ruby_1000";
		else if(ID.equals("Ruby_3000")) p = "iap_ruby_3000";
		else if(ID.equals("Ruby_5000")) p = "iap_ruby_5000";
		else if(ID.equals("Ruby_10000")) p = "iap_ruby_10000";
		else if(ID.equals("Pkg_001")) p = "iap_pkg_001";
		else if(ID.equals("Pkg_002")) p = "iap_pkg_002";
		else if(ID.equals("Pkg_003")) p = "iap_pkg_003";
		else if(ID.equals("Pkg_004")) p = "iap_pkg_004";
		else if(ID.equals("Pkg_005")) p = "iap_pkg_005";
		else if(ID.equals("Pkg_006")) p = "iap_pkg_006";
		
	    return p;
	}
	
	public void facebookLogin(){
	
	}
	public void facebookLogout(){
	
	}
	public void facebookPermissionDelete(String permission){
	
	}
	
	public boolean checkFacebookLogin(){
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 results come from Buy. The raw extras are parsed only when mHelper does not claim
		// the result, so mHelper must already exist from google_on.
		if(requestCode == 1001){
			
	        if (resultCode == RESULT_OK) {
	            // 결제 처리에 성공했을 때 수행 과정을 정의합니다.
	            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				
	    	
	    		   int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			        
			        String orderID = "aaaa";
			         try{
			        	 JSONObject jo = new JSONObject(purchaseData);
			        	 orderID = jo.getString("orderId");
			         }catch(JSONException e){
			        	 e.printStackTrace();
			         }
			        // The product id comes from itemID, which iap_buy set, not from the returned
			        // purchase data.
			        reqIapAuth(base64EncodedPublicKey, purchaseData, dataSignature, google_getProductID(itemID), orderID);
	            }else{
					payProduct(0, "", 0, "");
				}
	        } else {
	            // 결제 처리에 실패했을 때 수행 과정을 정의합니다.
	        	payProduct(0, "", 0, "");
	        }
			
		}else if(requestCode == 5 || requestCode == 2){
			// Returning from the Games UI with result 10001 (reconnect required) means the player signed out
			if(requestCode == 5 && resultCode == 10001 && gpAvailable){
				logoutComplete();
			}
			if(requestCode == 2 && resultCode == 10001 && gpAvailable){
				logoutComplete();
			}
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is always non-null, so the billing binding from onCreate is always released.
		// mHelper exists only if google_on ran.
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
		if (mHelper != null) {
			mHelper.dispose();
		}
		
	}
	
	
	
	
	@Override
	public void onSignInFailed() {
		
		
		//Play on Google Play failed
		gpAvailable = false;
		// Drops any pending action so it cannot fire on a later successful sign-in.
		GP_waitType = GP_WAIT_NONE;
		loginFailed();
		
	}

	@Override
	public void onSignInSucceeded() {
		
		//Play on Google login complete
		gpAvailable = true;
		
		// A pending achievements request takes precedence: on that sign-in afterLogin is not
		// called, even if the player changed.
		if(GP_waitType != GP_WAIT_NONE) {
			switch (GP_waitType) {
			case GP_WAIT_ACHIEVEMENT:
				showAchievements();
			}
			GP_waitType = GP_WAIT_NONE;
		}else{
			Player currentPlayer = Games.Players.getCurrentPlayer(getApiClient());
			// A repeat sign-in by the same player does not notify native code again.
			if (!snsID.equals(currentPlayer.getPlayerId())) {
				snsID = currentPlayer.getPlayerId();
				afterLogin(PLATFORM_GOOGLEPLAY);
			}
		}
		
		
	}

	
	@Override
	public void logoutComplete() {
		
		//Play on Google Logout complete
		snsID = "";
		// With snsID cleared, the next sign-in reports afterLogin again, even for the same player.
		gpAvailable = false;
		afterLogout();
		
		
		snsID = "";
	}
	
	
	public void googlePlay_signIn() {
		// Sign-in and sign-out go through the UI thread of actInstance, because they may be called
		// from the game thread.
		actInstance.runOnUiThread(new Runnable() {
			   public void run() {
				   login();
			 } 
		});
	}

	public void googlePlay_signOut() {
		actInstance.runOnUiThread(new Runnable() {
			   public void run() {
				   signOut();
			 } 
		}); 
	}
	
	public boolean checkGooglePlaySignIn(){
		return gpAvailable;
	}

	
	public void unLockAchievement_count(int type) {
		//For achievement count
		if (gpAvailable) {
			String ID = null;
			switch (type) {
			case 1:
				ID = getString(R.string.achievement_1);
				break;
			case 2:
				ID = getString(R.string.achievement_2);
				break;
			case 3:
				ID = getString(R.string.achievement_3);
				break;
			case 4:
				ID = getString(R.string.achievement_4);
				break;
			case 5:
				ID = getString(R.string.achievement_5);
				break;
			case 6:
				ID = getString(R.string.achievement_6);
				break;
			case 7:
				ID = getString(R.string.achievement_7);
				break;
			case 8:
				ID = getString(R.string.achievement_8);
				break;
			case 9:
				ID = getString(R.string.achievement_9);
				break;
			case 10:
				ID = getString(R.string.achievement_10);
				break;
			case 11:
				ID = getString(R.string.achievement_11);
				break;
			case 12:
				ID = getString(R.string.achievement_12);
				break;
			case 13:
				ID = getString(R.string.achievement_13);
				break;
			case 14:
				ID = getString(R.string.achievement_14);
				break;
			case 15:
				ID = getString(R.string.achievement_15);
				break;
			}
			if (ID != null) {
				
				Games.Achievements.unlock(getGameHelper().getApiClient(),ID);
			}

		}
		
	}
	
	public void showAchievements(){
		// While signed out, the request is recorded and onSignInSucceeded opens the screen after
		// the next successful sign-in. Request code 5 lets onActivityResult detect a sign-out made
		// from this screen.
		if(gpAvailable){
			startActivityForResult(Games.Achievements.getAchievementsIntent(getGameHelper().getApiClient()), 5);
		}else{
			GP_waitType = GP_WAIT_ACHIEVEMENT;
		}
	}
	
	

	
	@Override
	void reconnect() {
	}
	
	public String getSnsID() {
		// to get player's ID
		return snsID;
	}
	
	public String getUUID() {
		return CDeviceInformationStorage.getInstance().getUniqueIdentifier();
	}
	
	public void iap_buy(String tid, String ID){
		// Google Play calls Buy at once on the caller's thread. One Store stores ID and tid first,
		// then sends the payment request on the UI thread.
		switch (iap_type) {
		case IAP_ONESTORE:
			
			itemID = ID;
			TID = tid;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					oneStore_requestPayment(itemID);
				}
			});
			
			break;
		case IAP_GOOGLE:
			
			itemID = ID;
			Buy(google_getProductID(ID), tid);
			
			break;
		default:
			break;
		}
	}
	
	public void iap_consume(String productID){
		// Google Play ignores productID and consumes every owned purchase through
		// AlreadyPurchaseItems. One Store sends a "subtract_points" change_product_properties
		// command for productID on the UI thread.
		switch (iap_type) {
		case IAP_ONESTORE:
			
			mActionParam = "subtract_points";
			mProductID = productID;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					oneStore_command(Command.change_product_properties.method(),
							mProductID);
				}
			});
			break;

		case IAP_GOOGLE:
			
			AlreadyPurchaseItems();
			
			break;
		default:
			break;
		}
	}
	
	public void iap_checkRemain(String ID){
		// Google Play runs AlreadyPurchaseItems in check mode. One Store asks for the purchase
		// history of ID, and the command callback then drives the rest of the walk.
		switch (iap_type) {
		case IAP_ONESTORE:
			
			itemID = ID;
			isCheckRemain = true;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					oneStore_command(Command.request_purchase_history.method(),
							oneStore_getProductID(itemID));
				}
			});
			
			break;
			
		case IAP_GOOGLE:
			
			
			isCheckRemain = true;
			AlreadyPurchaseItems();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps Ruby names to One Store product ids and sets ID_index to the name's position in
	 * _productID. Any other name gives an empty string and leaves ID_index unchanged.
	 */
	String oneStore_getProductID(String ID){
		String p = "";
		if(ID.equals("Ruby_300")){ p = "0910042391"; ID_index = 0;}
		else if(ID.equals("Ruby_500")){ p = "0910042392"; ID_index = 1;}
		else if(ID.equals("Ruby_1000")){ p = "0910042393"; ID_index = 2; }
		else if(ID.equals("Ruby_3000")){ p = "0910042394"; ID_index = 3; }
		else if(ID.equals("Ruby_5000")){ p = "0910042395"; ID_index = 4; }
		else if(ID.equals("Ruby_10000")){ p = "0910042396"; ID_index = 5; }
		return p;
	}
	
	String oneStore_getProductName(String ID){
		String p = "";
		if(ID.equals("Ruby_300")) p = "300 루비";
		else if(ID.equals("Ruby_500")) p = "500 루비";
		else if(ID.equals("Ruby_1000")) p = "1000 루비";
		else if(ID.equals("Ruby_3000")) p = "3000 루비";
		else if(ID.equals("Ruby_5000")) p = "5000 루비";
		else if(ID.equals("Ruby_10000")) p = "10000 루비";
		
		return p;
	}
	
	
	void oneStore_command(String method, String productId) {

		// Gets a fresh plugin handle for each command, since every response path calls
		// mPlugin.exit().
		mPlugin = IapPlugin.getPlugin(actInstance, iapServer);
		mMethodParam = method;
		
		if (TextUtils.isEmpty(productId)) {
			mProductIds = null;
		} else {
			// Runs of commas count as one separator, so "a,,b" gives {"a","b"}; an empty productId
			// sends no product list.
			Pattern p = Pattern.compile("[,]+");
			mProductIds = p.split(productId);
		}

		requestCommand();
	}

	private boolean requestCommand() 
	{
		
		// Returns true only when the plugin hands back a bundle with a non-empty "req.id"; the
		// actual outcome arrives later in the callback.
		boolean success = false;
		String json = makeRequestCommand();

		mUiHandler.obtainMessage(100, json).sendToTarget();

		Bundle req = mPlugin.sendCommandRequest(json, new IapPlugin.RequestCallback() {

			@Override
			public void onResponse(IapResponse data) 
			{
				
				// Missing or empty responses are ignored, and the plugin is not exited on this
				// path.
				if ((data == null) || (data.getContentLength() == 0)) 
					return;

				Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());

				// 응답 처리 합니다.
				StringBuffer sb = new StringBuffer("onResponse() \n");
				sb.append("From:" + data.getContentToString()).append("\n")
						.append("To:" + response.toString());
				mUiHandler.obtainMessage(100, sb.toString()).sendToTarget();
				// Purchase-history step. A valid purchase is consumed through iap_consume;
				// otherwise the walk moves on. Starting at Ruby_300 (index 0) with nothing valid,
				// it checks index 1 (Ruby_500), and so on. After index 5 it resets its state and
				// reports payProduct(0, "", 0, "").
				if(response.method.toString().equals("request_purchase_history")){
					mPlugin.exit();
					if(response.result.code.toString().equals("0000")){
						// Only the first product in the result list is examined.
						if(response.result.product.get(0).validity > 0  ){
							//AlreadyPurchased
							iap_consume(response.result.product.get(0).id);
							
						}else{
							if(ID_index < 5){
								ID_index++;
								
								iap_checkRemain(_productID[ID_index]);
							}else{
								ID_index = -1;
								itemID = "";
								isCheckRemain = false;
								payProduct(0, "", 0, "");
							}
						}
						
					}else{
						ID_index = -1;
						itemID = "";
						isCheckRemain = false;
						payProduct(0, "", 0, "");
						//error
					}
				}
				// Consume step. Inside a check walk (ID_index 0 to 5 with isCheckRemain set),
				// success reports payProduct(1, id, 1, ""), then the same itemID is checked again,
				// so a product is consumed repeatedly until its history shows no valid purchase.
				// Outside a walk, the state is reset and the flag sent is 0.
				if(response.method.toString().equals("change_product_properties")){
					mPlugin.exit();
					int isContinue = 0;
					if(ID_index > -1 && ID_index < 6 && isCheckRemain){
						isContinue = 1;
					}else{
						isCheckRemain = false;
						ID_index = -1;
					}
					if(response.result.code.toString().equals("0000")){
						payProduct(1, response.result.product.get(0).id.toString(), isContinue, "");
						
					}else{
						// During a walk, a failed consume sends nothing to native code, and the
						// same product is still checked again below.
						if(isContinue == 0){
							payProduct(0, "", isContinue, "");
						}
					}
					if(isContinue == 1){
						iap_checkRemain(itemID);
					}
					
				}
				

			}

			@Override
			public void onError(String reqid, String errcode, String errmsg) {
				mUiHandler.obtainMessage(100, "onError() identifier:" + reqid
						+ " code:" + errcode + " msg:" + errmsg)
						.sendToTarget();
				
				
				// An error clears isCheckRemain but leaves ID_index and itemID as they were, and
				// reports nothing to native code.
				isCheckRemain = false;
				mPlugin.exit();
			}
		});

		if (req != null) {
			String id = req.getString("req.id");
			if ((id != null) && (id.length() != 0)) {
				success = true;
			}
		}

		return success;
	}
	
	private String makeRequestCommand() {
		// Picks the builder whose Command method name equals mMethodParam, passing mProductIds
		// and, for change_product_properties, mActionParam; it yields null when no method matches.
		return Command.request_product_info.method().equals(mMethodParam) ? mBuilder
				.requestProductInfo(oneStoreAppID) : Command.request_purchase_history
				.method().equals(mMethodParam) ? mBuilder
				.requestPurchaseHistory(oneStoreAppID, mProductIds)
				: Command.change_product_properties.method().equals(mMethodParam) ? mBuilder
						.changeProductProperties(oneStoreAppID, mActionParam, mProductIds)
						: Command.check_purchasability.method().equals(mMethodParam) ? mBuilder
								.checkPurchasability(oneStoreAppID, mProductIds)
								: Command.auth_item.method().equals(mMethodParam) ? mBuilder
										.authItem(oneStoreAppID, mProductIds)
										: Command.whole_auth_item.method().equals(mMethodParam) ? mBuilder
												.wholeAuthItem(oneStoreAppID)
												: Command.item_use.method().equals(mMethodParam) ? mBuilder
														.itemUse(oneStoreAppID, mProductIds)
														: Command.monthly_withdraw
																.method().equals(
																		mMethodParam) ? mBuilder
																.monthlyWithdraw(
																		oneStoreAppID,
																		mProductIds) : null;
	}
	
	
	private boolean oneStore_requestPayment(String ID) {
		// Sends a payment request with the app id trimmed and upper-cased. A "0000" result calls
		// afterBuy with itemID, the app id, the receipt and the txid; any other code, or an error,
		// calls afterBuy with empty strings. Returns true when the plugin gives a request id.
		boolean success = false;
		mPlugin = IapPlugin.getPlugin(actInstance, iapServer);
		String productID = oneStore_getProductID(ID);
		ParamsBuilder pb = new ParamsBuilder();
		pb.put("appid", oneStoreAppID.trim().toUpperCase(Locale.getDefault()))
				.put("product_id", productID.trim());
		pb.put("product_name", oneStore_getProductName(ID));
		pb.put("tid", TID);
		String parameter = pb.build();

		mUiHandler.obtainMessage(100, parameter).sendToTarget();

		Bundle req = mPlugin.sendPaymentRequest(parameter,
				new IapPlugin.RequestCallback() {

					public void onError(String reqid, String errcode,
							String errmsg) {
						mUiHandler.obtainMessage(
								100,
								"onError() identifier:" + reqid + " code:"
										+ errcode + " msg:" + errmsg)
								.sendToTarget();

						mPlugin.exit();
						afterBuy("", "", "", "");
					}

					public void onResponse(IapResponse data) {
						if ((data != null) && (data.getContentLength() > 0)) {
							Response response = ConverterFactory.getConverter(
									"json").fromJson(data.getContentToString());
							// An unparseable response or empty data is only logged: afterBuy is
							// not called and the plugin is not exited.
							if(response == null){
								mUiHandler.obtainMessage(
										100,
										"onResponse() invalid response data")
										.sendToTarget();
							}else{
								StringBuffer sb = new StringBuffer(
										"onResponse() \n");
								sb.append("From:" + data.getContentToString())
										.append("\n")
										.append("To:" + response.toString());
								mUiHandler.obtainMessage(100, sb.toString())
										.sendToTarget();
								if (response.result.code.toString().equals("0000")) {
									afterBuy(itemID, oneStoreAppID, response.result.receipt.toString(), response.result.txid.toString());
									
								} else {
									
									afterBuy("", "", "", "");
								}
								mPlugin.exit();
							}
							
						}else{
							mUiHandler.obtainMessage(
									100,
									"onResponse() response data is null")
									.sendToTarget();
						}
					}
				});

		if (req != null) {
			this.mRequestId = req.getString("req.id");
			if ((this.mRequestId != null) && (this.mRequestId.length() != 0)) {
				success = true;
			}
		}

		return success;
    }
	
	
	/**
	 * Google Analytics
	 */
	// Check whether currently has the tracker
	synchronized Tracker getTracker(TrackerName trackerId) {
	  // Creates each tracker on first request, with verbose logging and advertising-id collection,
	  // then caches it. The method is synchronized on the activity, so two concurrent first calls
	  // cannot create two trackers.
	  if (!mTrackers.containsKey(trackerId)) {

	    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
	    Tracker t;
	    if (trackerId == TrackerName.APP_TRACKER) {
	        // Get tracker.
	        t = analytics.newTracker(PROPERTY_ID);
	    }
	    else if (trackerId == TrackerName.GLOBAL_TRACKER) {
	        t = analytics.newTracker(R.xml.global_tracker);
	    }
	    else {
	    	t = analytics.newTracker(R.xml.ecommerce_tracker);
	    }
	    t.enableAdvertisingIdCollection(true);
	    mTrackers.put(trackerId, t);

	    }
	    return mTrackers.get(trackerId);
	}
	
	// Activity Start Complete
	  @Override
	  protected void onStart() {
	    super.onStart();
	    // Paired with reportActivityStop in onStop so analytics sees when the activity is visible.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  }

	  // Activity Stop Complete
	  @Override
	  protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
	  
	  // Send Screen View
	  public void sendView(String name){
		 // Screen views and events always go through APP_TRACKER, created from PROPERTY_ID.
		 Tracker t = getTracker(TrackerName.APP_TRACKER);
		 t.setScreenName(name);
		 t.send(new HitBuilders.AppViewBuilder().build());
	  }
	  
	  // Send Event View
	  public void sendEvent(String category, String action, String label){
		  Tracker t = getTracker(TrackerName.APP_TRACKER);
		  t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	  }
	

	/**
	 * State of the permission walk. isShowPermissionExplain: the explanation dialog has been
	 * shown. isFirstPermissionCheck: the walk started at step 0 and must call checkExpansionFile
	 * at its end. isPermissionCheck: blocks a restart at step 1 while a walk runs. noPermission:
	 * text shown on refusal. isNeedToSetting and isRetry: together they choose the settings
	 * button.
	 */
	boolean		isShowPermissionExplain = false;
	boolean		isFirstPermissionCheck 	= false;
	boolean 	isPermissionCheck	= false;
	String		noPermission = "";
	boolean		isNeedToSetting = false;
	boolean		isRetry = false;

	int permissionType;
	
	/**
	 * Walk steps, checked in ascending order. The step value is also the permission request code,
	 * so onRequestPermissionsResult continues with requestCode + 1. PERMISSION_END stops the walk.
	 */
	final int PERMISSION_WAKE_INTERNET = 1;
	final int PERMISSION_WAKE_LOCK = 2;
	final int PERMISSION_READ_EXTERNAL_STORAGE = 3;
	final int PERMISSION_WRITE_EXTERNAL_STORAGE = 4;
	final int PERMISSION_ACCESS_NETWORK_STATE = 5;
	final int PERMISSION_ACCESS_WIFI_STATE = 6;
	final int PERMISSION_BILLING = 7;
	final int PERMISSION_C2D_RECEIVE = 8;
	final int PERMISSION_C2D_MESSAGE = 9;
	final int PERMISSION_END = 10;
	
	void showPermissionExplain(){
		// The OK button clears isPermissionCheck and restarts at step 0. Because
		// isShowPermissionExplain is now true, the next missing permission goes to the system
		// prompt. The dialog cannot be cancelled.
		isShowPermissionExplain = true;
				
		TextView title = new TextView(this);
		title.setText(Html.fromHtml(getString(R.string.permissionTitle)));
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(20);
		title.setTextColor(Color.parseColor("#777777"));
		
		TextView msg = new TextView(this);
		msg.setText(Html.fromHtml(getString(R.string.permissionExplain)));
		msg.setPadding(10, 10, 10, 10);
		msg.setGravity(Gravity.CENTER);
		msg.setTextSize(14);
		msg.setTextColor(Color.parseColor("#777777"));
		
		
		AlertDialog.Builder ab = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
												
				isPermissionCheck = false;
				checkPermission(PERMISSION_WAKE_INTERNET-1);
				
			}
		});
		ab.setCustomTitle(title);
		ab.setView(msg);
		ab.setCancelable(false);
		
		ab.show();
	}
	
	// Call function based on permission Type
	public void checkPermission(int type)
	{
		
		// Runtime permissions begin at Android 6.0 (M). Below it, the walk jumps to PERMISSION_END
		// with the first-check flag set, which goes straight to checkExpansionFile. Otherwise the
		// step is recorded and doCheckPermission runs on the UI thread.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			permissionType = PERMISSION_END;
			isFirstPermissionCheck = true;
		}else{
			permissionType = type;
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				doCheckPermission();
			}
		});
		
	}
	// check the permissions if have everything
	void doCheckPermission()
	{
		// Step 0 marks a fresh walk, which starts checking at step 1.
		int type = permissionType;
		if(type == 0){
			type = PERMISSION_WAKE_INTERNET;
			isFirstPermissionCheck = true;
		}
		
		// Keeps a second walk from starting while one is running; the flag is cleared at the end
		// of the walk or by the dialog buttons.
		if(isPermissionCheck && type == PERMISSION_WAKE_INTERNET) return;
		
		
		String permission = "";
		switch(type)
		{
			case PERMISSION_WAKE_INTERNET:
				isPermissionCheck = true;
				permission = Manifest.permission.INTERNET;				
				break;
			case PERMISSION_WAKE_LOCK:
				permission = Manifest.permission.WAKE_LOCK;
				break;
			case PERMISSION_READ_EXTERNAL_STORAGE:
				permission = Manifest.permission.READ_EXTERNAL_STORAGE;
				// noPermission is set only on the storage steps; other steps show whatever message
				// was last set.
				noPermission = getString(R.string.noPermission_storage);
				break;
			case PERMISSION_WRITE_EXTERNAL_STORAGE:
				permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				noPermission = getString(R.string.noPermission_storage);
				break;
			case PERMISSION_ACCESS_NETWORK_STATE:
				permission = Manifest.permission.ACCESS_NETWORK_STATE;
				break;
			case PERMISSION_ACCESS_WIFI_STATE:
				permission = Manifest.permission.ACCESS_WIFI_STATE;
				break;
			case PERMISSION_BILLING:
				permission = "com.android.vending.BILLING";
				break;
			case PERMISSION_C2D_RECEIVE:
				permission = "com.google.android.c2dm.permission.RECEIVE";
				break;
			case PERMISSION_C2D_MESSAGE:
				permission = "com.mobirix.warvillage.permission.C2D_MESSAGE";
				break;
			case PERMISSION_END:
			{
				// Only a walk started from step 0 reaches checkExpansionFile; any other walk that
				// reaches the end just clears isPermissionCheck.
				if (isFirstPermissionCheck) {
					isFirstPermissionCheck = false;
					isRetry = false;
					isNeedToSetting = false;
					checkExpansionFile(isPermissionOK);
				}
				isPermissionCheck = false;
				return;
			}
			default:
				break;
											
		}
		
		// A granted permission moves straight to the next step through checkPermission. A missing
		// one shows the rationale toast when the system asks for it, then either the system prompt
		// (request code = step) or, the first time, the explanation dialog.
		if (ContextCompat.checkSelfPermission(_thisActivity, permission) != PackageManager.PERMISSION_GRANTED){
			if (ActivityCompat.shouldShowRequestPermissionRationale(_thisActivity, permission)) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
				isNeedToSetting = false;
				Toast.makeText(this, noPermission, Toast.LENGTH_SHORT).show();
								
            }
			if(isShowPermissionExplain){
				ActivityCompat.requestPermissions(_thisActivity, new String[]{permission}, type);
			}else{
				showPermissionExplain();
			}
			
		}else{
			checkPermission(type+1);
		}			
	}
	
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
		// An empty grantResults, as when the request is interrupted, counts as a refusal. A grant
		// continues with the next step.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			checkPermission(requestCode+1);
		}else{
			isPermissionOK = false;
			TextView title = new TextView(this);
			title.setText(Html.fromHtml(getString(R.string.permissionTitle)));
			title.setPadding(10, 10, 10, 10);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(20);
			title.setTextColor(Color.parseColor("#777777"));
			
			TextView msg = new TextView(this);
			msg.setText(noPermission);
			msg.setPadding(10, 10, 10, 10);
			msg.setGravity(Gravity.CENTER);
			msg.setTextSize(14);
			msg.setTextColor(Color.parseColor("#777777"));
			
			AlertDialog.Builder ab = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			ab.setCancelable(false);
			ab.setCustomTitle(title);
			ab.setView(msg);
			
			// Settings appears only after a retry in which the system offered no rationale, which
			// is what happens once the user chose not to be asked again. Example: the first
			// refusal shows Retry; a retry with rationale resets isNeedToSetting, so Retry shows
			// again; a refusal without rationale then shows Settings, which opens app details and
			// finishes.
			if(isRetry && isNeedToSetting){
				ab.setPositiveButton(R.string.setting_btn, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent();
						i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.setData(Uri.parse("package:" + getPackageName()));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivityForResult(i, 0);
						finish();
					}
				});
			}
			else{
				ab.setPositiveButton(R.string.retry_btn, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						isPermissionCheck = false;
						isRetry = true;
						isNeedToSetting = true;
						
						isPermissionOK = true;
						checkPermission(0);
					}
				});
			}
			ab.setNegativeButton(R.string.exit_btn, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			
			ab.show();
			
		}
	}
	
	public boolean getPermissionOK(){
		return isPermissionOK;
	}
	
	// No expansion file ships with this game: the walk ends in the intro, or in the alert when refused
	void checkExpansionFile(boolean isPermissionOK){
		if(isPermissionOK){
			startIntro();
		}else{
			permissionAlert();
		}
	}
	
	
	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED.
	 */
	private static boolean IsExternalMemoryAvailable()
	{  
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	    {  
	        return true;  
	    }  
	    else  
	    {  
	        return false;  
	    }  
	}
	
	/**
	 * Storage size in MB, truncated by integer division. For example, 1,000,000 blocks of 4096
	 * bytes give 4,096,000,000 / 1,048,576 = 3906. On KitKat and later it always reads external
	 * storage; before that, it reads external storage when mounted, else the data directory.
	 */
	public long totalMemory() {

		long total;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			File path = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(path.getAbsolutePath());
			total = (statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / (1024 * 1024);
		} else {
			if (IsExternalMemoryAvailable())
			{  
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long blockCount = stat.getBlockCount();
				total = (blockCount * blockSize) / (1024 * 1024);	    	 
			}  
			else  
			{
				File path = Environment.getDataDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long blockCount = stat.getBlockCount();
				total = (blockCount * blockSize) / (1024 * 1024);
			}
		}
		return total;
	}

	/**
	 * Free space in MB, using available blocks, which the system reports as usable by apps, from
	 * the same directory choice as totalMemory.
	 */
	public long freeMemory() {

		long free;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			File path = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(path.getPath());
			free = (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / (1024 * 1024);
		} else {
			if (IsExternalMemoryAvailable())
			{  
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				long mem = availableBlocks * blockSize;
				free = mem/(1024*1024);
			}  
			else  
			{
				File path = Environment.getDataDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				long mem = availableBlocks * blockSize;
				free = mem/(1024*1024);
			}
		}
		return free;
	}
	
	/**
	 * On KitKat and later this measures the root directory: total minus available, in MB. On
	 * earlier versions it is totalMemory() minus freeMemory() of the storage those two pick.
	 */
	public long busyMemory() {

		long busy;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			
			File path = Environment.getRootDirectory();
			StatFs statFs = new StatFs(path.getAbsolutePath());
			long total = (statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / (1024 * 1024);
			long free = (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / (1024 * 1024);
			busy = total - free;
			
		} else {
			long total = totalMemory();
			long free = freeMemory();
			busy = total - free;
			
		}
		return busy;
	}
	
	
	public long getPhysicalMemory() {
		  
	    // Returns bytes of JVM heap in use (heap currently reserved minus free space within it),
	    // or -1 if reading throws.
	    long usedSize = -1;

	    try {
	        Runtime info = Runtime.getRuntime();

	        long freeSize = info.freeMemory();
	        long totalSize = info.totalMemory();

	        usedSize = (totalSize - freeSize);

	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    return usedSize;
	}
	
	/*
	**
	** Description
		return clipboard data
	** Endpoint
		return string data
	**
	*/
	public String getClipBoard(){
		// Reads the first item of the primary clip and falls back to coerceToText when its plain
		// text is empty. No clip, or any other exception, is printed and gives an empty string.
		String pasteData = "";
		try{
			ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			
			ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
			if(item.getText() != null){
				pasteData = item.getText().toString();
			}

			if(pasteData.length() ==0){

				pasteData =  item.coerceToText(this).toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return pasteData;
	}
	
	
	/*
	**
	** Description
		ADBrix Functions - set the user id and targeting data, then request the popup resources
	**
	*/
	public void adbrix_setUserID(String id, String language){
		// Sets the analytics user id and the live-ops "local" targeting value, then requests popup
		// resources; the resource callback ignores the result.
		IgawCommon.setUserId(id);

		IgawLiveOps.setTargetingData(actInstance, "local", language);
		IgawLiveOps.resume(actInstance);
		
		IgawLiveOps.requestPopupResource(getApplicationContext(),new LiveOpsPopupResourceEventListener() {       
		    @Override       
		    public void onReceiveResource(boolean isReceive) {                  
		    }
		});
		
	}
	
	public void adbrix_showPopup(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showNoticePopup();
			}
		});
		
	}
	void showNoticePopup(){
		
		// Reads the deep-link JSON's "goto" value. A non-empty value goes to native setPopupAction
		// and closes all popups; an empty value leaves them open; bad JSON or a missing key is
		// printed and ignored.
		IgawLiveOps.showPopUp(actInstance, "event", new LiveOpsDeepLinkEventListener() {
			
			@Override
            public void onReceiveDeeplinkData(String deepLinkDataString){
                // 딥링크 파라미터로 전달한 정보를 활용하여 게임 내 동작을 제어합니다.

				try{
					JSONObject jo = new JSONObject(deepLinkDataString);
					String action = jo.getString("goto");
					if(action.length() > 0){
						setPopupAction(action);
						IgawLiveOps.destroyAllPopups();
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
            }
        });
		IgawLiveOps.setLiveOpsPopupEventListener(new LiveOpsPopupEventListener() {
			
			@Override
			public void onPopupClick() {
				
			}
			
			@Override
			public void onCancelPopupBtnClick() {
				int size = 0;
				if(PopUpHandler.currentPopupCpList != null){
					size = PopUpHandler.currentPopupCpList.size();
				}
				
			}
		});
	}
	
	public void adbrix_end(){
		IgawCommon.endSession();
	}
	
	public void adbrix_cohort(String type, String cohortValue){
		
		// A non-numeric type throws NumberFormatException to the caller; only types 1 to 3 set a
		// cohort, and other values do nothing.
		int typeInt = Integer.parseInt(type);
		switch (typeInt) {
		case 1:
			IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.COHORT_1, cohortValue);
			break;
		case 2:
			IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.COHORT_2, cohortValue);
			break;
		case 3:
			IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.COHORT_3, cohortValue);
			break;
	
		default:
			break;
		}
	}
	
	public void adbrix_pushOn(){
		// Turns the live-ops service on or off for this app.
		IgawLiveOps.enableService(actInstance,true);
	}
	public void adbrix_pushOff(){
		IgawLiveOps.enableService(actInstance,false);
	}
	
	

	/*
	**
	** Description
		Check the Connectivity Status
	**
	*/
	public static int			TYPE_WIFI               = 1;
	public static int			TYPE_MOBILE             = 2;
	public static int			TYPE_NOT_CONNECTED      = 0;
	/**
	 * Wi-Fi gives 1 and mobile gives 2. No active network, or any other network type, gives 0.
	 */
	public static int			getConnectivityStatus( Context context )
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		
		if (null != activeNetwork)
		{
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return TYPE_WIFI;
			}
			else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				return TYPE_MOBILE;
			}
		}
		return TYPE_NOT_CONNECTED;
	}
	
	public static String		getConnectivityStatusString( Context context )
	{
		String sStatus = "";
		
		// Returns an empty string without notifying native code when no activity exists yet;
		// otherwise it also reports the numeric status to native reconnectNetwork.
		if ( null == _thisActivity )
			return sStatus;
		
		int conn = getConnectivityStatus( context );
		if (conn == TYPE_WIFI) 
		{
			sStatus = "Wifi enabled";
		} 
		else if (conn == TYPE_MOBILE)
		{
			sStatus = "Mobile data enabled";
		}
		else if (conn == TYPE_NOT_CONNECTED)
		{
			sStatus = "Not connected to Internet";
		}
		
		_thisActivity.reconnectNetwork( conn );
		
		return sStatus;
	}
	
	/**
	 * These are implemented in the native game library; the Java side calls them to hand results
	 * and events back.
	 */
	public native void reconnectNetwork( int a_iConnState );

	public native void startIntro();
	
	public native void closeNoticePopup();
	
	public native void setPopupAction(String action);

	public static native void sendDeviceMessage( String a_sMessage );
	
	public native String getKey();
	
	public native void initIapPrice();
	public native void setIapPrice(String item, String price);
	public native void setReceiptData(String data);
	public native void iapError();
	public native void reqIapAuth(String publicKey, String purchaseData, String signature, String productID, String orderID);
	public native void afterLogin(int type);
	public native void afterLogout();
	public native void loginFailed();
	public native void afterBuy(String itemID, String appID, String receipt, String txID);
	/**
	 * Called with valid 1 when a purchase has been granted and consumed, and continueFlag 1 when
	 * more checking follows. valid 0 with empty strings ends a purchase, consume or check flow.
	 */
	public native void payProduct(int valid, String productId, int continueFlag, String orderID);
	public native void permissionAlert();
	
}
