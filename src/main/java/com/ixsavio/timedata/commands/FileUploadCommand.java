/*
 * Builds a POST to the file upload URL with a multipart content type and streams a single file as
 * the field named "file". The body goes out in three writes: the opening boundary and part
 * headers, then the file bytes, then the closing boundary.
 */
package com.ixsavio.timedata.commands;

import com.ixsavio.timedata.commons.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads one file as multipart form data. The body is written by setCredential, after the
 * Authorization header, so the credentials must be set before execute.
 */
public class FileUploadCommand extends Command {
    private static final String LINE_END = "\r\n";

    protected File mFile;
    protected String mBoundary;

    public FileUploadCommand(File file, String boundary) throws IOException {
        super(Constants.WEBAPI_FILE_UPLOAD_URL, CommandType.POST);
        mFile = file;
        mBoundary = boundary;
        // Set in the constructor because request headers can no longer change once getOutputStream
        // has opened the body.
        mHttpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public void setCredential(String username, String password) throws IOException {
        super.setCredential(username, password);

        OutputStream output = mHttpURLConnection.getOutputStream();
        // Each header line ends with CRLF and a blank line ends the headers; the part is always
        // labelled image/jpeg, whatever the file holds.
        output.write(("--" + mBoundary + LINE_END
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + mFile.getName() + "\"" + LINE_END
                + "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
        InputStream input = new FileInputStream(mFile);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            input.close();
        }
        // The closing delimiter ends in "--"; for boundary "xyz" it reads CRLF, "--xyz--", CRLF.
        output.write((LINE_END + "--" + mBoundary + "--" + LINE_END).getBytes("UTF-8"));
        output.flush();
    }
}
