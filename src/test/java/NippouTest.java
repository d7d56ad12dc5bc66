/*
 * Checks the daily-report screens over HTTP against data built once through those same screens.
 * The @BeforeEach method logs in before every test but builds the data only while the static flag
 * ready is false: a rest period, two employees with rates, and reports whose rows register or pick
 * estimates A and B. The tests then read the report list, the monthly detail with its row colours,
 * saving and deleting a report, estimate registration, the per-estimate report, and the hours,
 * costs and points derived from the entered times. save posts from whatever page was last stored
 * in report, so open or koujimei must run before it.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Daily reports, reached by URL (the option stays off). Built once: two employees with rates
 * (10 and 20 yen a minute), two estimates registered from the report rows, reports on
 * 2026/11/02 and 2026/11/03 (文化の日) for both employees.
 */
class NippouTest extends WebTest {

    static final String S = "/hanbai/servlet/";
    /**
     * A and B are estimate codes, and TARO and HANAKO are employee codes; data() enters all four
     * and every test asserts on them.
     */
    static final String A = "NP9001", B = "NP9002", TARO = "9101", HANAKO = "9102";
    /**
     * The flag is static because JUnit creates a new instance for each test method, and the data
     * must outlive the instance that built it.
     */
    static boolean ready;

    @BeforeEach
    void data() throws Exception {
        // login runs before the ready check, so each test starts logged in even when the data
        // already exists.
        login();
        if (ready) return;
        page(S + "Kyuusoku?form_mode=1");  // a rest 12:00-13:00 for 花子
        // Rest code 91 is given to HANAKO's employee record below, which ties this 12:00-13:00
        // break to that employee's time calculations.
        page(S + "Kyuusoku", "form_mode", "0", "KYUUSOKU_CD", "91", "KYUUSOKUMEI", "日報昼休み",
            "START_TIME1", "12:00", "END_TIME1", "13:00", "btnSaveEnd", "x");
        // The rate column takes 10 for TARO and 20 for HANAKO; the empty rest code gives TARO no
        // break.
        shain(TARO, "日報太郎", "10", "");
        shain(HANAKO, "日報花子", "20", "91");
        // 太郎 11/02: two sites, each a new construction registered through NippouKoujimei
        String[] day = {"08:00", "17:00", "08:00", "12:00", "", "", "13:00", "16:30", "", ""};
        // Both rows start with times but no estimate; each btnTouroku is followed by a
        // registration, after which that row's code and name are filled in before the next save.
        open(TARO, "2026/11/02");
        save(day, "btnTouroku1");
        day[4] = A; day[5] = "日報工事Ａ";
        // koujimei stores the page it returns in report, and that page must now carry A as a field
        // value.
        assertTrue(koujimei(A, "日報工事Ａ", "2026/11/30").contains("value=\"" + A + "\""));
        save(day, "btnTouroku2");
        day[8] = B; day[9] = "日報工事Ｂ";
        // B is sent with an empty SYUURYOU_DATE.
        koujimei(B, "日報工事Ｂ", "");
        save(day, "btnSaveEnd");
        // 太郎 11/03: the site picked through the estimate search
        open(TARO, "2026/11/03");
        String[] day2 = {"09:00", "15:00", "09:00", "15:00", "", ""};
        // btnKensaku1 gives a page linking NippouKoujimeiSet for A; following that link returns
        // the report with A's name in the row's textarea.
        assertTrue(save(day2, "btnKensaku1").contains("NippouKoujimeiSet?form_mode=1&MITSUMORI_CD=" + A));
        String back = page(S + "NippouKoujimeiSet?form_mode=1&MITSUMORI_CD=" + A);
        assertTrue(back.contains("日報工事Ａ</TEXTAREA>"), back);
        day2[4] = A; day2[5] = "日報工事Ａ";
        save(day2, "btnSaveEnd");
        // 花子 on both days
        open(HANAKO, "2026/11/02");
        // These rows send only the code A and an empty name.
        save(new String[] {"10:00", "12:00", "10:00", "12:00", A, ""}, "btnSaveEnd");
        open(HANAKO, "2026/11/03");
        save(new String[] {"13:00", "14:30", "13:00", "14:30", A, ""}, "btnSaveEnd");
        // The flag is set last, so if an assertion above fails the next test rebuilds the data.
        ready = true;
    }

