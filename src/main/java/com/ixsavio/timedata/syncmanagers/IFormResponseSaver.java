/*
 * Common contract for saving images and a form response, implemented by an online sender and an
 * offline local store, each returning a FormData result.
 */
package com.ixsavio.timedata.syncmanagers;

import com.ixsavio.timedata.commons.FormData;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.FormResponse;

import java.io.IOException;
import java.util.List;

public interface IFormResponseSaver {

    FormData saveImages(List<FormImage> images)  throws IOException;

    FormData saveFormResponse(FormResponse formResponse)  throws IOException;
}
