/*
 * Checks how SpeechResult reads recognizer replies and how its singleton turns an utterance's
 * JSON, meaning raw text plus optional structured results, into a VoiceAnalysisLexeme with an
 * intent and keywords. Replies are built as JSON strings, so parse and toIntent are tested without
 * a recognizer.
 */
package com.ellaza.navigation.zero.functionModule.voiceAssistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechResultTest {

    @Test
    public void recognizerRepliesGiveTheTextsOrTheError() {
        // A reply with error 0 and result_type final_result has no error, counts as final, and
        // gives back its candidate texts in the order sent.
        SpeechResult result = SpeechResult.parse("{\"error\":0,\"result_type\":\"final_result\","
                + "\"origin_result\":\"{}\",\"results_recognition\":[\"导航回家\",\"导航会加\"]}");
        assertFalse(result.hasError());
        assertTrue(result.isFinalResult());
        assertArrayEquals(new String[]{"导航回家", "导航会加"}, result.getResults());

        // A nonzero error shows through hasError and sub_error is read back as given. Text that is
        // not JSON also counts as an error rather than throwing.
        SpeechResult failed = SpeechResult.parse("{\"error\":2,\"sub_error\":2100,\"desc\":\"network\"}");
        assertTrue(failed.hasError());
        assertEquals(2100, failed.getSubError());
        assertTrue(SpeechResult.parse("not json").hasError());
    }

    @Test
    public void utterancesBecomeCommands() {
        VoiceAnalysisLexeme home = intent("导航回家", "[]");
        assertEquals("GO_HOME", home.intent);
        assertEquals("导航", home.navigation);

        assertEquals("AVOID_HIGHWAY", intent("不走高速", "[]").intent);

        VoiceAnalysisLexeme route = intent("我要去机场", "[{\"domain\":\"map\",\"intent\":\"ROUTE\",\"slots\":"
                + "{\"user_route_arrival\":[{\"word\":\"首都机场\"}]}}]");
        assertEquals("ROUTE", route.intent);
        assertEquals("首都机场", route.endNaviKeyWord);

        // Without a structured result, "导航到..." is still a route to what follows.
        VoiceAnalysisLexeme spoken = intent("导航到西单", "[]");
        assertEquals("ROUTE", spoken.intent);
        assertEquals("西单", spoken.endNaviKeyWord);

        // The slot word 加油 becomes the search keyword 加油站, so the keyword passed on is not the
        // slot text word for word.
        VoiceAnalysisLexeme passBy = intent("路上加个油", "[{\"domain\":\"navigate_instruction\",\"intent\":\"ADD_PASSBY\","
                + "\"slots\":{\"user_passby\":[{\"word\":\"加油\"}]}}]");
        assertEquals("ADD_PASSBY", passBy.intent);
        assertEquals("加油站", passBy.searchKeyWord);

        // Text that matches no spoken command and has no structured result falls back to DEFAULT.
        assertEquals("DEFAULT", intent("今天天气", "[]").intent);
    }

    @Test
    public void aReplyWithoutResultsIsNotTakenForThePreviousUtterance() {
        assertEquals("ROUTE", intent("导航到西单", "[]").intent);
        // The singleton is shared between calls. A reply with no results field must not reuse the
        // ROUTE parsed from the reply before it, so 今天天气 reads as DEFAULT.
        assertEquals("DEFAULT", SpeechResult.getInstance().toIntent("{\"raw_text\":\"今天天气\"}").intent);
    }

    /**
     * Uses the same text as raw_text and parsed_text and splices results in as raw JSON, so
     * callers pass "[]" for none. The text is not escaped and must hold no double quote.
     */
    private static VoiceAnalysisLexeme intent(String rawText, String results) {
        return SpeechResult.getInstance().toIntent("{\"raw_text\":\"" + rawText + "\",\"parsed_text\":\"" + rawText
                + "\",\"results\":" + results + "}");
    }
}
