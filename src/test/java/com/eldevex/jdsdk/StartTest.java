/*
 * Checks that the first JDSDK.init tells success, asks for the settings with game_id 1001 and
 * sends install, and that a second init in the same test sends startup.
 */
package com.eldevex.jdsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends SdkTestSupport {

    @Test
    public void initFetchesSettingsReportsInstallThenStartupAndTellsSuccess() throws Exception {
        JDSDK.init(game, told::add);
        awaitTold(1);
        await(() -> eventNames().contains("install"));
        assertEquals("success", told.get(0).getString("message"));
        assertEquals("1001", requests("game/setting").get(0).params.get("game_id"));

        JDSDK.init(game, told::add);
        awaitTold(2);
        await(() -> eventNames().contains("startup"));
    }
}
