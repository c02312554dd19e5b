/*
 * One filled-in form: form and actor ids, start and end times, place, reference number, relation
 * keys, the question answers, attached pictures and files, and a transfer status. Reading uses the
 * capitalised keys on the setters. Writing goes through FormResponseSerializer, which picks its
 * own fields and order, so these annotations only shape input. The serializer writes pictures but
 * not files. m_statu has no annotated setter and is set by code.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(using = FormResponseSerializer.class)
public class FormResponse implements Serializable {

    /**
     * Null until setStatu is called. TransferStatu.get also returns null for any unknown code.
     */
    protected TransferStatu m_statu;
    protected long m_id;
    protected long m_actorId;
    protected long m_formId;
    /**
     * Null when the reply has no "MetaDatas" key. FormResponseSerializer then writes it as null.
     */
    protected List<FormMetadataResponse> m_questionResponse;
    /**
     * Elements are FileStatu, filled from the "Pictures" key. FormResponseSerializer sends them
     * back as a nested JSON array.
     */
    protected List<FileStatu> mPictures;
    /**
     * Elements are FormImage, filled from the "Files" key. FormResponseSerializer does not write
     * them.
     */
    protected List<FormImage> mFiles;
    /**
     * Start and end times are kept as strings, with no parsing or ordering check.
     */
    protected String m_startTime;
    protected String m_endTime;
    protected String m_address;
    protected String m_refNo;
    protected String m_latitude;
    protected String m_longtitude;
    protected String m_deviceId;
    /**
     * When false, FormResponseSerializer leaves out HasRelatedForm, RelatedFormId, PrimaryKeyId
     * and ForeignKeyId.
     */
    protected boolean m_hasRelatedForm;
    protected long m_relatedFormId;
    protected long m_primaryKeyId;
    protected long m_foreignKeyId;
    protected String m_foreignKeyValue;
    /**
     * When false, FormResponseSerializer leaves out ForeignKeyValue and HasRelation.
     */
    protected boolean m_hasRelation;

    public long getActorId() {
        return m_actorId;
    }

    public String getAddress() {
        return m_address;
    }

    /**
     * FormResponseSerializer does not use this value. It writes the device id from
     * DependencyInjector instead.
     */
    public String getDeviceId() {
        return m_deviceId;
    }

    public String getEndTime() {
        return m_endTime;
    }

    public long getFormId() {
        return m_formId;
    }

    public long getId() {
        return m_id;
    }

    public String getLatitude() {
        return m_latitude;
    }

    public String getLongtitude() {
        return m_longtitude;
    }

    /**
     * Returns a raw List. Its elements are FormImage, so callers must cast them.
     */
    public List getFiles() {
        return mFiles;
    }

    /**
     * Returns a raw List. Its elements are FileStatu, so callers must cast them.
     */
    public List getPictures() {
        return mPictures;
    }

    public boolean hasRelatedForm() {
        return m_hasRelatedForm;
    }

    public long getRelatedFormId() {
        return m_relatedFormId;
    }

    public long getPrimaryKeyId() {
        return m_primaryKeyId;
    }

    public long getForeignKeyId() {
        return m_foreignKeyId;
    }

    public String getForeignKeyValue() {
        return m_foreignKeyValue;
    }

    public boolean getHasRelation() {
        return m_hasRelation;
    }

    /**
     * The getter and the setter share the "MetaDatas" name, which is also the field name
     * FormResponseSerializer writes.
     */
    @JsonProperty("MetaDatas")
    public List getQuestionResponse() {
        return m_questionResponse;
    }

    public String getRefNo() {
        return m_refNo;
    }

    public String getStartTime() {
        return m_startTime;
    }

    public TransferStatu getStatu() {
        return m_statu;
    }

    @JsonProperty("ActorId")
    public void setActorId(long actorId) {
        m_actorId = actorId;
    }

    @JsonProperty("Address")
    public void setAddress(String address) {
        m_address = address;
    }

    @JsonProperty("DeviceId")
    public void setDeviceId(String deviceId) {
        m_deviceId = deviceId;
    }

    @JsonProperty("EndTime")
    public void setEndTime(String endTime) {
        m_endTime = endTime;
    }

    @JsonProperty("FormId")
    public void setFormId(long formId) {
        m_formId = formId;
    }

    @JsonIgnore
    public void setId(long id) {
        m_id = id;
    }

    @JsonProperty("Latitude")
    public void setLatitude(String latitude) {
        m_latitude = latitude;
    }

    @JsonProperty("Longtitude")
    public void setLongtitude(String longtitude) {
        m_longtitude = longtitude;
    }

    @JsonProperty("Files")
    public void setFiles(List<FormImage> files) {
        mFiles = files;
    }

    @JsonProperty("Pictures")
    public void setPictures(List<FileStatu> pictures) {
        mPictures = pictures;
    }

    @JsonProperty("MetaDatas")
    public void setQuestionResponse(List<FormMetadataResponse> questionResponse) {
        m_questionResponse = questionResponse;
    }

    @JsonProperty("RefNo")
    public void setRefNo(String refNo) {
        m_refNo = refNo;
    }

    @JsonProperty("StartTime")
    public void setStartTime(String startTime) {
        m_startTime = startTime;
    }

    @JsonProperty("HasRelatedForm")
    public void setHasRelatedForm(boolean hasRelatedForm) {
        m_hasRelatedForm = hasRelatedForm;
    }

    @JsonProperty("RelatedFormId")
    public void setRelatedFormId(long relatedFormId) {
        m_relatedFormId = relatedFormId;
    }

    @JsonProperty("PrimaryKeyId")
    public void setPrimaryKeyId(long primaryKeyId) {
        m_primaryKeyId = primaryKeyId;
    }

    @JsonProperty("ForeignKeyId")
    public void setForeignKeyId(long foreignKeyId) {
        m_foreignKeyId = foreignKeyId;
    }

    @JsonProperty("ForeignKeyValue")
    public void setForeignKeyValue(String foreignKeyValue) {
        m_foreignKeyValue = foreignKeyValue;
    }

    @JsonProperty("HasRelation")
    public void setHasRelation(boolean hasRelation) {
        m_hasRelation = hasRelation;
    }

    /**
     * Has no JSON annotation. The status is set by code.
     */
    public void setStatu(TransferStatu statu) {
        m_statu = statu;
    }
}
