/*
 * JSON model of this device for the web API, with capitalized keys set by the setter annotations.
 * Jackson applies a property's annotation to its getter as well, so writing a Device uses the same
 * keys. Unknown keys are skipped when reading.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Device {
    protected long mId;
    protected String mName;
    protected String mModel;
    protected String mIdentity;
    /**
     * Coordinates and address are sent as text, not numbers.
     */
    protected String mLatitude;
    protected String mLongitude;
    protected String mAddress;
    /**
     * Defaults to 1 unless set directly or read from JSON.
     */
    protected int mType = 1;

    @JsonProperty("Id")
    public void setId(long id) {
        mId = id;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        mName = name;
    }

    @JsonProperty("Model")
    public void setModel(String model) {
        mModel = model;
    }

    @JsonProperty("Identity")
    public void setIdentity(String identity) {
        mIdentity = identity;
    }

    @JsonProperty("Latitude")
    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    /**
     * The JSON key is Longtitude, spelled as written, while the Java accessors say longitude.
     */
    @JsonProperty("Longtitude")
    public void setLongitude(String longtitude) {
        mLongitude = longtitude;
    }

    @JsonProperty("Address")
    public void setAddress(String address) {
        mAddress = address;
    }

    @JsonProperty("Type")
    public void setType(int type) {
        mType = type;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getModel() {
        return mModel;
    }

    public String getIdentity() {
        return mIdentity;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getType() {
        return mType;
    }
}
