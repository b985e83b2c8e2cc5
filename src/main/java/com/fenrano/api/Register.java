/*
 * Runtime class annotation listing the types a class registers for, plus a priority that defaults
 * to 0 and an optional label.
 */
package com.fenrano.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Register {

    Class<?>[] types();
    
    int priority() default 0;
    
    String label() default "";
}
