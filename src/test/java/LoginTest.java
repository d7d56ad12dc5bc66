/*
 * Logs in and out through the servlets using the inherited HTTP helpers. A wrong password or a
 * blank employee code must bring back the password form with the FAILED text. A valid login must
 * issue a new session cookie and show the menu links, and logout must then return the form.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;

import org.junit.jupiter.api.Test;

class LoginTest extends WebTest {

    static final String FAILED = "社員番号またはパスワードに誤りがあります。";

    @Test
    void wrongPasswordAndEmptyFieldBringTheFormBack() throws Exception {
        String form = page("/hanbai/servlet/Login");
        assertTrue(form.contains("name=SHAIN_PASSWORD"));
        // The text is absent on the first fetch, so its presence afterwards can only come from the
        // failed submits.
        assertFalse(form.contains(FAILED));
        assertTrue(page("/hanbai/servlet/Login", "form_mode", "0", "SHAIN_CD", "1", "SHAIN_PASSWORD", "wrong").contains(FAILED));
        assertTrue(page("/hanbai/servlet/Login", "form_mode", "0", "SHAIN_CD", "", "SHAIN_PASSWORD", "admin").contains(FAILED));
    }

    @Test
    void seededUserReachesTheMenuAndLogsOut() throws Exception {
        page("/hanbai/servlet/Login");
        String before = sessionId();
        String menu = login();
        assertNotEquals(before, sessionId());   // a new session after login
        assertTrue(menu.contains("/hanbai/servlet/MitsumoriList?form_mode=1"), menu);
        assertTrue(menu.contains("/hanbai/servlet/KaisyaList?form_mode=1"), menu);
        String after = page("/hanbai/servlet/Logout");
        assertTrue(after.contains("name=SHAIN_PASSWORD"), after);
    }

    String sessionId() {
        // Optional.get throws NoSuchElementException when no JSESSIONID cookie is stored in the
        // client's CookieManager.
        return ((CookieManager) http.cookieHandler().get()).getCookieStore().getCookies().stream()
                .filter(c -> c.getName().equals("JSESSIONID")).findFirst().get().getValue();
    }
}
