/*
 * Prepares a POST for one form template by id, added as a path segment. For id 42 the URL ends in
 * GetFormTemplate/42.
 */
package com.ixsavio.timedata.commands;

import com.ixsavio.timedata.commons.Constants;

import java.io.IOException;

public class FormTemplateCommand extends Command {
    public FormTemplateCommand(long id) throws IOException {
        super(Constants.WEBAPI_GETFORMTEMPLATE_URL + "/" + id, CommandType.POST);
    }
}
