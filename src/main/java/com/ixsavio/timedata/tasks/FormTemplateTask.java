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
 * Json datasý olmayan formlarýn metadata bilgilerini sunucudan alýp kaydeder.
 * */
public class FormTemplateTask extends AsyncTask<Void, Void, Boolean>{
	
	private static final String TAG = "[" + FormTemplateTask.class.getSimpleName() + "]";
		
	//UI talepleri için.
	protected ITaskClient mITaskClient;
	
	//hata mesajý
	protected String mErrorMessage = "";
	
	public FormTemplateTask(ITaskClient client) {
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
				// ilk baþta database içerisinde json data olmayan listeyi çekiyoruz.
				FormDataAccess mFormDataAccess = DependencyInjector.instance().getDB().getFormDataAccess();
				// Only forms without JSON data are requested, with one service call per form.
				List<Form> forms = mFormDataAccess.getAllFormsWithoutJsonData();
				//Her bir form için döngü iþlemi gerçekleniyor.
				for(Form item : forms){					
					//Web sunucusuna form benzeri baðlanýlýyor ve form template, metod data'sý alýnýyor.
					Command cmd = new FormTemplateCommand(item.getFormId());
					cmd.setCredential(user.getUserName(), user.getPassword());
					FormData result = cmd.execute();
					
					//Servisten bilgi gelmiþse ve baþarýlýysa.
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
						Form currentForm = mFormDataAccess.getByFormId(formId);
						if(currentForm != null){
							// The file is named after the local row id that FormActivity opens the
							// form with, and the same name is stored as the form's json path.
							FileHelper.writeObjectInInternalStorage(DependencyInjector.instance().getContext(), String.valueOf(currentForm.getId()), metadataString);
							currentForm.setJsonPath(String.valueOf(currentForm.getId()));									
							mFormDataAccess.update(currentForm);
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
	       		mITaskClient.onServicePostExecute(isSuccess, false, "FormTemplateTask", mErrorMessage, null);
	       	}
        }
       	catch(Exception e){
       		if(e != null && e.getMessage() != null){
        		Log.e(TAG, e.getMessage());
        	}
       	}
    }
}
