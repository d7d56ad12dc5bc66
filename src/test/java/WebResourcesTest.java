/*
 * Each /hanbai/images path on the page returned by login must load with status 200, and at least
 * six must be found. calendar.js, read as MS932, must define both calendar functions. The blank
 * estimate form must refer to that script and show no Exception text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class WebResourcesTest extends WebTest {

    @Test
    void menuImagesAndTheCalendarScriptLoad() throws Exception {
        Matcher img = Pattern.compile("src=(/hanbai/images/[\\w.]+)").matcher(login());
        int images = 0;
        while (img.find()) {
            assertEquals(200, send(img.group(1)).statusCode(), img.group(1));
            images++;
        }
        assertTrue(images >= 6, "menu buttons: " + images);
        String calendar = new String(send("/hanbai/calendar.js").body(), MS932);
        assertTrue(calendar.contains("function wrtCalendar") && calendar.contains("function wrtNengetsu"));
        String estimate = page("/hanbai/servlet/Mitsumori?form_mode=1");
        assertTrue(estimate.contains("/hanbai/calendar.js"));
        assertFalse(estimate.contains("Exception"));
    }
}
