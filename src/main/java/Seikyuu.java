/*
 * Shows and pages through one 一括請求書 (a grouped invoice) whose state lives in a SeikyuuProc kept in
 * the session under "form_data". A request with form_mode 2 loads the record named by SEIKYUU_CD,
 * stores it and renders it; a post with form_mode 0 copies the page's hidden fields back into the
 * stored object. Independently of the mode, the submitted button decides the next step: btnNext
 * and btnBack call recalc and change the page, then store and redraw, while btnEnd redirects to
 * the list. putHtml writes every value both as visible text and as an escaped hidden input, so
 * each submit carries the displayed page back for the next request.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * doTask is the request entry point here; nvl, context and sendServerError are not declared in
 * this class, so they come from ServletBase or its parents.
 */
public class Seikyuu extends ServletBase {

    /**
     * The mode checks and the button checks are separate ifs, not else-if, so one request can run
     * both: a post from this page always carries form_mode=0 plus the clicked button, so the
     * fields are copied in first and the button action then works on the updated object.
     */
    public void doTask(HttpServletRequest request, HttpServletResponse response){
        // Starts as "" so the error log in the catch block has a value even when getSession or
        // getAttribute fails before user_name is assigned.
        String user_name = "";
        String proc_msg = "";
        // A fresh object serves mode 2; mode 0 and btnEnd replace it with the object held in the
        // session.
        SeikyuuProc proc = new SeikyuuProc();

        try{
            // Passing true creates a session when none exists, so the getAttribute calls below
            // return null instead of finding no session at all.
            HttpSession session = request.getSession(true);
            user_name = (String)session.getAttribute("user_name");
            session.setAttribute("servlet_name","Seikyuu");
            String temp_mode = nvl(request.getParameter("form_mode"));
            if (temp_mode.equals("2")){
                // 呼出し：画面編集
                proc.init();
                // proc_mode 2 makes putHtml show the 訂正・削除 heading rather than the 作成 one used for
                // proc_mode 1.
                proc.proc_mode = 2;
                // The key is assigned before select() so that select works on the requested 請求No.
                proc.SEIKYUU_CD = nvl(request.getParameter("SEIKYUU_CD"));
                proc.select();
                // Stored before rendering so the form_mode 0 post from the page that is about to
                // be shown finds this same object.
                session.setAttribute("form_data",proc);
                // 画面表示命令
                putHtml(response,proc,user_name);
                HaUtil.log(Level.INFO,user_name + "さん 一括請求書修正画面が表示されました。請求No=" + proc.SEIKYUU_CD);
            }
            if (temp_mode.equals("0")){
                // 入力情報の吸い上げ
                proc = (SeikyuuProc)session.getAttribute("form_data");
                // No stored object means the edit state is gone; sending the user to Login and
                // returning keeps the button branches below from running with a null proc.
                if (proc == null){
                    response.sendRedirect("/hanbai/servlet/Login");
                    return;
                }
                // These parameter names must match the hidden inputs written by putHtml, or the
                // field would be overwritten with whatever nvl makes of a missing parameter.
                proc.SEIKYUU_CD = nvl(request.getParameter("SEIKYUU_CD"));
                proc.SEIKYUU_DATE = nvl(request.getParameter("SEIKYUU_DATE"));
                proc.HAKKOU_DATE = nvl(request.getParameter("HAKKOU_DATE"));
                proc.KOKYAKU_CD = nvl(request.getParameter("KOKYAKU_CD"));
                proc.KOKYAKUMEI = nvl(request.getParameter("KOKYAKUMEI"));
                proc.ZENKAISEIKYUU = nvl(request.getParameter("ZENKAISEIKYUU"));
                proc.GONYUUKIN = nvl(request.getParameter("GONYUUKIN"));
                proc.KURIKOSI = nvl(request.getParameter("KURIKOSI"));
                proc.OKAIAGE = nvl(request.getParameter("OKAIAGE"));
                proc.SYOUHIZEI = nvl(request.getParameter("SYOUHIZEI"));
                proc.KONNKAIOKAIAGE = nvl(request.getParameter("KONNKAIOKAIAGE"));
                proc.KONNKAISEIKYUU = nvl(request.getParameter("KONNKAISEIKYUU"));
                int i;
                // Covers only the ten indexes of the page that was displayed, taken from the
                // stored form_page: page 1 gives 0 to 9, page 3 gives 20 to 29, the same range
                // putHtml writes.
                for (i = proc.form_page * 10 - 10; i < proc.form_page * 10 ; i++){
                    proc.setMITSUMORI_CD(i,nvl(request.getParameter("MITSUMORI_CD" + i)));
                    proc.setKOUJIMEI(i,nvl(request.getParameter("KOUJIMEI" + i)));
                    proc.setSYOUKEI(i,nvl(request.getParameter("SYOUKEI" + i)));
                    proc.setMEISAISYOUHIZEI(i,nvl(request.getParameter("MEISAISYOUHIZEI" + i)));
                    proc.setGOUKEI(i,nvl(request.getParameter("GOUKEI" + i)));
                    proc.setSYUURYOU_DATE(i,nvl(request.getParameter("SYUURYOU_DATE" + i)));
                }
            }
            // A browser sends only the name of the submit button that was clicked, so for a normal
            // post only one of the three button branches runs.
            if (request.getParameter("btnNext") != null){
                // 次項
                proc.recalc();
                proc.nextPage();
                // Stored again so the next post reads the new form_page and loops over the right
                // index range.
                session.setAttribute("form_data",proc);
                // 画面表示命令
                putHtml(response,proc,user_name);
                HaUtil.log(Level.INFO,user_name + "さん 一括請求書画面の次項ボタンが押されました。請求No=" + proc.SEIKYUU_CD);
            }
            if (request.getParameter("btnBack") != null){
                // 前項
                proc.recalc();
                proc.backPage();
                session.setAttribute("form_data",proc);
                // 画面表示命令
                putHtml(response,proc,user_name);
                HaUtil.log(Level.INFO,user_name + "さん 一括請求書画面の前項ボタンが押されました。請求No=" + proc.SEIKYUU_CD);
            }
            if (request.getParameter("btnEnd") != null){
                // 戻る
                proc = (SeikyuuProc)session.getAttribute("form_data");
                // form_mode=1 is passed on to the SeikyuuList screen; the log line below still
                // runs after the redirect is set.
                response.sendRedirect("/hanbai/servlet/SeikyuuList?form_mode=1");
                HaUtil.log(Level.INFO,user_name + "さん 一括請求書画面の戻るボタンが押されました。請求No=" + proc.SEIKYUU_CD);
            }
        } catch(Exception e){
            // proc can be null here when no stored object was found, so the check keeps the log
            // call itself from throwing.
            HaUtil.log(Level.SEVERE,user_name + "さん ★一括請求書画面で不正なエラーが発生しました。請求No=" + (proc == null ? "" : proc.SEIKYUU_CD));
            e.printStackTrace();
            sendServerError(response);
        }
    }

