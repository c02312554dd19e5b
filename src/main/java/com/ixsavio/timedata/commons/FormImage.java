/*
 * Describes one image attached to a form response. The id, response id and path accessors are
 * marked @JsonIgnore and setId has no explicit name, so only latitude and longtitude take part in
 * JSON reading and writing. The other three are set and read by code.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormImage {

	protected int mId;
	protected long mFormResponseId;
	protected String mPath;
	/**
	 * Latitude is kept as a String, with no parsing and no range check.
	 */
	protected String mLatitude;
	protected String mLongtitude;

	public FormImage() {

	}

	@JsonIgnore
	public long getFormResponseId() {
		return mFormResponseId;
	}

	@JsonIgnore
	public int getId() {
		return mId;
	}

	@JsonIgnore
	public String getPath() {
		return mPath;
	}

	@JsonIgnore
	public void setFormResponseId(long responseId) {
		mFormResponseId = responseId;
	}

	public void setId(int id) {
		mId = id;
	}

	@JsonIgnore
	public void setPath(String path) {
		mPath = path;
	}

	@JsonProperty("Latitude")
	public void setLatitude(String latitude) {
		mLatitude = latitude;
	}

	/**
	 * The key must keep this spelling to match incoming JSON. If it changes, the value is no
	 * longer read.
	 */
	@JsonProperty("Longtitude")
	public void setLongtitude(String longtitude) {
		mLongtitude = longtitude;
	}
	
	public String getLatitude(){
		return mLatitude;
	}
	
	public String getLongtitude(){
		return mLongtitude;
	}

}
