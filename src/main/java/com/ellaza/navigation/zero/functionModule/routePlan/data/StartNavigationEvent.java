package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to start navigation, simulated or restored.
 */
public class StartNavigationEvent {
    public boolean simulation;
    public boolean isRecovery;

    public StartNavigationEvent(boolean simulation, boolean isRecovery) {
        this.simulation = simulation;
        this.isRecovery = isRecovery;
    }
}
