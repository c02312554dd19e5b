package com.ixsavio.timedata.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.syncmanagers.SyncManager;

public class SendFormResponseAndMetadataTask extends AsyncTask<Void, Void, Boolean>{
	
	private static final String TAG = "[" + SendFormResponseAndMetadataTask.class.getSimpleName() + "]";
	
	//UI talepleri için.
	protected ITaskClient mITaskClient;
	
	//hata mesajı
	protected String mErrorMessage = "";
	
	/**
	 * The client may be null, in which case no result is delivered.
	 */
	public SendFormResponseAndMetadataTask(ITaskClient client) {
		this.mITaskClient = client;
	}

	/**
	 * Bu metoddaki kod aysekron olarak ayrı bir thread'de çalıştırılır.
	 * Bu metoddan sonra ilgili thread bitmiş olur.
	 * */		
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean retValue = false;
		try {
			// Photos first, then the response; the local rows go once the server has it.
			retValue = new SyncManager(DependencyInjector.instance().getContext()).syncSavedFormResponse();
		}
		catch(Exception e){
			if(e != null && e.getMessage() != null){
				Log.e(TAG, e.getMessage());
				mErrorMessage = e.getMessage();
			}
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
	       	// The result is passed on exactly as doInBackground returned it. isCancelled is always
	       	// false.
	       	if(mITaskClient != null){
	       		//Dönen sonuç interface kullanılarak return mesaj nesnesine initialize edilir.
	       		mITaskClient.onServicePostExecute(success, false, "SendFormResponseAndMetadataTask", mErrorMessage, null);
	       	}
        }
       	catch(Exception e){
       		if(e != null && e.getMessage() != null){
        		Log.e(TAG, e.getMessage());
        	}
       	}
    }
}
