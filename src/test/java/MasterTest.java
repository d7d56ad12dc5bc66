/*
 * Drives the master screens over HTTP. The helpers build form submissions, read input values and
 * the red check-message text out of a page, and add a row with a blank code so the server numbers
 * it, then read that number back. A parameterised test takes fifteen masters through add, list,
 * edit, delete, a bad code and a code with a comma. Other tests cover Kaisya, Kokyaku, Shain and
 * Syohin in depth, number rows through the Proc classes called directly, and check a table of
 * messages. Delete requests name no code and act on the record the session opened last, so the
 * order of requests matters.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The master screens, each opened from the menu: add, list, edit and delete, and their check messages. */
class MasterTest extends WebTest {

    static final String S = "/hanbai/servlet/";

    /** Posts the edit form of servlet m (form_mode=0) with the button and name/value pairs. */
    String post(String m, String button, String... form) throws Exception {
        List<String> f = new ArrayList<>(Arrays.asList(form));
        f.addAll(List.of("form_mode", "0", button, "x"));
        return page(S + m, f.toArray(new String[0]));
    }

    static String value(String page, String name) {
        // Matches the first input whose unquoted name is followed directly by a quoted value,
        // which is how these pages write their inputs.
        Matcher m = Pattern.compile("name=" + name + " value=\"([^\"]*)\"").matcher(page);
        // Returns null on no match, so a caller that passes the result to Long.parseLong fails at
        // once with NumberFormatException.
        return m.find() ? m.group(1) : null;
    }

    static String red(String page) {
        // DOTALL lets the message span line breaks, and the lazy group stops at the first closing
        // FONT tag, with surrounding whitespace trimmed.
        Matcher m = Pattern.compile("color=red>\\s*(.*?)\\s*</FONT>", Pattern.DOTALL).matcher(page);
        // An empty string means no red message was shown; the tests treat assertEquals("",
        // red(...)) as a successful save.
        return m.find() ? m.group(1) : "";
    }

    /** Saves a new row with a blank code (numbered automatically) and returns that code. */
    String add(String m, String key, String nameField, String name, String... more) throws Exception {
        // The new-record form (form_mode=1) is opened before saving, and it must contain the key
        // field, so a master whose form lacks it fails here instead of on save.
        assertTrue(page(S + m + "?form_mode=1").contains("name=" + key), m);
        // The key is sent blank for automatic numbering; any extra pairs in more follow the name.
        List<String> f = new ArrayList<>(List.of(key, "", nameField, name));
        f.addAll(Arrays.asList(more));
        String saved = post(m, "btnSave", f.toArray(new String[0]));
        assertEquals("", red(saved), m);
        assertTrue(saved.contains(name), m);
        return value(saved, key);
    }

