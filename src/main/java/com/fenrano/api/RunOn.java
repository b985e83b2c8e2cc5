/*
 * Runtime annotation for types and parameters that names the ThreadType to run on, MAIN unless
 * stated.
 */
package com.fenrano.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.PARAMETER})
public @interface RunOn {
    
    ThreadType thread() default ThreadType.MAIN;
}
