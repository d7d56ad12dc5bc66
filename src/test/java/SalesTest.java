/*
 * Drives the sales screens over HTTP against the database this class starts empty. A one-time
 * setup logs in and enters a company, a customer closing at month end, a supplier, a branch, two
 * finished estimates and a payment, and the tests then read and change that data through list and
 * detail pages. Forms are filled from the page the server last returned, with only the fields
 * under test overridden, and results are read from table rows, labeled figures and named inputs.
 * The per-class lifecycle makes the setup an instance method, keeps one logged-in client for all
 * tests and lets it store the two estimate numbers in april and may.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * Orders, invoices, payments and the sales summary, on one customer with two finished estimates
 * (billed 2020/04 for 21,000 and 2020/05 for 15,750, one supplier each) and a payment of 15,000
 * on 2020/05/10, all entered through the screens. Old months keep the invoice batch's data lock
 * away from other classes' estimates.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SalesTest extends WebTest {

    static final String S = "/hanbai/servlet/";
    static final String CUSTOMER = "売上試験顧客", SUPPLIER = "売上試験仕入", BRANCH = "売上試験支店";
    static final String CLOSING = "毎月末日締め";
    /**
     * Estimate numbers from the setup; tests find their rows, sheet lines and order links by them.
     */
    String april, may;

    @BeforeAll
    void enterCustomerEstimatesAndPayment() throws Exception {
        // The client keeps the session cookie from this login and sends it with every later
        // request in the class.
        login();
        // Each entry screen is opened through its list page before the blank form is fetched with
        // form_mode=1, as a user would reach it.
        page(S + "KaisyaList?form_mode=1");
        // The saved company page holds the new KAISYA_CD, which the customer form below takes.
        String company = page(S + "Kaisya", form(page(S + "Kaisya?form_mode=1"), "KAISYAMEI", "売上試験会社", "btnSave", "x"));
        page(S + "KokyakuList?form_mode=1");
        // Long.parseLong normalises the code, so 0012 would be sent as 12, and a missing or
        // non-numeric code stops the setup here.
        page(S + "Kokyaku", form(page(S + "Kokyaku?form_mode=1"), "KOKYAKUMEI", CUSTOMER, "SHIMEBI", CLOSING,
                "LISTVIEW", "1", "KAISYA_CD", String.valueOf(Long.parseLong(value(company, "KAISYA_CD"))), "btnSaveEnd", "x"));
        page(S + "ShiresakiList?form_mode=1");
        page(S + "Shiresaki", form(page(S + "Shiresaki?form_mode=1"), "SHIRESAKIMEI", SUPPLIER, "btnSaveEnd", "x"));
        page(S + "TantouShitenList?form_mode=1");
        page(S + "TantouShiten", form(page(S + "TantouShiten?form_mode=1"), "TANTOUSHITEN", BRANCH, "btnSaveEnd", "x"));
        // April job: 2 × 10,000 = 20,000 sold, plus 1,000 tax, is 21,000 billed in 2020/04; its
        // supplier line is 2 × 6,000.
        april = estimate("MITSUMORI_DATE", "2020/04/01", "SEIKYUU_DATE", "2020/04", "KOUJIMEI", "売上試験工事Ａ",
                "SYOUHINMEI0", "床材", "SUURYOU0", "2", "TANKA0", "10000", "S_SUURYOU0", "2", "S_TANKA0", "6000");
        // May job: 3 × 5,000 = 15,000, plus 750 tax, is 15,750 billed in 2020/05, finished
        // 2020/05/20; its supplier line, 3 × 2,000 = 6,000, is the order amount the order test
        // expects.
        may = estimate("MITSUMORI_DATE", "2020/05/01", "SEIKYUU_DATE", "2020/05", "KOUJIMEI", "売上試験工事Ｂ",
                "JYUCYUU_DATE", "2020/05/02", "SYUURYOU_DATE", "2020/05/20", "KOKYAKU_TANTOU", "山田",
                "SYOUHINMEI0", "壁紙", "SUURYOU0", "3", "TANKA0", "5000", "S_SUURYOU0", "3", "S_TANKA0", "2000");
        page(S + "NyuukinList?form_mode=1");
        // The 15,000 received on 2020/05/10 comes after April's invoice and is taken off April's
        // balance on May's invoice; the 500 fee does not change those figures.
        page(S + "Nyuukin", form(page(S + "Nyuukin?form_mode=1"), "NYUUKIN_DATE", "2020/05/10", "KOKYAKUMEI", CUSTOMER,
                "NYUUKINGAKU", "15000", "TESUURYOU", "500", "btnSaveEnd", "x"));
    }

    /** A finished estimate for the customer, with one line from the supplier; returns its number. */
    String estimate(String... fields) throws Exception {
        page(S + "MitsumoriList?form_mode=1");
        String blank = page(S + "Mitsumori?form_mode=1");
        // The defaults come first and the caller's pairs after, so form() applies the caller's
        // values last and they win over any default they repeat.
        List<String> f = new ArrayList<>(Arrays.asList("KOKYAKUMEI", CUSTOMER, "MITSUMORI_KAKUDO", "工事終了済",
                "TANTOU_SHITEN", BRANCH, "SHIRESAKIMEI0", SUPPLIER, "btnSave", "x"));
        f.addAll(Arrays.asList(fields));
        String saved = page(S + "Mitsumori", form(blank, f.toArray(new String[0])));
        // A refused save leaves MITSUMORI_CD empty, and the page itself is shown as the failure
        // message.
        assertFalse(value(saved, "MITSUMORI_CD").isEmpty(), saved);
        return value(saved, "MITSUMORI_CD");
    }

    /** The cell texts of the first table row that holds the text. */
    static List<String> row(String html, String text) {
        // Splitting on <TR in any case gives one chunk per row; the text before the first row is
        // checked too.
        for (String tr : html.split("(?i)<TR")) {
            if (!tr.contains(text)) continue;
            List<String> cells = new ArrayList<>();
            // Each cell runs to the next <TD, the row's end or the chunk's end, so a cell without
            // a closing </TD> is still read.
            Matcher td = Pattern.compile("(?is)<TD[^>]*>(.*?)(?=<TD|</TR|$)").matcher(tr);
            while (td.find()) cells.add(td.group(1).replaceAll("<[^>]*>|&nbsp;", "").trim());
            return cells;
        }
        // No matching row gives an empty list, so the containsAll assertions fail rather than
        // throw.
        return List.of();
    }

    /** The figure written in the cell after the label. */
    static String figure(String html, String label) {
        // The label goes into the regex as it is; the figure stops at the first & or <, so
        // 15,750&nbsp; reads as 15,750, and a missing label gives null.
        Matcher m = Pattern.compile(label + "</TD>\\s*<TD[^>]*>([^&<]*)").matcher(html);
        return m.find() ? m.group(1) : null;
    }

    String runBatch(String month, String issued) throws Exception {
        return page(S + "SeikyuuList", "form_mode", "0", "key1", month, "key2", issued, "key3", CLOSING, "btnRun", "x");
    }

    @Test
    void purchaseOrderMadeByAnEstimateIsEditedAndDeleted() throws Exception {
        assertTrue(page(S + "HaccyuList?form_mode=1").contains("Haccyu?MITSUMORI_CD=" + april + "&"));
        String list = page(S + "HaccyuList", "form_mode", "0", "key1", CUSTOMER, "key2", "", "key3", "MITSUMORI_CD");
        // The supplier code in the link is matched as any digits; the matched link is reused below
        // to reopen the order.
        Matcher link = Pattern.compile("Haccyu\\?MITSUMORI_CD=" + may + "&SHIRESAKI_CD=\\d+&form_mode=2").matcher(list);
        assertTrue(link.find(), list);
        String order = page(S + link.group());
        assertEquals("6,000", value(order, "HACCYU_KINGAKU"));
        // Month 13 is refused with a message, and the next post starts again from the unchanged
        // order page.
        assertTrue(page(S + "Haccyu", form(order, "HACCYU_DATE", "2020/13/01", "btnSave", "x")).contains("発注日が不正です"));
        order = page(S + "Haccyu", form(order, "HACCYU_DATE", "2020/05/03", "HACCYU_KENMEI", "壁紙発注",
                "NYUUKA_DATE0", "2020/05/08", "btnSave", "x"));
        // btnNext shows the next page of lines, whose first line, POS_NO10, is numbered 11.
        String next = page(S + "Haccyu", form(order, "btnNext", "x"));
        assertEquals("11", value(next, "POS_NO10"));
        // Going back and saving with btnSaveEnd lands on the list, where the order's row starts
        // with the May number and a dash.
        order = page(S + "Haccyu", form(page(S + "Haccyu", form(next, "btnBack", "x")), "btnSaveEnd", "x"));
        assertTrue(row(order, may + "-").containsAll(List.of(CUSTOMER, "2020/05/03", "6,000", SUPPLIER, "壁紙発注")), order);
        order = page(S + link.group());
        assertEquals("2020/05/08", value(order, "NYUUKA_DATE0"));
        assertEquals("2020/05/03", value(order, "HACCYU_DATE"));
        assertTrue(page(S + "Haccyu?btnEnd=Y").contains("◆発注書一覧◆"));
        // btnDelete carries no order number, so the order is opened again just before it.
        page(S + link.group());
        assertFalse(page(S + "Haccyu?btnDelete=Y").contains("MITSUMORI_CD=" + may + "&"));
    }

    @Test
    void invoiceBatchBuildsTheMonthsInvoiceFromTheBilledEstimates() throws Exception {
        assertTrue(page(S + "SeikyuuList?form_mode=1").contains("一括請求データ作成"));
        assertTrue(runBatch("2020/13", "2020/04/30").contains("請求年月度が不正です"));
        runBatch("2020/04", "2020/04/30");
        String list = page(S + "SeikyuuList", "form_mode", "0", "key1", "2020/04", "key2", "", "key3", CLOSING, "btnView", "x");
        List<String> invoice = row(list, CUSTOMER);
        // Cell 0 is the invoice number. The figures satisfy previous 0 − paid 0 = carried 0, and
        // carried 0 + sales 20,000 + tax 1,000 = 21,000 billed.
        assertEquals(List.of("2020/04", "2020/04/30", CUSTOMER, "0", "0", "0", "20,000", "1,000", "21,000", "21,000"),
                invoice.subList(1, 11));
        String sheet = page(S + "Seikyuu?SEIKYUU_CD=" + invoice.get(0) + "&form_mode=2");
        assertTrue(row(sheet, april).containsAll(List.of("売上試験工事Ａ", "20,000", "1,000", "21,000")), sheet);
        assertTrue(page(S + "Seikyuu", form(sheet, "btnNext", "x")).contains("ページ番号2"));
        assertTrue(page(S + "Seikyuu?btnEnd=Y").contains("◆一括請求書一覧◆"));
    }

    @Test
    void invoiceBatchCarriesPreviousBalanceLessPaymentsForward() throws Exception {
        // April is built here too, so this test does not rely on the other batch test having run
        // first.
        runBatch("2020/04", "2020/04/30");
        // May: April's 21,000 less the 15,000 paid since April's invoice, plus May's 15,750.
        List<String> may1 = row(runBatch("2020/05", "2020/05/31"), CUSTOMER);
        assertEquals(List.of("21,000", "15,000", "6,000", "15,000", "750", "15,750", "21,750"), may1.subList(4, 11));
        // The sheet's May line shows the estimate's finishing date, 2020/05/20.
        assertTrue(row(page(S + "Seikyuu?SEIKYUU_CD=" + may1.get(0) + "&form_mode=2"), may).contains("2020/05/20"));
        // Running the month again rebuilds the same invoice under the same number.
        String again = runBatch("2020/05", "2020/05/31");
        assertEquals(may1, row(again, CUSTOMER));
        // The customer name appears exactly once on the page, so the rerun made no second invoice.
        assertEquals(1, again.split(CUSTOMER, -1).length - 1);
        // June: no sales and no payment, so May's whole balance is carried over on a new invoice.
        List<String> june = row(runBatch("2020/06", "2020/06/30"), CUSTOMER);
        assertNotEquals(may1.get(0), june.get(0));
        // 21,750 is brought forward with nothing paid, so all of it is carried; with no sales, 0 +
        // 21,750 = 21,750 is billed.
        assertEquals(List.of("2020/06", "2020/06/30", CUSTOMER, "21,750", "0", "21,750", "0", "0", "0", "21,750"),
                june.subList(1, 11));
        assertTrue(row(page(S + "Seikyuu?SEIKYUU_CD=" + june.get(0) + "&form_mode=2"), may).contains("15,750"));
    }

    @Test
    void paymentIsCalculatedSavedListedAndDeleted() throws Exception {
        page(S + "NyuukinList?form_mode=1");
        String blank = page(S + "Nyuukin?form_mode=1");
        // A non-numeric fee is refused with a message, and the entered fields come back on the
        // page.
        String refused = page(S + "Nyuukin", form(blank, "NYUUKIN_DATE", "2021/01/10", "KOKYAKUMEI", CUSTOMER,
                "NYUUKINGAKU", "8000", "TESUURYOU", "abc", "btnSave", "x"));
        assertTrue(refused.contains("手数料が不正です"), refused);
        // The refused page is resubmitted with only the fee changed: 8,000 − 300 = 7,700.
        String saved = page(S + "Nyuukin", form(refused, "TESUURYOU", "300", "btnSave", "x"));
        String no = value(saved, "NYUUKIN_CD");
        assertEquals("7,700", value(saved, "GOUKEI"));
        // btnCalc recalculates without saving: 8,000 − 500 = 7,500.
        assertEquals("7,500", value(page(S + "Nyuukin", form(saved, "TESUURYOU", "500", "btnCalc", "x")), "GOUKEI"));
        page(S + "Nyuukin", form(saved, "TESUURYOU", "500", "btnSaveEnd", "x"));
        String list = page(S + "NyuukinList", "form_mode", "0", "key1", CUSTOMER, "key2", "", "key3", "NYUUKIN_DATE");
        // List cells run number, date, customer, amount, fee and net.
        assertEquals(List.of(no, "2021/01/10", CUSTOMER, "8,000", "500", "7,500"), row(list, "2021/01/10"));
        assertTrue(page(S + "Nyuukin?form_mode=2&NYUUKIN_CD=" + no).contains("value=\"7,500\""));
        assertTrue(page(S + "Nyuukin?btnEnd=Y").contains("2021/01/10"));
        // btnDelete carries no payment number, so the payment is opened again first.
        page(S + "Nyuukin?form_mode=2&NYUUKIN_CD=" + no);
        assertFalse(page(S + "Nyuukin?btnDelete=Y").contains("2021/01/10"));
        // A blank date is accepted, so the payment is looked up in the list by its number instead.
        String undated = page(S + "Nyuukin", form(page(S + "Nyuukin?form_mode=1"), "NYUUKIN_DATE", "", "KOKYAKUMEI", CUSTOMER,
                "NYUUKINGAKU", "1234", "TESUURYOU", "0", "btnSave", "x"));
        assertTrue(row(page(S + "NyuukinList", "form_mode", "0", "key1", CUSTOMER, "key2", "", "key3", "NYUUKIN_DATE"),
                value(undated, "NYUUKIN_CD")).contains("1,234"));
        assertFalse(page(S + "Nyuukin?btnDelete=Y").contains("1,234"));
    }

    @Test
    void salesSummaryTotalsTheEstimatesByMonthPeriodBranchCustomerAndContact() throws Exception {
        assertTrue(page(S + "UriageList?form_mode=1").contains("◆売上管理◆"));
        // key1 is the month, key2 and key3 the period, key4 the branch, key5 the customer and key6
        // the contact; empty keys set no filter.
        String byCustomer = page(S + "UriageList", "form_mode", "0", "key1", "2020/05", "key2", "2020/04", "key3", "2020/06",
                "key4", "", "key5", CUSTOMER, "key6", "");
        // Only the May estimate falls in 2020/05, so its 15,750 is the month's estimated, ordered
        // and booked amount.
        assertEquals("15,750", figure(byCustomer, "当月見積金額"));
        assertEquals("15,750", figure(byCustomer, "当月受注金額"));
        assertEquals("15,750", figure(byCustomer, "当月計上金額"));
        // The period 2020/04–2020/06 holds both jobs: 21,000 + 15,750 = 36,750.
        assertEquals("36,750", figure(byCustomer, "通期計上金額"));
        assertTrue(byCustomer.contains("今月完了 1件"));
        String byBranch = page(S + "UriageList", "form_mode", "0", "key1", "2020/04", "key2", "2020/04", "key3", "2020/06",
                "key4", BRANCH, "key5", "", "key6", "");
        // With April as the month, only April's 21,000 is booked.
        assertEquals("21,000", figure(byBranch, "当月計上金額"));
        assertEquals("36,750", figure(byBranch, "通期計上金額"));
        String byContact = page(S + "UriageList", "form_mode", "0", "key1", "2020/04", "key2", "2020/04", "key3", "2020/06",
                "key4", BRANCH, "key5", CUSTOMER, "key6", "山");
        // Only the May estimate has a contact containing 山, so the period totals drop to its
        // 15,750.
        assertEquals("15,750", figure(byContact, "通期計上金額"));
        assertEquals("15,750", figure(byContact, "通期受注金額"));
    }
}
