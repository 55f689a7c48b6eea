package com.ixnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoren.activity.SelectCategory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelectCategoryTest extends ScreenTestBase {
    @Test
    public void tapStoresTheDashboardCategoryAndOpensHome() throws Exception {
        SelectCategory screen = open(SelectCategory.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        awaitRows(list, 9);
        assertEquals("खेल", text(row(list, 6), R.id.title));
        row(list, 6).findViewById(R.id.click).performClick();
        assertEquals("134", prefs.getString("selectCatId"));
        assertEquals("खेल", prefs.getString("selectCatNm"));
        assertEquals("HomePage", startedScreen(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void skipStoresZero() throws Exception {
        SelectCategory screen = open(SelectCategory.class);
        screen.findViewById(R.id.skip).performClick();
        assertEquals("0", prefs.getString("selectCatId"));
        assertEquals("HomePage", startedScreen(screen));
    }

    @Test
    public void otherStatusShowsTheMessage() throws Exception {
        JSONObject dashboard = portal.data().getJSONObject("dashboard");
        JSONArray types = (JSONArray) dashboard.remove("category_type");
        try {
            SelectCategory screen = open(SelectCategory.class);
            await(() -> "Unknown endpoint category_type".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        } finally {
            dashboard.put("category_type", types);
        }
    }
}
