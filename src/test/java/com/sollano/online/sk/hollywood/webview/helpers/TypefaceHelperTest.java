/*
 * Checks that TypefaceHelper.get returns null, rather than throwing, when the named font is not
 * among the app's assets.
 */
package com.sollano.online.sk.hollywood.webview.helpers;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypefaceHelperTest {

    @Test
    public void aFontThatIsNotInTheAssetsGivesNull() {
        assertNull(TypefaceHelper.get(RuntimeEnvironment.getApplication(), "missing.ttf"));
    }
}