    /**
     * Each row gives servlet, key field, name field and an optional extra field; an empty last
     * column reaches the method as null, which selects the path with no extra field.
     */
    @ParameterizedTest
    @CsvSource({"Bunrui,BUNRUI_CD,BUNRUIMEI,", "Bunrui2,BUNRUI2_CD,BUNRUIMEI2,", "Kosyou,KOSYOU_CD,KOSYOU,",
        "KoujiTantou,KOUJI_TANTOU_CD,KOUJITANTOU,", "TantouShiten,TANTOU_SHITEN_CD,TANTOUSHITEN,",
        "Yakusyoku,YAKUSYOKU_CD,YAKUSYOKU,", "Mitsumorikakudo,MITSUMORI_KAKUDO_CD,MITSUMORI_KAKUDO,",
        "Shimebi,SHIMEBI_CD,SHIMEBI,", "Haccyukeitai,HACCYU_KEITAI_CD,HACCYU_KEITAI,",
        "Hasuukubun,HASUU_KUBUN_CD,HASUU_KUBUN,", "Shiresaki,SHIRESAKI_CD,SHIRESAKIMEI,SHIRESAKIMEIKANA",
        "Kyuusoku,KYUUSOKU_CD,KYUUSOKUMEI,START_TIME1", "Usb,LIST_NO,BIKOU,USB_NO", "Sort,SORT_CD,SORT_NAME,SORT_ITEM",
        "Syouhin,SYOUHIN_CD,SYOUHINMEI,SHIYOU"})
    void masterAddListEditDelete(String m, String key, String nameField, String other) throws Exception {
        assertTrue(login().contains(S + m + "List?form_mode=1"), m);
        // When an extra field exists it is always given 12:00, which the list must then show.
        String[] more = other == null ? new String[0] : new String[] {other, "12:00"};
        String a = add(m, key, nameField, m + "の一番", more), b = add(m, key, nameField, m + "の二番", more);
        String list = page(S + m + "List?form_mode=1");
        assertTrue(list.contains(m + "の一番") && list.contains(m + "の二番") && (other == null || list.contains("12:00")), m);

        // The code goes through Long.parseLong, so leading zeros in the displayed value are
        // dropped from the URL, and a non-numeric code fails here.
        assertTrue(page(S + m + "?form_mode=2&" + key + "=" + Long.parseLong(a)).contains(m + "の一番"), m);
        // btnSaveEnd returns the list page. When other is null the trailing pair becomes x=12:00,
        // which keeps the argument count even.
        list = post(m, "btnSaveEnd", key, a, nameField, m + "の修正", other == null ? "x" : other, "12:00");
        assertTrue(list.contains(m + "の修正") && !list.contains(m + "の一番"), m);

        // Opening b in edit mode makes it the session's current record, which the delete below
        // then removes.
        page(S + m + "?form_mode=2&" + key + "=" + Long.parseLong(b));
        list = page(S + m + "?btnDelete=Y");
        assertTrue(list.contains(m + "の修正") && !list.contains(m + "の二番"), m);

        page(S + m + "?form_mode=1");
        // A fresh form is opened first; a non-numeric key abc must give a red message ending in
        // the invalid-value suffix.
        assertTrue(red(post(m, "btnSave", key, "abc")).contains("が不正です。"), m);

        // a code typed with a thousands comma is saved and deleted, with another form opened in between
        page(S + m + "?form_mode=1");
        // Kosyou is the usual other form, so Bunrui is opened instead when m is Kosyou itself.
        page(S + (m.equals("Kosyou") ? "Bunrui" : "Kosyou") + "?form_mode=1");
        // The key 1,234 carries a thousands comma and must save with no red message; cat appends
        // the extra field pair when one exists.
        assertEquals("", red(post(m, "btnSave", cat(new String[] {key, "1,234", nameField, m + "の千"}, more))), m);
        assertTrue(page(S + m + "List?form_mode=1").contains(m + "の千"), m);
        // The delete names no code, so it acts on the row just saved, and its name must be gone
        // from the page returned.
        assertFalse(page(S + m + "?btnDelete=Y").contains(m + "の千"), m);
    }

    @Test
    void kaisyaKeepsJapaneseTextThroughSaveListEditAndDelete() throws Exception {
        // The name mixes variant kanji, a circled digit, a wave dash, half-width katakana and
        // curly quotes, so any lossy character conversion on save or display breaks the equality
        // checks below.
        String name = "株式会社髙﨑①～ｶﾅ“試”", addr = "東京都千代田区丸の内１－１";
        login();
        assertTrue(page(S + "KaisyaList?form_mode=1").contains("/hanbai/servlet/Kaisya?form_mode=1"));
        String cd = add("Kaisya", "KAISYA_CD", "KAISYAMEI", name, "ADDRESS", addr, "YOKINSYUBETSU", "普通");
        // btnEnd leaves the form and returns the list, which is searched for the new row's edit
        // link.
        String list = page(S + "Kaisya?btnEnd=Y");
        // The link is matched with the unpadded code; group 1 is the relative path, which is
        // reused below to reopen the record.
        Matcher link = Pattern.compile("href=\"/hanbai/servlet/(Kaisya\\?form_mode=2&KAISYA_CD=" + Long.parseLong(cd) + ")\"").matcher(list);
        assertTrue(link.find() && list.contains(name) && list.contains(addr), list);

        String edit = page(S + link.group(1));
        assertEquals(name, value(edit, "KAISYAMEI"));
        assertEquals(addr, value(edit, "ADDRESS"));
        // btnSaveEnd returns the list, which must show the new name and no longer the old one.
        list = post("Kaisya", "btnSaveEnd", "KAISYA_CD", cd, "KAISYAMEI", "髙﨑建設", "ADDRESS", addr);
        assertTrue(list.contains("髙﨑建設") && !list.contains(name), list);
        assertEquals("髙﨑建設", value(page(S + link.group(1)), "KAISYAMEI"));

        assertFalse(page(S + "Kaisya?btnDelete=Y").contains("髙﨑建設"));
    }

