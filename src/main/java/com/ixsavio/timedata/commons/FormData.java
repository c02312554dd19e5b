/*
 * Wraps a reply envelope: a success flag plus data, an error code and errors. The last three are
 * held as plain Objects, so Jackson fills them with whatever the reply holds (maps, lists, strings
 * or numbers), and callers must cast or convert them.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormData {

	/**
	 * Stays false when the reply has no "IsSuccess" key.
	 */
	protected boolean mIsSuccess;
	protected Object mData;
	protected Object mErrorCode;
	protected Object mErrors;

	/**
	 * The reply's key starts with a capital letter, so this annotation ties it to "IsSuccess".
	 */
	@JsonProperty("IsSuccess")
	public void setIsSuccess(boolean isSuccess) {
		mIsSuccess = isSuccess;
	}
	
	public boolean getIsSuccess()
	{
		return mIsSuccess;
	}

	@JsonProperty("Data")
	public void setData(Object data) {
		mData = data;
	}

	public Object getData() {
		return mData;
	}

	@JsonProperty("ErrorCode")
	public void setErrorCode(Object errorCode) {
		mErrorCode = errorCode;
	}

	public Object getErrorCode() {
		return mErrorCode;
	}

	@JsonProperty("Errors")
	public void setErrors(Object errors) {
		mErrors = errors;
	}

	public Object getErrors() {
		return mErrors;
	}
}
