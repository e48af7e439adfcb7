/*
 * Runtime-visible marker for fields and methods that carries a name, readable through reflection.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ReflectedName {

    String value();
    // Defaults to an empty array.
    String[] alternate() default {};
}
