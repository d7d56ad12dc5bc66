/*
 * Checks each Excel print by downloading it as the screen's button does and reading its cells with
 * Apache POI. estimates() enters the company, the customers, the masters and estimates A and B
 * through the screens once, guarded by a class lock and the static estimateA. Each test opens the
 * record a print reads, then calls print, which follows the redirect to a temp .xls, checks the
 * path holds no session id and parses the file. post resends a page's form as displayed, changing
 * only the named fields, and at reads one cell by its A1 reference.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.http.HttpResponse;
import java.time.chrono.JapaneseDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellReference;
import org.junit.jupiter.api.Test;

/**
 * The Excel prints, each opened from its screen on data entered through the screens. Two
 * estimates (the trial allows five in the shared database) serve every test: A for customer C1
 * with two items from supplier SUP, B for customer C2; both are finished in invoice month MONTH.
 */
class PrintTest extends WebTest {

    /**
     * Distinct names that the assertions look for in the cells; MONTH is the invoice month given
     * to both estimates.
     */
    static final String CO = "印刷検査工業", C1 = "印刷検査商事", C2 = "印刷検査物産", SUP = "印刷検査資材",
            BUNRUI = "印刷検査設備", BUNRUI2 = "印刷検査空調", UNIT = "印検台", MONTH = "2031/07";
    /**
     * Null until estimates() fills them; being static, they let later tests reuse the first test's
     * estimates.
     */
    static String estimateA, estimateB;

    @Test
    void estimateScreenPrintsFiveForms() throws Exception {
        estimates();
        page("/hanbai/servlet/MitsumoriList?form_mode=1");
        // The print servlets read the record opened last, so A is opened before printing.
        page("/hanbai/servlet/Mitsumori?form_mode=2&MITSUMORI_CD=" + estimateA);

        HSSFWorkbook mitsumori = print("PrintMitsumori");
        assertEquals(estimateA, at(mitsumori, 1, "H3"));
        assertEquals(C1 + "　御中", at(mitsumori, 1, "B5"));
        assertEquals(CO, at(mitsumori, 1, "F8"));
        // 108150 is the subtotal 103000 (2 × 50000 + 3 × 1000) times 1.05.
        assertEquals(108150.0, at(mitsumori, 1, "D7"));
        assertEquals("エアコン", at(mitsumori, 4, "B8"));
        assertEquals(100000.0, at(mitsumori, 4, "G8"));
        assertEquals("配管", at(mitsumori, 4, "B10"));
        assertEquals(103000.0, at(mitsumori, 4, "G12"));

        HSSFWorkbook nouhin = print("PrintNouhin");
        assertEquals("検査銀行", at(nouhin, 2, "G19"));
        // 3000 is the second item's 3 × 1000.
        assertEquals(3000.0, at(nouhin, 5, "G10"));

        HSSFWorkbook yosan = print("PrintYosan");
        assertEquals(estimateA, at(yosan, 1, "I2"));
        assertEquals(SUP, at(yosan, 1, "C25"));
        assertEquals(61800.0, at(yosan, 1, "E25"));   // the supplier's cost over both items
        // 60000 is the first item's cost, 2 × 30000; together with 3 × 600 it makes the 61800
        // above.
        assertEquals(60000.0, at(yosan, 4, "N8"));

        HSSFWorkbook inpact = print("PrintInpact");
        int eraYear = JapaneseDate.now().get(ChronoField.YEAR_OF_ERA);
        // The current era year is checked as a right-aligned two-character field at offsets 4 and
        // 5 of the cell text.
        assertEquals(String.format("%2d", eraYear), ((String) at(inpact, 1, "B5")).substring(4, 6));  // 令和 year
        assertEquals("見積No - " + estimateA, at(inpact, 1, "C34"));
        assertEquals("配管", at(inpact, 1, "C16"));
        // at returns an Object, so the cast picks the double overload with a tolerance.
        assertEquals(108150.0, (Double) at(inpact, 1, "G34"), 0.001);

        HSSFWorkbook shiji = print("PrintShiji");
        assertEquals("印刷検査工事", at(shiji, 1, "C4"));
        assertEquals(estimateA, at(shiji, 1, "C31"));
        assertEquals(3.0, at(shiji, 1, "F14"));

        page("/hanbai/servlet/Mitsumori?form_mode=1");
        assertEquals(0.0, at(print("PrintInpact"), 1, "G34"));   // a new estimate, no items yet
    }

