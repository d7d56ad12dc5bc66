/*
 * Drives a purchase-order entry screen over a session-held HaccyuProc. Each request first takes
 * its data from one of two modes: form_mode 2 builds a fresh order from MITSUMORI_CD and
 * SHIRESAKI_CD, and form_mode 0 merges the posted fields into the order already stored under the
 * session attribute "form_data". The button parameters then pick the action. Paging and saving
 * re-render the page through putHtml. Save-and-end, delete and back redirect to HaccyuList. The
 * rendered form posts back with form_mode 0, so the session copy is the state carried from one
 * request to the next.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet for the order screen; the base class supplies doTask dispatch, nvl, context and
 * sendServerError used here.
 */
public class Haccyu extends ServletBase {

    /**
     * Runs the mode block first and then the button blocks; the blocks are separate ifs, not
     * else-ifs, so a POST from the page runs both the form_mode 0 merge and the matching button
     * block against the same proc_data.
     */
    public void doTask (HttpServletRequest request, HttpServletResponse response)
    {
        // Starts empty so the catch block can still build its log line when the failure happens
        // before the session is read.
        String user_name = "";
        String form_mode = "";
        // A fresh object, so the catch block never sees a null proc_data; for form_mode 0 and for
        // the delete and back buttons it is replaced by the session copy.
        HaccyuProc proc_data = new HaccyuProc();

        try {
            // getSession(true) creates a session if none exists, so user_name is null when no
            // login has stored it.
            HttpSession session = request.getSession(true);
            user_name = (String)session.getAttribute("user_name");
            // Records which servlet last handled the session.
            session.setAttribute("servlet_name","Haccyu");
            //実行モード取得
            form_mode = nvl(request.getParameter("form_mode"));

            //発注書画面新規呼出
            if (form_mode.equals("2")) {
                // init() runs before the key fields are set, so whatever select() loads is based
                // on the keys assigned next, not on leftovers.
                proc_data.init();
                proc_data.proc_mode = 2;
                // The two codes together form the order number shown as MITSUMORI_CD-SHIRESAKI_CD
                // on the page and in every log line.
                proc_data.MITSUMORI_CD   = nvl(request.getParameter("MITSUMORI_CD"));
                proc_data.SHIRESAKI_CD   = nvl(request.getParameter("SHIRESAKI_CD"));
                proc_data.select();
                session.setAttribute("form_data",proc_data);
                putHtml(response,proc_data,user_name);
                HaUtil.log(Level.INFO,user_name + "さん 発注書画面が表示されました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
            }

            //発注書画面処理
            if (form_mode.equals("0")) {
                // Merging needs the object built by an earlier form_mode 2 request; without it
                // (for example after the session expired) the user is sent to Login and nothing
                // else runs.
                proc_data                      = (HaccyuProc)session.getAttribute("form_data");
                if (proc_data == null) {
                    response.sendRedirect("/hanbai/servlet/Login");
                    return;
                }
                // The page echoes read-only fields back as hidden inputs, so every header field
                // arrives on each POST; a field left out of the page would be overwritten here by
                // nvl of a missing parameter.
                proc_data.MITSUMORI_CD         = nvl(request.getParameter("MITSUMORI_CD"));
                proc_data.KOKYAKUMEI           = nvl(request.getParameter("KOKYAKUMEI"));
                proc_data.KOUJIMEI             = nvl(request.getParameter("KOUJIMEI"));
                proc_data.HACCYU_DATE          = nvl(request.getParameter("HACCYU_DATE"));
                proc_data.SHIRESAKI_CD         = nvl(request.getParameter("SHIRESAKI_CD"));
                proc_data.SHIRESAKIMEI         = nvl(request.getParameter("SHIRESAKIMEI"));
                proc_data.HACCYU_KENMEI        = nvl(request.getParameter("HACCYU_KENMEI"));
                proc_data.HACCYU_KEITAI        = nvl(request.getParameter("HACCYU_KEITAI"));
                proc_data.NOUKI                = nvl(request.getParameter("NOUKI"));
                proc_data.NOUNYUSAKI           = nvl(request.getParameter("NOUNYUSAKI"));
                proc_data.SHAIN_NAME           = nvl(request.getParameter("SHAIN_NAME"));
                proc_data.HACCYU_KINGAKU       = nvl(request.getParameter("HACCYU_KINGAKU"));
                // Only the ten rows of the current page are read, matching the rows putHtml
                // emitted; for form_page 2, i runs 10 to 19, and rows on other pages keep the
                // values already held in the session object.
                for (int i = proc_data.form_page * 10 - 10; i < proc_data.form_page * 10; i++) {
                    proc_data.setSYOUHINMEI(i, nvl(request.getParameter("SYOUHINMEI" + i)));
                    proc_data.setMEISAISHIYOU(i, nvl(request.getParameter("MEISAISHIYOU" + i)));
                    proc_data.setS_KOSYOU(i, nvl(request.getParameter("S_KOSYOU" + i)));
                    proc_data.setS_SUURYOU(i, nvl(request.getParameter("S_SUURYOU" + i)));
                    proc_data.setS_TANKA(i, nvl(request.getParameter("S_TANKA" + i)));
                    proc_data.setS_KINGAKU(i, nvl(request.getParameter("S_KINGAKU" + i)));
                    proc_data.setHACCYU_CD(i, nvl(request.getParameter("HACCYU_CD" + i)));
                    proc_data.setNYUUKA_DATE(i, nvl(request.getParameter("NYUUKA_DATE" + i)));
                    proc_data.setPOS_NO(i, nvl(request.getParameter("POS_NO" + i)));
                }
            }

            //次項ボタン
            if (request.getParameter("btnNext") != null) {
                // recalc() runs before the page changes, so totals reflect the rows just merged
                // before the next ten rows are shown.
                proc_data.recalc();
                proc_data.nextPage();
                session.setAttribute("form_data",proc_data);
                putHtml(response,proc_data,user_name);
                HaUtil.log(Level.INFO,user_name + "さん 発注書画面の次項ボタンが押されました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
            }

            //前項ボタン
            if (request.getParameter("btnBack") != null) {
                // Same order as the next-page branch: recalculate, move back one page, store,
                // render; the back button is only rendered when form_page is not 1.
                proc_data.recalc();
                proc_data.backPage();
                session.setAttribute("form_data",proc_data);
                putHtml(response,proc_data,user_name);
                HaUtil.log(Level.INFO,user_name + "さん 発注書画面の前項ボタンが押されました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
            }

            //上書き保存ボタン
            if (request.getParameter("btnSave") != null) {
                // autoKeyCdSet() runs before dataCheack(), so the check sees any key codes it
                // assigns.
                proc_data.autoKeyCdSet();

                // On a failed check nothing is saved; the page is re-rendered from the same
                // object, and procMsg is printed in red at the top of the page.
                if (!proc_data.dataCheack()) {
                    session.setAttribute("form_data",proc_data);
                    putHtml(response,proc_data,user_name);
                    HaUtil.log(Level.INFO,user_name + "さん 発注書画面で入力エラーが発生しました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
                }
                else {
                    // recalc() precedes update() so the stored amounts match the row values just
                    // merged.
                    proc_data.recalc();
                    proc_data.update();
                    // After a save the mode becomes 2, so the heading switches to the
                    // correction/delete title and a later delete reaches delete().
                    proc_data.proc_mode = 2;
                    session.setAttribute("form_data",proc_data);
                    putHtml(response,proc_data,user_name);
                    HaUtil.log(Level.INFO,user_name + "さん 発注データが上書き保存されました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
                }
            }

            //保存終了ボタン
            if (request.getParameter("btnSaveEnd") != null) {
                proc_data.autoKeyCdSet();

                if (!proc_data.dataCheack()) {
                    session.setAttribute("form_data",proc_data);
                    putHtml(response,proc_data,user_name);
                    HaUtil.log(Level.INFO,user_name + "さん 発注書画面で入力エラーが発生しました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
                }
                else {
                    // Same check, recalc and update sequence as overwrite-save, but the redirect
                    // to the list replaces re-rendering, and proc_mode is not changed.
                    proc_data.recalc();
                    proc_data.update();
                    response.sendRedirect("/hanbai/servlet/HaccyuList?form_mode=1");
                    HaUtil.log(Level.INFO,user_name + "さん 発注データが保存終了されました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
                }
            }

            //削除ボタン
            if (request.getParameter("btnDelete") != null) {
                // Delete arrives as a GET built by chkDel with no form_mode, so the mode blocks
                // were skipped and the order must be reloaded from the session here.
                proc_data                      = (HaccyuProc)session.getAttribute("form_data");
                if (proc_data == null) {
                    response.sendRedirect("/hanbai/servlet/Login");
                    return;
                }
                // Mode 1 is the mode the page labels as creation; in that mode delete() is skipped
                // and the user is only returned to the list.
                if (proc_data.proc_mode != 1) {
                    proc_data.delete();
                }
                response.sendRedirect("/hanbai/servlet/HaccyuList?form_mode=1");
                HaUtil.log(Level.INFO,user_name + "さん 発注データが削除されました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
            }

            //戻るボタン
            if (request.getParameter("btnEnd") != null) {
                // Back also arrives as a GET from chkEnd; it discards unsaved edits by not merging
                // anything and only redirects, while the session object is left as it was.
                proc_data = (HaccyuProc)session.getAttribute("form_data");
                if (proc_data == null) {
                    response.sendRedirect("/hanbai/servlet/Login");
                    return;
                }
                response.sendRedirect("/hanbai/servlet/HaccyuList?form_mode=1");
                HaUtil.log(Level.INFO,user_name + "さん 発注書画面で戻るボタンが押されました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
            }
        }
        catch(Exception e) {
            // proc_data here is either the fresh object or the session copy, depending on where
            // the failure happened, so the logged order number may be empty.
            HaUtil.log(Level.SEVERE,user_name + "さん ★発注書画面の入力中不正なエラーが発生しました。発注No=" + proc_data.MITSUMORI_CD  + "-" + proc_data.SHIRESAKI_CD );
            e.printStackTrace();
            sendServerError(response);
        }
    }

    /**
     * Writes the whole page in one pass: script helpers, header fields, action buttons with the
     * page number, then a ten-row table for the current page, ending with a hidden form_mode of 0.
     */
    private void putHtml(HttpServletResponse response, HaccyuProc proc_data, String user_name)
            throws  IOException
    {
        // The content type and charset are set before getWriter(), so the writer encodes the
        // Japanese text as MS932.
        response.setContentType("text/html; charset=MS932");
        PrintWriter out = response.getWriter();
        // The drop-down lists come from an object stored in the servlet context under "list_data";
        // it is read on every render rather than kept in a field.
        HtmlSelect htmlSelect = (HtmlSelect)context.getAttribute("list_data");

        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");
        out.println("<script src='/hanbai/calendar.js' language=JavaScript></script>");
        out.println("<SCRIPT LANGUAGE=JavaScript>");
        out.println("<!--");

        // Called from BODY onload, so the order date field has focus when the page opens.
        out.println("function chkOpen(){");
        out.println("    document.Haccyu.HACCYU_DATE.focus();");
        out.println("    return;");
        out.println("}");

        // Returns nothing, so the onSubmit handler never cancels the POST.
        out.println("function chkSubmit(){");
        out.println("    return;");
        out.println("}");

        // The delete and back helpers navigate by GET with a single button parameter after a
        // confirm dialog, which is why doTask's matching branches reload the order from the
        // session themselves.
        out.println("function chkDel(){");
        out.println("    var key = confirm(\"削除してもよろしいですか？\");");
        out.println("    if (key == true) location.href='/hanbai/servlet/Haccyu?btnDelete=Y';");
        out.println("    return;");
        out.println("}");

        out.println("function chkEnd(){");
        out.println("    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        out.println("    if (key == true) location.href='/hanbai/servlet/Haccyu?btnEnd=Y';");
        out.println("    return;");
        out.println("}");

        // Opens the print servlets in a new window without passing any order key, so they get no
        // order information from this page's URL.
        out.println("function chkPrint(){");
        out.println("    alert(\"工事発注書を印刷します。ＯＫボタンでMicrosoft Excelが起動されます。\");");
        out.println("    window.open('/hanbai/servlet/PrintHaccyuK');");
        out.println("    return;");
        out.println("}");

        out.println("function chkPrint2(){");
        out.println("    alert(\"材料発注書を印刷します。ＯＫボタンでMicrosoft Excelが起動されます。\");");
        out.println("    window.open('/hanbai/servlet/PrintHaccyuZ');");
        out.println("    return;");
        out.println("}");

        out.println("//-->");
        out.println("</SCRIPT>");
        out.println("<BODY onload=chkOpen()>");
        // Every submit button posts to this same servlet, and the hidden form_mode added at the
        // end makes doTask run the merge block before the button's block.
        out.println("<FORM method=POST action=/hanbai/servlet/Haccyu name=Haccyu onSubmit=chkSubmit()>");

        out.println(HaUtil.getHeader(user_name));
        out.println("<FONT size=2 color=red>");
        out.println(proc_data.procMsg);
        out.println("</FONT>");
        // proc_mode 1 shows the creation title; every other value, including 2 after a save, shows
        // the correction/delete title.
        if (proc_data.proc_mode == 1) {
            out.println("◆発注書の作成◆<BR>");
        }
        else {
            out.println("◆発注書の訂正・削除◆<BR>");
        }
        out.println("<BR>");
        out.println("<TABLE cellpadding=1>");
        out.println("    <TR>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            発注No");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // Read-only values are both displayed and carried in hidden inputs, so the next POST
        // returns them unchanged to the form_mode 0 merge.
        out.println("            <INPUT type=hidden name=MITSUMORI_CD value=\"" + proc_data.MITSUMORI_CD + "\">" + proc_data.MITSUMORI_CD + "-" + proc_data.SHIRESAKI_CD );
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            顧客名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT type=hidden name=KOKYAKUMEI value=\"" + proc_data.KOKYAKUMEI + "\">" + proc_data.KOKYAKUMEI + "" );
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            工事名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT type=hidden name=KOUJIMEI value=\"" + proc_data.KOUJIMEI + "\">" + proc_data.KOUJIMEI + "" );
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            発注日");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // The calendar button fills this field through wrtCalendar from calendar.js in yyyy/mm/dd
        // form; ime-mode is disabled because the date is typed as plain digits.
        out.println("            <INPUT size=15 type=text maxlength=15 name=HACCYU_DATE value=\"" + proc_data.HACCYU_DATE + "\" style=\"ime-mode:disabled\">");
        out.println("            <INPUT name=HACCYU_DATE_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.HACCYU_DATE,'yyyy/mm/dd');\"> yyyy/mm/dd");
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            <INPUT type=hidden name=SHIRESAKI_CD value=\"" + proc_data.SHIRESAKI_CD + "\">");
        out.println("            仕入先名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT type=hidden name=SHIRESAKIMEI value=\"" + proc_data.SHIRESAKIMEI + "\">" + proc_data.SHIRESAKIMEI + "" );
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            発注件名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=52 type=text maxlength=100 name=HACCYU_KENMEI value=\"" + proc_data.HACCYU_KENMEI + "\" style=\"ime-mode:active\">");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            発注形態");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // The current HACCYU_KEITAI value is passed with the list key, so the drop-down is
        // rendered for the value already held in the order.
        out.println("            <SELECT name=HACCYU_KEITAI>" + htmlSelect.getHtmlSelect("HACCYU_KEITAI_MST",proc_data.HACCYU_KEITAI) + "</SELECT>");
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            納期／工期");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=52 type=text maxlength=50 name=NOUKI value=\"" + proc_data.NOUKI + "\" style=\"ime-mode:active\">");
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            納入先");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=52 type=text maxlength=100 name=NOUNYUSAKI value=\"" + proc_data.NOUNYUSAKI + "\" style=\"ime-mode:active\">");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            担当者名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT type=hidden name=SHAIN_NAME value=\"" + proc_data.SHAIN_NAME + "\">" + proc_data.SHAIN_NAME + "" );
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            発注金額");
        out.println("        </TD>");
        out.println("        <TD nowrap align=left>");
        // The total is display-only here; it changes only through recalc() on the server, not
        // through user input.
        out.println("            <INPUT type=hidden name=HACCYU_KINGAKU value=\"" + proc_data.HACCYU_KINGAKU + "\">" + proc_data.HACCYU_KINGAKU + "円" );
        out.println("        </TD>");
        out.println("        <TD></TD>");
        out.println("        <TD></TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=6><BR></TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=4>");
        out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
        out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
        out.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
        out.println("            <INPUT type=button value=戻る onclick=chkEnd()> ");
        out.println("            <INPUT type=button value=工事発注書 onclick=chkPrint()> ");
        out.println("            <INPUT type=button value=材料発注書 onclick=chkPrint2()> ");
        out.println("        </TD>");
        out.println("        <TD nowrap colspan=2>");
        out.println("            ページ番号" + proc_data.form_page);
        out.println("            <INPUT type=submit name=btnNext value=次項> ");
        // Hides the previous-page button on page 1, so backPage() is only reached from page 2 or
        // later through this page.
        if (proc_data.form_page != 1) {
            out.println("        <INPUT type=submit name=btnBack value=前項> ");
        }
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("</TABLE>");
        out.println("<TABLE border=1 cellpadding=1>");
        out.println("    <TR bgcolor=#005ab5>");
        out.println("        <TD nowrap><FONT color=#ffffff>項番</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>名称<BR>(メーカー)</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>品番・仕様／<BR>規格・色</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>単位<BR>(呼称)</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>仕入数量</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>仕入単価</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>仕入金額</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>入荷日</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>ＰＯＳＮＯ</TD>");
        out.println("    </TR>");

        // Uses the same index range as the merge loop in doTask; changing the rows per page means
        // changing both loops together. The first column shows i + 1, so page 2 lists items 11 to
        // 20.
        for (int i = proc_data.form_page * 10 - 10; i < proc_data.form_page * 10; i++) {
            out.println("    <TR>");
            out.println("        <TD nowrap align=right>" + (i + 1) + "</TD>");
            out.println("        <TD nowrap width=192>");
            // Field names carry the row index, for example SYOUHINMEI10 on page 2, which is how
            // doTask maps each posted value back to its row.
            out.println("            <INPUT type=hidden name=SYOUHINMEI" + i + " value=\"" + proc_data.getSYOUHINMEI(i) + "\">" + proc_data.getSYOUHINMEI(i) + "" );
            out.println("        </TD>");
            out.println("        <TD nowrap width=132>");
            out.println("            <INPUT type=hidden name=MEISAISHIYOU" + i + " value=\"" + proc_data.getMEISAISHIYOU(i) + "\">" + proc_data.getMEISAISHIYOU(i) + "" );
            out.println("        </TD>");
            out.println("        <TD nowrap width=36>");
            out.println("            <INPUT type=hidden name=S_KOSYOU" + i + " value=\"" + proc_data.getS_KOSYOU(i) + "\">" + proc_data.getS_KOSYOU(i) + "" );
            out.println("        </TD>");
            out.println("        <TD nowrap width=42 align=right>");
            out.println("            <INPUT type=hidden name=S_SUURYOU" + i + " value=\"" + proc_data.getS_SUURYOU(i) + "\">" + proc_data.getS_SUURYOU(i) + "" );
            out.println("        </TD>");
            out.println("        <TD nowrap width=90 align=right>");
            out.println("            <INPUT type=hidden name=S_TANKA" + i + " value=\"" + proc_data.getS_TANKA(i) + "\">" + proc_data.getS_TANKA(i) + "" );
            out.println("        </TD>");
            out.println("        <TD nowrap width=90 align=right>");
            out.println("            <INPUT type=hidden name=S_KINGAKU" + i + " value=\"" + proc_data.getS_KINGAKU(i) + "\">" + proc_data.getS_KINGAKU(i) + "" );
            out.println("        </TD>");
            out.println("        <TD nowrap width=120>");
            // HACCYU_CD is hidden and not displayed, but it is posted back so each row keeps its
            // code through the merge.
            out.println("            <INPUT type=hidden name=HACCYU_CD" + i + " value=\"" + proc_data.getHACCYU_CD(i) + "\">");
            out.println("            <INPUT size=15 type=text maxlength=15 name=NYUUKA_DATE" + i + " value=\"" + proc_data.getNYUUKA_DATE(i) + "\" style=\"ime-mode:disabled\">");
            out.println("            <INPUT name=NYUUKA_DATE_CAL" + i + " type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.NYUUKA_DATE" + i + ",'yyyy/mm/dd');\">" );
            out.println("        </TD>");
            out.println("        <TD nowrap width=24 align=right>");
            out.println("            <INPUT type=hidden name=POS_NO" + i + " value=\"" + proc_data.getPOS_NO(i) + "\">" + proc_data.getPOS_NO(i) + "" );
            out.println("        </TD>");
            out.println("    </TR>");
        }
        out.println("</TABLE>");
        // Makes every POST from this page a form_mode 0 request, so session data is merged before
        // any button is handled.
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println(HaUtil.getFutter());
        out.println("</FORM>");
        out.println("</BODY>");
        out.println("</HTML>");
    }
}
