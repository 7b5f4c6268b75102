/*
 * Runtime type annotation that chooses the NamePolicy used for name matching, defaulting to
 * EQUALS.
 */
package unnamed;

import com.dradario.custompromos.annotations.model.NamePolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TypeMatch {
    NamePolicy policy() default NamePolicy.EQUALS;
}
