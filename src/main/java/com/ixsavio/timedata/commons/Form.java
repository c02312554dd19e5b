/*
 * Holds one form definition read from a JSON reply with Jackson. Capitalised keys such as "Name",
 * "Id", "Major" and "RequiredMinPhotosCount" reach the fields through the annotated setters. Most
 * fields are plain state that is set once and read back. getVersion is the one method that derives
 * a value: when no label is stored it builds one from the four number parts and keeps it. setId,
 * setJsonPath, setVersion and setCount carry no annotation, so under Jackson's default
 * case-sensitive matching a capitalised key in the reply does not reach them.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Lets a reply carry keys that have no setter here without the read failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Form implements Serializable {

	/**
	 * Kept apart from mFormId. The reply's "Id" key lands in mFormId through setFormId, while mId
	 * changes only through setId.
	 */
	protected int mId;
	protected long mFormId;
	protected String mName;
	protected String mDescription;
	protected int mMajor;
	protected int mMinor;
	protected int mMajorRevision;
	protected int mMinorRevision;
	/**
	 * Acts as a cache for getVersion. While it is null or empty, the next getVersion call rebuilds
	 * it from the number parts.
	 */
	protected String mVersion;
	protected long mRequiredFormsCount;
	protected long mRequiredMinPhotosCount;
	protected long mRequiredMaxPhotosCount;
	protected boolean mHasRelatedForm;
	protected long mRelatedFormId;
	protected long mPrimaryKeyId;
	protected long mForeignKeyId;
	/**
	 * Starts at 0 and changes only through setCount.
	 */
	protected int mCount = 0;
	protected String mJsonPath;
    protected String mProjectName;
    protected String mProjectCode;
	
	public Form() {

	}

	/**
	 * Sets only these four fields. Every other field keeps its default: 0, false or null, so
	 * mRequiredMaxPhotosCount stays 0.
	 */
	public Form(String name, String description, long requiredFormsCount,
			long requiredMinPhotosCount) {
		mName = name;
		mDescription = description;
		mRequiredFormsCount = requiredFormsCount;
		mRequiredMinPhotosCount = requiredMinPhotosCount;
	}

	public String getDescription() {
		return mDescription;
	}

	public long getFormId() {
		return mFormId;
	}

	public int getId() {
		return mId;
	}

	public String getJsonPath() {
		return mJsonPath;
	}

	public int getMajor() {
		return mMajor;
	}

	public int getMajorRevision() {
		return mMajorRevision;
	}

	public int getMinor() {
		return mMinor;
	}

	public int getMinorRevision() {
		return mMinorRevision;
	}

	public String getName() {
		return mName;
	}

	public long getRequiredMinPhotosCount() {
		return mRequiredMinPhotosCount;
	}

	public long getRequiredMaxPhotosCount() {
		return mRequiredMaxPhotosCount;
	}

	public long getRequiredFormsCount() {
		return mRequiredFormsCount;
	}

	public boolean hasRelatedForm() {
		return mHasRelatedForm;
	}

	public long getRelatedFormId() {
		return mRelatedFormId;
	}

	public long getPrimaryKeyId() {
		return mPrimaryKeyId;
	}

	public long getForeignKeyId() {
		return mForeignKeyId;
	}

	/**
	 * Builds the label in the order major, major revision, minor, minor revision. For example,
	 * major 2, major revision 1, minor 3 and minor revision 0 give "v.2.1.3.0". The result is
	 * stored in mVersion, so changing a part later does not change the label until setVersion is
	 * given null or "".
	 */
	public String getVersion() {
		if (mVersion == null || mVersion.isEmpty()) {
			mVersion = "v." + mMajor + "." + mMajorRevision + "." + mMinor
					+ "." + mMinorRevision;
		}
		return mVersion;
	}

	@JsonProperty("Description")
	public void setDescription(String description) {
		mDescription = description;
	}

	/**
	 * The reply's "Id" fills mFormId, not mId.
	 */
	@JsonProperty("Id")
	public void setFormId(long id) {
		mFormId = id;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setJsonPath(String newPath) {
		mJsonPath = newPath;
	}

	@JsonProperty("Major")
	public void setMajor(int newMajor) {
		mMajor = newMajor;
	}

	@JsonProperty("MajorRevision")
	public void setMajorRevision(int newMajorRevision) {
		mMajorRevision = newMajorRevision;
	}

	@JsonProperty("Minor")
	public void setMinor(int newMinor) {
		mMinor = newMinor;
	}

	@JsonProperty("MinorRevision")
	public void setMinorRevision(int newMinorRevision) {
		mMinorRevision = newMinorRevision;
	}

	@JsonProperty("Name")
	public void setName(String newName) {
		mName = newName;
	}

	@JsonProperty("RequiredMinPhotosCount")
	public void setRequiredMinPhotosCount(long photosCount) {
		mRequiredMinPhotosCount = photosCount;
	}

	@JsonProperty("RequiredMaxPhotosCount")
	public void setRequiredMaxPhotosCount(long photosCount) {
		mRequiredMaxPhotosCount = photosCount;
	}

	@JsonProperty("RequiredFormsCount")
	public void setRequiredFormsCount(long requiredFormsCount) {
		mRequiredFormsCount = requiredFormsCount;
	}

	@JsonProperty("HasRelatedForm")
	public void setHasRelatedForm(boolean hasRelatedForm) {
		mHasRelatedForm = hasRelatedForm;
	}

	@JsonProperty("RelatedFormId")
	public void setRelatedFormId(long relatedFormId) {
		mRelatedFormId = relatedFormId;
	}

	@JsonProperty("PrimaryKeyId")
	public void setPrimaryKeyId(long primaryKeyId) {
		mPrimaryKeyId = primaryKeyId;
	}

	@JsonProperty("ForeignKeyId")
	public void setForeignKeyId(long foreignKeyId) {
		mForeignKeyId = foreignKeyId;
	}

	/**
	 * Passing null or "" makes the next getVersion call rebuild the label from the number parts.
	 */
	public void setVersion(String newVersion) {
		mVersion = newVersion;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}

    @JsonProperty("ProjectName")
    public void setProjectName(String projectName) {
        mProjectName = projectName;
    }

    public String getProjectName(){
        return mProjectName;
    }

    @JsonProperty("ProjectCode")
    public void setProjectCode(String projectCode){
        mProjectCode = projectCode;
    }

    public String getProjectCode(){
        return mProjectCode;
    }
}
