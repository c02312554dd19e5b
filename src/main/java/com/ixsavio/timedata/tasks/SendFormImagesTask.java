package com.ixsavio.timedata.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.User;

import java.io.File;
import java.util.List;

/**
 * Bir form cevabına bağlanmamış resim dosyalarını siler.
 * */
public class SendFormImagesTask extends AsyncTask<Void, Void, Boolean>{
	
	private static final String TAG = "[" + SendFormImagesTask.class.getSimpleName() + "]";
	
	//UI talepleri için.
	protected ITaskClient mITaskClient;	
	
	//hata mesajı
	protected String mErrorMessage = "";
	
	public SendFormImagesTask(ITaskClient client) {
		this.mITaskClient = client;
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
		try {
			
			User user = DependencyInjector.instance().getCurrentUser();
			if(user != null){
				//database içerisinde formResponse'a bağlanmamış resimleri çekiyoruz.
				List<FormImage> images = DependencyInjector.instance().getDB().getFormImageDataAccess().getAllByFormResponseId(0L);
				
				if(images != null && images.size() > 0){
					for(FormImage image : images){
						// Each image has its own try, so one failed delete does not stop the rest.
						try
						{
							String path = image.getPath();
							File myFile = new File(path);
							myFile.delete();
							String parentFolderName = myFile.getParent();
							File parentFile = new File(parentFolderName);
							//Klasör boş kaldıysa o da siliniyor.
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
	       	if(mITaskClient != null){
	       		//Dönen sonuç interface kullanılarak return mesaj nesnesine initialize edilir.
	       		mITaskClient.onServicePostExecute(success, false, "SendFormImagesTask", "", null);
	       	}
        }
       	catch(Exception e){
       		if(e != null && e.getMessage() != null){
        		Log.e(TAG, e.getMessage());
        	}
       	}
    }
}
