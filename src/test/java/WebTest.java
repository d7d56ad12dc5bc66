/*
 * Starts the webapp in an embedded Jetty once per test class, on a database file in a new
 * temporary directory, and stops it after the class. JUnit runs this start before a subclass's own
 * @BeforeAll, so setup there can already log in. send makes a GET, or a form POST with values
 * encoded in MS932, and page decodes the reply the same way. form() rebuilds the fields a page
 * would submit so a test changes only what it names, and value() reads one input back.
 */
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the webapp (same web.xml and classes) in an embedded Jetty on a fresh database file
 * for each test class, and drives it over HTTP like a browser with a cookie-keeping client.
 */
abstract class WebTest {

    /**
     * Pages and form values use this charset both ways; any other would garble the Japanese text
     * the tests compare.
     */
    static final Charset MS932 = Charset.forName("MS932");
    static Server server;
    static String base;

    /**
     * One client per test instance holds the session cookie: a per-class instance shares one login
     * across its tests, otherwise each test logs in itself.
     */
    final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    @BeforeAll
    static void start() throws Exception {
        // A new temporary directory per class, so each class starts from its own database file.
        Path db = Files.createTempDirectory("hanbai").resolve("hanbai.accdb");
        // Set before server.start, so it is already in place when the webapp starts.
        System.setProperty("hanbai.db.url", "jdbc:odbc:" + db);
        // Port 0 lets the system choose a free port, which is read back into base once started.
        server = new Server(0);
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/hanbai");
        webapp.setDescriptor("src/main/webapp/WEB-INF/web.xml");
        // Resources are looked up in src/main/webapp first and then in stubs/webapp.
        webapp.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", "stubs/webapp"}));
        // Classes on the test classpath are loaded before the webapp's own.
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    HttpResponse<byte[]> send(String path, String... form) throws Exception {
        HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(base + path));
        // With no pairs the request stays a GET; otherwise the pairs become a urlencoded POST
        // body.
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                if (i > 0) body.append('&');
                // Names are sent as they are and values are encoded in MS932; an odd number of
                // strings fails on the missing value.
                body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], MS932));
            }
            req.header("Content-Type", "application/x-www-form-urlencoded")
               .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        }
        return http.send(req.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /** GET the path, or POST the name/value pairs to it, and return the page as text. */
    String page(String path, String... form) throws Exception {
        return new String(send(path, form).body(), MS932);
    }

    String login() throws Exception {
        return page("/hanbai/servlet/Login", "form_mode", "0", "SHAIN_CD", "1", "SHAIN_PASSWORD", "admin");
    }

    /** The name/value pairs a browser would submit from the page's form (text, hidden, textarea,
     *  selected option), with the given name/value pairs put over them. */
    static String[] form(String html, String... set) {
        // LinkedHashMap keeps page order; a name seen again keeps its place but takes the later
        // value.
        Map<String, String> f = new LinkedHashMap<>();
        // Group 1 holds an INPUT's attributes, groups 2–3 a TEXTAREA's name and text, and groups
        // 4–5 a SELECT's name and options.
        Matcher m = Pattern.compile("(?is)<INPUT([^>]*)>|<TEXTAREA[^>]*name=(\\w+)[^>]*>(.*?)</TEXTAREA>"
                + "|<SELECT[^>]*name=(\\w+)[^>]*>(.*?)</SELECT>").matcher(html);
        while (m.find()) {
            if (m.group(2) != null) f.put(m.group(2), m.group(3));
            else if (m.group(4) != null) {
                Matcher o = Pattern.compile("(?i)<OPTION value=\"([^\"]*)\"( SELECTED)?").matcher(m.group(5));
                String v = null;
                while (o.find()) if (v == null || o.group(2) != null) v = o.group(1);
                f.put(m.group(4), v == null ? "" : v);
            } else {
                Matcher n = Pattern.compile("(?i)name=(\\w+)").matcher(m.group(1));
                Matcher v = Pattern.compile("(?i)value=(?:\"([^\"]*)\"|([^\\s>]*))").matcher(m.group(1));
                // Submit and button inputs are left out, so only the button named in set is sent;
                // an input without a value gives "".
                if (n.find() && !m.group(1).matches("(?is).*type=(submit|button).*"))
                    f.put(n.group(1), !v.find() ? "" : (v.group(1) != null ? v.group(1) : v.group(2))
                            .replace("&quot;", "\"").replace("&amp;", "&"));
            }
        }
        // The set pairs are written over the scraped ones; names not on the page are added at the
        // end.
        for (int i = 0; i < set.length; i += 2) f.put(set[i], set[i + 1]);
        List<String> pairs = new ArrayList<>();
        f.forEach((k, v) -> { pairs.add(k); pairs.add(v); });
        return pairs.toArray(new String[0]);
    }

    /** The value of the named input on the page. */
    static String value(String html, String name) {
        // Only an unquoted name followed by one space and a quoted value matches; otherwise the
        // result is null.
        Matcher m = Pattern.compile("name=" + name + " value=\"([^\"]*)\"").matcher(html);
        return m.find() ? m.group(1) : null;
    }
}
