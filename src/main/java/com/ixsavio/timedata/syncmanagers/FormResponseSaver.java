/*
 * Sends form data to the server for the signed-in user. saveImages uploads each image file with a
 * FileUploadCommand and turns each reply into a FileStatu that carries the image's coordinates.
 * saveFormResponse posts the response itself with a FormResponseSaveCommand. Both methods read the
 * current user from DependencyInjector and send its user name and password as the command
 * credential. SyncManager calls saveImages first and puts the returned file list into the response
 * before saving it.
 */
package com.ixsavio.timedata.syncmanagers;

import android.content.Context;

import com.ixsavio.timedata.R;
import com.ixsavio.timedata.commands.Command;
import com.ixsavio.timedata.commands.FileUploadCommand;
import com.ixsavio.timedata.commands.FormResponseSaveCommand;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.FileStatu;
import com.ixsavio.timedata.commons.FormData;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.commons.User;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FormResponseSaver implements IFormResponseSaver {

    /**
     * Shared mapper that parses each upload reply's data text into a FileStatu.
     */
    protected ObjectMapper mMapper = new ObjectMapper();
    protected Context mContext;

    public FormResponseSaver(Context context) {
        mContext = context;
    }

    @Override
    public FormData saveImages(List<FormImage> images) throws IOException {

        FormData retValue = new FormData();
        List<FileStatu> files = new ArrayList<FileStatu>();

        User u = DependencyInjector.instance().getCurrentUser();
        // With no signed-in user nothing is uploaded, and the bare new FormData is returned.
        if (u != null) {

            if (images != null && images.size() > 0) {

                // Uploads run one at a time in list order, and the first failure breaks the loop,
                // so later images are not sent.
                for (FormImage image : images) {

                    String path = image.getPath();

                    File f = new File(path);
                    FileUploadCommand cmd = new FileUploadCommand(f, "------");
                    cmd.setCredential(u.getUserName(), u.getPassword());
                    FormData result = cmd.execute();


                    if (result != null && result.getIsSuccess()){
                        // The reply data is JSON text that describes the stored file; its name is
                        // then overwritten and the image's latitude and longitude are copied in.
                        FileStatu serverFileInfo= mMapper.readValue(
                                result.getData().toString(),
                                new TypeReference<FileStatu>() {
                                });
                        serverFileInfo.setFileName("image.jpg");

                        serverFileInfo.setLatitude(image.getLatitude());
                        serverFileInfo.setLongtitude(image.getLongtitude());

                        files.add(serverFileInfo);

                        // The same growing list is set after each success, so after three
                        // successful uploads the data holds three entries.
                        retValue.setData(files);
                        retValue.setIsSuccess(true);
                    }
                    else {
                        // Without a reply, or without errors in it, the failure carries the
                        // unknown-error text.
                        retValue.setErrors(result != null && result.getErrors() != null ? result.getErrors() : mContext.getString(R.string.error_unknow_exception));
                        retValue.setIsSuccess(false);
                        break;
                    }

                }
            }
            else {
                // A null or empty list counts as success with no files, so a response without
                // images can still be saved.
                retValue.setIsSuccess(true);
                retValue.setData(new ArrayList<>());
            }

        }

        return retValue;
    }

    @Override
    public FormData saveFormResponse(FormResponse formResponse)  throws IOException{

        FormData result = null;

        // Returns null when no user is signed in, otherwise whatever the command's execute
        // returns.
        User u = DependencyInjector.instance().getCurrentUser();
        if (u != null) {

            Command cmd = new FormResponseSaveCommand(formResponse);
            cmd.setCredential(u.getUserName(), u.getPassword());
            result = cmd.execute();
        }

        return result;
    }
}
