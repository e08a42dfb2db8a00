/*
 * Carries one parsed voice command as public fields that callers read and write directly, from
 * domain and intent through the navigation keywords to a selected index and extra text.
 */
package com.ellaza.navigation.zero.functionModule.voiceAssistant;

public class VoiceAnalysisLexeme {

    public String domain;
    public String subDomain;
    public String intent;
    public String searchKeyWord;
    public String rawWord;
    public String parsedWord;
    public String searchCenterWord;
    public String startNaviKeyWord;
    public String endNaviKeyWord;
    public String navigation;
    public int selectIndex;
    public String extraText;


    @Override
    public String toString() {
        // The text is labelled VoiceAnalysisLexemeBean and leaves out subDomain and extraText; an
        // unset string prints as null and an unset selectIndex as 0.
        return "VoiceAnalysisLexemeBean{" +
                "domain='" + domain + '\'' +
                ", intent='" + intent + '\'' +
                ", searchKeyWord='" + searchKeyWord + '\'' +
                ", rawWord='" + rawWord + '\'' +
                ", parsedWord='" + parsedWord + '\'' +
                ", searchCenterWord='" + searchCenterWord + '\'' +
                ", startNaviKeyWord='" + startNaviKeyWord + '\'' +
                ", endNaviKeyWord='" + endNaviKeyWord + '\'' +
                ", navigation='" + navigation + '\'' +
                ", selectIndex=" + selectIndex +
                '}';
    }
}
