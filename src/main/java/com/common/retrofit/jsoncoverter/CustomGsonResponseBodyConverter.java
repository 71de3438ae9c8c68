/*
 * Turns a Retrofit response body into T in two passes over one buffered string. First Gson maps
 * the text onto HttpStatus, so that an error code is raised as ApiException before any typed
 * parsing. If no error code is found, the same text is fed through the supplied TypeAdapter. The
 * body is closed on both the error path and the success path.
 */
package com.common.retrofit.jsoncoverter;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import com.common.retrofit.entity.resultImpl.HttpStatus;
import com.common.utils.ObjectUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import retrofit2.Converter;

final class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        // string() reads and consumes the whole body, so both later passes work from this one
        // copy.
        String response = value.string();
        //阅读数据
        HttpStatus httpResult = gson.fromJson(response, HttpStatus.class);
        //这里要注意这里的判断，一定是通用的，或者可以写过滤一些例外情况
        if (ObjectUtils.isNotEmpty(httpResult.getCode()) && httpResult.isCodeInvalid()) {
            value.close();
            throw new ApiException(httpResult.getCode(),httpResult.getMsg());
        }

        // 阅读内容
        MediaType mediaType = value.contentType();
        // mediaType.charset returns the Content-Type charset, or UTF-8 when the header names none;
        // a missing header also falls back to UTF-8.
        Charset charset = mediaType != null ? mediaType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");

        // The body stream is already spent, so the buffered text is turned back into bytes in that
        // charset and wrapped again for the adapter.
        ByteArrayInputStream bis = new ByteArrayInputStream(response.getBytes(charset));
        InputStreamReader reader = new InputStreamReader(bis, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
