/*
 * Keeps local form data in step with the server for the signed-in user, in three separate passes.
 * syncFormTemplateList downloads the form list, removes local forms the server no longer lists,
 * adds new ones and replaces those whose version differs. syncFormJsonTemplate fetches metadata
 * for forms stored without it and writes it to an internal file named after the local row id.
 * syncSavedFormResponse sends each stored offline response, its images first, and deletes its
 * local rows once the server accepts it. Each pass sends the user's credentials and does nothing
 * when no user is signed in.
 */
package com.ixsavio.timedata.syncmanagers;

import android.content.Context;

import com.ixsavio.timedata.commands.Command;
import com.ixsavio.timedata.commands.FormTemplateCommand;
import com.ixsavio.timedata.commands.FormTemplateListCommand;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.FileStatu;
import com.ixsavio.timedata.commons.Form;
import com.ixsavio.timedata.commons.FormData;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.FormMetadataResponse;
import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.commons.User;
import com.ixsavio.timedata.core.FileHelper;
import com.ixsavio.timedata.dataaccess.FormDataAccess;
import com.ixsavio.timedata.dataaccess.FormImageDataAccess;
import com.ixsavio.timedata.dataaccess.FormMetadataResponseDataAccess;
import com.ixsavio.timedata.dataaccess.FormResponseDataAccess;
import com.ixsavio.timedata.database.DatabaseManager;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Senkronizasyon İşlemlerinin Yapıldığı Sınıf
 */
public class SyncManager {

    /**
     * Parses the form list reply into Form objects.
     */
    protected ObjectMapper mMapper = new ObjectMapper();
    protected Context mContext;


    public SyncManager(Context context) {
        this.mContext = context;
    }

    /*
        FormTemplate listesini alır ve güncelleme yapar
     */
    public boolean syncFormTemplateList() throws IOException{

        boolean retValue = false;
        User u = DependencyInjector.instance().getCurrentUser();
        if (u != null) {

            // FormTemplatelistesini webservisten çağırma
            Command cmd = new FormTemplateListCommand();
            cmd.setCredential(u.getUserName(), u.getPassword());
            FormData result = cmd.execute();

            // A null or failed reply leaves the local forms untouched and returns false.
            if (result != null && result.getIsSuccess()){

                DatabaseManager databaseManager = DependencyInjector.instance().getDB();

                // Form listesine dönüştürme
                List<Form> forms = mMapper.readValue(
                        result.getData().toString(),
                        new TypeReference<List<Form>>() {
                        });

                // Yerel depoda bulunan benzer listenin güncelleme yapılması
                List<Form> clientForms = databaseManager.getFormDataAccess().getAllForms();
                // Benzer kayıtlardan sunucudan tekrar gelmeyenler siliniyor formId ye göre
                for (Form clientForm: clientForms) {

                    // Every local form is compared with every server form, so an empty server list
                    // deletes every local form.
                    boolean isExist = false;

                    for (Form form: forms){
                        if (clientForm.getFormId() == form.getFormId()){
                            isExist = true;
                            break;
                        }
                    }

                    if (isExist == false)
                        databaseManager.getFormDataAccess().deleteByFormId(clientForm.getFormId());
                }

                // formların kaydedilmesi veya mevcut formların güncellenmesi
                for (Form form: forms){

                    // A new formId is saved; an existing one is replaced only when
                    // checkFormVersion reports a different version, and then it is deleted and
                    // saved again rather than updated.
                    if (!databaseManager.getFormDataAccess().isExists(form.getFormId()))
                        databaseManager.getFormDataAccess().save(form);
                    else{
                        if(!databaseManager.getFormDataAccess().checkFormVersion(form.getFormId(), form.getVersion())){
                            databaseManager.getFormDataAccess().deleteByFormId(form.getFormId());
                            databaseManager.getFormDataAccess().save(form);
                        }
                    }
                }

                // True means the reply was applied; it says nothing about how many forms changed.
                retValue = true;
            }
        }

        return  retValue;
    }

    /*
        Form metadatalarının çağrılması ve kaydedilmesi
     */
    public boolean syncFormJsonTemplate() throws IOException, JSONException {

        boolean retValue = false;

        User u = DependencyInjector.instance().getCurrentUser();
        if (u != null) {

            FormDataAccess formDataAccess = DependencyInjector.instance().getDB().getFormDataAccess();

            // Kaydedilen formların içeriisinde json datası olmayanların çağırılması
            List<Form> forms = formDataAccess.getAllFormsWithoutJsonData();

            // Each form gets its own request; a null or failed reply is skipped, and that form's
            // path stays unset.
            for (Form item : forms){

                Command cmd = new FormTemplateCommand(item.getFormId());
                cmd.setCredential(u.getUserName(), u.getPassword());
                FormData result = cmd.execute();

                if (result != null && result.getIsSuccess()){

                    String jsonData = result.getData().toString();
                    JSONObject object = new JSONObject(jsonData);
                    // The form is looked up by the FormId in the reply, not by the requested id.
                    // The MetaDatas value text is wrapped in an object, so [a, b] becomes
                    // {"MetaDatas": [a, b]}.
                    Long formId = Long.valueOf(object.getString("FormId"));
                    String metadataString = object.getString("MetaDatas");
                    metadataString = "{\"MetaDatas\": " + metadataString + "}";

                    Form form = formDataAccess.getByFormId(formId);

                    if (form != null){

                        // Sunucudan çağrılan metadatalar yerel depoya yazılıyor
                        FileHelper.writeObjectInInternalStorage(DependencyInjector.instance().getContext(), String.valueOf(form.getId()), metadataString);
                        form.setJsonPath(String.valueOf(form.getId()));

                        formDataAccess.update(form);
                    }
                }
            }

            // Returns true whenever a user is signed in, even if some or all requests failed.
            retValue = true;
        }

        return retValue;
    }


