/*
 * Prepares a POST to the Login endpoint that carries Basic credentials in a header and the Device
 * as a JSON body.
 */
package com.ixsavio.timedata.commands;

import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.Device;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class LoginCommand extends Command {
    private ObjectMapper mMapper = new ObjectMapper();

    public LoginCommand(Device device, String username, String password) throws IOException {
        super(Constants.WEBAPI_LOGIN_URL, CommandType.POST);
        // Must come before the body is written, because writing connects and fixes the headers.
        // mContent is empty at this point, so this call adds only the header.
        setCredential(username, password);
        String json = mMapper.writeValueAsString(device);
        OutputStreamWriter wr= new OutputStreamWriter(mHttpURLConnection.getOutputStream());
        wr.write(json);
        wr.flush();
    }
}
