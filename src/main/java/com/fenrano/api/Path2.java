/*
 * Runtime method annotation giving a request path, empty by default, and header strings, none by
 * default.
 */
package com.fenrano.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法注解，指定路径及若干请求头
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Path2 {
    String path() default "";
    String[] headers() default {};
}
