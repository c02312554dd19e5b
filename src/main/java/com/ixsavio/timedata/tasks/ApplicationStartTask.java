package com.ixsavio.timedata.tasks;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ixsavio.timedata.R;
import com.ixsavio.timedata.commands.Command;
import com.ixsavio.timedata.commands.DeviceRegisterCommand;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.Device;
import com.ixsavio.timedata.commons.FormData;
import com.ixsavio.timedata.core.DeviceInfo;
import com.ixsavio.timedata.core.GPSHelper;
import com.ixsavio.timedata.dataaccess.ApplicationDataAccess;
import com.ixsavio.timedata.database.DatabaseManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Uygulama başlarken yapılacak işlemleri gerçekleştirir.
 * */
public class ApplicationStartTask extends AsyncTask<Void, Void, Boolean>{
	
	/**
	 * Brackets wrap the simple class name, e.g. "[ApplicationStartTask]", so each task's log lines
	 * are easy to tell apart.
	 */
	protected static final String TAG = "[" + ApplicationStartTask.class.getSimpleName() + "]";
	
	private ObjectMapper mMapper;
	
	protected Context mContext;
	
	//UI talepleri için.
	protected ITaskClient mITaskClient;
	//dataların değişiminde kullanılan interface
	protected IChangedTaskClient mIChangedTaskClient;
	
	//hata mesajı
	protected String mErrorMessage = "";
	
	//gps için değişkenler
	protected boolean mHasGpsError = false;
	protected String mGpsErrorMessage = "";
	protected GPSHelper mGPSHelper;
	protected Location mDeviceLocation = null;
	protected String mDeviceAddress = "";		
	
	/**
	 * Nesnemiz ilk oluşturulduğunda mapper nesnemiz initialize edilir.
	 * */
	public ApplicationStartTask(Context context, ITaskClient client,
			IChangedTaskClient eventClient) {
		// One mapper per task instance. It is used only in doInBackground to map the register
		// response onto a Device.
		mMapper = new ObjectMapper();
		this.mContext = context;
		this.mITaskClient = client;
		this.mIChangedTaskClient = eventClient;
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
    		// Runs on the UI thread before the background step. Progress 20 is sent whatever the
    		// GPS result was.
    		mIChangedTaskClient.onProgressUpdate(20, "Gps kontrol edildi.");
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
		// Any exception in here ends the task with false, including a failed service call or a
		// failed JSON mapping. Its message, if it has one, is kept in mErrorMessage.
		try {
			//Gps kontrolünde hata var mıydı kontrol edilir.
			if (!mHasGpsError) {
				//Dependeny initialize etme işlemleri.
				DependencyInjector.instance().setContext(mContext);
				if(mIChangedTaskClient != null){
					mIChangedTaskClient.onProgressUpdate(50, "");
				}
				
				if(mIChangedTaskClient != null){
    	    		mIChangedTaskClient.onProgressUpdate(60, "");
    	    	}
				// setContext runs first, so the injector already has a context when the database
				// is requested.
				DatabaseManager dbManager = DependencyInjector.instance().getDB();
				ApplicationDataAccess applicationDataAccess = dbManager.getApplicationDataAccess();

				// An empty or missing "dId" means the device has not registered yet. A stored
				// value skips registration and succeeds at once.
				String deviceId = applicationDataAccess.getAppData("dId");
				if(mIChangedTaskClient != null){
    	    		mIChangedTaskClient.onProgressUpdate(80, "");
    	    	}
				
				DeviceInfo deviceInfo = new DeviceInfo();
				// Eğer cihaz kayıtlı değilse.
				if (TextUtils.isEmpty(deviceId)) {
					Device device = new Device();
					device.setName(deviceInfo.getDeviceName());
					device.setModel(DeviceInfo.getModel());
					// Coordinates are stored as strings via Double.toString, e.g. 41.0082 becomes
					// "41.0082".
					device.setLatitude(Double.toString(mDeviceLocation.getLatitude()));
					device.setLongitude(Double.toString(mDeviceLocation.getLongitude()));
					device.setAddress(mDeviceAddress);
					
					//Web sunucusundaki servise sorgulama yapılıyor.
					Command cmd = new DeviceRegisterCommand(device);
					FormData result = cmd.execute();
					
					//Servisten bilgi gelmişse ve başarılıysa.
					if(result != null && result.getIsSuccess()){
						if(mIChangedTaskClient != null){
	        	    		mIChangedTaskClient.onProgressUpdate(90, "");
	        	    	}

						// The response data is rendered as text and mapped onto Device. Its
						// identity and id are then stored as strings.
						Device returnDevice = mMapper.readValue(result.getData().toString(), Device.class);
						applicationDataAccess.setParam("dmodel", device.getModel());
						applicationDataAccess.setParam("dRemoteId", String.valueOf(returnDevice.getIdentity()));
						// "dId" is written last, after the other params. If an earlier write
						// throws, "dId" stays empty and registration runs again on the next start.
						applicationDataAccess.setParam("dId", String.valueOf(returnDevice.getId()));
						retValue = true;
						
						if(mIChangedTaskClient != null){
	        	    		mIChangedTaskClient.onProgressUpdate(100, "");
	        	    	}
					}
					else{
						if(result != null && result.getErrors() != null){
							mErrorMessage = result.getErrors().toString();
						}
						else{
							mErrorMessage = "";
						}
					}
				} else {
					retValue = true;

					if(mIChangedTaskClient != null){
	    	    		mIChangedTaskClient.onProgressUpdate(100, "");
	    	    	}
				}
			}
		} catch (Exception e) {
			// An exception without a message logs nothing and leaves mErrorMessage as it was.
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
	       	// With no task client the result is dropped. isCancelled is always passed as false.
	       	if(mITaskClient != null){
	       		//Dönen sonuç interface kullanılarak return nesnesine initialize edilir.
	       		mITaskClient.onServicePostExecute(success, false, "ApplicationStartTask", mErrorMessage, null);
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
    		// Returns true only when GPS is enabled and both coordinates are non-zero. A disabled
    		// provider always gives false, even when enabling it does not throw.
    		boolean retVal = false;

    		mGPSHelper = new GPSHelper(mContext);
    		//Cihazın o anki konumu alınıyor. Eğer konum bilgisi gelmiyorsa bir hata oluşmuş olur.
    		mDeviceLocation = mGPSHelper.getLocation();
    		
    		//Eğer Gps kapalıysa
    		if (!mGPSHelper.getIsGPSEnabled()) {
    			// If enabling the provider throws, the gps_disabled text is reported with error id
    			// 0.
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
    				// id 1 and an empty message.
    				if (latitude == 0.0 || longtitude == 0.0) {
    					mGpsErrorMessage = "";
    	    			if(mIChangedTaskClient != null){
        	    			mIChangedTaskClient.onExceptionFromTask("gps", 1, mGpsErrorMessage);
        	    		}
    				} else {
    					// An IOException from the address lookup leaves the address empty, and the
    					// location is still accepted.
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
