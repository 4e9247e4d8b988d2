/*
 * Reads res/values/public.xml as text and walks it with one regex that matches both section
 * comments and public entries. A section comment sets the R class, and each entry after it is
 * checked three ways: the R class field holds the pinned id, and at run time that id resolves to
 * the same type and entry name. A minimum count stops the test from passing when the regex matches
 * almost nothing.
 */
package com.melvitix.tech.madp;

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
 * The R classes that the tree holds with fixed numbers: res/values/public.xml pins each one's
 * resources (a section per R class) to R's values, and at run time each number names its resource.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourceIdsTest {

    @Test
    public void thePinnedNumbersAreTheRClassesAndNameTheirResources() throws Exception {
        String publicXml = new String(Files.readAllBytes(new File("src/main/res/values/public.xml").toPath()), StandardCharsets.UTF_8);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Group 1 is a section's package; groups 2, 3 and 4 are an entry's type, name and hex id.
        Matcher line = Pattern.compile("<!-- ([\\w.]+)\\.R -->|<public type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x(\\p{XDigit}+)\"").matcher(publicXml);
        // Stays null until the first section comment; an entry before any section would look up
        // the class "null$type" and fail.
        String r = null;
        int pins = 0;
        while (line.find()) {
            if (line.group(1) != null) {
                r = line.group(1) + ".R";
                continue;
            }
            String type = line.group(2);
            // R field names use underscores where resource names use dots, so "a.b" is looked up
            // as field a_b, while the entry name check uses the dotted form.
            String field = line.group(3).replace('.', '_');
            // Parsed as a long and then cast, so hex above 0x7fffffff still fits: "ffffffff" gives
            // -1 instead of a parse error.
            int id = (int) Long.parseLong(line.group(4), 16);
            assertEquals(r + "." + type + "." + field, Class.forName(r + "$" + type).getField(field).getInt(null), id);
            assertEquals(type + "/" + field, type, resources.getResourceTypeName(id));
            assertEquals(type + "/" + field, line.group(3), resources.getResourceEntryName(id));
            pins++;
        }
        // More than 150 entries must be checked, so an empty file or a broken pattern cannot pass.
        assertTrue(String.valueOf(pins), pins > 150);
    }
}
