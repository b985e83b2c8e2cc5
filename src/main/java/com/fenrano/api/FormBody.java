/*
 * Method annotation for URL-encoded form bodies; contentType defaults to the form type and headers
 * to an empty array, both kept at runtime.
 */
package com.fenrano.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法注解，指定内容类型（默认application/x-www-form-urlencoded）及请求头
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FormBody {
    String[] headers() default {};
    String contentType() default "application/x-www-form-urlencoded";
}
