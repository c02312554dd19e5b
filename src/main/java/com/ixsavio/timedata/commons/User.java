/*
 * Holds a user's account and department details read from a JSON reply. The capitalised keys on
 * the setters fill the fields, and unknown keys are skipped. The password has no annotated setter,
 * so under Jackson's case-sensitive default a "Password" key does not reach it; it is set in code,
 * for example by the two-argument constructor.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

	/**
	 * Filled from "Id". It is separate from mActorId, which is filled from "ActorId".
	 */
	protected int mId;
	protected String mName;
	protected String mLastName;
	protected long mActorId;
	protected String mEmail;
	protected String mPassword;
	protected String mUserName;
	protected String mDepartmentName;
	protected String mContactInformation;
	protected long mDepartmentId;

	public User() {

	}

	/**
	 * Sets mName, not mUserName. Every other field keeps its default.
	 */
	public User(String name, String password) {
		mName = name;
		mPassword = password;
	}

	public int getId() {
		return mId;
	}

	@JsonProperty("Id")
	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	@JsonProperty("Name")
	public void setName(String name) {
		mName = name;
	}

	public String getEmail() {
		return mEmail;
	}

	@JsonProperty("Email")
	public void setEmail(String email) {
		mEmail = email;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getUserName() {
		return mUserName;
	}

	@JsonProperty("UserName")
	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getLastName() {
		return mLastName;
	}

	@JsonProperty("LastName")
	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getDepartmentName() {
		return mDepartmentName;
	}

	/**
	 * The key is spelled "DeparmentName" to match the reply. If the spelling changes, this field
	 * stops being filled.
	 */
	@JsonProperty("DeparmentName")
	public void setDepartmentName(String departmentName) {
		mDepartmentName = departmentName;
	}

	public long getDepartmentId() {
		return mDepartmentId;
	}

	/**
	 * The key is spelled "DeparmentId" to match the reply. If the spelling changes, the id stays
	 * 0.
	 */
	@JsonProperty("DeparmentId")
	public void setDepartmentId(long departmentId) {
		mDepartmentId = departmentId;
	}

	public long getActorId() {
		return mActorId;
	}

	@JsonProperty("ActorId")
	public void setActorId(long actorId) {
		mActorId = actorId;
	}

	public String getContactInformation() {
		return mContactInformation;
	}

	@JsonProperty("ContactInformation")
	public void setContactInformation(String contactInformation) {
		mContactInformation = contactInformation;
	}
}
