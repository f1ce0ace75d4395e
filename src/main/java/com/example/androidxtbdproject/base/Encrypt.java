/*
 * Marks a RetrofitService2 route whose JSON body is sent AES-encrypted; RetrofitHelper's
 * interceptor reads it from the call's method at run time.
 */
package com.example.androidxtbdproject.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Encrypt {
}
