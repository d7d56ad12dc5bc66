/*
 * Drives the estimate screens over HTTP as a browser would: each page's HTML is parsed into the
 * form fields it would submit, some are changed, and the form is posted back with a button name.
 * setUp logs in before every test and, once per run, creates the company, customer, two suppliers
 * and product the tests share through static fields. The tests run in Order sequence, each under a
 * unique work name, and check line entry and paging, list search and sorting, editing and
 * deletion, locking, tax and profit arithmetic, and a cap of five estimates.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Estimates (見積): the list MitsumoriList and the screen Mitsumori, driven as a user does. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EstimateTest extends WebTest {

    static final String M = "/hanbai/servlet/Mitsumori";
    static final String LIST = "/hanbai/servlet/MitsumoriList";
    /**
     * Static so the data made in the first setUp outlives the new instance JUnit creates for each
     * test method; a null customer means it is not made yet.
     */
    static String customer, supplierA, supplierB, productName, productCd;

    @BeforeEach
    void setUp() throws Exception {
        login();
        if (customer != null) return;
        // The nanoTime suffix keeps names from earlier runs from matching the searches by name.
        long u = System.nanoTime() % 100000;
        customer = "見積顧客" + u;
        supplierA = "仕入先甲" + u;
        supplierB = "仕入先乙" + u;
        productName = "見積商品" + u;
        String p = page("/hanbai/servlet/Kaisya?form_mode=1");
        p = submit("/hanbai/servlet/Kaisya", p, "KAISYAMEI", "見積自社" + u, "btnSave", "上書き保存");
        // Parsing and reprinting drops leading zeros, so a code shown as 000012 is posted as 12.
        String kaisya = String.valueOf(Long.parseLong(field(p, "KAISYA_CD")));
        p = page("/hanbai/servlet/Kokyaku?form_mode=1");
        p = submit("/hanbai/servlet/Kokyaku", p, "KOKYAKUMEI", customer, "KOKYAKUMEIKANA", "ミツモリ",
                "LISTVIEW", "1", "KAISYA_CD", kaisya, "btnSave", "上書き保存");
        assertTrue(field(p, "KOKYAKU_CD").matches("\\d+"), p);
        assertEquals(customer, field(p, "KOKYAKUMEI"), p);
        for (String s : new String[] {supplierA, supplierB}) {
            p = page("/hanbai/servlet/Shiresaki?form_mode=1");
            p = submit("/hanbai/servlet/Shiresaki", p, "SHIRESAKIMEI", s, "SHIRESAKIMEIKANA", "シイレ", "btnSave", "上書き保存");
            assertEquals(s, field(p, "SHIRESAKIMEI"), p);
        }
        p = page("/hanbai/servlet/Syouhin?form_mode=1");
        p = submit("/hanbai/servlet/Syouhin", p, "SYOUHINMEI", productName, "SHIYOU", "白", "TANKA", "1,200",
                "SHIRESAKIMEI", supplierA, "S_TANKA", "800", "btnSave", "上書き保存");
        productCd = String.valueOf(Long.parseLong(field(p, "SYOUHIN_CD")));
    }

    // ---- form helpers ----------------------------------------------------------------

    static final Pattern TAG = Pattern.compile(
            "<(INPUT)\\b([^>]*)>|<(SELECT|TEXTAREA)\\b([^>]*)>(.*?)</\\3>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Group 2 holds a double-quoted value and group 3 an unquoted one up to whitespace or >; the
     * leading \b stops name from matching inside a longer attribute such as typename.
     */
    static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=(\"([^\"]*)\"|([^\\s>]*))", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(3);
    }

    static String unescape(String s) {
        // &amp; is decoded last so that &amp;lt; yields the text &lt; and not <.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    /** The values a browser would submit from the page's form (no buttons). */
    static Map<String, String> fields(String html) {
        // A LinkedHashMap keeps the page's field order, which submit then posts in that order.
        Map<String, String> f = new LinkedHashMap<>();
        Matcher m = TAG.matcher(html);
        while (m.find()) {
            boolean input = m.group(1) != null;
            // TAG's back-reference \3 closes a SELECT or TEXTAREA with the same tag, so group 5 is
            // its body; an INPUT has no body.
            String kind = input ? "INPUT" : m.group(3).toUpperCase(), a = input ? m.group(2) : m.group(4);
            String body = m.group(5), name = attr(a, "name");
            // Unnamed controls and those with a standalone disabled attribute are not sent, as in
            // a browser.
            if (name == null || a.toLowerCase().matches(".*\\sdisabled\\b.*")) continue;
            // A missing type becomes the text "null" through String.valueOf and is treated as a
            // text input.
            String type = String.valueOf(attr(a, "type")).toLowerCase();
            if (kind.equals("INPUT")) {
                if (type.equals("submit") || type.equals("button")) continue;
                // Unchecked boxes and radios send nothing; the check is a plain substring test for
                // checked.
                if ((type.equals("checkbox") || type.equals("radio")) && !a.toLowerCase().contains("checked")) continue;
                String v = attr(a, "value");
                f.put(name, v == null ? "" : unescape(v));
            } else if (kind.equals("TEXTAREA")) {
                f.put(name, unescape(body));
            } else {
                // Only options written as value="..." are seen, and SELECTED counts only after
                // exactly one space.
                Matcher o = Pattern.compile("<OPTION value=\"([^\"]*)\"( SELECTED)?", Pattern.CASE_INSENSITIVE).matcher(body);
                String v = null;
                while (o.find()) if (v == null || o.group(2) != null) v = o.group(1);
                f.put(name, v == null ? "" : unescape(v));
            }
        }
        return f;
    }

    /** Submit the page's form to path with some fields changed and a button pressed. */
    String submit(String path, String html, String... changes) throws Exception {
        Map<String, String> f = fields(html);
        // changes come in name, value pairs that override or add to the parsed fields, including
        // the button to press.
        for (int i = 0; i < changes.length; i += 2) f.put(changes[i], changes[i + 1]);
        List<String> form = new ArrayList<>();
        // Flattened into alternating names and values, the form page takes.
        f.forEach((k, v) -> { form.add(k); form.add(v); });
        return page(path, form.toArray(new String[0]));
    }

    static String field(String html, String name) {
        // Reparses the whole page on each call; null when no such field exists.
        return fields(html).get(name);
    }

    /** Search the estimate list by work name (工事名, prefix match) and other keys (the rest cleared). */
    String search(String koujimei, String... keys) throws Exception {
        String list = page(LIST + "?form_mode=1");
        // form_mode 0 with btnRun posts the search; key5 carries the work name.
        List<String> ch = new ArrayList<>(List.of("form_mode", "0", "key5", koujimei, "btnRun", "検索実行"));
        // Every other key from 1 to 22 except key3 is blanked so filters left on the page do not
        // narrow the result; key3 keeps the page's value unless keys sets it.
        for (int i = 1; i <= 22; i++) if (i != 3 && i != 5) ch.addAll(List.of("key" + i, ""));
        // Added last, these pairs override the blanks above.
        ch.addAll(List.of(keys));
        return submit(LIST, list, ch.toArray(new String[0]));
    }

    static List<String> codes(String list) {
        List<String> c = new ArrayList<>();
        // Codes are read from the edit links in page order; the capture runs to the closing > of
        // the unquoted link.
        Matcher m = Pattern.compile("Mitsumori\\?form_mode=2&MITSUMORI_CD=([^>]+)>").matcher(list);
        while (m.find()) if (!m.group(1).isEmpty()) c.add(m.group(1));
        return c;
    }

    /** A new estimate for the test customer with the given work name and lines (name, qty, price, supplier, cost). */
    String newEstimate(String koujimei, String[]... lines) throws Exception {
        String p = page(M + "?form_mode=1");
        List<String> ch = new ArrayList<>(List.of("KOKYAKUMEI", customer, "KOUJIMEI", koujimei));
        for (int i = 0; i < lines.length; i++) {
            // The purchase quantity copies the sales quantity of the same line.
            ch.addAll(List.of("SYOUHINMEI" + i, lines[i][0], "SUURYOU" + i, lines[i][1], "TANKA" + i, lines[i][2],
                    "SHIRESAKIMEI" + i, lines[i][3], "S_SUURYOU" + i, lines[i][1], "S_TANKA" + i, lines[i][4]));
        }
        // 再計算 recalculates without saving, so the returned page holds an unsaved estimate.
        ch.addAll(List.of("btnCalc", "再計算"));
        return submit(M, p, ch.toArray(new String[0]));
    }

    void delete(String cd) throws Exception {
        // The delete request names no code; it acts after the request that opens the estimate.
        page(M + "?form_mode=2&MITSUMORI_CD=" + cd);
        page(M + "?btnDelete=Y");
    }

    // ---- tests -------------------------------------------------------------------------

    @Test
    @Order(1)
    void createAndSaveWithLinesAndProductPick() throws Exception {
        String work = "工事作成" + System.nanoTime() % 100000;
        String p = page(M + "?form_mode=1");
        assertTrue(p.contains("見積書・納品書の作成"), p);
        assertEquals("四捨五入", field(p, "HASUU_KUBUN"));
        assertEquals("見積作業中", field(p, "MITSUMORI_KAKUDO"));
        // line 0 picked through the product list
        p = submit(M, p, "KOKYAKUMEI", customer, "KOUJIMEI", work, "btnSyouhin0", "検索");
        assertTrue(p.contains("SyouhinSet?form_mode=1&SYOUHIN_CD=" + productCd), p);
        p = page("/hanbai/servlet/SyouhinSet?form_mode=1&SYOUHIN_CD=" + productCd);
        assertEquals(productName, field(p, "SYOUHINMEI0"));
        assertEquals("1,200", field(p, "KINGAKU0"));
        assertEquals(supplierA, field(p, "SHIRESAKIMEI0"));
        // lines 1..9 by hand, the second supplier on them
        List<String> ch = new ArrayList<>();
        // Each hand line is 2 × 100 = 200 on sale and 2 × 50 = 100 on cost, all for supplierB.
        for (int i = 1; i < 10; i++)
            ch.addAll(List.of("SYOUHINMEI" + i, "手入力" + i, "SUURYOU" + i, "2", "TANKA" + i, "100",
                    "SHIRESAKIMEI" + i, supplierB, "S_SUURYOU" + i, "2", "S_TANKA" + i, "50"));
        ch.addAll(List.of("btnCalc", "再計算"));
        p = submit(M, p, ch.toArray(new String[0]));
        send("/hanbai/servlet/PrintMitsumori");   // a print leaves the open estimate as it was
        p = submit(M, p, "btnNext", "次項");
        assertTrue(p.contains("ページ番号2"), p);
        // the 11th and 12th lines on page 2
        p = submit(M, p, "SYOUHINMEI10", "十一行目", "SUURYOU10", "1", "TANKA10", "1000", "SYOUHINMEI11", "十二行目",
                "btnSave", "上書き保存");
        String cd = field(p, "MITSUMORI_CD");
        // A saved code is A followed by six digits.
        assertTrue(cd.matches("A\\d{6}"), cd);
        assertEquals("4,000", field(p, "SYOUKEI"));     // 1200 + 9*200 + 1000
        // At the default rate, 5% of 4,000 is 200.
        assertEquals("200", field(p, "SYOUHIZEI"));
        assertEquals("4,200", field(p, "GOUKEI"));
        assertEquals("1,700", field(p, "GENKA"));       // 800 + 9*100
        // Gross profit is subtotal less cost: 4,000 − 1,700.
        assertEquals("2,300", field(p, "ARARIEKI"));
        // one purchase order a supplier
        String h = page("/hanbai/servlet/HaccyuList?form_mode=1");
        h = submit("/hanbai/servlet/HaccyuList", h, "form_mode", "0", "key1", customer);
        assertTrue(row(h, cd + "-", supplierA).contains(">800&nbsp;"), h);
        assertTrue(row(h, cd + "-", supplierB).contains(">900&nbsp;"), h);
        assertFalse(h.contains(cd + "-0"), h);          // no order for the lines without a supplier
        // reopened from the list, with its 11th line on page 2
        String list = search(work);
        assertEquals(List.of(cd), codes(list));
        p = page(M + "?form_mode=2&MITSUMORI_CD=" + cd);
        assertEquals(productName, field(p, "SYOUHINMEI0"));
        p = submit(M, p, "btnNext", "次項");
        assertEquals("十一行目", field(p, "SYOUHINMEI10"));
        assertEquals("十二行目", field(p, "SYOUHINMEI11"));
        delete(cd);
    }

    @Test
    @Order(2)
    void listSearchSortTotalsAndCounts() throws Exception {
        String work = "工事検索" + System.nanoTime() % 100000;
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        // The count of orders remaining is read before any estimate is made.
        int before = count(page(LIST + "?form_mode=1"), "受注残件数");
        String p = newEstimate(work + "-1", new String[] {"品A", "1", "1000", "", "0"});
        // cd1 stays in its default state with one line of 1,000.
        String cd1 = field(submit(M, p, "btnSave", "上書き保存"), "MITSUMORI_CD");
        p = newEstimate(work + "-2", new String[] {"品B", "2", "1000", "", "0"});
        // cd2 is marked ordered with dates; 保存終了 saves and returns to the list, so its code is
        // found by a search.
        p = submit(M, p, "MITSUMORI_KAKUDO", "受注済", "JYUCYUU_DATE", today, "NOUKI", "2030/01/31",
                "NYUUKYO_DATE", "2030/02/01", "btnSaveEnd", "保存終了");
        assertTrue(p.contains("見積書・納品書一覧"), p);
        String cd2 = codes(search(work + "-2")).get(0);

        // key3 is the sort order, here by code ascending.
        String list = search(work, "key3", "MITSUMORI_CD");
        assertEquals(List.of(cd1, cd2), codes(list));
        // Each subtotal carries 5% tax: 1,000 gives 1,050 and 2 × 1,000 gives 2,100.
        assertTrue(list.contains(customer) && list.contains("3,150"), list);   // 1,050 + 2,100 in the totals row
        // Of the two, only cd2 is ordered, so the remaining count grows by one.
        assertEquals(before + 1, count(list, "受注残件数"));
        assertEquals(List.of(cd2, cd1), codes(search(work, "key3", "MITSUMORI_CD DESC")));
        assertEquals(2, codes(search(work, "key3", "NYUUKYO_DATE")).size());
        // With key3 empty, the key12 and key13 state filters keep cd2 alone.
        assertEquals(List.of(cd2), codes(search(work, "key3", "", "key12", "受注済", "key13", "工事中")));
        assertEquals(List.of(cd1, cd2), codes(search(work, "key1", customer, "key6", today, "key7", today)));
        // The 2030 range on key8 and key9 matches cd2's 2030 dates; cd1 has none.
        assertEquals(List.of(cd2), codes(search(work, "key8", "2030/01/01", "key9", "2030/12/31")));
        assertEquals(List.of(), codes(search(work, "key6", "2000/01/01", "key7", "2000/12/31")));
        // key10 and key11 take the yyyy/MM prefix of today.
        assertEquals(List.of(cd2), codes(search(work, "key2", "管理者", "key10", today.substring(0, 7),
                "key11", today.substring(0, 7), "key14", today, "key15", today)));
        // the property list, by 入居日 by default: estimates with a 入居確定日 first, those without last
        p = newEstimate("工事物件", new String[] {"品C", "1", "1000", "", "0"});
        submit(M, p, "MITSUMORI_KAKUDO", "受注済", "btnSaveEnd", "保存終了");
        String cd3 = codes(search("工事物件")).get(0);
        // Among these, cd1 is absent and cd2, which has NYUUKYO_DATE, precedes cd3.
        String properties = page(LIST + "?form_mode=5");
        assertTrue(properties.contains("物件一覧"));
        assertEquals(List.of(cd2, cd3), codes(properties));
        // an estimate registered from the daily report with no subtotal or cost still leaves the totals row
        String cd4 = "NK" + System.nanoTime() % 100000;
        page("/hanbai/servlet/NippouKoujimei?form_mode=1");
        // Posted straight to the daily-report form with no lines, so the estimate has no subtotal
        // or cost.
        page("/hanbai/servlet/NippouKoujimei", "form_mode", "0", "MITSUMORI_CD", cd4, "MITSUMORI_DATE", today,
                "YUKOUKIGEN", today, "KOUJIMEI", work + "-4", "SYOUHIZEIRITSU", "5", "HASUU_KUBUN", "四捨五入",
                "SEIKYUU_DATE", today.substring(0, 7), "KAKUDO_DATE", today, "btnSaveEnd", "x");
        list = search(work, "key3", "MITSUMORI_CD");
        assertEquals(List.of(cd1, cd2, cd4), codes(list));
        // The line-less estimate adds nothing, and the totals row still reads 3,150.
        assertTrue(list.contains("3,150"), list);
        delete(cd4);
        delete(cd1);
        delete(cd2);
        delete(cd3);
    }

    static int count(String list, String label) {
        // The label is followed by a space, the number and 件; a missing label fails the test.
        Matcher m = Pattern.compile(label + " (\\d+)件").matcher(list);
        assertTrue(m.find(), list);
        return Integer.parseInt(m.group(1));
    }

    @Test
    @Order(3)
    void editLinesRefuseAndDelete() throws Exception {
        String work = "工事訂正" + System.nanoTime() % 100000;
        String p = newEstimate(work, new String[] {"行A", "1", "100", supplierA, "10"},
                new String[] {"行B", "1", "200", supplierB, "20"}, new String[] {"行C", "1", "300", supplierB, "30"});
        // Three lines of 100, 200 and 300, with supplierA on the first and supplierB on the other
        // two.
        String cd = field(submit(M, p, "btnSave", "上書き保存"), "MITSUMORI_CD");

        p = page(M + "?form_mode=2&MITSUMORI_CD=" + cd);
        assertTrue(p.contains("訂正・削除"), p);
        // Inserting at index 1 pushes 行B and 行C down one line.
        p = submit(M, p, "btnLineIns1", "挿入");
        assertEquals(List.of("行A", "", "行B", "行C"), names(p, 4));
        p = submit(M, p, "btnLineDel0", "削除");
        assertEquals(List.of("", "行B", "行C", ""), names(p, 4));
        // a quantity the check refuses: shown again with the message, nothing saved
        p = submit(M, p, "KOUJIMEI", work + "改", "SUURYOU1", "abc", "btnSave", "上書き保存");
        // The message counts lines from 1, so index 1 is the 2nd line.
        assertTrue(p.contains("数量が不正です。(明細情報の2行目)"), p);
        assertEquals(List.of(cd), codes(search(work)));
        // &nbsp; right after the name shows the saved name is still the unchanged one, not the 改
        // version.
        assertTrue(search(work).contains(work + "&nbsp;"));
        p = submit(M, p, "SUURYOU1", "3", "btnSaveEnd", "保存終了");
        String list = search(work);
        assertTrue(list.contains(work + "改") && list.contains("945"), list);   // 3*200 + 300 + 5%
        p = page(M + "?form_mode=2&MITSUMORI_CD=" + cd);
        assertEquals(List.of("", "行B", "行C", ""), names(p, 4));   // only trailing blank lines are dropped
        String h = submit("/hanbai/servlet/HaccyuList", page("/hanbai/servlet/HaccyuList?form_mode=1"),
                "form_mode", "0", "key1", customer);
        assertTrue(h.contains(cd + "-"), h);
        // leaving without saving keeps the saved estimate
        p = submit(M, p, "KOUJIMEI", "捨てる名前");
        assertTrue(page(M + "?btnEnd=Y").contains("見積書・納品書一覧"));
        assertTrue(search(work).contains(work + "改"));
        // delete takes the estimate and its purchase orders
        page(M + "?form_mode=2&MITSUMORI_CD=" + cd);
        assertTrue(page(M + "?btnDelete=Y").contains("見積書・納品書一覧"));
        assertEquals(List.of(), codes(search(work)));
        h = submit("/hanbai/servlet/HaccyuList", page("/hanbai/servlet/HaccyuList?form_mode=1"),
                "form_mode", "0", "key1", customer);
        // The estimate's purchase orders are gone with it.
        assertFalse(h.contains(cd + "-"), h);
    }

    /** The table row holding both texts, or "". */
    static String row(String html, String a, String b) {
        // Splitting on <TR gives one piece per table row, each up to the next row; the first piece
        // holding both texts wins.
        for (String r : html.split("<TR")) if (r.contains(a) && r.contains(b)) return r;
        return "";
    }

    static List<String> names(String html, int n) {
        Map<String, String> f = fields(html);
        List<String> l = new ArrayList<>();
        // A line missing from the page adds null.
        for (int i = 0; i < n; i++) l.add(f.get("SYOUHINMEI" + i));
        return l;
    }

    @Test
    @Order(4)
    void lockAndUnlockTheRowsFound() throws Exception {
        String work = "工事ロック" + System.nanoTime() % 100000;
        String cd = field(submit(M, newEstimate(work, new String[] {"品", "1", "1", "", "0"}), "btnSave", "上書き保存"),
                "MITSUMORI_CD");
        String list = search(work);
        assertFalse(list.contains("lock2.gif"), list);
        // form_mode 2 on the list locks the rows the search found.
        list = submit(LIST, list, "form_mode", "2");
        // The lock icon follows the code's link.
        assertTrue(Pattern.compile(cd + "</A>\\s*<img src=/hanbai/images/lock2.gif").matcher(list).find(), list);
        String p = page(M + "?form_mode=2&MITSUMORI_CD=" + cd);
        assertEquals("1", field(p, "DATA_LOCK"));
        assertTrue(p.contains("lock2.gif"));
        // a locked estimate is read-only for a staff member who is no administrator (MENU01=1)
        String staff = "一般" + System.nanoTime() % 100000;
        // A new staff member is created so the test can log in as someone other than the default
        // user.
        p = submit("/hanbai/servlet/Shain", page("/hanbai/servlet/Shain?form_mode=1"), "SHAIN_NAME", staff,
                "SHAIN_PASSWORD", "pw", "BANGOUKOTEI", "B", "BANGOUSAISIN", "0", "btnSave", "上書き保存");
        // Logging in as the new staff member replaces the session's user.
        page("/hanbai/servlet/Login", "form_mode", "0", "SHAIN_CD", String.valueOf(Long.parseLong(field(p, "SHAIN_CD"))),
                "SHAIN_PASSWORD", "pw");
        p = page(M + "?form_mode=2&MITSUMORI_CD=" + cd);
        // For this user the save button is disabled and the work name is read-only.
        assertTrue(p.contains("name=btnSave value=上書き保存 disabled>"), p);
        assertTrue(p.contains("name=KOUJIMEI style=\"ime-mode:active\" style=\"background-color:#C8E9FF\" readonly=true>"), p);
        // nor can the staff member save, delete or unlock it by posting directly
        submit(M, p, "KOUJIMEI", work + "改", "DATA_LOCK", "0", "btnSave", "上書き保存");
        page(M + "?btnDelete=Y");
        // form_mode 3 on the list asks to unlock.
        submit(LIST, search(work), "form_mode", "3");
        list = search(work);
        // None of the three attempts changed the estimate: same code, old name, still locked.
        assertEquals(List.of(cd), codes(list));
        assertFalse(list.contains(work + "改"), list);
        assertTrue(list.contains("lock2.gif"), list);
        // login() returns to the default user, who can unlock.
        login();
        list = submit(LIST, search(work), "form_mode", "3");
        assertFalse(list.contains("lock2.gif"), list);
        assertEquals("0", field(page(M + "?form_mode=2&MITSUMORI_CD=" + cd), "DATA_LOCK"));
        delete(cd);
    }

    @Test
    @Order(5)
    void calculationRules() throws Exception {
        // line 0: 2 x 505 (cost 2 x 300); line 1 not printed (PRINT_FLG 0): left out of the subtotal, its cost kept
        String p = newEstimate("工事計算", new String[] {"計算A", "2", "505", supplierA, "300"},
                new String[] {"計算B", "1", "9999", supplierA, "100"});
        assertTrue(p.contains("見積Noが未入力です。"), p);   // 再計算 wants a number; only saving numbers a blank one
        p = submit(M, p, "MITSUMORI_CD", "CALC", "PRINT_FLG1", "0", "btnCalc", "再計算");
        assertEquals("1,010", field(p, "KINGAKU0"));
        assertEquals("600", field(p, "S_KINGAKU0"));
        assertEquals("1,010", field(p, "SYOUKEI"));
        assertEquals("51", field(p, "SYOUHIZEI"));          // 50.5 rounded half up
        assertEquals("1,061", field(p, "GOUKEI"));
        // Cost 600 + 100 includes the unprinted line.
        assertEquals("700", field(p, "GENKA"));
        assertEquals("310", field(p, "ARARIEKI"));
        // 310 / 1,010 = 30.69%, shown to one decimal as 30.7.
        assertEquals("30.7", field(p, "RIEKIRITSU"));
        // Rounding down makes 50.5 into 50.
        p = submit(M, p, "HASUU_KUBUN", "切り捨て", "btnCalc", "再計算");
        assertEquals("50", field(p, "SYOUHIZEI"));
        // 1,004 x 5% = 50.2
        p = submit(M, p, "TANKA0", "502", "HASUU_KUBUN", "切り上げ", "btnCalc", "再計算");
        assertEquals("51", field(p, "SYOUHIZEI"));
        assertEquals("1,055", field(p, "GOUKEI"));
        p = submit(M, p, "HASUU_KUBUN", "四捨五入", "btnCalc", "再計算");
        assertEquals("50", field(p, "SYOUHIZEI"));
        // At 8%, 1,004 × 0.08 = 80.32 rounds to 80.
        p = submit(M, p, "SYOUHIZEIRITSU", "8", "btnCalc", "再計算");
        assertEquals("80", field(p, "SYOUHIZEI"));          // 80.32
        // a loss: (1,004 - 1,300) / 1,004 = -29.48%
        p = submit(M, p, "S_TANKA0", "600", "btnCalc", "再計算");
        assertEquals("-29.5", field(p, "RIEKIRITSU"));
        // 日報照会 on a loss: 1,004 - (2 x 9,000 + 100)
        p = submit(M, p, "S_TANKA0", "9000", "btnNippou", "日報照会");
        assertTrue(p.contains("<TD align=right>-17,096&nbsp;</TD>"), p);
        // btnEnd leaves without saving, so nothing is left to delete.
        page(M + "?btnEnd=Y");
    }

    @Test
    @Order(6)
    void trialLimitOfFiveEstimates() throws Exception {
        // the list shows at most five; make it five, then a new estimate is refused
        List<String> made = new ArrayList<>();
        String work = "工事試用" + System.nanoTime() % 100000;
        // Starts from the number already listed, so it creates only the estimates needed to reach
        // five, possibly none.
        for (int n = codes(search("")).size(); n < 5; n++) {
            String p = newEstimate(work + n, new String[] {"品", "1", "1", "", "0"});
            made.add(field(submit(M, p, "btnSave", "上書き保存"), "MITSUMORI_CD"));
        }
        assertEquals(5, codes(search("")).size());
        String p = page(M + "?form_mode=1");
        // At five, opening a new estimate shows the refusal instead of the form.
        assertTrue(p.contains("これ以上データを登録することは出来ません"), p);
        for (String cd : made) delete(cd);
        // The form is expected back only after something was deleted, so the check is skipped when
        // none was made.
        if (!made.isEmpty()) assertTrue(page(M + "?form_mode=1").contains("見積書・納品書の作成"));
    }
}
