package com.tallemex.tranair.ui.start;

/**
 * One step of the start screen's requirement chain. check() ends by calling
 * activity.nextRequirement(), or by showing a way back into the chain.
 */
public interface Requirement {
    void check(StartActivity activity);
}
