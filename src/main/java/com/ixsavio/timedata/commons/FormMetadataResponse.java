/*
 * Holds one answer to a form question: the ids of the response and question it belongs to, the
 * answer text and a secret variant. Reading uses the capitalised keys on the setters. Writing goes
 * through FormMetadataResponseSerializer, which emits only the question id and the two answer
 * strings, so mId and mFormResponseId are read in but never written back out.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(using = FormMetadataResponseSerializer.class)
public class FormMetadataResponse implements Serializable {

	/**
	 * These fields are public, so code can change them directly without going through the setters.
	 */
	public long mId;
	public long mFormResponseId;
	public long mFormQuestionId;
	public String mResponse;
	public String mSecretResponse;

	public long getFormResponseId() {
		return mFormResponseId;
	}

	@JsonProperty("FormResponseId")
	public void setFormResponseId(long formResponseId) {
		mFormResponseId = formResponseId;
	}

	public long getFormQuestionId() {
		return mFormQuestionId;
	}

	@JsonProperty("FormQuestionId")
	public void setFormQuestionId(long formQuestionId) {
		mFormQuestionId = formQuestionId;
	}

	public String getResponse() {
		return mResponse;
	}

	@JsonProperty("Response")
	public void setResponse(String response) {
		mResponse = response;
	}

	public String getSecretResponse() {
		return mSecretResponse;
	}

	@JsonProperty("SecretResponse")
	public void setSecretResponse(String secretResponse) {
		mSecretResponse = secretResponse;
	}

	public long getId() {
		return mId;
	}

	@JsonProperty("Id")
	public void setId(long id) {
		mId = id;
	}

}