    @Test
    void kokyakuTakesANewClosingDayAndCompanyFromItsDropDowns() throws Exception {
        login();
        // A nanoTime remainder below 100000 makes the closing-day text unlikely to match rows left
        // by earlier runs.
        String day = "毎月20日締め" + System.nanoTime() % 100000;
        add("Shimebi", "SHIMEBI_CD", "SHIMEBI", day);
        // Parsing and reprinting drops leading zeros so the code matches the company drop-down's
        // option values.
        String kaisya = Long.toString(Long.parseLong(add("Kaisya", "KAISYA_CD", "KAISYAMEI", "顧客の自社")));
        String form = page(S + "Kokyaku?form_mode=1");
        // Both new rows must appear as plain options in the new customer form, with neither
        // preselected.
        assertTrue(form.contains("<OPTION value=\"" + day + "\">") && form.contains("<OPTION value=\"" + kaisya + "\">"), form);

        String cd = add("Kokyaku", "KOKYAKU_CD", "KOKYAKUMEI", "日本橋商事", "KOKYAKUMEIKANA", "ﾆﾎﾝﾊﾞｼ",
                "SHIMEBI", day, "LISTVIEW", "1", "KAISYA_CD", kaisya);
        String list = page(S + "KokyakuList?form_mode=1");
        assertTrue(list.contains("日本橋商事") && list.contains(day), list);
        String edit = page(S + "Kokyaku?form_mode=2&KOKYAKU_CD=" + Long.parseLong(cd));
        // In edit mode the same two options must carry SELECTED, showing the saved choices are
        // read back.
        assertTrue(edit.contains("<OPTION value=\"" + day + "\" SELECTED>") && edit.contains("<OPTION value=\"" + kaisya + "\" SELECTED>"), edit);
        // Saving with another closing day must replace the new one in the customer's list row.
        list = post("Kokyaku", "btnSaveEnd", "KOKYAKU_CD", cd, "KOKYAKUMEI", "日本橋物産", "SHIMEBI", "毎月末日締め", "LISTVIEW", "0", "KAISYA_CD", kaisya);
        assertTrue(list.contains("日本橋物産") && !list.contains(day), list);
        assertFalse(page(S + "Kokyaku?btnDelete=Y").contains("日本橋物産"));
    }

