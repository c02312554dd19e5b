/*
 * Locates the app's picture folder on shared storage, and saves or loads one Java object per file
 * in private internal storage.
 */
package com.ixsavio.timedata.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileHelper {
    /**
     * A folder of the app under the public pictures folder, made when missing.
     */
    public static File getImagePublicDirectory(String folderName) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "TimeData" + File.separator + folderName);
        // An existing folder makes mkdirs return false; either way the same File is returned.
        directory.mkdirs();
        return directory;
    }

    public static void writeObjectInInternalStorage(Context context, String fileName, Object object) throws IOException {
        ObjectOutputStream stream = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
        try {
            // The object must be Serializable, otherwise writeObject throws
            // NotSerializableException, which is an IOException.
            stream.writeObject(object);
        } finally {
            stream.close();
        }
    }

    public static Object readObjectFromInternalStorage(Context context, String fileName) throws IOException, ClassNotFoundException {
        ObjectInputStream stream = new ObjectInputStream(context.openFileInput(fileName));
        try {
            // The caller casts the result; if the stored class cannot be loaded,
            // ClassNotFoundException is thrown.
            return stream.readObject();
        } finally {
            stream.close();
        }
    }
}