    void shain(String cd, String name, String rate, String rest) throws Exception {
        // All menu and report flags are 1 except NIPPOU_SET6, which is 10; the same base fields go
        // with both requests below.
        String[] f = {"form_mode", "0", "SHAIN_CD", cd, "SHAIN_NAME", name, "SHAIN_PASSWORD", "p",
            "BANGOUKOTEI", "N", "BANGOUSAISIN", "0", "MENU01", "1", "NIPPOU_SET1", "1", "NIPPOU_SET2", "1",
            "NIPPOU_SET3", "1", "NIPPOU_SET4", "1", "NIPPOU_SET5", "1", "NIPPOU_SET6", "10", "KYUUSOKU_CD", rest};
        page(S + "Shain?form_mode=1");
        // btnLineIns adds an empty rate row; the second request fills row 0 with a year-long span
        // at the given rate and saves with btnSaveEnd.
        page(S + "Shain", plus(f, "btnLineIns", "x"));
        page(S + "Shain", plus(f, "START_DATE0", "2026/01/01", "END_DATE0", "2026/12/31", "RATE0", rate, "btnSaveEnd", "x"));
    }

    String report;

    String open(String cd, String date) throws Exception {
        // The page is assigned to report as well as returned, so later save calls read its hidden
        // fields.
        return report = page(S + "Nippou?form_mode=2&SHAIN_CD=" + cd + "&NIPPOU_DATE=" + date);
    }

    /** Posts the open report: clock-in, clock-out, then start, end, estimate, name for each row. */
    String save(String[] v, String... button) throws Exception {
        // SHAIN_CD, NIPPOU_DATE and RATE are copied from the open report, or sent empty when field
        // finds nothing.
        List<String> f = new ArrayList<>(List.of("form_mode", "0", "SHAIN_CD", field(report, "SHAIN_CD"),
            "NIPPOU_DATE", field(report, "NIPPOU_DATE"), "RATE", field(report, "RATE"), "YUUKYUU", "0",
            "SYUSSYA", v[0], "TAISYA", v[1], "KYORI_START", "0", "KYORI_END", "0", "BIKOU", ""));
        // Rows are read four values at a time from index 2, and n = i / 4 + 1 numbers them: i=2
        // gives row 1 and i=6 gives row 2; the i + 3 bound drops any incomplete trailing group.
        for (int i = 2; i + 3 < v.length; i += 4) {
            int n = i / 4 + 1;
            f.addAll(List.of("START_TIME" + n, v[i], "END_TIME" + n, v[i + 1], "MITSUMORI_CD" + n, v[i + 2], "KOUJIMEI" + n, v[i + 3]));
        }
        // A single button name is sent with the value x, while two or more arguments are taken as
        // ready-made name/value pairs.
        f.addAll(Arrays.asList(button.length == 1 ? new String[] {button[0], "x"} : button));
        return page(S + "Nippou", f.toArray(new String[0]));
    }

    /** Registers an estimate header on NippouKoujimei (reached from btnTouroku) and returns to the report. */
    String koujimei(String cd, String name, String end) throws Exception {
        // The subtotal is fixed at 100000 and the cost at 40000, and the derived totals are sent
        // as 0.
        return report = page(S + "NippouKoujimei", "form_mode", "0", "MITSUMORI_CD", cd, "MITSUMORI_DATE", "2026/11/01",
            "YUKOUKIGEN", "2026/12/01", "KOUJIMEI", name, "SHAIN_NAME", "日報太郎", "SYOUKEI", "100000",
            "SYOUHIZEIRITSU", "5", "HASUU_KUBUN", "四捨五入", "SYOUHIZEI", "0", "GOUKEI", "0", "GENKA", "40000",
            "ARARIEKI", "0", "RIEKIRITSU", "0", "SEIKYUU_DATE", "2026/11", "MITSUMORI_KAKUDO", "工事中",
            "KAKUDO_DATE", "2026/11/01", "SYUURYOU_DATE", end, "DATA_LOCK", "0", "btnSaveEnd", "x");
    }