    @Test
    void shainRateRowsAndOnlyAdmin22TwoSeesEveryEmployee() throws Exception {
        login();
        page(S + "ShainList?form_mode=1");
        page(S + "Shain?form_mode=1");
        String[] head = {"SHAIN_CD", "", "SHAIN_NAME", "社員花子", "SHAIN_PASSWORD", "pw", "MENU22", "1"};
        // The first btnLineIns sends only the header; the second also sends a filled row 0, and
        // the save then carries rows 0 and 1.
        post("Shain", "btnLineIns", head);
        post("Shain", "btnLineIns", cat(head, "START_DATE0", "2026/04/01", "END_DATE0", "2026/09/30", "RATE0", "1,500"));
        // Row 0's rate has a thousands comma and row 1's has none; both must pass the checks.
        String saved = post("Shain", "btnSave", cat(head, "START_DATE0", "2026/04/01", "END_DATE0", "2026/09/30", "RATE0", "1,500",
                "START_DATE1", "2026/10/01", "END_DATE1", "2027/03/31", "RATE1", "1800"));
        // The code is read from the saved page and normalised through Long before use in URLs and
        // form fields.
        String cd = Long.toString(Long.parseLong(value(saved, "SHAIN_CD")));
        assertEquals("", red(saved));
        assertEquals("2026/10/01", value(saved, "START_DATE1"));
        String[] rows = {"START_DATE0", "2026/04/01", "END_DATE0", "2026/09/30", "RATE0", "1,500",
                "START_DATE1", "2026/10/01", "END_DATE1", "2027/03/31", "RATE1", "1,800"};
        // btnLineDel0 removes row 0, so the following save sends the former row 1 as row 0; the
        // edit page then shows its rate as 1,800, although it was first entered as 1800.
        post("Shain", "btnLineDel0", cat(new String[] {"SHAIN_CD", cd, "SHAIN_NAME", "社員花子", "SHAIN_PASSWORD", "pw", "MENU22", "1"}, rows));
        assertTrue(post("Shain", "btnSaveEnd", "SHAIN_CD", cd, "SHAIN_NAME", "社員花子", "SHAIN_PASSWORD", "pw", "MENU22", "1",
                "START_DATE0", "2026/10/01", "END_DATE0", "2027/03/31", "RATE0", "1,800").contains("社員花子"));
        String edit = page(S + "Shain?form_mode=2&SHAIN_CD=" + cd);
        assertEquals("2026/10/01", value(edit, "START_DATE0"));
        assertEquals("1,800", value(edit, "RATE0"));
        // NIPPOU_SET6 was never sent, and it must read back as 0.
        assertEquals("0", value(edit, "NIPPOU_SET6"));

        page("/hanbai/servlet/Logout");
        // Logged in as the new employee, whose MENU22 flag is 1, the list must show that employee
        // and no link to code 1.
        page(S + "Login", "form_mode", "0", "SHAIN_CD", cd, "SHAIN_PASSWORD", "pw");
        String own = page(S + "ShainList?form_mode=1");
        assertTrue(own.contains("社員花子") && !own.contains("SHAIN_CD=1\""), own);
        page("/hanbai/servlet/Logout");
        // Back as the login() user, the list must show the link to code 1 again.
        login();
        assertTrue(page(S + "ShainList?form_mode=1").contains("SHAIN_CD=1\""));
        page(S + "Shain?form_mode=2&SHAIN_CD=" + cd);
        assertFalse(page(S + "Shain?btnDelete=Y").contains("社員花子"));

        // a code typed with a thousands comma is saved and deleted; a menu flag that is no number is not shown as saved
        page(S + "Shain?form_mode=1");
        assertEquals("", red(post("Shain", "btnSave", "SHAIN_CD", "1,235", "SHAIN_NAME", "社員千")));
        assertTrue(page(S + "ShainList?form_mode=1").contains("社員千"));
        assertFalse(page(S + "Shain?btnDelete=Y").contains("社員千"));
        page(S + "Shain?form_mode=1");
        // send is used instead of page so that the status code itself can be checked: a letter in
        // MENU01 must give 500.
        assertEquals(500, send(S + "Shain", "form_mode", "0", "btnSave", "x", "SHAIN_NAME", "社員誤", "MENU01", "a").statusCode());
    }

    @Test
    void twoSuppliersOrEmployeesNumberedAtOnceAreBothKept() throws Exception {
        // The Proc objects are driven in the test process without HTTP; login happens only
        // afterwards, to read the lists.
        ShiresakiProc a = new ShiresakiProc(), b = new ShiresakiProc();
        a.init();
        b.init();
        a.SHIRESAKIMEI = "同時の一";
        b.SHIRESAKIMEI = "同時の二";
        // Both instances draw their codes before either one saves, so numbering and saving
        // interleave; the lists must still show all four names.
        a.autoKeyCdSet();
        b.autoKeyCdSet();
        a.update();
        b.update();
        ShainProc c = new ShainProc(), d = new ShainProc();
        c.init();
        d.init();
        c.SHAIN_NAME = "同時社員一";
        d.SHAIN_NAME = "同時社員二";
        c.autoKeyCdSet();
        d.autoKeyCdSet();
        c.update();
        d.update();
        login();
        String list = page(S + "ShiresakiList?form_mode=1") + page(S + "ShainList?form_mode=1");
        assertTrue(list.contains("同時の一") && list.contains("同時の二") && list.contains("同時社員一") && list.contains("同時社員二"), list);
    }

