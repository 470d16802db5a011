/*
 * Receives the login reply from JSON: response code and message, user, team and session
 * identifiers, locale, and the list of calls still to make.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for the login response data.
 *
 */
public class LoginResponceModel implements Serializable {
	private static final long serialVersionUID = -7688976426586928137L;


	@SerializedName("respCode")
	public String respCode;

	@SerializedName("uId")
	public String uId;

	@SerializedName("empCode")
	public String empCode;

	@SerializedName("teamId")
	public String teamId;

	@SerializedName("lId")
	public String lId;

	@SerializedName("uName")
	public String uName;

	@SerializedName("cId")
	public String cId;

	@SerializedName("message")
	public String message;

	@SerializedName("sessionId")
	public String sessionId;

	@SerializedName("localeId")
	public String localeId;

	/**
	 * Starting as an empty list means a reply with no callToDo key leaves an empty list rather
	 * than null; an explicit JSON null still sets it to null.
	 */
	@SerializedName("callToDo")
	public List<String> callToDo = new ArrayList<>();
}
