// Stand-in for the Fyber SDK (mediation adapter annotation).
package com.fyber.mediation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterDefinition {
    String name();
    String version();
    int apiVersion();
    String[] sdkFeatures() default {};
}
