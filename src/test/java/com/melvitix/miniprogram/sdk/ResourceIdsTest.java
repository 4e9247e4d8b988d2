package com.melvitix.miniprogram.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resources the container uses keep the numbers its R fixes: res/values/public.xml pins them
 * (its com.melvitix.miniprogram.sdk.R section) to R's values, and at run time each number names its
 * resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void thePinnedNumbersAreTheRsAndNameTheirResources() throws Exception {
        String publicXml = new String(Files.readAllBytes(new File("src/main/res/values/public.xml").toPath()), StandardCharsets.UTF_8);
        String section = publicXml.substring(publicXml.indexOf("<!-- com.melvitix.miniprogram.sdk.R -->"));
        section = section.substring(0, section.indexOf("<!--", 10) < 0 ? section.length() : section.indexOf("<!--", 10));
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Matcher pin = Pattern.compile("<public type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x(\\p{XDigit}+)\"").matcher(section);
        int pins = 0;
        while (pin.find()) {
            String type = pin.group(1);
            String field = pin.group(2).replace('.', '_');
            int id = (int) Long.parseLong(pin.group(3), 16);
            Class<?> types = Class.forName(R.class.getName() + "$" + type);
            assertEquals(type + "/" + field, types.getField(field).getInt(null), id);
            assertEquals(type + "/" + field, type, resources.getResourceTypeName(id));
            assertEquals(type + "/" + field, pin.group(2), resources.getResourceEntryName(id));
            pins++;
        }
        assertTrue(String.valueOf(pins), pins > 100);
    }
}
