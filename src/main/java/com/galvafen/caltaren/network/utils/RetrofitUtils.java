package com.galvafen.caltaren.network.utils;

public final class RetrofitUtils {

  private RetrofitUtils() {
  }

  /**
   * Same rule as Retrofit's create(): a service must be an interface that extends no other
   * interface.
   */
  public static <T> void validateServiceInterface(Class<T> service) {
    if (!service.isInterface()) {
      throw new IllegalArgumentException("API declarations must be interfaces.");
    }
    if (service.getInterfaces().length > 0) {
      throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
    }
  }
}
