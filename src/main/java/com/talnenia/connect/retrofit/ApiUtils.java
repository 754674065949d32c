package com.talnenia.connect.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one UserService of the app. Its base URL is the setting "connect.base.url" (a system
 * property), by default this machine's loopback, where the stub backend listens.
 */
public class ApiUtils {
    public static final String BASE_URL = System.getProperty("connect.base.url", "http://127.0.0.1:8080/");

    public static UserService userService = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            // Answers are handed to the main thread, as Retrofit does on a device.
            .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
            .build()
            .create(UserService.class);

    public static UserService getUserService() {
        return userService;
    }
}
