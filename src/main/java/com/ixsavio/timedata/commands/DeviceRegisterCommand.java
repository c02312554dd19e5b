/*
 * Prepares a POST to the CheckPunchIn endpoint whose body is the given Device as JSON, written
 * during construction.
 */
package com.ixsavio.timedata.commands;

import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.Device;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class DeviceRegisterCommand extends Command {
    private ObjectMapper mMapper = new ObjectMapper();

    public DeviceRegisterCommand(Device device) throws IOException {
        super(Constants.WEBAPI_CHECKPUNCHIN_URL, CommandType.POST);

        String json = mMapper.writeValueAsString(device);

        // Opening the output stream here connects, so no header can be added after construction.
        // The writer is flushed but not closed.
        OutputStreamWriter wr= new OutputStreamWriter(mHttpURLConnection.getOutputStream());
        wr.write(json);
        wr.flush();
    }
}
