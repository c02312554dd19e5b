package com.ixsavio.timedata.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ixsavio.timedata.commands.Command;
import com.ixsavio.timedata.commands.FormTemplateCommand;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.Form;
import com.ixsavio.timedata.commons.FormData;
import com.ixsavio.timedata.commons.User;
import com.ixsavio.timedata.core.FileHelper;
import com.ixsavio.timedata.dataaccess.FormDataAccess;

import java.util.List;

import org.json.JSONObject;

/**
 * Json datası olmayan formların metadata bilgilerini sunucudan alıp kaydeder.
 * */
public class FormTemplateTask extends AsyncTask<Void, Void, Boolean>{
	
	private static final String TAG = "[" + FormTemplateTask.class.getSimpleName() + "]";
		
	//UI talepleri için.
	protected ITaskClient mITaskClient;
	
	//hata mesajı
	protected String mErrorMessage = "";
	
	public FormTemplateTask(ITaskClient client) {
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
				// ilk başta database içerisinde json data olmayan listeyi çekiyoruz.
				FormDataAccess formDataAccess = DependencyInjector.instance().getDB().getFormDataAccess();
				// Only forms without JSON data are requested, with one service call per form.
				List<Form> forms = formDataAccess.getAllFormsWithoutJsonData();
				//Her bir form için döngü işlemi gerçekleniyor.
				for(Form item : forms){					
					//Web sunucusuna form benzeri bağlanılıyor ve form template, metod data'sı alınıyor.
					Command cmd = new FormTemplateCommand(item.getFormId());
					cmd.setCredential(user.getUserName(), user.getPassword());
					FormData result = cmd.execute();
					
					//Servisten bilgi gelmişse ve başarılıysa.
					if(result != null && result.getIsSuccess()){						
						String jsonData = result.getData().toString();
						
						JSONObject object = new JSONObject(jsonData);
						// FormId is read as a string and parsed to Long. A non-numeric value
						// throws and ends the whole loop with false.
						Long formId = Long.valueOf(object.getString("FormId"));
						String metadataString = object.getString("MetaDatas");
						// The metadata value is wrapped under a "MetaDatas" key, e.g. [a,b]
						// becomes {"MetaDatas": [a,b]}.
						metadataString = "{\"MetaDatas\": " + metadataString + "}";						
						Form currentForm = formDataAccess.getByFormId(formId);
						if(currentForm != null){
							// The file is named after the local row id that FormActivity opens the
							// form with, and the same name is stored as the form's json path.
							FileHelper.writeObjectInInternalStorage(DependencyInjector.instance().getContext(), String.valueOf(currentForm.getId()), metadataString);
							currentForm.setJsonPath(String.valueOf(currentForm.getId()));									
							formDataAccess.update(currentForm);
						}
					}
					
					// Pauses one second after every form, whether or not it succeeded. Ten forms
					// take at least ten seconds.
					Thread.sleep(1000);
				}
				
				// True even when some forms returned no data. Only a missing user or an exception
				// gives false.
				retValue = true;
			}
		}
		catch(Exception e){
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
	       	if(mITaskClient != null){
	       		//Dönen sonuç interface kullanılarak return mesaj nesnesine initialize edilir.
	       		mITaskClient.onServicePostExecute(success, false, "FormTemplateTask", mErrorMessage, null);
	       	}
        }
       	catch(Exception e){
       		if(e != null && e.getMessage() != null){
        		Log.e(TAG, e.getMessage());
        	}
       	}
    }
}