    @Test
    void orderScreenPrintsWorkAndMaterialOrders() throws Exception {
        estimates();
        String list = page("/hanbai/servlet/HaccyuList?form_mode=1");
        Matcher link = Pattern.compile("/hanbai/servlet/Haccyu\\?MITSUMORI_CD=" + estimateA + "&SHIRESAKI_CD=(\\d+)&form_mode=2").matcher(list);
        assertTrue(link.find(), list);
        // The order number is the estimate code and the captured supplier code joined by a hyphen,
        // as cells I2 and H2 of the prints show.
        String order = estimateA + "-" + link.group(1);
        // group() is the whole matched path; its page supplies the form that post resends with the
        // order fields filled in.
        String form = page(link.group());
        post("/hanbai/servlet/Haccyu", form, "HACCYU_DATE", "2031/06/01", "HACCYU_KENMEI", "空調工事一式",
                "NOUKI", "2031/06/30", "NOUNYUSAKI", "検査現場", "btnSave", "上書き保存");

        HSSFWorkbook work = print("PrintHaccyuK");
        assertEquals(order, at(work, 1, "I2"));
        assertEquals(SUP + "　御中", at(work, 1, "A4"));
        assertEquals("空調工事一式", at(work, 1, "B6"));
        assertEquals("エアコン", at(work, 1, "B16"));
        // The lines are the items' costs: 2 × 30000 and 3 × 600.
        assertEquals(60000.0, at(work, 1, "H16"));
        assertEquals(1800.0, at(work, 1, "H18"));

        HSSFWorkbook material = print("PrintHaccyuZ");
        assertEquals(order, at(material, 1, "H2"));
        assertEquals("検査現場", at(material, 1, "B8"));
        assertEquals("配管", at(material, 1, "B18"));
        assertEquals(3.0, at(material, 1, "E18"));
    }

    @Test
    void invoiceScreensPrintOneInvoicePerCustomerAndASingleInvoice() throws Exception {
        estimates();
        page("/hanbai/servlet/SeikyuuList?form_mode=1");
        // btnRun builds the invoices for MONTH; the list it returns is searched below for C2's
        // row.
        String list = page("/hanbai/servlet/SeikyuuList", "form_mode", "0", "key1", MONTH, "key2", "2031/07/31",
                "key3", "毎月末日締め", "btnRun", "一括請求データ作成");

        HSSFWorkbook all = print("PrintSeikyuu");
        // The tests assert no sheet order, so each sheet is keyed by its addressee cell B5 and
        // then looked up per customer.
        Map<Object, Integer> sheetOf = new LinkedHashMap<>();
        for (int i = 1; i <= all.getNumberOfSheets(); i++) sheetOf.put(at(all, i, "B5"), i);
        // A customer with no sheet makes get return null, and unboxing it to int throws
        // NullPointerException.
        int s1 = sheetOf.get(C1 + "　御中"), s2 = sheetOf.get(C2 + "　御中");
        assertEquals(estimateA, at(all, s1, "B23"));
        assertEquals(108150.0, at(all, s1, "J19"));
        assertEquals(estimateB, at(all, s2, "B23"));
        // 21000 is B's single item, 20000, times 1.05.
        assertEquals(21000.0, at(all, s2, "J19"));

        // Matches a list row whose month cell is MONTH and whose customer cell starts with C2,
        // capturing the invoice code from the escaped link.
        Matcher row = Pattern.compile("Seikyuu\\?SEIKYUU_CD=(\\d+)&amp;form_mode=2\">\\d+</A></TD>\\s*<TD>" + MONTH
                + "&nbsp;</TD>\\s*<TD>[^<]*</TD>\\s*<TD>" + C2).matcher(list);
        assertTrue(row.find(), list);
        page("/hanbai/servlet/Seikyuu?SEIKYUU_CD=" + row.group(1) + "&form_mode=2");
        HSSFWorkbook one = print("PrintSeikyuu2");
        assertEquals(C2 + "　御中", at(one, 1, "B5"));
        assertEquals("印刷検査工事二", at(one, 1, "C23"));
        assertEquals(21000.0, at(one, 1, "G23"));
    }

    @Test
    void samplePrintFillsCopiesAndSumsOnTheEstimateTemplate() throws Exception {
        login();
        // Needs no data beyond the login.
        HSSFWorkbook sample = print("PrintSample");
        assertEquals("あああ", at(sample, 1, "B3"));
        assertEquals(1.1, at(sample, 1, "F7"));
        // at returns a formula cell's text rather than its result.
        assertEquals("SUM(P25:P25)", at(sample, 1, "P26"));
        // The second sheet is named as a copy of the first and repeats its B3.
        assertEquals("Sheet1 (2)", sample.getSheetName(1));
        assertEquals("あああ", at(sample, 2, "B3"));
    }

