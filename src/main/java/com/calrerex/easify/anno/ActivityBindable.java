/*
 * Deprecated annotation, kept at runtime on types, that carries a field name (default "activity")
 * and a callback method name.
 */
package com.calrerex.easify.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityBindable {


    String fieldName() default "activity";

    String callbackMethodAfterBind() default "";

}
