package com.ixsavio.timedata.commons;

/**
 * A photo attached to a form: its file and the device location when it was attached.
 */
public class ImageInfo {
	protected String mName;
	protected String mPath;
	protected double mLatitude;
	protected double mLongtitude;

	public void setName(String name) {
		mName = name;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongtitude() {
		return mLongtitude;
	}

	public void setLongtitude(double longtitude) {
		mLongtitude = longtitude;
	}
}
