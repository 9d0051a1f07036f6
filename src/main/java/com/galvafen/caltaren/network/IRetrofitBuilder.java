/*
 * Declares the settings RetrofitManager reads when building a client: timeout, converter, extra
 * headers and whether host-to-IP rewriting applies.
 */
package com.galvafen.caltaren.network;

import android.support.annotation.Nullable;

import java.util.Map;

import retrofit2.Converter;

public interface IRetrofitBuilder {

  boolean dnsEnable();

  long timeout();

  @Nullable
  Converter.Factory factory();

  @Nullable
  Map<String, String> headers();
}
