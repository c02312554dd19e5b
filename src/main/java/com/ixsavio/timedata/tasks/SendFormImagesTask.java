package com.ixsavio.timedata.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.User;

import java.io.File;
import java.util.List;

/**
 * Bir form cevabýna baðlanmamýþ resim dosyalarýný siler.
 * */
public class SendFormImagesTask extends AsyncTask<Void, Void, Boolean>{
	
	private static final String TAG = "[" + SendFormImagesTask.class.getSimpleName() + "]";
	
	//UI talepleri için.
	protected ITaskClient mITaskClient;	
	
	//hata mesajý
	protected String mErrorMessage = "";
	
	public SendFormImagesTask(ITaskClient client) {
		this.mITaskClient = client;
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
		try {
			
			User user = DependencyInjector.instance().getCurrentUser();
			if(user != null){
				//database içerisinde formResponse'a baðlanmamýþ resimleri çekiyoruz.
				List<FormImage> Images = DependencyInjector.instance().getDB().getFormImageDataAccess().getAllByFormResponseId(0L);
				
				if(Images != null && Images.size() > 0){
					for(FormImage image : Images){
						// Each image has its own try, so one failed delete does not stop the rest.
						try
						{
							String path = image.getPath();
							File myFile = new File(path);
							myFile.delete();
							String parentFolderName = myFile.getParent();
							File parentFile = new File(parentFolderName);
							//Klasör boþ kaldýysa o da siliniyor.
							if(parentFile.listFiles().length == 0){
								parentFile.delete();
							}
						}
						catch(Exception e){
							
						}
					}
				}
				// True whenever a user exists, whatever the individual deletes did.
				retValue = true;
			}
		}
		catch(Exception e){
			if(e != null && e.getMessage() != null){
				Log.e(TAG, e.getMessage());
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
	       	if(mITaskClient != null){
	       		//Dönen sonuç interface kullanýlarak return mesaj nesnesine initialize edilir.
	       		mITaskClient.onServicePostExecute(isSuccess, false, "SendFormImagesTask", "", null);
	       	}
        }
       	catch(Exception e){
       		if(e != null && e.getMessage() != null){
        		Log.e(TAG, e.getMessage());
        	}
       	}
    }
}
