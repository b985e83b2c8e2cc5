/*
 * Reports three feature switches. Each is on only when ApiFacade returns an experiment under its
 * key and that experiment is allowed; a missing experiment reads as off.
 */
package com.fenrano.api;

public class UpdateSwitches {

    /**
     * The key strings are looked up exactly as written, so they must match the experiment names
     * character for character.
     */
    private static final String UPDATE_SWITCH_KEY = "aoe_sdk_update_swich";
    private static final String REMOTE_MODEL_SWITCH_KEY = "aoe_sdk_remote_model_swich";
    private static final String DISABLE_CHECK_UPGRADE_SWITCH_KEY = "aoe_sdk_disable_check_upgrade_switch";

    public static boolean isUpdateSwitchOn() {
        Experiment ex = ApiFacade.getExperiment(UPDATE_SWITCH_KEY);
        return ex != null && ex.isAllowed();
    }

    public static boolean isRemoteModelSwitchOn() {
        Experiment ex = ApiFacade.getExperiment(REMOTE_MODEL_SWITCH_KEY);
        return ex != null && ex.isAllowed();
    }

    public static boolean isDisableCheckUpgradeSwitchOn() {
        Experiment ex = ApiFacade.getExperiment(DISABLE_CHECK_UPGRADE_SWITCH_KEY);
        return ex != null && ex.isAllowed();
    }
}
