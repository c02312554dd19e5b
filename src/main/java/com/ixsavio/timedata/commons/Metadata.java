/*
 * Plain holder that pairs a question id with a property name, a value and a secret value. It has
 * no Jackson annotations. The no-argument constructor leaves every field null or 0, to be filled
 * one by one through the setters.
 */
package com.ixsavio.timedata.commons;

public class Metadata {

	protected String mPropertyName;
	protected long mQuestionId;
	protected String mValue;
	protected String mSecretValue;

	public Metadata() {

	}

	/**
	 * Stores the four arguments as given, with no checks.
	 */
	public Metadata(String name, long questionId, String value,
			String secretValue) {
		mPropertyName = name;
		mQuestionId = questionId;
		mValue = value;
		mSecretValue = secretValue;

	}

	public String getPropertyName() {
		return mPropertyName;
	}

	public void setPropertyName(String name) {

		mPropertyName = name;

	}

	public long getQuestionId() {

		return mQuestionId;

	}

	public void setQuestionId(long questionId) {

		mQuestionId = questionId;

	}

	public String getValue() {

		return mValue;

	}

	public void setValue(String value) {

		mValue = value;

	}

	public String getSecretValue() {

		return mSecretValue;

	}

	public void setSecretValue(String value) {

		mSecretValue = value;

	}
}
