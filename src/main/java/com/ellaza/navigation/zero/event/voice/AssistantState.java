/*
 * Pairs a VoiceAnalysisLexeme with a listening flag; the constructor sets both public fields, and
 * either can still be changed afterward.
 */
package com.ellaza.navigation.zero.event.voice;

import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAnalysisLexeme;

public class AssistantState {
    public VoiceAnalysisLexeme assistant;
    public boolean listening;

    public AssistantState(VoiceAnalysisLexeme assistant, boolean listening) {
        this.assistant = assistant;
        this.listening = listening;
    }

}