    static String field(String page, String name) {
        // Unlike MasterTest.value, a miss gives an empty string, so the result can be posted back
        // as a field value unchanged.
        Matcher m = Pattern.compile("name=" + name + " value=\"([^\"]*)\"").matcher(page);
        return m.find() ? m.group(1) : "";
    }

    static String flat(String page) {
        // Every run of whitespace becomes one space, so table cells split over lines can be
        // matched as one string.
        return page.replaceAll("\\s+", " ");
    }

    static String[] plus(String[] a, String... b) {
        // copyOf pads a with nulls up to the combined length, and arraycopy then overwrites them
        // with b.
        String[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    void listShowsReportEmployeesAndSearchesAMonth() throws Exception {
        String list = page(S + "NippouList?form_mode=1");
        // The link's ampersand is HTML-escaped in the page, hence &amp;.
        assertTrue(list.contains("NippouSyousai?form_mode=1&amp;SHAIN_CD=" + TARO + "\">"), list);
        assertTrue(list.contains("日報花子"), list);
        // With radio 1 the month in key1 is searched; the page must keep key1 and must not contain
        // 個人Ｐ.
        String found = page(S + "NippouList", "form_mode", "0", "key1", "2026/11", "key2", "2026/04", "key3", "2027/03", "radio", "1");
        assertTrue(found.contains("name=key1 value=\"2026/11\""), found);
        assertTrue(found.contains("日報太郎") && !found.contains("個人Ｐ"), found);
    }

    @Test
    void detailShowsEachSiteAndColoursSundaysAndHolidays() throws Exception {
        page(S + "NippouSyousai?form_mode=1&SHAIN_CD=" + TARO);
        String month = page(S + "NippouSyousai", "form_mode", "0", "key1", "2026/11", "key4", TARO, "radio", "1");
        // Each site cell shows start～end with the hours in brackets: 08:00 to 12:00 is 4.0, and
        // 13:00 to 16:30 is 3.5, followed by the code and name on their own lines.
        assertTrue(month.contains("08:00～12:00　(4.0)<BR>" + A + "<BR>日報工事Ａ"), month);
        assertTrue(month.contains("13:00～16:30　(3.5)<BR>" + B), month);
        // The line breaks in the cell must be markup, not escaped text.
        assertFalse(month.contains("&lt;BR&gt;"), month);
        // Weekdays get no colour, Sundays and holidays get #ffccff, and Saturdays get #ccffcc.
        assertTrue(row(month, "2026/11/01").startsWith("<TR height=45 bgcolor=#ffccff>"), month);  // Sunday
        assertTrue(row(month, "2026/11/02").startsWith("<TR height=45>"), month);
        assertTrue(row(month, "2026/11/03").startsWith("<TR height=45 bgcolor=#ffccff>"), month);
        assertTrue(row(month, "2026/11/03").contains("文化の日"), month);
        assertTrue(row(month, "2026/11/07").startsWith("<TR height=45 bgcolor=#ccffcc>"), month);  // Saturday
    }

    /** The table row of one day on NippouSyousai. */
    static String row(String page, String date) {
        // The cut runs from the nearest <TR before the day's link to the next </TR>; for an absent
        // date at is -1 and substring throws.
        int at = page.indexOf("NIPPOU_DATE=" + date + "\"");
        int start = page.lastIndexOf("<TR", at);
        return page.substring(start, page.indexOf("</TR>", at));
    }

    @Test
    void reportRefusesABadTimeSavesAndDeletes() throws Exception {
        open(HANAKO, "2026/11/05");
        // The clock-in 8:00 and the row end 25:0 must each give a message, with the row one tagged
        // as row 1.
        String refused = save(new String[] {"8:00", "17:00", "09:00", "25:0", A, ""}, "btnSave");
        assertTrue(refused.contains("出社時刻が不正です。") && refused.contains("終了時刻が不正です。(明細情報の1行目)"), refused);
        String saved = save(new String[] {"08:00", "17:00", "09:00", "11:00", A, ""}, "btnSave");
        assertTrue(saved.contains("name=END_TIME1 value=\"11:00\"") && !saved.contains("不正"), saved);
        // Reopening the same day shows that the save stored the clock-in time.
        assertTrue(open(HANAKO, "2026/11/05").contains("name=SYUSSYA value=\"08:00\""), report);
        // Delete acts on the report just opened and returns to the report list page.
        assertTrue(page(S + "Nippou?btnDelete=Y").contains("◆日報一覧◆"));
        String after = page(S + "NippouSyousai", "form_mode", "0", "key1", "2026/11", "key4", HANAKO, "radio", "1");
        assertTrue(row(after, "2026/11/02").contains("10:00～12:00") && !row(after, "2026/11/05").contains("09:00～11:00"), after);
        // After the delete, reopening the day shows an empty row 1.
        assertTrue(field(open(HANAKO, "2026/11/05"), "START_TIME1").isEmpty(), report);
        assertTrue(page(S + "Nippou?btnEnd=Y").contains("◆日報一覧◆"));
    }

    @Test
    void koujimeiRegistersTheEstimateOntoTheReportRow() throws Exception {
        String day = open(TARO, "2026/11/02");
        assertTrue(field(day, "MITSUMORI_CD1").equals(A) && day.contains("日報工事Ａ</TEXTAREA>"), day);
        assertTrue(field(day, "MITSUMORI_CD2").equals(B) && day.contains("日報工事Ｂ</TEXTAREA>"), day);
        // 540 is 08:00 to 17:00 in minutes and 240 is 08:00 to 12:00.
        assertTrue(day.contains("value=\"540\">540分/") && day.contains("value=\"240\">240分/"), day);
        // The mode 7 estimate list must include A, which was registered from the report.
        String list = page(S + "MitsumoriList?form_mode=7");
        assertTrue(list.contains(A) && list.contains("日報工事Ａ"), list);
        // cost above the subtotal: the profit rate -0.125 % rounds half up to -0.1 %
        page(S + "NippouKoujimei?form_mode=1");
        String loss = page(S + "NippouKoujimei", "form_mode", "0", "MITSUMORI_CD", "NP9003", "MITSUMORI_DATE", "2026/11/01",
            "YUKOUKIGEN", "2026/12/01", "SYOUKEI", "100000", "SYOUHIZEIRITSU", "5", "HASUU_KUBUN", "四捨五入", "GENKA", "100125",
            "SEIKYUU_DATE", "2026/11", "KAKUDO_DATE", "2026/11/01", "btnCalc", "x");
        assertTrue(field(loss, "RIEKIRITSU").equals("-0.1"), loss);
    }

    @Test
    void estimateReportShowsEveryEmployeeAndDate() throws Exception {
        // The gross profit is passed in the URL, zero-padded.
        String p = page(S + "MitsumoriNippou?form_mode=1&MITSUMORI_CD=" + A + "&ARARIEKI=060000");
        assertTrue(p.contains("日報太郎") && p.contains("日報花子"), p);
        assertTrue(p.contains("2026/11/02") && p.contains("2026/11/03"), p);
    }

    @Test
    void hoursCostsAndContributionFollowWhatWasEntered() throws Exception {
        open(TARO, "2026/11/02");
        // btnCalc recalculates the posted times: 540 minutes is 9.0 hours, row 1 is 240 minutes
        // and row 2 is 210 (13:00 to 16:30).
        String calc = save(new String[] {"08:00", "17:00", "08:00", "12:00", A, "", "13:00", "16:30", B, ""}, "btnCalc");
        assertTrue(calc.contains("540分/") && calc.contains("9.0時間"), calc);
        assertTrue(field(calc, "JIKAN1").equals("240") && field(calc, "JIKAN2").equals("210"), calc);
        // 花子's rest 12:00-13:00 is left out, also where a time falls inside it
        open(HANAKO, "2026/11/04");
        // The day is 540 minus the 60-minute break, giving 480; 12:30 to 14:00 is 90 minus the 30
        // minutes inside the break, giving 60; 11:30 to 13:30 is 120 minus 60, giving 60.
        calc = save(new String[] {"08:00", "17:00", "12:30", "14:00", A, "", "11:30", "13:30", A, ""}, "btnCalc");
        assertTrue(field(calc, "TOTAL_JIKAN").equals("480") && field(calc, "JIKAN1").equals("60") && field(calc, "JIKAN2").equals("60"), calc);
        // estimate A: 太郎 240 + 360 min at 10 yen, 花子 120 + 90 min at 20 yen; gross profit 60,000
        String p = page(S + "MitsumoriNippou?form_mode=1&MITSUMORI_CD=" + A + "&ARARIEKI=060000");
        // 240 + 360 + 120 + 90 = 810 minutes = 13.5 hours; the cost is 600 × 10 + 210 × 20 =
        // 10,200, leaving 49,800 of 60,000.
        assertTrue(flat(p).contains("<TD align=right>60,000&nbsp;</TD> <TD align=right>13.5&nbsp;</TD> "
            + "<TD align=right>10,200&nbsp;</TD> <TD align=right>49,800&nbsp;</TD>"), p);
        assertTrue(p.contains("<TD align=right>6,000</TD>") && p.contains("<TD align=right>4,200</TD>"), p);
        // 74.1 is TARO's share of the hours, 600 / 810 ≈ 0.7407; 49,800 × 0.7407 rounds to 36,889.
        assertTrue(p.contains("<TD align=right>74.1</TD>") && p.contains("<TD align=right>36,889</TD>"), p);
        // The next-day row: TARO's 6.0 hours cost 3,600 (360 × 10), and HANAKO's 1.5 hours cost
        // 1,800 (90 × 20).
        assertTrue(p.contains("<TD nowrap align=right>6.0&nbsp;</TD><TD nowrap align=right>3,600&nbsp;</TD>"
            + "<TD nowrap align=right>1.5&nbsp;</TD><TD nowrap align=right>1,800&nbsp;</TD>"), p);
        // points: the profit after cost shared by hours; 太郎 owns the estimate (10 % of 60,000)
        String points = page(S + "NippouList", "form_mode", "0", "key1", "2026/11", "key2", "2026/04", "key3", "2027/03", "radio", "2");
        assertTrue(flat(points).contains("日報太郎&nbsp;</TD> <TD>&nbsp;</TD> <TD align=right>36,889<BR>(6,000)</TD>"), points);
        // HANAKO gets the rest of the 49,800: 49,800 − 36,889 = 12,911, with no estimate share.
        assertTrue(flat(points).contains("日報花子&nbsp;</TD> <TD>&nbsp;</TD> <TD align=right>12,911<BR>(0)</TD>"), points);
        // 日報一覧詳細 keeps the points period of 日報一覧 after its own search
        page(S + "NippouList", "form_mode", "0", "key1", "2026/11", "key2", "2026/12", "key3", "2027/03", "radio", "2");
        page(S + "NippouSyousai?form_mode=1&SHAIN_CD=" + TARO);
        String detail = page(S + "NippouSyousai", "form_mode", "0", "key1", "2026/11", "key4", TARO, "radio", "2");
        assertTrue(flat(detail).contains("支店Ｐ</TD> </TR> <TR> <TD align=right>0<BR>(6,000)</TD>") && !detail.contains("36,889"), detail);
    }
}
