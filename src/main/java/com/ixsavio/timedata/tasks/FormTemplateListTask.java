package com.ixsavio.timedata.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ixsavio.timedata.commands.Command;
import com.ixsavio.timedata.commands.FormTemplateListCommand;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.Form;
import com.ixsavio.timedata.commons.FormData;
import com.ixsavio.timedata.commons.User;
import com.ixsavio.timedata.database.DatabaseManager;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * Sunucudaki form listesini yerel veritabanıyla eşitler.
 * */
public class FormTemplateListTask extends AsyncTask<Void, Void, Boolean>{
	
	private static final String TAG = "[" + FormTemplateListTask.class.getSimpleName() + "]";
	
	private ObjectMapper mMapper;
	
	//UI talepleri için.
	protected ITaskClient mITaskClient;
	
	//hata mesajı
	protected String mErrorMessage = "";
	
	/**
	 * Nesnemiz ilk oluşturulduğunda mapper nesnemiz initialize edilir.
	 * */
	public FormTemplateListTask(ITaskClient client) {
		mMapper = new ObjectMapper();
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
			
			// Without a current user no request is made and the task reports false.
			User user = DependencyInjector.instance().getCurrentUser();
			if(user != null){
				//Web sunucusundaki servise sorgulama yapılıyor.
				Command cmd = new FormTemplateListCommand();
				// The current user's name and password go with the request before execute.
				cmd.setCredential(user.getUserName(), user.getPassword());
				FormData result = cmd.execute();
				
				//Servisten bilgi gelmişse ve başarılıysa.
				if(result != null && result.getIsSuccess()){
					//Gelen datayı parse edebilmek için db nesnemizi hazır ediyoruz.
					DatabaseManager databaseManager = DependencyInjector.instance().getDB();
							
					// A TypeReference keeps the element type, so the JSON array maps to List<Form>
					// and not to a list of maps.
					List<Form> forms = mMapper.readValue(result.getData().toString(), new TypeReference<List<Form>>() { });					
					List<Form> clientForms = databaseManager.getFormDataAccess().getAllForms();
					
					// First pass: local forms whose id is absent from the server list are deleted.
					// The nested scan compares every pair, e.g. 50 local × 50 server = 2500
					// checks.
					for(Form clientform : clientForms){
						boolean isExist = false;
						for(Form form : forms){
							if(clientform.getFormId() == form.getFormId()){
								isExist = true;
								break;
							}
						}
						if(isExist == false){
							databaseManager.getFormDataAccess().deleteByFormId(clientform.getFormId());
						}
					}					
					
					// Second pass: new forms are saved. Existing ones are deleted and saved again
					// when checkFormVersion returns false, so the row is replaced, not updated.
					for(Form form : forms){
						if(!databaseManager.getFormDataAccess().isExists(form.getFormId())){
							databaseManager.getFormDataAccess().save(form);
						}
						else{
							if(!databaseManager.getFormDataAccess().checkFormVersion(form.getFormId(), form.getVersion())){
								databaseManager.getFormDataAccess().deleteByFormId(form.getFormId());
								databaseManager.getFormDataAccess().save(form);	
							}
						}
					}
					// True only after both passes. A null or failed response leaves false with
					// mErrorMessage empty.
					retValue = true;
				}
			}
		}
		catch (Exception e){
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
	       		mITaskClient.onServicePostExecute(success, false, "FormTemplateListTask", mErrorMessage, null);
	       	}
        }
       	catch(Exception e){
       		if(e != null && e.getMessage() != null){
        		Log.e(TAG, e.getMessage());
        	}
       	}
    }
}
