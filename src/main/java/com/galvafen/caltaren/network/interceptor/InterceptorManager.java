/*
 * Singleton that holds the ordered list of request and response hooks.
 */
package com.galvafen.caltaren.network.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the hooks that RetrofitManager's interceptor runs, in order.
 */
public final class InterceptorManager {

  /**
   * Copy-on-write lets hooks be added or removed while a request is iterating over them, without a
   * ConcurrentModificationException.
   */
  private final List<IInterceptorOperate> interceptorOperates = new CopyOnWriteArrayList<>();

  private InterceptorManager() {
  }

  public static InterceptorManager getInstance() {
    return Sub.INSTANCE;
  }

  /**
   * Returns the live list, so callers register hooks by adding to it directly.
   */
  public List<IInterceptorOperate> getInterceptorOperates() {
    return interceptorOperates;
  }

  /**
   * Holder class: the instance is created on first getInstance call, and JVM class initialization
   * makes that thread-safe.
   */
  private static final class Sub {
    static final InterceptorManager INSTANCE = new InterceptorManager();
  }
}
