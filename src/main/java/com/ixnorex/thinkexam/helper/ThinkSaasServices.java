/*
 * Builds Retrofit service proxies for the app's backends. Each proxy gets its own OkHttp client
 * with 60-second connect and read timeouts, plus body logging when the Debugging build flag is on.
 * Three getters build once and then return the proxy cached in a static field; the file-download
 * getter builds anew on each call for the base URL it is given. Retrofit offers each type to
 * converters in the order they were added, so the string converter is asked before Gson. A failed
 * build is only logged, and the getter returns its field as it stands.
 */
package com.ixnorex.thinkexam.helper;

import android.content.Context;

import com.ixnorex.thinkexam.BuildConfig;
import com.ixnorex.thinkexam.interfaces.Services;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;

public class ThinkSaasServices {

    /**
     * Created on the first getInstance call; the proxies below are static, so they are shared
     * whatever the instance.
     */
    private static ThinkSaasServices instance;
    private static Services serviceInstanceWithOutHeader;
    private static Services serviceInstanceWithOutHeaderForInstitute;
    private static Services serviceInstanceWithOutHeaderForFileDownLoad;
    private static Services serviceInstanceWithOutHeaderForChatAPI;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private ThinkSaasServices(){

    }

    public static ThinkSaasServices getInstance(){
        if (instance == null){
            instance = new ThinkSaasServices();
        }
        return instance;
    }

    public Services getServiceInstanceWithOutHeader(Context context) {
        // Cached after the first successful build, so a later change to the stored BaseURL has no
        // effect on this proxy.
        if (serviceInstanceWithOutHeader != null){
            return serviceInstanceWithOutHeader;
        }

        try{
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            if(BuildConfig.Debugging){
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.level(HttpLoggingInterceptor.Level.BODY);
                httpClient.interceptors().add(logging);
            }

            // Sits in the same list as the logging interceptor and is added after it, so it is
            // nearer the network and handles each response before the logger does.
            httpClient.addInterceptor(new ServerErrorIntercepter(context));



            // The empty default makes Retrofit's baseUrl throw. The catch logs that, and the field
            // stays null, so null is returned.
            String baseURL = AppPreferenceManager.getInstance(context).getString("BaseURL","");
            OkHttpClient client = httpClient.build();
            serviceInstanceWithOutHeader = new retrofit2.Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(client)
                    .addConverterFactory(new ToStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Services.class);

        }catch (Exception e){e.printStackTrace();}

        return serviceInstanceWithOutHeader;

    }


    /**
     * Built the same way and from the same BaseURL preference as getServiceInstanceWithOutHeader,
     * but cached in its own field, so the two proxies are separate objects.
     */
    public Services getServiceInstanceWithOutHeaderForInstituteURL(Context context) {
        if (serviceInstanceWithOutHeaderForInstitute != null){
            return serviceInstanceWithOutHeaderForInstitute;
        }

        try{
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            if(BuildConfig.Debugging){
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.level(HttpLoggingInterceptor.Level.BODY);
                httpClient.interceptors().add(logging);
            }

            httpClient.addInterceptor(new ServerErrorIntercepter(context));



            String baseURL = AppPreferenceManager.getInstance(context).getString("BaseURL","");
            OkHttpClient client = httpClient.build();
            serviceInstanceWithOutHeaderForInstitute = new retrofit2.Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(client)
                    .addConverterFactory(new ToStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Services.class);

        }catch (Exception e){e.printStackTrace();}

        return serviceInstanceWithOutHeaderForInstitute;

    }

    /**
     * The chat backend has no session-expiry interceptor, so its error responses reach callers
     * untouched.
     * Its host is the "chat.api.url" system property, which runs point at the stand-in.
     */
    public Services getServiceInstanceWithOutHeaderForChatAPI() {
        if (serviceInstanceWithOutHeaderForChatAPI != null){
            return serviceInstanceWithOutHeaderForChatAPI;
        }

        try{
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            if(BuildConfig.Debugging){
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.level(HttpLoggingInterceptor.Level.BODY);
                httpClient.interceptors().add(logging);
            }

            // Unlike the two getters above, the URL doesn't come from preferences, and the
            // property is read only on the first build.
            String baseURL = System.getProperty("chat.api.url", "https://chat.service.example:6779");
            OkHttpClient client = httpClient.build();
            serviceInstanceWithOutHeaderForChatAPI = new retrofit2.Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(client)
                    .addConverterFactory(new ToStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Services.class);

        }catch (Exception e){e.printStackTrace();}

        return serviceInstanceWithOutHeaderForChatAPI;

    }


    /**
     * Not cached: every call builds a new client and proxy for fileURL and overwrites the shared
     * field, so callers should keep the returned value rather than rely on an earlier one.
     */
    public Services getServiceInstanceWithOutHeaderForFileDownLoad(String fileURL) {
        try{
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            if(BuildConfig.Debugging){
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.level(HttpLoggingInterceptor.Level.BODY);
                httpClient.interceptors().add(logging);
            }

            // No ServerErrorIntercepter here, so download bodies are not read into a string first.
            OkHttpClient client = httpClient.build();
            serviceInstanceWithOutHeaderForFileDownLoad = new retrofit2.Retrofit.Builder()
                    .baseUrl(fileURL)
                    .client(client)
                    .addConverterFactory(new ToStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Services.class);

        }catch (Exception e){e.printStackTrace();}

        // If the build fails, this returns the proxy from the previous successful call, or null if
        // there was none.
        return serviceInstanceWithOutHeaderForFileDownLoad;

    }
}