    // HTML出力用に特殊文字を実体参照へ置換する（nullは"null"として出力）
    private static String htmlEscape(Object value){
        // Each char is handled exactly once, so already-escaped text is escaped again rather than
        // kept: &lt; becomes &amp;lt;.
        String text = String.valueOf(value);
        // The capacity is only the starting size; any replaced character makes the builder grow
        // past it.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++){
            char c = text.charAt(i);
            // Quotes are escaped as well because values are written inside double-quoted value
            // attributes. For example a"b<c becomes a&quot;b&lt;c.
            switch (c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // The single quote gets a numeric reference, &#39;, rather than a named entity.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes the full page for the current form_page; every field is output as a hidden input next
     * to its visible text so that the form_mode 0 branch of doTask can read the values back.
     */
    private void putHtml(HttpServletResponse response,
                         SeikyuuProc proc,
                         String user_name) throws IOException{
        // The content type with its charset is set before getWriter, because the writer's encoding
        // is fixed when it is obtained; MS932 is the encoding the page and its Japanese text are
        // sent in.
        response.setContentType("text/html; charset=MS932");
        PrintWriter out = response.getWriter();

        HtmlSelect list_data = (HtmlSelect)context.getAttribute("list_data");

        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");
        out.println("<SCRIPT LANGUAGE=JavaScript>");
        out.println("<!--");
        // Runs from the BODY onload handler and puts the focus on the 戻る button.
        out.println("function chkOpen(){");
        out.println("    document.Seikyuu.btnEnd.focus();");
        out.println("    return;");
        out.println("}");
        out.println("function chkSubmit(){");
        out.println("    return;");
        out.println("}");
        out.println("function chkDel(){");
        out.println("    var key = confirm(\"削除してもよろしいですか？\");");
        out.println("    if (key == true) location.href='/hanbai/servlet/Seikyuu?btnDelete=Y';");
        out.println("    return;");
        out.println("}");
        out.println("function chkEnd(){");
        out.println("    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        out.println("    if (key == true) location.href='/hanbai/servlet/Seikyuu?btnEnd=Y';");
        out.println("    return;");
        out.println("}");
        // Called by the 一括請求書 button; it alerts first, then opens PrintSeikyuu2 in a new window
        // while this page stays open.
        out.println("function chkPrint(){");
        out.println("    alert(\"一括請求書を印刷します。ＯＫボタンでMicrosoft Excelが起動されます。\");");
        out.println("    window.open('/hanbai/servlet/PrintSeikyuu2');");
        out.println("    return;");
        out.println("}");
        out.println("//-->");
        out.println("</SCRIPT>");
        out.println("<BODY onload=chkOpen()>");
        // The form posts back to this servlet; chkSubmit returns nothing, so the submit is never
        // cancelled.
        out.println("<FORM method=POST action=/hanbai/servlet/Seikyuu name=Seikyuu onSubmit=chkSubmit()>");
        out.println(HaUtil.getHeader(user_name));
        out.println("<FONT size=2 color=red>");
        out.println(proc.procMsg);
        out.println("</FONT>");
        // proc_mode picks the heading: 1 for creation, any other value for the 訂正・削除 screen.
        if (proc.proc_mode == 1){
            out.println("◆一括請求書の作成◆<BR>");
        } else {
            out.println("◆一括請求書の訂正・削除◆<BR>");
        }
        out.println("<BR>");
        out.println("<TABLE cellpadding=1>");
        out.println("    <TR>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            請求No");
        out.println("        </TD>");
        out.println("        <TD nowrap align=right>");
        // The hidden input keeps the value for the next post and the same escaped text follows it
        // for display.
        out.println("            <INPUT type=hidden name=SEIKYUU_CD value=\"" + htmlEscape(proc.SEIKYUU_CD) + "\">" + htmlEscape(proc.SEIKYUU_CD));
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            請求年月度");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT type=hidden name=SEIKYUU_DATE value=\"" + htmlEscape(proc.SEIKYUU_DATE) + "\">" + htmlEscape(proc.SEIKYUU_DATE));
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            請求書発行日");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT type=hidden name=HAKKOU_DATE value=\"" + htmlEscape(proc.HAKKOU_DATE) + "\">" + htmlEscape(proc.HAKKOU_DATE));
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        // The customer code is only kept as a hidden input inside the label cell; the page shows
        // the customer name instead.
        out.println("            <INPUT type=hidden name=KOKYAKU_CD value=\"" + htmlEscape(proc.KOKYAKU_CD) + "\">"); // 顧客CDはここに
        out.println("            顧客名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT type=hidden name=KOKYAKUMEI value=\"" + htmlEscape(proc.KOKYAKUMEI) + "\">" + htmlEscape(proc.KOKYAKUMEI));
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            前回御請求額");
        out.println("        </TD>");
        out.println("        <TD nowrap align=right>");
        out.println("            <INPUT type=hidden name=ZENKAISEIKYUU value=\"" + htmlEscape(proc.ZENKAISEIKYUU) + "\">" + htmlEscape(proc.ZENKAISEIKYUU) + "円");
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            御入金額");
        out.println("        </TD>");
        out.println("        <TD nowrap align=right>");
        out.println("            <INPUT type=hidden name=GONYUUKIN value=\"" + htmlEscape(proc.GONYUUKIN) + "\">" + htmlEscape(proc.GONYUUKIN) + "円");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            繰越金額");
        out.println("        </TD>");
        out.println("        <TD nowrap align=right>");
        out.println("            <INPUT type=hidden name=KURIKOSI value=\"" + htmlEscape(proc.KURIKOSI) + "\">" + htmlEscape(proc.KURIKOSI) + "円");
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            税抜御買上額");
        out.println("        </TD>");
        out.println("        <TD nowrap align=right>");
        out.println("            <INPUT type=hidden name=OKAIAGE value=\"" + htmlEscape(proc.OKAIAGE) + "\">" + htmlEscape(proc.OKAIAGE) + "円");
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            消費税額");
        out.println("        </TD>");
        out.println("        <TD nowrap align=right>");
        out.println("            <INPUT type=hidden name=SYOUHIZEI value=\"" + htmlEscape(proc.SYOUHIZEI) + "\">" + htmlEscape(proc.SYOUHIZEI) + "円");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            今回御買上額");
        out.println("        </TD>");
        out.println("        <TD nowrap align=right>");
        out.println("            <INPUT type=hidden name=KONNKAIOKAIAGE value=\"" + htmlEscape(proc.KONNKAIOKAIAGE) + "\">" + htmlEscape(proc.KONNKAIOKAIAGE) + "円");
        out.println("        </TD>");
        out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            今回御請求額");
        out.println("        </TD>");
        out.println("        <TD nowrap align=right>");
        out.println("            <INPUT type=hidden name=KONNKAISEIKYUU value=\"" + htmlEscape(proc.KONNKAISEIKYUU) + "\">" + htmlEscape(proc.KONNKAISEIKYUU) + "円");
        out.println("        </TD>");
        out.println("        <TD>　</TD>");
        out.println("        <TD>　</TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=6><BR></TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=4>");
        out.println("            <INPUT type=submit name=btnEnd value=戻る> ");
        out.println("            <INPUT type=button value=一括請求書 onclick=chkPrint()> ");
        out.println("        </TD>");
        out.println("        <TD nowrap colspan=2>");
        // btnNext is always shown, while btnBack appears only when form_page is not 1, so page 1
        // offers no way back.
        out.println("            ページ番号" + proc.form_page);
        out.println("            <INPUT type=submit name=btnNext value=次項> ");
        if (proc.form_page != 1){
            out.println("        <INPUT type=submit name=btnBack value=前項> ");
        }
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("</TABLE>");
        out.println("<TABLE border=1 cellpadding=1>");
        out.println("    <TR bgcolor=#005ab5>");
        out.println("        <TD nowrap><FONT color=#ffffff>項番</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>見積No</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>工事名</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>小計</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>消費税</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>合計</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>工事終了日</TD>");
        out.println("    </TR>");
        int i;
        // Same index formula as the loop in doTask; with form_page 2 the rows use indexes 10 to 19
        // and are labelled 11 to 20 through i + 1.
        for (i = proc.form_page * 10 - 10; i < proc.form_page * 10; i++ ){
            out.println("    <TR>");
            out.println("        <TD nowrap align=right>" + (i + 1) + "</TD>");
            out.println("        <TD nowrap width=60>");
            // Each field name carries the absolute index i, such as MITSUMORI_CD12 on page 2,
            // which is the exact parameter name doTask reads for that row.
            out.println("            <INPUT type=hidden name=MITSUMORI_CD" + i + " value=\"" + htmlEscape(proc.getMITSUMORI_CD(i)) + "\">" + htmlEscape(proc.getMITSUMORI_CD(i)));
            out.println("        </TD>");
            out.println("        <TD nowrap width=252>");
            out.println("            <INPUT type=hidden name=KOUJIMEI" + i + " value=\"" + htmlEscape(proc.getKOUJIMEI(i)) + "\">" + htmlEscape(proc.getKOUJIMEI(i)));
            out.println("        </TD>");
            out.println("        <TD nowrap width=90 align=right>");
            out.println("            <INPUT type=hidden name=SYOUKEI" + i + " value=\"" + htmlEscape(proc.getSYOUKEI(i)) + "\">" + htmlEscape(proc.getSYOUKEI(i)));
            out.println("        </TD>");
            out.println("        <TD nowrap width=90 align=right>");
            out.println("            <INPUT type=hidden name=MEISAISYOUHIZEI" + i + " value=\"" + htmlEscape(proc.getMEISAISYOUHIZEI(i)) + "\">" + htmlEscape(proc.getMEISAISYOUHIZEI(i)));
            out.println("        </TD>");
            out.println("        <TD nowrap width=90 align=right>");
            out.println("            <INPUT type=hidden name=GOUKEI" + i + " value=\"" + htmlEscape(proc.getGOUKEI(i)) + "\">" + htmlEscape(proc.getGOUKEI(i)));
            out.println("        </TD>");
            out.println("        <TD nowrap width=90 align=right>");
            out.println("            <INPUT type=hidden name=SYUURYOU_DATE" + i + " value=\"" + htmlEscape(proc.getSYUURYOU_DATE(i)) + "\">" + htmlEscape(proc.getSYUURYOU_DATE(i)));
            out.println("        </TD>");
            out.println("    </TR>");
        }
        out.println("</TABLE>");
        // Every submit from this page therefore sends form_mode 0, so doTask copies the posted
        // fields into the stored object before it acts on the button.
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println(HaUtil.getFutter());
        out.println("</FORM>");
        out.println("</BODY>");
        out.println("</HTML>");
    }
}
