/*
 * Carries the per-form settings that DynamicFormFragment.generateForm reads while building
 * widgets. These are which question ids get a fixed foreign-key or primary-key value, whether the
 * form is a read-only preview, and the stored answers shown in preview. It is a plain holder with
 * no validation, so callers set its fields before the form is generated.
 */
package com.ixsavio.timedata.dynamicform;

import com.ixsavio.timedata.commons.FormMetadataResponse;

import java.util.ArrayList;
import java.util.List;

public class DynamicFormData {
	protected long mFormId;
	/**
	 * The key ids default to 0, but a prefill also needs a non-empty value, so an unset id and
	 * value pair never locks a question.
	 */
	protected long mForeignKeyId;
	protected long mPrimaryKeyId;
	protected long mRelatedFormId;
	protected String mForeignKeyValue;
	protected String mPrimaryKeyValue;
	protected boolean mPreviewMode = false;
	protected List<FormMetadataResponse> mFormMetadataResponseList = new ArrayList<FormMetadataResponse>();
	
	public void setFormId(long formId) {
		mFormId = formId;
	}
	
	public long getFormId() {
		return mFormId;
	}
	
	public void setForeignKeyId(long foreignKeyId) {
		mForeignKeyId = foreignKeyId;
	}
	
	public long getForeignKeyId() {
		return mForeignKeyId;
	}
	
	public void setForeignKeyValue(String foreignKeyValue) {
		mForeignKeyValue = foreignKeyValue;
	}
	
	public String getForeignKeyValue() {
		return mForeignKeyValue;
	}
	
	public void setPrimaryKeyValue(String primaryKeyValue) {
		mPrimaryKeyValue = primaryKeyValue;
	}
	
	public String getPrimaryKeyValue() {
		return mPrimaryKeyValue;
	}
	
	public boolean getHasPrimaryKeyValue() {
		// Null and "" both count as having no value; a single space still counts as a value.
		return (mPrimaryKeyValue != null && !mPrimaryKeyValue.equals(""));
	}

	public boolean getHasRelation() {
		return (mForeignKeyValue != null && !mForeignKeyValue.equals(""));
	}
	
	public long getRelatedFormId() {
		return mRelatedFormId;
	}
	
	public void setRelatedFormId(long relatedFormId) {
		mRelatedFormId = relatedFormId;
	}

	public long getPrimaryKeyId() {
		return mPrimaryKeyId;
	}
	
	public void setPrimaryKeyId(long primaryKeyId) {
		mPrimaryKeyId = primaryKeyId;
	}
	
	public void setPreviewMode(boolean previewMode) {
		mPreviewMode = previewMode;
	}
	
	public boolean getPreviewMode() {
		return mPreviewMode;
	}
	
	/**
	 * Stores the caller's own list, so later changes to that list show up in getPreviewData.
	 */
	public void setPreviewData(List<FormMetadataResponse> formMetadataResponseList) {
		mFormMetadataResponseList = formMetadataResponseList;
	}
	
	public List<FormMetadataResponse> getPreviewData() {
		return mFormMetadataResponseList;
	}
}
