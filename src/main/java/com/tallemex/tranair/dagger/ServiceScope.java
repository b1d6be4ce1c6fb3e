/*
 * Scope annotation for bindings that live once per ServiceComponent instance.
 */
package com.tallemex.tranair.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceScope {
}
