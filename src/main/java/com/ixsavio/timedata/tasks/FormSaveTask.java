package com.ixsavio.timedata.tasks;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.ixsavio.timedata.R;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.core.GPSHelper;
import com.ixsavio.timedata.dataaccess.ApplicationDataAccess;
import com.ixsavio.timedata.database.DatabaseManager;
import com.ixsavio.timedata.dynamicform.FormResult;
import com.ixsavio.timedata.fragments.FormFragment;

import java.io.IOException;

/**
 * Form kaydetme öncesi gps ve form kontrollerini yapar.
 * */
public class FormSaveTask extends AsyncTask<Void, Void, Boolean>{
	
	protected static final String TAG = "[" + FormSaveTask.class.getSimpleName() + "]";	
		
	protected Context mContext;
		
	//UI talepleri için.
	protected ITaskClient mITaskClient;
	//datalarýn deðiþiminde kullanýlan interface
	protected IChangedTaskClient mIChangedTaskClient;
	//hata mesajý
	protected boolean mHasError = false;
	protected String mErrorMessage = "";	
	//gps için deðiþkenler
	protected boolean mHasGpsError = false;
	protected String mGpsErrorMessagge = "";
	protected GPSHelper mGPSHelper;
	protected Location mDeviceLocation = null;
	protected String mDeviceAddress = "";
	//the checked response, handed to the client as the result object
	protected FormResponse mFormResponse = null;
	
	//yaratýlacak dynamic formfragment
	protected FormFragment mDynamicFormFragment;
		
	/**
	 * The fragment is required. onPreExecute validates it, and doInBackground reads its saved data
	 * once the GPS check and validation have passed.
	 */
	public FormSaveTask(Context context, ITaskClient client,
			IChangedTaskClient eventClient, FormFragment dynamicFormFragment) {
		this.mContext = context;
		this.mITaskClient = client;
		this.mIChangedTaskClient = eventClient;
		this.mDynamicFormFragment = dynamicFormFragment;
	}
	
	/**
	 * Asekron metodun çalýþmasý yýðýnda en önce çalýþan metoddur.
	 * Kontroller yapýlýr ve sonuç beklenmeden çalýþacak kodlar burada bulunur.
	 * */
	@Override
    protected void onPreExecute() {
    	//Gps açýk mý kapalý mý kontrolü burada yapýlýyor.
    	mHasGpsError = !checkGps();
    	
    	//Gps kontrolü burada yapýlýyor ve caller'a bu iþlem yapýldý bilgisi aktarýlýyor.
    	if(mIChangedTaskClient != null){
    		mIChangedTaskClient.onProgressUpdate(20, "Gps kontrol edildi.");
    	}
    	//Gps hata almamýþsa form save olma iþlemi devam eder.
    	//Tüketilmiþ olan aktif fragmentin validation iþlemleri yapýlýr.    	
    	if(!mHasGpsError){
	    	// Validation runs in onPreExecute on the UI thread, before the background step. When
	    	// GPS fails it is skipped and mHasError stays false.
	    	if(mDynamicFormFragment.checkControls()){
	    		mHasError = false;
	    	}
	    	else{
	    		mHasError = true;
	    	}
    	}
    }
	
	/**
	 * Bu metoddaki kod aysekron olarak ayrý bir thread'de çalýþtýrýlýr.
	 * Yapýlan iþlemin sonucunu bool dönderir.
	 * UI ile iletiþim gerek esenkron durumlarda sonucu dönderme zorunluluðu yoktur.
	 * Bu metoddan sonra ilgili thread bitmiþ olur.
	 * Void dönden bir metod olmadýðý için referans olmayan bir dönüþ deðiþkeni oluþturulmuþ ve bu deðer onPostExecute metoduna gönderilmiþ olur.
	 * */		
	@Override
	protected Boolean doInBackground(Void... params) {
		// Varsayýlan olarak dönüþ deðerimiz -false-.
		Boolean retValue = false;
		// Work starts only when both the GPS check and validation passed. Either failure alone
		// leaves the result false.
		try {
			//Gps kontrolünde hata var mýydý kontrol edilir veya validation hata var mý kontrol edilir.
			//Eðer hatalý ise ilgili metot iþe baþlatýlmaz ve dönüþ deðeri -false- setlenmiþ olur.
			if (!mHasGpsError && !mHasError) {
				// Saved data is read on the background thread. A result of size zero or less only
				// sets mErrorMessage.
				FormResult formResult = mDynamicFormFragment.getSavedData();
				
				//Eðer form içerisinde hiç data yok ise hata mesajý verilecek.
				if(formResult.getSize() <= 0){
					mErrorMessage = "Herhangi bir \ufffdst veri bilgisi girmediniz.";
				}
				else{					
					DatabaseManager dbManager = DependencyInjector.instance().getDB();
					ApplicationDataAccess applicationDataAccess = dbManager.getApplicationDataAccess();
					
					// The device id is the "dId" value stored by the registration in
					// ApplicationStartTask.
					String deviceId = applicationDataAccess.getAppData("dId");
					// mDeviceLocation holds the last location taken in checkGps after the address
					// lookup.
					double latitude = mDeviceLocation.getLatitude();
					double longtitude = mDeviceLocation.getLongitude();
					FormResponse fd = new FormResponse();
					fd.setDeviceId(deviceId);
					fd.setAddress(mDeviceAddress);
					// Coordinates go out as strings via String.valueOf, e.g. 29.5 becomes "29.5".
					fd.setLatitude(String.valueOf(latitude));
					fd.setLongtitude(String.valueOf(longtitude));
					fd.setActorId(applicationDataAccess.getIntParam("userId"));
					// The checked response goes to the client, which adds the answers and photos
					// and saves it.
					mFormResponse = fd;
					retValue = true;
				}
			}
		} catch (Exception e) {
			// The exception message, when there is one, goes to the log and to the client.
			if(e != null && e.getMessage() != null){
				Log.e(TAG, e.getMessage());
				mErrorMessage = e.getMessage();
			}
			//Hata varsa dönüþ deðeri -false- setlenir.
			retValue = false;
		}
		return retValue;
    }
	
