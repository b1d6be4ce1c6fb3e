/*
 * Scope annotation for application-wide singletons, tied to AppComponent and AppModule bindings.
 */
package com.tallemex.tranair.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AppScope {
}