    /** Enters the masters and the two estimates through their screens, once for the class. */
    void estimates() throws Exception {
        // login runs outside the lock, so every caller is logged in even when the data exists.
        login();
        // The null check sits inside the lock, so if tests run in parallel only the first caller
        // builds the data while the rest wait and then return.
        synchronized (PrintTest.class) {
            if (estimateA != null) return;
            page("/hanbai/servlet/KaisyaList?form_mode=1");
            page("/hanbai/servlet/Kaisya?form_mode=1");
            String companies = page("/hanbai/servlet/Kaisya", "form_mode", "0", "KAISYA_CD", "", "KAISYAMEI", CO,
                    "DAIHYOUSYAMEI", "検査太郎", "ADDRESS", "東京都検査町1-2", "TEL_FAX", "03-1111-2222",
                    "GINKOUMEI", "検査銀行", "YOKINSYUBETSU", "普通", "KOUZABANGOU", "1234567",
                    "KOUZAMEIGI", "ケンサ", "btnSaveEnd", "保存終了");
            // CO's row in the saved company list gives its numeric code, which both customers are
            // given as KAISYA_CD.
            Matcher company = Pattern.compile("KAISYA_CD=(\\d+)\">\\d+</A></TD>\\s*<TD>" + CO).matcher(companies);
            assertTrue(company.find(), companies);
            for (String customer : new String[] {C1, C2}) {
                page("/hanbai/servlet/Kokyaku?form_mode=1");
                page("/hanbai/servlet/Kokyaku", "form_mode", "0", "KOKYAKU_CD", "", "KOKYAKUMEI", customer,
                        "KOKYAKUMEIKANA", "ケンサ", "SHIMEBI", "毎月末日締め", "LISTVIEW", "1",
                        "KAISYA_CD", company.group(1), "btnSaveEnd", "保存終了");
            }
            // Each row gives servlet, name field and value; no code is sent, so the server numbers
            // these rows.
            String[][] masters = {{"Bunrui", "BUNRUIMEI", BUNRUI}, {"Bunrui2", "BUNRUIMEI2", BUNRUI2},
                {"Kosyou", "KOSYOU", UNIT}, {"Shiresaki", "SHIRESAKIMEI", SUP}};
            for (String[] m : masters) {
                page("/hanbai/servlet/" + m[0] + "?form_mode=1");
                page("/hanbai/servlet/" + m[0], "form_mode", "0", m[1], m[2], "btnSaveEnd", "保存終了");
            }
            page("/hanbai/servlet/MitsumoriList?form_mode=1");
            // Items 0 and 1 each have a sales set and an S_ cost set: sales 2 × 50000 and 3 ×
            // 1000, cost 2 × 30000 and 3 × 600, which give the totals asserted above.
            estimateA = estimate(C1, "印刷検査工事", "2031/07/20",
                    "BUNRUIMEI0", BUNRUI, "BUNRUIMEI20", BUNRUI2, "SYOUHINMEI0", "エアコン", "MEISAISHIYOU0", "壁掛け",
                    "KOSYOU0", UNIT, "SUURYOU0", "2", "TANKA0", "50000", "PRINT_FLG0", "1",
                    "SHIRESAKIMEI0", SUP, "S_KOSYOU0", UNIT, "S_SUURYOU0", "2", "S_TANKA0", "30000",
                    "BUNRUIMEI1", BUNRUI, "BUNRUIMEI21", BUNRUI2, "SYOUHINMEI1", "配管",
                    "KOSYOU1", UNIT, "SUURYOU1", "3", "TANKA1", "1000", "PRINT_FLG1", "1",
                    "SHIRESAKIMEI1", SUP, "S_KOSYOU1", UNIT, "S_SUURYOU1", "3", "S_TANKA1", "600");
            estimateB = estimate(C2, "印刷検査工事二", "2031/07/25",
                    "BUNRUIMEI0", BUNRUI, "BUNRUIMEI20", BUNRUI2, "SYOUHINMEI0", "照明",
                    "KOSYOU0", UNIT, "SUURYOU0", "1", "TANKA0", "20000", "PRINT_FLG0", "1");
        }
    }

    /** A new estimate, finished in MONTH, saved from the Mitsumori screen; returns its number. */
    String estimate(String customer, String kouji, String finished, String... items) throws Exception {
        // The blank form is fetched so post can resend every default it shows.
        String form = page("/hanbai/servlet/Mitsumori?form_mode=1");
        List<String> values = new ArrayList<>(List.of("KOKYAKUMEI", customer, "KOUJIMEI", kouji,
                "KOUJIBASYO", "検査町3-4", "BIKOU", "検査備考", "MITSUMORI_KAKUDO", "工事終了済",
                "SEIKYUU_DATE", MONTH, "SYUURYOU_DATE", finished, "btnSave", "上書き保存"));
        values.addAll(List.of(items));
        String saved = post("/hanbai/servlet/Mitsumori", form, values.toArray(new String[0]));
        Matcher no = Pattern.compile("name=MITSUMORI_CD value=\"(\\w+)\"").matcher(saved);
        // The saved page must show a non-empty code made of word characters, which becomes the
        // estimate's number.
        assertTrue(no.find() && !no.group(1).isEmpty(), saved);
        return no.group(1);
    }

