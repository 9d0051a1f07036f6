/*
 * Builds Retrofit instances per base URL and caches them, each backed by an OkHttpClient that is
 * cached per builder hashCode and shares one connection pool. retrofit() is the entry point: it
 * takes the caller's IRetrofitBuilder or a default one, reuses or builds a client, and adds an
 * RxJava2 call adapter and a converter. Every client runs MyInterceptor. It lets
 * InterceptorManager's operates edit the request, adds the builder's headers, can swap the host
 * for an IP from DnsManager, and logs both directions. Swapped hosts are kept in resolvedHosts so
 * that verifyHostname can still match certificates issued for the original name.
 */
package com.galvafen.caltaren.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.galvafen.caltaren.network.dns.DnsManager;
import com.galvafen.caltaren.network.interceptor.IInterceptorOperate;
import com.galvafen.caltaren.network.interceptor.InterceptorManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitManager {

  /**
   * Keyed by IRetrofitBuilder.hashCode(), so builders with equal hash codes share one client. The
   * anonymous default builder keeps Object's identity hash, so each defaultBuilder() result gets
   * its own entry.
   */
  private Map<Integer, OkHttpClient> cacheOkHttpClientMap = new HashMap<>();
  /**
   * Weak keys mean an entry can vanish once nothing else strongly references the host string;
   * retrofit() then builds a new one.
   */
  private WeakHashMap<String, Retrofit> cacheRetrofit = new WeakHashMap<>();
  private ConnectionPool connectionPool;
  private static SSLContext sslContext;
  /**
   * Maps an IP written into a request URL to every host name that was resolved to it;
   * verifyHostname reads it.
   */
  private final ConcurrentHashMap<String, Set<String>> resolvedHosts = new ConcurrentHashMap<>();

  private RetrofitManager() {
    // Holds at most 5 idle connections, each evicted after 1 second idle; every client from
    // buildClient uses this same pool.
    connectionPool = new ConnectionPool(5, 1, TimeUnit.SECONDS);

    try {
      // 设置https证书
      sslContext = SSLContext.getInstance("SSL");
      sslContext.init(null, null, new SecureRandom());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static RetrofitManager getInstance() {
    return Sub.mRetrofitManager;
  }

  /**
   * 创建Retrofit
   */
  public Retrofit retrofit(@NonNull String host, @Nullable IRetrofitBuilder retrofitBuilder) {
    // Null and empty hosts both throw here; a non-empty host that Retrofit rejects as a base URL
    // fails later, in baseUrl().
    if (TextUtils.isEmpty(host)) {
      throw new NullPointerException("create retrofit host is empty!!!");
    }

    // On a cache hit the retrofitBuilder argument is ignored, so the first builder used for a host
    // fixes its timeout, headers and converter.
    Retrofit retrofit = cacheRetrofit.get(host);
    if (retrofit == null) {
      if (retrofitBuilder == null) {
        retrofitBuilder = defaultBuilder();
      }

      int hashCode = retrofitBuilder.hashCode();
      OkHttpClient client = cacheOkHttpClientMap.get(hashCode);
      if (client == null) {
        client = buildClient(retrofitBuilder);
        cacheOkHttpClientMap.put(hashCode, client);
      }

      // factory() is read twice; a null result falls back to a fresh GsonConverterFactory.
      retrofit = new Retrofit.Builder()
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .addConverterFactory(retrofitBuilder.factory() == null ?
                      GsonConverterFactory.create() : retrofitBuilder.factory())
              .baseUrl(host)
              .client(client)
              .build();

      cacheRetrofit.put(host, retrofit);
    }

    return retrofit;
  }

  /**
   * 从新构建IRetrofitBuilder
   */
  @NonNull
  public IRetrofitBuilder defaultBuilder() {
    // Returns a new anonymous object on each call: 30000 ms timeouts, a Gson converter, no extra
    // headers and DNS rewriting on.
    return new IRetrofitBuilder() {
      @Override
      public long timeout() {
        return 30 * 1000;
      }

      @Nullable
      @Override
      public Converter.Factory factory() {
        return GsonConverterFactory.create();
      }

      @Nullable
      @Override
      public Map<String, String> headers() {
        return null;
      }

      @Override
      public boolean dnsEnable() {
        return true;
      }
    };
  }

  /**
   * Every client held by the client cache is reached, and its requests are cancelled.
   */
  public void cancelAllOkHttpRequest() {
    for (OkHttpClient client : cacheOkHttpClientMap.values()) {
      if (client != null) {
        client.dispatcher().cancelAll();
      }
    }
  }

  /**
   * 创建OkHttpClient
   */
  private OkHttpClient buildClient(IRetrofitBuilder builder) {
    // The single timeout value applies in milliseconds to read, connect and write alike, so the
    // default builder gives 30 s for each.
    return new OkHttpClient.Builder()
            .readTimeout(builder.timeout(), TimeUnit.MILLISECONDS)
            .connectTimeout(builder.timeout(), TimeUnit.MILLISECONDS)
            .writeTimeout(builder.timeout(), TimeUnit.MILLISECONDS)
            .addInterceptor(new MyInterceptor(builder))
            .hostnameVerifier(this::verifyHostname)
            .retryOnConnectionFailure(false) // 是否请求失败后自动重新连接
            .connectionPool(connectionPool)
            .build();
  }

  /**
   * Needed because the interceptor may put an IP in the URL, and OkHttp then checks the
   * certificate against that IP. For example, a request rewritten to an IP fails the default check
   * on the IP, then passes when a remembered original host matches the certificate.
   */
  private boolean verifyHostname(String hostname, SSLSession session) {
    HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
    if (verifier.verify(hostname, session)) {
      return true;
    }
    Set<String> hosts = resolvedHosts.get(hostname);
    if (hosts != null) {
      for (String host : hosts) {
        if (verifier.verify(host, session)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * putIfAbsent keeps one set per IP when two requests race: the loser drops its new set and adds
   * to the winner's. The set is concurrent because the interceptor can run on several threads at
   * once.
   */
  private void rememberResolvedHost(String ip, String host) {
    Set<String> hosts = resolvedHosts.get(ip);
    if (hosts == null) {
      hosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
      Set<String> previous = resolvedHosts.putIfAbsent(ip, hosts);
      if (previous != null) {
        hosts = previous;
      }
    }
    hosts.add(host);
  }

  /**
   * Added by buildClient as an application interceptor; it applies the headers and dnsEnable
   * setting of the builder it was given.
   */
  class MyInterceptor implements Interceptor {

    private IRetrofitBuilder builder;

    public MyInterceptor(IRetrofitBuilder builder) {
      this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException, NullPointerException {
      // Serves both as the id that pairs the request and response log lines and as the start time
      // for the elapsed milliseconds.
      long id = System.currentTimeMillis();
      Request request = chain.request();
      Request.Builder requestBuilder = request.newBuilder();

      // Operates run in list order against the original request and edit requestBuilder; the first
      // one that returns true skips the rest.
      List<IInterceptorOperate> interceptorOperates = InterceptorManager.
              getInstance().getInterceptorOperates();
      for (IInterceptorOperate operate : interceptorOperates) {
        boolean stop = operate.intercept(request, requestBuilder);
        if (stop) {
          break;
        }
      }

      if (builder.headers() != null) {
        Set<Map.Entry<String, String>> entries = builder.headers().entrySet();
        for (Map.Entry<String, String> entry : entries) {
          String key = entry.getKey();
          String value = entry.getValue();
          // addHeader appends, so a name that is already set keeps its earlier value as well;
          // pairs with an empty key or value are skipped.
          if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            requestBuilder.addHeader(key, value);
          }
        }
      }

      if (builder.dnsEnable()) {
        // An empty IP leaves the URL unchanged. Otherwise the original name goes into the Host
        // header and is recorded for verifyHostname before the URL host becomes the IP.
        String ip = DnsManager.getInstance().getIpByHost(request.url().host());
        if (!TextUtils.isEmpty(ip)) {
          rememberResolvedHost(ip, request.url().host());
          requestBuilder.addHeader("host", request.url().host());
          requestBuilder.url(request.url().newBuilder().host(ip).build());
        }
      }

      Request newRequest = requestBuilder.build();

      // Any method whose lowercase name contains "get" is logged without a body; for other methods
      // the body is written into a Buffer only to log it as UTF-8.
      if (newRequest.method().toLowerCase().contains("get")) {
        log(id, ">> method=" + newRequest.method() + " host=" + newRequest.url());
      } else {
        RequestBody rb = newRequest.body();
        if (rb != null) {
          Buffer buffer = new Buffer();
          rb.writeTo(buffer);
          log(id, ">> method=" + newRequest.method() + " host=" + newRequest.url()
                  + " \nbody=" + buffer.readUtf8());
          buffer.clear();
        } else {
          log(id, ">> method=" + newRequest.method() + " host=" + newRequest.url());
        }
      }

      Response response = chain.proceed(newRequest);

      ResponseBody body = response.body();
      // bytes() consumes the body, so the response is rebuilt below with the same content and
      // media type.
      MediaType mediaType = body.contentType();
      byte[] responseBytes = body.bytes();
      // Decodes with the charset from Content-Type, falling back to UTF-8 when the type or its
      // charset is absent.
      String responseBody = new String(responseBytes, mediaType != null
              ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8);

      // Response operates get the already decoded text, since the body itself has been read, and
      // they stop at the first one that returns true.
      for (IInterceptorOperate operate : InterceptorManager.getInstance().getInterceptorOperates()) {
        boolean stop = operate.intercept(response, responseBody);
        if (stop) {
          break;
        }
      }

      log(id, (System.currentTimeMillis() - id) + "ms << " + responseBody);

      return response.newBuilder().body(ResponseBody.create(mediaType, responseBytes)).build();
    }
  }

  private static void log(long id, String msg) {
    Log.i("OKHTTP", "id=" + id + " " + msg);
  }

  /**
   * Holder class: the JVM creates the single RetrofitManager on the first getInstance() call, and
   * class initialization guarantees this happens once.
   */
  private static final class Sub {
    static final RetrofitManager mRetrofitManager = new RetrofitManager();
  }
}
