package com.ixnorex.thinkexam.interfaces;

import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.LoginResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The backend's calls. Every call posts the request envelope built by Utils.getRequestDataString
 * as the whole body, to one endpoint; the backend dispatches on the envelope's "action".
 */
public interface Services {

    String API = "api/v1/service";

    @POST(API)
    Call<InstituteUrlResponse> getInstituteURL(@Body String request);

    @POST(API)
    Call<LoginResponse> getlogin(@Body String request);

    @POST(API)
    Call<String> studentRegistration(@Body String request);

    @POST(API)
    Call<String> forgotPassword(@Body String request);

    @GET
    Call<ResponseBody> fileDownloadFromServer(@Url String fileUrl);
}
