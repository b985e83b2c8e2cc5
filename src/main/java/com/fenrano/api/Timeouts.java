/*
 * Runtime annotation for types and methods holding connect, read and write timeouts as longs, each
 * defaulting to 10000.
 */
package com.fenrano.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Timeouts {

    long connectTimeout() default 10*1000;
    
    long readTimeout() default 10*1000;
    
    long writeTimeout() default 10*1000;
}
