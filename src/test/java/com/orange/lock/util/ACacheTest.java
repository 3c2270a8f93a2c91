package com.orange.lock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void entriesAreSharedByScreensAndExpireAfterTheirSaveTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        ACache.get(screen).put("u1gw1GatewayDevList", "{\"code\":\"200\"}");
        assertEquals("{\"code\":\"200\"}", ACache.get(app).getAsString("u1gw1GatewayDevList"));

        JSONObject info = new JSONObject().put("sw", "1.2");
        ACache.get(app).put("u1lock1", info, 3600);
        assertEquals("1.2", ACache.get(app).getAsJSONObject("u1lock1").getString("sw"));
        ACache.get(app).put("u1lock2", info, 0);
        assertNull(ACache.get(app).getAsJSONObject("u1lock2"));

        ACache.get(app).remove("u1gw1GatewayDevList");
        assertNull(ACache.get(app).getAsString("u1gw1GatewayDevList"));
        ACache.get(app).put("a&b c", "x");
        ACache.get(app).clear();
        assertNull(ACache.get(app).getAsString("a&b c"));
        assertNull(ACache.get(app).getAsJSONObject("u1lock1"));
    }
}
