package com.galvafen.caltaren.network.dns;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves host names to IP addresses for the request interceptor and keeps each answer for a
 * while, so a host is looked up once per TTL rather than once per request.
 */
public final class DnsManager {

  private static final long TTL = 10 * 60 * 1000L;

  private final ConcurrentHashMap<String, Entry> cache = new ConcurrentHashMap<>();

  private DnsManager() {
  }

  public static DnsManager getInstance() {
    return Sub.INSTANCE;
  }

  /**
   * Returns the IP for the host, or null when it cannot be resolved; the caller then keeps the
   * host name.
   */
  @Nullable
  public String getIpByHost(String host) {
    if (TextUtils.isEmpty(host)) {
      return null;
    }
    Entry entry = cache.get(host);
    if (entry != null && System.currentTimeMillis() - entry.time < TTL) {
      return entry.ip;
    }
    try {
      String ip = InetAddress.getByName(host).getHostAddress();
      cache.put(host, new Entry(ip, System.currentTimeMillis()));
      return ip;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private static final class Entry {
    final String ip;
    final long time;

    Entry(String ip, long time) {
      this.ip = ip;
      this.time = time;
    }
  }

  private static final class Sub {
    static final DnsManager INSTANCE = new DnsManager();
  }
}
