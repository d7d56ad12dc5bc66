/*
 * Shows every product as a table row whose code links to the next screen for that product. doTask
 * builds a SyohinListProc, picks the row-link and Back targets from the caller name kept in the
 * session, loads all rows with select and hands the object to putHtml. putHtml reads the parallel
 * lists through the index getters and escapes each value before writing it.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SyohinList extends ServletBase {
    public void doTask(HttpServletRequest request, HttpServletResponse response) {
        try {
            HttpSession session = request.getSession(true);
            // The user name is used only for the page header.
            String userName = (String) session.getAttribute("user_name");
            // servlet_name is the caller recorded in the session; null is handled the same as Menu
            // below.
            String servletName = (String) session.getAttribute("servlet_name");
            SyohinListProc proc = new SyohinListProc();
            nvl(request.getParameter("form_mode"));
            // init must come before select, because select appends to the lists that init creates.
            proc.init();
            // Coming from Menu (or with no caller in the session), a row opens the edit screen in
            // mode 2 and Back returns to Menu.
            // From any other screen, a row goes to SyohinSet and Back returns to the calling
            // servlet with form_mode=3.
            if (servletName == null || servletName.equals("Menu")) {
                proc.url1 = "Syohin?form_mode=2";
                proc.url2 = "Menu?form_mode=1";
            } else {
                proc.url1 = "SyohinSet?form_mode=1";
                proc.url2 = servletName + "?form_mode=3";
            }
            // select's result is not checked here, so a read error still draws the page with
            // whatever rows were read before it.
            proc.select();
            putHtml(response, proc, userName);
        } catch (Exception e) {
            e.printStackTrace();
            sendServerError(response);
        }
    }

    private void putHtml(HttpServletResponse response, SyohinListProc proc, String userName) throws IOException {
        response.setContentType("text/html; charset=Shift_JIS");
        PrintWriter writer = response.getWriter();
        writer.println("<HEAD>");
        writer.println("<TITLE>販売管理システム</TITLE>");
        writer.println("</HEAD>");
        writer.println("<BODY>");
        writer.println(HaUtil.getHeader(userName));
        writer.println("◆商品一覧◆<BR>");
        writer.println("<BR>");
        writer.println("<TABLE border=1 cellpadding=1>");
        writer.println("    <TR bgcolor=#005ab5>");
        writer.println("        <TD nowrap align=center><FONT color=#ffffff>商品ＣＤ</TD>");
        writer.println("        <TD nowrap align=center><FONT color=#ffffff>商品名</TD>");
        writer.println("        <TD nowrap align=center><FONT color=#ffffff>分類名</TD>");
        writer.println("        <TD nowrap align=center><FONT color=#ffffff>仕様</TD>");
        writer.println("        <TD nowrap align=center><FONT color=#ffffff>呼称</TD>");
        writer.println("        <TD nowrap align=center><FONT color=#ffffff>単価</TD>");
        writer.println("        <TD nowrap align=center><FONT color=#ffffff>仕入先名</TD>");
        writer.println("        <TD nowrap align=center><FONT color=#ffffff>仕入呼称</TD>");
        writer.println("        <TD nowrap align=center><FONT color=#ffffff>仕入単価</TD>");
        writer.println("    </TR>");

        // The row count follows SYOUHIN_CD. select adds one entry to each list per row, so the
        // indexes line up across all nine lists, and the getters return "" past the end.
        for (int i = 0; i < proc.SYOUHIN_CD.size(); i++) {
            writer.println("   <TR>");
                // The code is first URL-encoded for the query string, then the whole URL is
                // HTML-escaped for the attribute. For example, url1 "Syohin?form_mode=2" with code
                // "A 1" gives href=".../Syohin?form_mode=2&amp;SYOUHIN_CD=A+1".
                writer.println("       <TD><A href=\"/hanbai/servlet/" + escapeHtml(proc.url1 + "&SYOUHIN_CD=" + URLEncoder.encode(proc.getSYOUHIN_CD(i), "Shift_JIS")) + "\">" + escapeHtml(proc.getSYOUHIN_CD(i)) + "</A></TD>");
                // The trailing &nbsp; keeps empty cells from collapsing in the bordered table.
                writer.println("       <TD>" + escapeHtml(proc.getSYOUHINMEI(i)) + "&nbsp;</TD>");
                writer.println("       <TD>" + escapeHtml(proc.getBUNRUIMEI(i)) + "&nbsp;</TD>");
                writer.println("       <TD>" + escapeHtml(proc.getSHIYOU(i)) + "&nbsp;</TD>");
                writer.println("       <TD>" + escapeHtml(proc.getKOSYO(i)) + "&nbsp;</TD>");
                // The price columns are right-aligned, matching the right-aligned price inputs on
                // the edit screen.
                writer.println("       <TD align=right>" + escapeHtml(proc.getTANKA(i)) + "&nbsp;</TD>");
                writer.println("       <TD>" + escapeHtml(proc.getSHIRESAKIMEI(i)) + "&nbsp;</TD>");
                writer.println("       <TD>" + escapeHtml(proc.getS_KOSYO(i)) + "&nbsp;</TD>");
                writer.println("       <TD align=right>" + escapeHtml(proc.getS_TANKA(i)) + "&nbsp;</TD>");
            writer.println("   </TR>");
        }

        writer.println("</TABLE>");
        writer.println("<BR>");
        // New entry always opens the edit screen in mode 1, whichever screen called the list.
        writer.println("<A href=/hanbai/servlet/Syohin?form_mode=1>新規作成</A>　　　　　");
        // url2 was chosen in doTask. For example, it is "Menu?form_mode=1" when the caller is Menu
        // or unknown.
        writer.println("<A href=/hanbai/servlet/" + proc.url2 + ">戻る</A><BR>");
        writer.println("<INPUT type=hidden name=form_mode value=0>");
        writer.println(HaUtil.getFutter());
        writer.println("</BODY>");
        writer.println("</HTML>");
    }

    /**
     * Uses the same escaping as the edit screen's helper: the five special characters become
     * entities, and null becomes "".
     */
    private static String escapeHtml(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
