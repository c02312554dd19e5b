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
	//dataların değişiminde kullanılan interface
	protected IChangedTaskClient mIChangedTaskClient;
	//hata mesajı
	protected boolean mHasError = false;
	protected String mErrorMessage = "";	
	//gps için değişkenler
	protected boolean mHasGpsError = false;
	protected String mGpsErrorMessage = "";
	protected GPSHelper mGPSHelper;
	protected Location mDeviceLocation = null;
	protected String mDeviceAddress = "";
	//the checked response, handed to the client as the result object
	protected FormResponse mFormResponse = null;
	
	//yaratılacak dynamic formfragment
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
	 * Asekron metodun çalışması yığında en önce çalışan metoddur.
	 * Kontroller yapılır ve sonuç beklenmeden çalışacak kodlar burada bulunur.
	 * */
	@Override
    protected void onPreExecute() {
    	//Gps açık mı kapalı mı kontrolü burada yapılıyor.
    	mHasGpsError = !checkGps();
    	
    	//Gps kontrolü burada yapılıyor ve caller'a bu işlem yapıldı bilgisi aktarılıyor.
    	if(mIChangedTaskClient != null){
    		mIChangedTaskClient.onProgressUpdate(20, "Gps kontrol edildi.");
    	}
    	//Gps hata almamışsa form save olma işlemi devam eder.
    	//Tüketilmiş olan aktif fragmentin validation işlemleri yapılır.    	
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
	 * Bu metoddaki kod aysekron olarak ayrı bir thread'de çalıştırılır.
	 * Yapılan işlemin sonucunu bool dönderir.
	 * UI ile iletişim gerek esenkron durumlarda sonucu dönderme zorunluluğu yoktur.
	 * Bu metoddan sonra ilgili thread bitmiş olur.
	 * Void dönden bir metod olmadığı için referans olmayan bir dönüş değişkeni oluşturulmuş ve bu değer onPostExecute metoduna gönderilmiş olur.
	 * */		
	@Override
	protected Boolean doInBackground(Void... params) {
		// Varsayılan olarak dönüş değerimiz -false-.
		Boolean retValue = false;
		// Work starts only when both the GPS check and validation passed. Either failure alone
		// leaves the result false.
		try {
			//Gps kontrolünde hata var mıydı kontrol edilir veya validation hata var mı kontrol edilir.
			//Eğer hatalı ise ilgili metot işe başlatılmaz ve dönüş değeri -false- setlenmiş olur.
			if (!mHasGpsError && !mHasError) {
				// Saved data is read on the background thread. A result of size zero or less only
				// sets mErrorMessage.
				FormResult formResult = mDynamicFormFragment.getSavedData();
				
				//Eğer form içerisinde hiç data yok ise hata mesajı verilecek.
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
					FormResponse formResponse = new FormResponse();
					formResponse.setDeviceId(deviceId);
					formResponse.setAddress(mDeviceAddress);
					// Coordinates go out as strings via String.valueOf, e.g. 29.5 becomes "29.5".
					formResponse.setLatitude(String.valueOf(latitude));
					formResponse.setLongtitude(String.valueOf(longtitude));
					formResponse.setActorId(applicationDataAccess.getIntParam("userId"));
					// The checked response goes to the client, which adds the answers and photos
					// and saves it.
					mFormResponse = formResponse;
					retValue = true;
				}
			}
		} catch (Exception e) {
			// The exception message, when there is one, goes to the log and to the client.
			if(e != null && e.getMessage() != null){
				Log.e(TAG, e.getMessage());
				mErrorMessage = e.getMessage();
			}
			//Hata varsa dönüş değeri -false- setlenir.
			retValue = false;
		}
		return retValue;
    }
	
	/**
     * Asenkron metodun sonunda çalışır.
     * Sonucu kendi caller nesnesine iletir.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        try{
	       	// isCancelled is always false. The message is mErrorMessage: the empty-form message,
	       	// an exception's message, or empty. On success the result object is the response.
	       	if(mITaskClient != null){
	       		//Dönen sonuç interface kullanılarak return mesaj nesnesine initialize edilir.
	       		mITaskClient.onServicePostExecute(success, false, "FormSaveTask", mErrorMessage, mFormResponse);
	       	}
        }
       	catch(Exception e){
        	if(e != null && e.getMessage() != null){
        		Log.e(TAG, e.getMessage());
        	}
       	}
    }
    
	/**
     * Cihazın gps kontrolünü yapılması için kullanılır.
     * 
     * */
    protected boolean checkGps() {
    		// Returns true only when GPS is enabled and both coordinates are non-zero. The
    		// disabled branch never returns true.
    		boolean retVal = false;

    		mGPSHelper = new GPSHelper(mContext);
    		//Cihazın o anki konumu alınıyor. Eğer konum bilgisi gelmiyorsa bir hata oluşmuş olur.
    		mDeviceLocation = mGPSHelper.getLocation();
    		
    		//Eğer Gps kapalıysa
    		if (!mGPSHelper.getIsGPSEnabled()) {
    			try{
					//Gps için aktifleştirme yapılıyor.
					Settings.Secure.setLocationProviderEnabled(mContext.getContentResolver(), LocationManager.GPS_PROVIDER, true);
    			}
    			catch(Exception e){
        			mGpsErrorMessage = mContext.getResources().getString(R.string.gps_disabled);
    	    		if(mIChangedTaskClient != null){
    	    			mIChangedTaskClient.onExceptionFromTask("gps", 0, mGpsErrorMessage);
    	    		}
        		}
    		} else {
    			double latitude = mGPSHelper.getLatitude();
    			double longtitude = mGPSHelper.getLongitude();

    				// A zero in either coordinate counts as no position and is reported with error
    				// id 1.
    				if (latitude == 0.0 || longtitude == 0.0) {
    					mGpsErrorMessage = "Gps ile ilgili bir sorun ya??yorsunuz.\nBulundu?unuz nokta al?nam?yor.";
    	    			if(mIChangedTaskClient != null){
        	    			mIChangedTaskClient.onExceptionFromTask("gps", 1, mGpsErrorMessage);
        	    		}
    				} else {
    					// An IOException from the address lookup gives an empty address without
    					// failing the check.
    					try{
    						//Konum bilgisinden geriye adres getiren metod çağırılıyor.
    						mDeviceAddress = mGPSHelper.GetAddress(latitude, longtitude);
    					}
    					catch(IOException e){
    						mDeviceAddress = "";
    					}
    					//Adres bulunsa da bulunmasa da konum bilgisi gerekli olduğundan dolayı
    					//konum bilgisi tekrar alınıyor.
    					mDeviceLocation = mGPSHelper.getLastLocation();
    					//Başarılı dönüyoruz.
    					retVal = true;
    				}
    		}
    		return retVal;
    }
}
