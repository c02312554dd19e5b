/*
 * Prepares a POST to the PostForm endpoint carrying the form response as JSON.
 */
package com.ixsavio.timedata.commands;

import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.FormResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class FormResponseSaveCommand extends Command {
    private ObjectMapper mMapper = new ObjectMapper();

    public FormResponseSaveCommand(FormResponse formResponse) throws IOException {
        super(Constants.WEBAPI_FORM_RESPONSE_SAVE_URL, CommandType.POST);
        // Only stored here. The body is written when setCredential is called on this command.
        mContent = mMapper.writeValueAsString(formResponse);
    }
}
