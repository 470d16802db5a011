/*
 * Holds one message record from JSON: its text, media and URL, expiry and send times, sender, and
 * the counters or flags for status, sync, send and multimedia.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for the message data.
 *
 */

public class MessageModel implements Serializable {
	private static final long serialVersionUID = -7688976426586928137L;
	@Expose
	@SerializedName("id")
	public String id;
	@Expose
	@SerializedName("messageId")
	public String messageId;
	@Expose
	@SerializedName("media")
	public String media;
	@Expose
	@SerializedName("title")
	public String title;
	@Expose
	@SerializedName("description")
	public String description;
	@Expose
	@SerializedName("expiryTime")
	public String expiryTime;
	/**
	 * status, isSynced, isMultimedia, isSend and typeId are boxed Integers, so a missing key
	 * leaves null, and unboxing such a value into int throws NullPointerException.
	 */
	@Expose
	@SerializedName("status")
	public Integer status;
	@Expose
	@SerializedName("isSynced")
	public Integer isSynced;
	@Expose
	@SerializedName("url")
	public String url;
	@Expose
	@SerializedName("isMultimedia")
	public Integer isMultimedia;
	@Expose
	@SerializedName("isSend")
	public Integer isSend;
	@Expose
	@SerializedName("sendTime")
	public String sendTime;
	@Expose
	@SerializedName("typeId")
	public Integer typeId;
	@Expose
	@SerializedName("format")
	public String format;
	@Expose
	@SerializedName("sendByUserId")
	public String sendByUserId;
}