    @Test
    void syohinOffersUnitsFromKosyouAndSavesAfterAFailedCheck() throws Exception {
        login();
        // cd falls between 900000 and 989999, as 900000 plus a nanoTime remainder below 90000.
        String unit = "箱" + System.nanoTime() % 100000, cd = Long.toString(900000 + System.nanoTime() % 90000);
        add("Kosyou", "KOSYOU_CD", "KOSYOU", unit);
        String form = page(S + "Syohin?form_mode=1");
        // Splitting with limit -1 gives one piece more than the number of matches, so the count is
        // 2: the unit is offered once in each unit drop-down, filled below as KOSYO and S_KOSYO.
        assertEquals(2, form.split("<OPTION value=\"" + unit + "\">", -1).length - 1, form);

        String[] f = {"SYOUHIN_CD", "", "SYOUHINMEI", "旧画面の商品", "KOSYO", unit, "TANKA", "1,500", "S_KOSYO", unit, "S_TANKA", "1000"};
        // A blank SYOUHIN_CD must give exactly the not-entered message, and the same array, with
        // cd put into f[1], must then save.
        String failed = post("Syohin", "btnSave", f);
        assertEquals("商品ＣＤが未入力です。<BR>", red(failed));
        f[1] = cd;
        assertTrue(post("Syohin", "btnSave", f).contains("旧画面の商品"));
        String edit = page(S + "Syohin?form_mode=2&SYOUHIN_CD=" + cd);
        assertEquals("旧画面の商品", value(edit, "SYOUHINMEI"));
        // TANKA is read back with the thousands comma it was entered with.
        assertEquals("1,500", value(edit, "TANKA"));
        assertTrue(edit.contains("<OPTION value=\"" + unit + "\" SELECTED>"), edit);
        assertFalse(page(S + "Syohin?btnDelete=Y").contains("旧画面の商品"));
    }

    @Test
    void checkMessagesKeepTheFormAndSaveNothing() throws Exception {
        login();
        // Each row gives servlet, expected red text and then form pairs; c[5] is always the name
        // value, which must be echoed on the refused form and be absent from the list.
        String[][] cases = {
            {"Usb", "ＵＳＢキー番号が未入力です。<BR>", "LIST_NO", "", "BIKOU", "鍵なし"},
            {"Kyuusoku", "休息時間1が不正です。<BR>", "KYUUSOKU_CD", "", "KYUUSOKUMEI", "昼休み誤", "START_TIME1", "1200"},
            {"Sort", "項番が不正です。<BR>", "SORT_CD", "", "SORT_NAME", "並び誤", "LINE_NO", "一"},
            {"Syouhin", "単価が不正です。<BR>", "SYOUHIN_CD", "", "SYOUHINMEI", "単価誤", "TANKA", "千円"},
            {"Kokyaku", "リスト表示が不正です。<BR>", "KOKYAKU_CD", "", "KOKYAKUMEI", "表示誤", "LISTVIEW", "x", "KAISYA_CD", "1"},
            {"Shain", "見積番号最新が不正です。<BR>", "SHAIN_CD", "", "SHAIN_NAME", "番号誤", "BANGOUSAISIN", "x"},
            {"Syohin", "単価が不正です。<BR>仕入単価が不正です。<BR>", "SYOUHIN_CD", "5", "SYOUHINMEI", "旧単価誤", "TANKA", "x", "S_TANKA", "y"},
            {"Kaisya", "会社ＣＤが不正です。<BR>", "KAISYA_CD", "1-2", "KAISYAMEI", "番号誤社"},
        };
        for (String[] c : cases) {
            page(S + c[0] + "?form_mode=1");
            // copyOfRange drops the servlet and message, leaving only the form pairs.
            String back = post(c[0], "btnSave", Arrays.copyOfRange(c, 2, c.length));
            assertEquals(c[1], red(back), c[0]);
            assertTrue(back.contains(c[5]), c[0]);
            // Appending List to each servlet name gives its list screen, which must not contain
            // the refused row.
            assertFalse(page(S + c[0] + "List?form_mode=1").contains(c[5]), c[0]);
        }
        page(S + "Shain?form_mode=1");
        // A rate row is inserted so the save carries row 0; an impossible date and a letter rate
        // each give a message tagged with row 1 of the details, in field order.
        post("Shain", "btnLineIns", "SHAIN_CD", "", "SHAIN_NAME", "明細誤");
        assertEquals("適用開始日が不正です。(明細情報の1行目)<BR>レートが不正です。(明細情報の1行目)<BR>",
                red(post("Shain", "btnSave", "SHAIN_CD", "", "SHAIN_NAME", "明細誤", "START_DATE0", "2026/02/30", "END_DATE0", "2026/03/31", "RATE0", "a")));
    }

    static String[] cat(String[] a, String... b) {
        // Returns a new array holding a's items followed by b's, and does not change either input.
        List<String> l = new ArrayList<>(Arrays.asList(a));
        l.addAll(Arrays.asList(b));
        return l.toArray(new String[0]);
    }
}
