package com.ixsavio.timedata.commons;

/**
 * How many times a form was filled in on one day.
 */
public class FormStatistics {
	protected int mId;
	protected int mFormId;
	protected String mDate;
	protected int mCount;

	public void setId(int id) {
		mId = id;
	}

	public void setFormId(int formId) {
		mFormId = formId;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}
}
