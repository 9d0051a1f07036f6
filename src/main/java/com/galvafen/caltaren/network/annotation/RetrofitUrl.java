package com.galvafen.caltaren.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Host for a Retrofit service interface; Api.api(Class) reads it at run time and falls back to the
 * injected base url when it is absent or empty.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RetrofitUrl {

  String host();
}
