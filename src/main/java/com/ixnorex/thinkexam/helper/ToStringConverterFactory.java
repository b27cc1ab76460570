/*
 * Retrofit converter factory that handles only String types. A String reply becomes the body's
 * full text, and a String request body is sent as UTF-8 plain text. For every other type it
 * returns null, so Retrofit moves on to the next registered factory.
 */
package com.ixnorex.thinkexam.helper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends a String body as it is, and gives a String reply as its raw text, so that the request
 * envelope is not quoted by Gson and callers can parse a reply themselves.
 */
public class ToStringConverterFactory extends Converter.Factory {

    private static final MediaType TEXT = MediaType.get("text/plain; charset=UTF-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            // ResponseBody.string reads the whole body into memory and closes it.
            return ResponseBody::string;
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return (Converter<String, RequestBody>) value -> RequestBody.create(value, TEXT);
        }
        return null;
    }
}
