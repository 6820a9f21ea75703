/*
 * Checks, under Robolectric, that a Pagination made from page 2 and size 20 puts those numbers
 * under the "page" and "size" keys of its page info, and that Constants.isGoogleChannel accepts
 * only an exact, case-sensitive match and gives false for null.
 */
package com.raldeto.maiysdk.net;

import static org.junit.Assert.assertEquals;

import com.raldeto.maiysdk.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaginationTest {

    @Test
    public void pageInfoCarriesPageAndSize() throws Exception {
        JSONObject info = new Pagination(2, 20).getPageInfo();
        assertEquals(2, info.getInt("page"));
        assertEquals(20, info.getInt("size"));
    }

    @Test
    public void googleChannelIsAnExactMatch() {
        assertEquals(true, Constants.isGoogleChannel("p2jh"));
        assertEquals(false, Constants.isGoogleChannel("P2JH"));
        assertEquals(false, Constants.isGoogleChannel(null));
    }
}
