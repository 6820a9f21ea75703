/*
 * Builds one shared Retrofit client for the SDK server and hands out its ApiService proxy. A
 * Context must be stored through init before getDefault is first called. getDefault then lazily
 * constructs the single instance. Its OkHttp client first runs a cache-rewriting interceptor and
 * then a header interceptor, which attaches device, app, account and token headers to every
 * request. Response bodies are parsed with Gson and returned as RxJava Observables. A disk cache
 * in the app cache directory lets some requests be answered from stored responses when
 * NetWorkUtils reports no connection.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The type Api.
 */
public class Api {

    /**
     * The constant mContext.
     */
    public static Context mContext;

    /**
     * Built once per Api instance in the constructor, and movieService is created from it.
     */
    public Retrofit retrofit;
    /**
     * This value is read only when the constructor builds Retrofit, so changing it after the first
     * getDefault call does not redirect the existing service. It ends with a slash, which Retrofit
     * requires of a base URL so that relative paths such as login resolve under it.
     */
    public static String miluurl="https://"+"sdk.example/";
    /**
     * The generated ApiService proxy that getDefault returns to callers.
     */
    public ApiService movieService;
    /**
     * Holds at most the one Api used by getDefault, and it is always stored under key 0.
     */
    private static SparseArray<Api> sRetrofitManager = new SparseArray<Api>(1);
    /**
     * Stays null when getCacheDir returns null, and OkHttp then runs with no disk cache.
     */
    private Cache cache = null;
    /**
     * 连接的默认超时时间
     */
    public static final int CONNECT_TIME_OUT = 30 * 1000;
/**
 * 读取的默认超时时间
 */
public static final int READ_TIME_OUT = 30 * 1000;
    /**
     * The constant CACHE_STALE_SEC.
     */
    private static final long CACHE_STALE_SEC = 60 * 60 * 24 * 365;
    /**
     * The constant CACHE_CONTROL_CACHE.
     */
    private static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC;
    /**
     * The constant CACHE_CONTROL_AGE.
     */
    private static final String CACHE_CONTROL_AGE = "max-age=0";

    /**
     * Init.
     *
     * @param context the context
     */
    public static void init(Context context) {
        // Keeps the application context rather than the passed component, so the static field does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();
    }


    /**
     * init must run before this point, otherwise mContext is null and the first call fails.
     */
    private Api() {

        if (null != mContext.getCacheDir()) {
            File cacheFile = new File(mContext.getCacheDir(), "cache");
            // The maximum cache size is 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB).
            cache = new Cache(cacheFile, 1024 * 1024 * 100);
        }
        // The header values are computed inside intercept, so token, username, alt-uid and the
        // other headers are read from DataUtil, DeviceUtil and Util each time a request is sent.
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Request request = chain.request().newBuilder()
                        .addHeader("device-name", DeviceUtil.getPhoneBrand()+" "+DeviceUtil.getPhoneModel())
                        .addHeader("device-imei",DataUtil.getDeviceId(mContext))
                        .addHeader("androidid", DataUtil.getAndroidId(mContext))
                        .addHeader("mac", DataUtil.getMacAddres())
                        .addHeader("define-language", LanguageUtils.getLanguageType(mContext))
                        .addHeader("os-name", "android")
                        .addHeader("sdk-container", "android")
                        .addHeader("app-id", Util.getAppId(mContext))
                        .addHeader("sdk-version",DeviceUtil.getVersion(mContext))
                        .addHeader("version-code", Constants.VERSION)
                        .addHeader("game-id", DeviceUtil.getGameId(mContext))
                        .addHeader("game-version", "1")
                        .addHeader("agent", Util.getChannel(mContext))
                        .addHeader("alt-uid",DataUtil.getAltUsername(mContext))
                        .addHeader("username",DataUtil.getUserName(mContext))
                        .addHeader("token", DataUtil.getToken(mContext))
                        .addHeader("ip", DataUtil.getIPAddress(mContext))
                        .addHeader("device-model", DeviceUtil.getPhoneModel())
                        .addHeader("sdk-code", Constants.SDK_CODE)
                        .addHeader("ua", DataUtil.getUserAgent(mContext))
                        .addHeader("sdk-theme", "1")
                        .addHeader("online-theme", "1")
                        .addHeader("update-version", Util.getUpdateVersion(mContext))
                        .addHeader("gps-adid", Constants.GPS_ADID)
                        .addHeader("vdate", "240125")
                        .build();
                // Passes on the copy that carries the added headers, because OkHttp requests are
                // immutable and newBuilder returns a new one.
                return chain.proceed(request);
            }
        };
        // Application interceptors run in the order they are added, so the cache rewrite sees each
        // request before the headers are attached. The same rewrite is also registered as a
        // network interceptor, which runs only for responses that actually come from the network
        // and not for those served from cache. Both timeouts are 30 * 1000 = 30,000 ms.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(mRewriteCacheControlInterceptor)
                .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                .addInterceptor(interceptor)
                .cache(cache)
                .build();

        // serializeNulls writes null fields as JSON null instead of dropping them. The date
        // pattern applies to Date fields both when writing and when parsing.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .serializeNulls()
                .create();

        // RxJavaCallAdapterFactory is what lets the ApiService methods return rx Observables
        // instead of Call objects.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(miluurl)
                .build();

        movieService = retrofit.create(ApiService.class);
    }

    /**
     * Gets default.
     *
     * @return the default
     */
    public static ApiService getDefault() {
        // On the first call this creates the single Api and its client, and later calls reuse the
        // same Retrofit, OkHttp client and cache.
        Api api = sRetrofitManager.get(0);
        if (null == api) {
            api = new Api();
            sRetrofitManager.put(0, api);
        }
        return api.movieService;
    }


    /**
     * 获取cache-control头
     * 网络可用时, 在线缓存最大时间为0
     * 离线缓存时间为1年
     */
    public static String getCacheControl() {
        // When connected this returns "max-age=0", and when offline it returns "only-if-cached,
        // max-stale=31536000". The number is 60*60*24*365 = 31,536,000 seconds, which is one year.
        return NetWorkUtils.isNetConnected(mContext) ? CACHE_CONTROL_AGE : CACHE_CONTROL_CACHE;
    }



    /**
     * This is a field initializer, so it is assigned before the constructor body runs and is
     * already non-null when the client builder adds it.
     */
    private final Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Captures the request's own Cache-Control text, which is empty when no directives are
            // set, so it can be echoed onto online responses.
            String cacheControl = request.cacheControl().toString();
            // When offline, a request with no cache directives is forced to the network, while a
            // request that has directives is forced to the cache.
            if (!NetWorkUtils.isNetConnected(mContext)) {
                request = request.newBuilder()
                        .cacheControl(TextUtils.isEmpty(cacheControl) ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE)
                        .build();
            }
            Response originalResponse = chain.proceed(request);
            if (NetWorkUtils.isNetConnected(mContext)) {
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // When offline, the response is marked public and usable from cache while up to
                // one year stale.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_STALE_SEC)
                        .removeHeader("Pragma").build();
            }
        }
    };

}
