/*
 * Runtime-retained annotation for types and methods that lists SslSettings subclasses as
 * interceptors, plus a description; both default to empty.
 */
package com.fenrano.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Interceptors {
    
    Class<? extends SslSettings>[] interceptors() default {};
    
    String description() default "";
}