    /*
        Form cevaplarını tutan liste sunucuya gönderiliyor
     */
    public boolean syncSavedFormResponse() throws Exception {

        // True when there were no saved responses, or when at least one was sent and none failed.
        // A response whose form row is gone is skipped and kept.
        boolean retValue = false;
        User u = DependencyInjector.instance().getCurrentUser();

        if (u != null) {

            DatabaseManager databaseManager = DependencyInjector.instance().getDB();
            FormDataAccess formDataAccess = databaseManager.getFormDataAccess();
            FormResponseDataAccess formResponseDataAccess = databaseManager.getFormResponseDataAccess();
            FormMetadataResponseDataAccess formMetadataResponseDataAccess = databaseManager.getFormMetadataResponseDataAccess();
            FormImageDataAccess formImageDataAccess = databaseManager.getFormImageDataAccess();

            List<FormResponse> formResponses = formResponseDataAccess.getAll();

            // Form cevaplarını gönderen sınıfın üretilmesi
            FormResponseSaver saver = new FormResponseSaver(mContext);

            if (formResponses.size() > 0) {

                for (FormResponse formResponse : formResponses) {

                    // The local ids are read before the response is changed, because the child
                    // rows and the deletes below are keyed by them.
                    long localId = formResponse.getId();
                    long localFormId = formResponse.getFormId();

                    // Gönderilecek formun üretilmesi, bunun için form objesi formId ile elde ediliyor
                    Form form = formDataAccess.getById(localFormId);
                    // Its form row is gone (removed, or saved again under a new local id): the
                    // response stays stored and the next ones are still sent.
                    if (form == null)
                        continue;

                    // Yerel id sıfırlanıyor, formId sunucudaki form id si ile değiştiriliyor
                    formResponse.setId(0L);
                    formResponse.setFormId(form.getFormId());

                    // Resimlerin Sunucuya Gönderilmesi
                    List<FormImage> images = formImageDataAccess.getAllByFormResponseId(localId);
                    // Images go first so that their server file records can travel in the
                    // response's picture list.
                    FormData imageSaveResult = saver.saveImages(images);

                    if (imageSaveResult.getIsSuccess()){

                        List<FileStatu> pictures = (List<FileStatu>)imageSaveResult.getData();

                        formResponse.setPictures(pictures);

                        // formResponse cevapları çağrılıyor ve sunucuya gönderilmek için id leri sıfırlanıyor
                        List<FormMetadataResponse> formMetadataResponses = formMetadataResponseDataAccess.getAllFormMetadataResponsesByFormResponseId(localId);
                        for (int index=0; index<formMetadataResponses.size();index++){

                            formMetadataResponses.get(index).setId(0L);
                            formMetadataResponses.get(index).setFormResponseId(0L);
                        }

                        formResponse.setQuestionResponse(formMetadataResponses);

                        // Form ve metadataların kaydedilmesi
                        FormData result = saver.saveFormResponse(formResponse);

                        if (result.getIsSuccess()){

                            // Kaydetme işlemi başarılı olursa yerel kayıtlar siliniyor
                            formMetadataResponseDataAccess.deleteByFormResponseId(localId);
                            formImageDataAccess.deleteAllByFormResponseId(localId);
                            formResponseDataAccess.deleteById(localId);

                            retValue = true;
                        }
                        else{

                            String errorMessage = "Bilinmiyen bir hata oluştu.";
                            if (result.getErrors() != null){

                                errorMessage = result.getErrors().toString();
                            }

                            // A failed save throws, which ends the loop. Later responses are not
                            // sent in this run, and this one stays stored for the next run.
                            throw new Exception(errorMessage);
                        }
                    }
                    else {

                        // An image failure throws the same way, with the errors saveImages copied
                        // from the upload reply or the unknown-error text.
                        throw new Exception(imageSaveResult.getErrors().toString());
                    }
                }
            }
            else{

                // yerel depoda form bulunmuyorsa başarı döndürülür
                retValue = true;
            }
        }

        return retValue;
    }
}
