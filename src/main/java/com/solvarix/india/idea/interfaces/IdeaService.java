/*
 * Declares the Retrofit endpoints: a form-encoded POST that sends one JSON string as the
 * jsonString field to mg.do, and a GET that fetches any absolute file URL.
 */
package com.solvarix.india.idea.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * API service declaration for API call using Retrofit library.
 *
 */

public interface IdeaService {
	@FormUrlEncoded
	@POST("mg.do")
	Call<String> getCallDatas(@Field("jsonString") final String jsonString);

	@Streaming
	@GET
	Call<ResponseBody> downloadFileWithUrl(@Url String fileUrl);
}