    /** POSTs the form on the page as a browser would, with the given fields changed. */
    String post(String path, String html, String... changes) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        // Three alternatives: an INPUT's attributes (group 1), a TEXTAREA's name and body (groups
        // 2 and 3), or a SELECT's name and options (groups 4 and 5); (?is) ignores case and lets
        // the dot cross lines.
        Matcher m = Pattern.compile("(?is)<INPUT([^>]*)>|<TEXTAREA[^>]*name=(\\w+)[^>]*>(.*?)</TEXTAREA>"
                + "|<SELECT name=(\\w+)[^>]*>(.*?)</SELECT>").matcher(html);
        while (m.find()) {
            if (m.group(1) != null) {
                Matcher name = Pattern.compile("name=(\\w+)").matcher(m.group(1));
                Matcher value = Pattern.compile("value=(\"[^\"]*\"|\\S+)").matcher(m.group(1));
                // Unnamed inputs are skipped, and so are submit, button and checkbox inputs, so no
                // button or checkbox is sent unless a change adds it.
                if (!name.find() || m.group(1).matches("(?is).*type=(submit|button|checkbox).*")) continue;
                // A value may be quoted or bare; quotes are removed and entities decoded, and a
                // missing value gives an empty string.
                fields.put(name.group(1), value.find() ? unescape(value.group(1).replace("\"", "")) : "");
            } else if (m.group(2) != null) {
                fields.put(m.group(2), unescape(m.group(3)));
            } else {
                // Only an option marked selected counts; with none, the field is sent empty.
                Matcher chosen = Pattern.compile("(?i)<OPTION value=\"([^\"]*)\"[^>]*selected").matcher(m.group(5));
                fields.put(m.group(4), chosen.find() ? unescape(chosen.group(1)) : "");
            }
        }
        // Changes overwrite scraped fields in order, a later duplicate wins, and new names are
        // added at the end; an odd-length changes array throws.
        for (int i = 0; i < changes.length; i += 2) fields.put(changes[i], changes[i + 1]);
        List<String> flat = new ArrayList<>();
        fields.forEach((k, v) -> { flat.add(k); flat.add(v); });
        return page(path, flat.toArray(new String[0]));
    }

    static String unescape(String s) {
        // &amp; is replaced last, so &amp;lt; becomes &lt; and not <.
        return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'").replace("&amp;", "&");
    }

    /** Opens the print servlet as the screen's button does and reads the .xls it redirects to. */
    HSSFWorkbook print(String servlet) throws Exception {
        HttpResponse<byte[]> res = send("/hanbai/servlet/" + servlet);
        // The response URI after the redirects must be a .xls file under /hanbai/temp/.
        assertTrue(res.uri().getPath().matches("/hanbai/temp/[^/]+\\.xls"), servlet + " led to " + res.uri());
        assertEquals(200, res.statusCode());
        for (HttpCookie c : ((CookieManager) http.cookieHandler().get()).getCookieStore().getCookies())
            assertFalse(res.uri().getPath().contains(c.getValue().split("\\.")[0]), servlet + " named its file by the session id");
        return new HSSFWorkbook(new ByteArrayInputStream(res.body()));
    }

    /** The value of a cell on a 1-based sheet: a String, a Double, a formula's text, or null. */
    static Object at(HSSFWorkbook book, int sheet, String ref) {
        // CellReference turns A1 text into zero-based indexes; for example H3 is row 2, column 7.
        CellReference r = new CellReference(ref);
        Row row = book.getSheetAt(sheet - 1).getRow(r.getRow());
        Cell c = row == null ? null : row.getCell(r.getCol());
        // A missing row or cell fails the test; null is returned only for other cell types, such
        // as blank or boolean.
        assertNotNull(c, "no cell " + ref + " on sheet " + sheet);
        CellType type = c.getCellType();
        // Numeric cells come back boxed as Double, which is why expected values are written as
        // doubles such as 108150.0.
        return type == CellType.STRING ? c.getStringCellValue()
                : type == CellType.NUMERIC ? (Object) c.getNumericCellValue()
                : type == CellType.FORMULA ? c.getCellFormula() : null;
    }
}
