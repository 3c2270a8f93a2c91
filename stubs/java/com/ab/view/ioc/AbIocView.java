// Stand-in for AndBase (com.ab), a library no registry here serves: marks an activity field to
// be filled with the view of the given id, optionally with a click handler named by method.
package com.ab.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AbIocView {

    /** The view's id. */
    int id();

    /** The name of a method of the activity taking a View, called on a click; "" for none. */
    String click() default "";
}
