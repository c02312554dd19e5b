/*
 * Prepares a POST to the GetFormTemplateList endpoint with no body of its own.
 */
package com.ixsavio.timedata.commands;

import com.ixsavio.timedata.commons.Constants;

import java.io.IOException;

public class FormTemplateListCommand extends Command {
    public FormTemplateListCommand() throws IOException {
        super(Constants.WEBAPI_GETFORMTEMPLATELIST_URL, CommandType.POST);
    }
}