	/**
     * Asenkron metodun sonunda çalýþýr.
     * Sonucu kendi caller nesnesine iletir.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        try{
	       	Boolean isSuccess = success;
	       	// isCancelled is always false. The message is mErrorMessage: the empty-form message,
	       	// an exception's message, or empty. On success the result object is the response.
	       	if(mITaskClient != null){
	       		//Dönen sonuç interface kullanýlarak return mesaj nesnesine initialize edilir.
	       		mITaskClient.onServicePostExecute(isSuccess, false, "FormSaveTask", mErrorMessage, mFormResponse);
	       	}
        }
       	catch(Exception e){
        	if(e != null && e.getMessage() != null){
        		Log.e(TAG, e.getMessage());
        	}
       	}
    }
    
	/**
     * Cihazýn gps kontrolünü yapýlmasý için kullanýlýr.
     * 
     * */
    protected boolean checkGps() {
    		// Returns true only when GPS is enabled and both coordinates are non-zero. The
    		// disabled branch never returns true.
    		boolean retVal = false;

    		mGPSHelper = new GPSHelper(mContext);
    		//Cihazýn o anki konumu alýnýyor. Eðer konum bilgisi gelmiyorsa bir hata oluþmuþ olur.
    		mDeviceLocation = mGPSHelper.getLocation();
    		
    		//Eðer Gps kapalýysa
    		if (!mGPSHelper.getIsGPSEnabled()) {
    			try{
					//Gps için aktifleþtirme yapýlýyor.
					Settings.Secure.setLocationProviderEnabled(mContext.getContentResolver(), LocationManager.GPS_PROVIDER, true);
    			}
    			catch(Exception e){
        			mGpsErrorMessagge = mContext.getResources().getString(R.string.gps_disabled);
    	    		if(mIChangedTaskClient != null){
    	    			mIChangedTaskClient.onExceptionFromTask("gps", 0, mGpsErrorMessagge);
    	    		}
        		}
    		} else {
    			double latitude = mGPSHelper.getLatitude();
    			double longtitude = mGPSHelper.getLongitude();

    				// A zero in either coordinate counts as no position and is reported with error
    				// id 1.
    				if (latitude == 0.0 || longtitude == 0.0) {
    					mGpsErrorMessagge = "Gps ile ilgili bir sorun ya??yorsunuz.\nBulundu?unuz nokta al?nam?yor.";
    	    			if(mIChangedTaskClient != null){
        	    			mIChangedTaskClient.onExceptionFromTask("gps", 1, mGpsErrorMessagge);
        	    		}
    				} else {
    					// An IOException from the address lookup gives an empty address without
    					// failing the check.
    					try{
    						//Konum bilgisinden geriye adres getiren metod çaðýrýlýyor.
    						mDeviceAddress = mGPSHelper.GetAddress(latitude, longtitude);
    					}
    					catch(IOException e){
    						mDeviceAddress = "";
    					}
    					//Adres bulunsa da bulunmasa da konum bilgisi gerekli olduðundan dolayý
    					//konum bilgisi tekrar alýnýyor.
    					mDeviceLocation = mGPSHelper.getLastLocation();
    					//Baþarýlý dönüyoruz.
    					retVal = true;
    				}
    		}
    		return retVal;
    }
}
