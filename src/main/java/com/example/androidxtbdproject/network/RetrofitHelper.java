/*
 * Builds the one Retrofit instance behind RetrofitService2: OkHttp, Constants.BASE_URL, the RxJava 1
 * call adapter, the scalars converter for the String bodies and Gson for the Map bodies and the
 * replies. Every request carries the same appType and token headers as ApiClient's. A route marked
 * @Encrypt whose body the Gson converter wrote gets that JSON replaced by AESEncrypt's ciphertext,
 * as ApiClient sends it; String bodies come from NetManager.getMapData already encrypted. Replies
 * pass through as they come.
 */
package com.example.androidxtbdproject.network;

import android.content.Context;

import com.example.androidxtbdproject.base.Encrypt;
import com.example.androidxtbdproject.base.RetrofitService2;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitHelper {
    private static RetrofitHelper instance;
    private final Retrofit mRetrofit;

    private RetrofitHelper() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(RetrofitHelper::intercept)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * The instance holds no Context; callers pass theirs as the entry point.
     */
    public static synchronized RetrofitHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }

    public RetrofitService2 getServer2() {
        return mRetrofit.create(RetrofitService2.class);
    }

    private static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .header("appType", "ANDROID")
                .header("token", Constants.TOKEN == null ? "" : Constants.TOKEN);
        Invocation invocation = request.tag(Invocation.class);
        if (invocation != null && invocation.method().isAnnotationPresent(Encrypt.class)
                && request.body() != null && !(invocation.arguments().get(0) instanceof String)) {
            Buffer json = new Buffer();
            request.body().writeTo(json);
            try {
                String cipher = AESEncrypt.encrypt(json.readUtf8());
                builder.method(request.method(), RequestBody.create(request.body().contentType(), cipher));
            } catch (Exception e) {
                throw new IOException("encrypt failed", e);
            }
        }
        return chain.proceed(builder.build());
    }
}
