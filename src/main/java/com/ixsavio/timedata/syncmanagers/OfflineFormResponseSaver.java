/*
 * Stores a form response in the local database instead of sending it. saveImages does nothing and
 * reports success with an empty list. saveFormResponse writes the response row, then every
 * question answer and image row tagged with the new row id. SyncManager later reads them back by
 * that id to send them.
 */
package com.ixsavio.timedata.syncmanagers;

import android.content.Context;

import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.FormData;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.FormMetadataResponse;
import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.dataaccess.FormImageDataAccess;
import com.ixsavio.timedata.dataaccess.FormMetadataResponseDataAccess;
import com.ixsavio.timedata.dataaccess.FormResponseDataAccess;
import com.ixsavio.timedata.database.DatabaseManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
    Form cevaplarının network olmadan kaydedildigi sınıf
 */
public class OfflineFormResponseSaver implements IFormResponseSaver {

    protected ObjectMapper mMapper = new ObjectMapper();
    protected Context mContext;

    public OfflineFormResponseSaver(Context context) {
        mContext = context;
    }

    /*
        Resimler burada kaydedilmez, form cevabıyla birlikte saveFormResponse içinde yerel depoya kaydedilir
     */
    @Override
    public FormData saveImages(List<FormImage> images) throws IOException {

        FormData retValue = new FormData();

        // Her zaman boş liste ile başarı döndürülür
        retValue.setIsSuccess(true);
        retValue.setData(new ArrayList<>());

        return retValue;
    }

    /*
        Form Cevabı yerel depoya kaydedilir
     */
    @Override
    public FormData saveFormResponse(FormResponse formResponse) throws IOException {

        FormData result = new FormData();

        try {
            DatabaseManager databaseManager = DependencyInjector.instance().getDB();
            FormResponseDataAccess formResponseDataAccess = databaseManager.getFormResponseDataAccess();
            FormMetadataResponseDataAccess formMetadataResponseDataAccess = databaseManager.getFormMetadataResponseDataAccess();
            FormImageDataAccess formImageDataAccess = databaseManager.getFormImageDataAccess();

            // save returns the new row id, or -1 when the insert fails; that id is what links the
            // child rows.
            long id = formResponseDataAccess.save(formResponse);

            if (id != -1){

                // Form cevabı formResponse tablosuna, cevabın cevapları formMetadataResponse, resimler formImage tablosuna kaydedilir
                List<FormMetadataResponse> datas = formResponse.getQuestionResponse();
                for(FormMetadataResponse item : datas){

                    // Setting the parent id before saving lets SyncManager find these answers by
                    // the response's local id.
                    item.setFormResponseId(id);

                    formMetadataResponseDataAccess.save(item);
                }

                List<FormImage> images = formResponse.getFiles();
                // Images are optional; a null list simply stores none.
                if (images != null) {
                    for (FormImage item : images) {

                        item.setFormResponseId(id);

                        formImageDataAccess.save(item);
                    }
                }


                // On success only isSuccess is set; no data or row id is returned to the caller.
                result = new FormData();
                result.setIsSuccess(true);

            }
            else{

                result.setErrors("Form kaydı yapılamadı.");
            }

        }
        catch(Exception e){

            // Any exception, including a database error, becomes a failed result, with its message
            // as the error text when there is one.
            if (e != null && e.getMessage() != null)
                result.setErrors(e.getMessage());

            result.setIsSuccess(false);
        }

        return result;
    }
}
