/*
 * Retrofit interface for the backend. Every POST method shares the same relative path and takes
 * one String body, which goes through the String converter as text. Replies typed String come back
 * as raw text for the caller to parse; the other reply types need a converter that can build them.
 * The two GET methods differ: getStreamChatList queries a chat path with a streamCode parameter,
 * and fileDownloadFromServer fetches any given URL and returns the raw body.
 */
package com.ixnorex.thinkexam.interfaces;

import com.ixnorex.thinkexam.pojos.BookmarkResponse;
import com.ixnorex.thinkexam.pojos.BuyPackageDetail_Pojo;
import com.ixnorex.thinkexam.pojos.CheckMobileNumberObject;
import com.ixnorex.thinkexam.pojos.CityList;
import com.ixnorex.thinkexam.pojos.CompletedTestResponse;
import com.ixnorex.thinkexam.pojos.CountryResponse;
import com.ixnorex.thinkexam.pojos.DrawerTestResponse;
import com.ixnorex.thinkexam.pojos.InsertFlagPojo;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.LiveStreamPojo;
import com.ixnorex.thinkexam.pojos.LoginResponse;
import com.ixnorex.thinkexam.pojos.PackageResponse;
import com.ixnorex.thinkexam.pojos.QuestionReportObject;
import com.ixnorex.thinkexam.pojos.SendOTPResponse;
import com.ixnorex.thinkexam.pojos.StateList;
import com.ixnorex.thinkexam.pojos.StreamChatListModal;
import com.ixnorex.thinkexam.pojos.TestResponse;
import com.ixnorex.thinkexam.pojos.TestSingleResponse;
import com.ixnorex.thinkexam.pojos.UpdateProfileResponse;
import com.ixnorex.thinkexam.pojos.UserProfileResponse;
import com.ixnorex.thinkexam.pojos.VimeoVideo_Pojo;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The backend's calls. Every call posts the request envelope built by Utils.getRequestDataString
 * as the whole body, to one endpoint; the backend dispatches on the envelope's "action".
 */
public interface Services {

    /**
     * Relative path resolved against the Retrofit base URL. Without a leading slash it is appended
     * to the base URL's own path.
     */
    String API = "api/v1/service";

    /**
     * Which operation runs depends only on the envelope in the body, so these methods differ only
     * in the type the reply is parsed into.
     */
    @POST(API)
    Call<InstituteUrlResponse> getInstituteURL(@Body String request);

    @POST(API)
    Call<LoginResponse> getlogin(@Body String request);

    /**
     * String replies: the caller receives the raw text and parses it itself.
     */
    @POST(API)
    Call<String> studentRegistration(@Body String request);

    @POST(API)
    Call<String> forgotPassword(@Body String request);

    @POST(API)
    Call<DrawerTestResponse.CategoryTest> getTestCategory(@Body String request);

    @POST(API)
    Call<PackageResponse> getPackage(@Body String request);

    @POST(API)
    Call<BuyPackageDetail_Pojo> getProductDetail(@Body String request);

    @POST(API)
    Call<TestSingleResponse> getSpecificTestDetail(@Body String request);

    @POST(API)
    Call<LiveStreamPojo> liveSteamStartAndExpireDetail(@Body String request);

    @POST(API)
    Call<VimeoVideo_Pojo> getVideoDownloadLinks(@Body String request);

    @POST(API)
    Call<String> checkCoupon(@Body String request);

    @POST(API)
    Call<String> savePackagePayment(@Body String request);

    @POST(API)
    Call<TestResponse> getTestDetails(@Body String request);

    @POST(API)
    Call<String> getTestInstruction(@Body String request);

    @POST(API)
    Call<String> submitTest(@Body String request);

    @POST(API)
    Call<CompletedTestResponse> getCompletedTestDetails(@Body String request);

    @POST(API)
    Call<QuestionReportObject> getQuestionReport(@Body String request);

    @POST(API)
    Call<String> getSolutionService(@Body String request);

    @POST(API)
    Call<String> getpoolquestions(@Body String request);

    @POST(API)
    Call<String> getpoolquestionssolutions(@Body String request);

    @POST(API)
    Call<String> savebookmark(@Body String request);

    @POST(API)
    Call<InsertFlagPojo> insertFlag(@Body String request);

    @POST(API)
    Call<BookmarkResponse> getBookmarkQuestions(@Body String request);

    @POST(API)
    Call<String> saveSubjectiveResponse(@Body String request);

    @POST(API)
    Call<String> deleteSubjectiveResponse(@Body String request);

    @POST(API)
    Call<CheckMobileNumberObject> checkMobileNo(@Body String request);

    @POST(API)
    Call<CountryResponse> getCountry(@Body String request);

    @POST(API)
    Call<StateList> getStateResponse(@Body String request);

    @POST(API)
    Call<CityList> getCityResponse(@Body String request);

    @POST(API)
    Call<SendOTPResponse> getOTP(@Body String request);

    @POST(API)
    Call<SendOTPResponse> verifyOTP(@Body String request);

    @POST(API)
    Call<UpdateProfileResponse> updateProfileDetail(@Body String request);

    @POST(API)
    Call<UserProfileResponse> getUserProfile(@Body String request);
    /** A live stream's chat so far, from the chat server (ThinkSaasServices' chat client). */
    @GET("chatList")
    Call<StreamChatListModal> getStreamChatList(@Query("streamCode") String streamCode);

    @GET
    Call<ResponseBody> fileDownloadFromServer(@Url String fileUrl);
}
