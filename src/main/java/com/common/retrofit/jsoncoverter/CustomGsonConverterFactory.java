/*
 * Plugs a Gson instance into Retrofit so each reply body is parsed by
 * CustomGsonResponseBodyConverter, using the Gson adapter for the response type Retrofit passes
 * in.
 */
package com.common.retrofit.jsoncoverter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for replies, read by CustomGsonResponseBodyConverter, which rejects a Code
 * outside "0".."3".
 */
public final class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // TypeToken.get keeps the generic arguments, so a type such as
        // HttpRespBean<List<OrderBean>> gets an adapter that builds OrderBean elements rather than
        // bare maps.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonResponseBodyConverter<>(gson, adapter);
    }
}
