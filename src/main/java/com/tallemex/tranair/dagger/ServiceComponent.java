/*
 * Child graph that injects MainService with ServiceScope bindings plus everything from
 * AppComponent.
 */
package com.tallemex.tranair.dagger;

import com.tallemex.tranair.MainService;

import dagger.Subcomponent;

@ServiceScope
@Subcomponent(modules = ServiceModule.class)
public interface ServiceComponent {
    void inject(MainService mainService);

}
