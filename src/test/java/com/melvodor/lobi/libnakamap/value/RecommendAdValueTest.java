/*
 * Checks how RecommendAdValue reads its JSON (defaults, skipped entries, empty strings) and how
 * its Builder copies and replaces fields.
 */
package com.melvodor.lobi.libnakamap.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendAdValueTest {

    @Test
    public void parsesWithDefaultsSkipsNonObjectAdsAndReadsAnEmptyIsNewAsZero() throws Exception {
        // There is no "inline" key, so inline is off and the interval falls back to 10. The "text"
        // entry in ads is not an object and is dropped, leaving 2 ads. The empty is_new is read as
        // 0.
        RecommendAdValue value = new RecommendAdValue(new JSONObject("{\"admenu\":{\"enabled\":\"1\"},"
                + "\"ads\":[{\"ad_id\":\"a1\",\"is_new\":\"\",\"package\":\"jp.example\",\"link_url\":\"https://x.example\"},"
                + "\"text\",{\"ad_id\":\"a2\",\"is_new\":\"1\"}]}"));

        assertFalse(value.isInlineEnabled());
        assertEquals(10, value.getInlineInterval());
        assertTrue(value.isAdmenuEnabled());
        assertEquals(2, value.getAds().size());
        assertEquals(0, value.getAds().get(0).getIsNew());
        assertEquals("jp.example", value.getAds().get(0).getPackageName());
        assertEquals(1, value.getAds().get(1).getIsNew());
        // A missing name comes back as null, not an empty string.
        assertNull(value.getAds().get(1).getName());
        // Without an "ads" key, parsing gives an empty list, never null.
        assertEquals(0, new RecommendAdValue(new JSONObject("{}")).getAds().size());
    }

    @Test
    public void builderCopiesItsSourceAndTakesNewValues() throws Exception {
        // Builder(source) takes admenu from the source and shares its ads list as the same
        // instance; setters then overwrite only inline enabled and interval.
        RecommendAdValue source = new RecommendAdValue(new JSONObject("{\"admenu\":{\"enabled\":\"1\"},\"ads\":[{}]}"));
        RecommendAdValue.Builder builder = new RecommendAdValue.Builder(source);
        builder.setIsEnabled(true);
        builder.setInterval(3);
        RecommendAdValue built = builder.build();

        assertTrue(built.isInlineEnabled());
        assertEquals(3, built.getInlineInterval());
        assertTrue(built.isAdmenuEnabled());
        assertSame(source.getAds(), built.getAds());
        // The builder stays usable after build(); setAds replaces the list for the next build.
        builder.setAds(new ArrayList<RecommendAdValue.AdValue>());
        assertEquals(0, builder.build().getAds().size());
        // An empty Builder leaves ads null, unlike parsing "{}", which gives an empty list.
        assertNull(new RecommendAdValue.Builder().build().getAds());
    }
}
