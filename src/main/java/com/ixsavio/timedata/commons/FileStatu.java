/*
 * JSON model of a file's status: location, address, file name and storage id. It is read with
 * capitalized keys, and unknown keys are skipped.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileStatu {
    protected String mLatitude;
    protected String mLongtitude;
    protected String mAddress;
    protected String mFileName;
    /**
     * Stays 0 when the JSON has no StorageId key.
     */
    protected long mStorageId;

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongtitude() {
        return mLongtitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getStorageId() {
        return mStorageId;
    }

    @JsonProperty("Address")
    public void setAddress(String address) {
        mAddress = address;
    }

    @JsonProperty("FileName")
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    @JsonProperty("StorageId")
    public void setStorageId(long storageId) {
        mStorageId = storageId;
    }

    @JsonProperty("Latitude")
    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    /**
     * The key is Longtitude, spelled as written. getLongtitude shares this key when writing.
     */
    @JsonProperty("Longtitude")
    public void setLongtitude(String longtitude) {
        mLongtitude = longtitude;
    }
}
