/*
 * Pairs an active flag with an integer mode, both of them public fields.
 */
package com.ellaza.navigation.zero.event.voice;

public class AssistantFlags {
    public boolean active;
    public int mode;

    public AssistantFlags(boolean active, int mode){
        this.active = active;
        this.mode = mode;
    }
}
