package com.calleto.tt.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellarel.sdk.external.RCSDK;

import java.util.Map;

import org.junit.Test;

public class ReportTest extends AppTest {
    @Test
    public void createdRoleIsKeptAndSubmitted() throws Exception {
        start("");
        run("js doReportLog {\"rtype\":\"create\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"cp_server_id\":\"s1\",\"gender\":\"x\"}");
        assertEquals("r1", RCSDK.getInstance().getRoleInfo().roleId);
        assertEquals(1, Start.server.roles.size());
        Map<String, String> role = Start.server.roles.get(0);
        assertEquals("hero", role.get("roleName"));
        assertEquals("s1", role.get("gameServerId"));
    }

    @Test
    public void loginAndLevelUpAreTrackedOtherReportsAreNot() throws Exception {
        start("");
        run("js doReportLog {\"rtype\":\"login\",\"role_id\":\"r1\"}", "js doReportLog {\"rtype\":\"lvup\",\"level\":\"2\"}",
                "js doReportLog {\"rtype\":\"pay\"}", "js doReportLog not json");
        assertEquals(2, Start.server.events.size());
        assertEquals("enterGame", Start.server.events.get(0).get("eventName"));
        assertTrue(Start.server.events.get(0).get("properties").contains("\"gameRoleId\":\"r1\""));
        assertEquals("levelAchieved", Start.server.events.get(1).get("eventName"));
        assertTrue(Start.server.events.get(1).get("properties").contains("\"levelCount\":\"2\""));
    }

    @Test
    public void exitDialogCancelsOrExits() throws Exception {
        start("");
        run("back");
        assertEquals("DwExitGameDialog", dialog());
        run("click kkkkt_exit_btn_cancel");
        assertNull(dialog());
        assertFalse(activity.isFinishing());
        run("back", "click kkkkt_exit_btn_exit");
        assertTrue(activity.isFinishing());
    }
}
