/*
 * Drives the product entry and correction form. doTask first settles which SyohinProc to work on,
 * then acts on whichever button parameter arrived, and putHtml renders the form from that object.
 * A request with form_mode 1 starts a blank record, 2 loads the record whose code is in
 * SYOUHIN_CD, and 0 takes the object already in the session and overwrites its fields with the
 * posted values. The Save submit posts back with form_mode=0, so a mode 1 or 2 request must come
 * first to leave an object in the session. Save, delete and end each finish with a redirect to the
 * product list, except a save that fails its check, which redraws the form.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Product entry and edit screen. The SyohinProc travels between requests in the session under
 * "form_data_syohin". form_mode decides how that object is obtained, and the button parameters decide
 * what is done with it.
 */
public class Syohin extends ServletBase {
    public void doTask(HttpServletRequest request, HttpServletResponse response) {
        try {
            // getSession(true) creates a session when there is none, so the attribute reads below
            // give null on a first visit instead of failing.
            HttpSession session = request.getSession(true);
            String userName = (String) session.getAttribute("user_name");
            // This fresh object stays in use when no mode branch replaces it, as for the Delete
            // and End links, which send no form_mode.
            SyohinProc proc = new SyohinProc();

            String formMode = nvl(request.getParameter("form_mode"));
            // Mode 1 sets proc_mode to 1 to mark a new record, so a later save inserts. Storing
            // the object before rendering lets the next post find it.
            if (formMode.equals("1")) {
                proc.init();
                proc.proc_mode = 1;
                session.setAttribute("form_data_syohin", proc);
                putHtml(response, proc, userName);
            }

            if (formMode.equals("2")) {
                // Mode 2 marks an existing record. select fills the fields for the requested code
                // before the object is stored and drawn.
                proc.init();
                proc.proc_mode = 2;
                proc.SYOUHIN_CD = nvl(request.getParameter("SYOUHIN_CD"));
                proc.select();
                session.setAttribute("form_data_syohin", proc);
                putHtml(response, proc, userName);
            }

            if (formMode.equals("0")) {
                // Mode 0 reuses the stored object, so the proc_mode set when the screen was opened
                // carries over. The fields are changed on the object the session holds, so the
                // session sees them without another setAttribute. If nothing was stored, the next
                // line throws and the catch below answers with a server error.
                proc = (SyohinProc) session.getAttribute("form_data_syohin");
                proc.SYOUHIN_CD = nvl(request.getParameter("SYOUHIN_CD"));
                proc.SYOUHINMEI = nvl(request.getParameter("SYOUHINMEI"));
                proc.BUNRUI_CD = nvl(request.getParameter("BUNRUI_CD"));
                proc.BUNRUIMEI = nvl(request.getParameter("BUNRUIMEI"));
                proc.SHIYOU = nvl(request.getParameter("SHIYOU"));
                proc.KOSYO = nvl(request.getParameter("KOSYO"));
                proc.TANKA = nvl(request.getParameter("TANKA"));
                proc.SHIRESAKI_CD = nvl(request.getParameter("SHIRESAKI_CD"));
                proc.SHIRESAKIMEI = nvl(request.getParameter("SHIRESAKIMEI"));
                proc.S_KOSYO = nvl(request.getParameter("S_KOSYO"));
                proc.S_TANKA = nvl(request.getParameter("S_TANKA"));
            }

            // btnSave arrives only with the form post, so proc here is the session object that
            // mode 0 just filled.
            if (request.getParameter("btnSave") != null) {
                // On a failed check the form is drawn again with the entered values, and procMsg
                // is printed in red at the top.
                if (!proc.dataCheack()) {
                    session.setAttribute("form_data_syohin", proc);
                    putHtml(response, proc, userName);
                } else {
                    // proc_mode was fixed when the screen was opened: 1 inserts, and any other
                    // value updates.
                    if (proc.proc_mode == 1) {
                        proc.insert();
                    } else {
                        proc.update();
                    }
                    response.sendRedirect("/hanbai/servlet/SyohinList?form_mode=1");
                }
            }
            if (request.getParameter("btnDelete") != null) {
                // Delete comes as a GET from chkDel without form_mode, so the record is taken
                // straight from the session rather than from proc.
                SyohinProc deleteProc = (SyohinProc) session.getAttribute("form_data_syohin");
                // A record opened in mode 1 was never stored, so nothing is deleted; the list is
                // shown either way.
                if (deleteProc.proc_mode != 1) deleteProc.delete();
                response.sendRedirect("/hanbai/servlet/SyohinList?form_mode=1");
            }

            // End writes nothing and leaves the session object as it is.
            if (request.getParameter("btnEnd") != null)
                response.sendRedirect("/hanbai/servlet/SyohinList?form_mode=1");
        } catch (Exception e) {
            // Any exception, including a missing session object or a failed redirect, is printed
            // and answered with the base class's server-error response.
            e.printStackTrace();
            sendServerError(response);
        }
    }

    private void putHtml(HttpServletResponse response, SyohinProc proc,
                         String userName) throws IOException {

        // The content type is set before getWriter so that the writer encodes the Japanese text as
        // Shift_JIS.
        response.setContentType("text/html; charset=Shift_JIS");
        PrintWriter writer = response.getWriter();
        ServletContext context = getServletConfig().getServletContext();

        // The option lists come from one HtmlSelect kept in the servlet context and shared by
        // every request. It must be stored there under "list_data" before this page is drawn.
        HtmlSelect htmlSelect = (HtmlSelect)context.getAttribute("list_data");

        writer.println("<HTML>");
            writer.println("<HEAD>");
        writer.println("<TITLE>販売管理システム</TITLE>");
            writer.println("</HEAD>");

            writer.println("<SCRIPT LANGUAGE=JavaScript>");
        writer.println("<!--");
        // chkOpen runs on body load and puts the cursor in the code field.
        writer.println("function chkOpen(){");
        writer.println("    document.Syohin.SYOUHIN_CD.focus();");
        writer.println("    return;");
        writer.println("}");
        writer.println("function chkDel(){");
        writer.println("    var key = confirm(\"削除してもよろしいですか？\");");
        // Delete and End leave the page through a GET link, so nothing typed on the form is posted
        // with them.
        writer.println("    if (key == true) location.href='/hanbai/servlet/Syohin?btnDelete=Y';");
        writer.println("    return;");
        writer.println("}");
        writer.println("function chkEnd(){");
        writer.println("    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        writer.println("    if (key == true) location.href='/hanbai/servlet/Syohin?btnEnd=Y';");
        writer.println("    return;");
        writer.println("}");
        writer.println("//-->");
            writer.println("</SCRIPT>");

            writer.println("<BODY onload=chkOpen()>");
        writer.println("<FORM method=POST action=/hanbai/servlet/Syohin name=Syohin>");
        writer.println(HaUtil.getHeader(userName));
        writer.println("<FONT size=2 color=red>");
        writer.println(proc.procMsg);
        writer.println("</FONT>");

        // The heading follows proc_mode: 1 shows the entry title, and any other value shows the
        // correct/delete title.
        if (proc.proc_mode == 1)
            writer.println("◆商品の登録◆<BR>");
        else
            writer.println("◆商品の訂正・削除◆<BR>");
        writer.println("<BR>");

        writer.println("<TABLE cellpadding=1>");

        writer.println("    <TR>");
        writer.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        writer.println("            商品ＣＤ");
        writer.println("        </TD>");
        writer.println("        <TD>");
        // Each value is escaped because it can hold text the user typed, and it sits inside a
        // double-quoted attribute.
        writer.println("            <INPUT size=15 type=text maxlength=15 name=SYOUHIN_CD value=\"" + escapeHtml(proc.SYOUHIN_CD) + "\">");
        writer.println("        </TD>");
        writer.println("    </TR>");

        writer.println("    <TR>");
        writer.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        writer.println("            商品名");
        writer.println("        </TD>");
        writer.println("        <TD>");
        writer.println("            <INPUT size=15 type=text maxlength=15 name=SYOUHINMEI value=\"" + escapeHtml(proc.SYOUHINMEI) + "\">");
        writer.println("        </TD>");
        writer.println("    </TR>");

        writer.println("    <TR>");
        writer.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        // The code travels in a hidden field next to the name select. A mode 0 post sends back the
        // BUNRUI_CD that was drawn, while BUNRUIMEI takes the chosen option.
        writer.println("            <INPUT type=hidden name=BUNRUI_CD value=\"" + escapeHtml(proc.BUNRUI_CD) + "\">");
        writer.println("            分類名");
        writer.println("        </TD>");
        writer.println("        <TD>");
        writer.println("            <SELECT name=BUNRUIMEI>" + htmlSelect.getHtmlSelect("BUNRUI_MST", proc.BUNRUIMEI) + "</SELECT>");
        writer.println("        </TD>");
        writer.println("    </TR>");

        writer.println("    <TR>");
        writer.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        writer.println("            仕様");
        writer.println("        </TD>");
        writer.println("        <TD>");
        writer.println("            <INPUT size=15 type=text maxlength=15 name=SHIYOU value=\"" + escapeHtml(proc.SHIYOU) +"\">");
        writer.println("        </TD>");
        writer.println("    </TR>");

        writer.println("    <TR>");
        writer.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        writer.println("            呼称");
        writer.println("        </TD>");
        writer.println("        <TD>");
        // The sales unit and the purchase unit selects both draw their options from the KOSYOU_MST
        // list.
        writer.println("            <SELECT name=KOSYO>" + htmlSelect.getHtmlSelect("KOSYOU_MST", proc.KOSYO) + "</SELECT>");
        writer.println("        </TD>");
        writer.println("    </TR>");

        writer.println("    <TR>");
        writer.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        writer.println("            単価");
        writer.println("        </TD>");
        writer.println("        <TD>");
        writer.println("            <INPUT size=15 type=text maxlength=15 name=TANKA value=\"" + escapeHtml(proc.TANKA) + "\" style=\"TEXT-ALIGN:right\">");
        writer.println("        </TD>");
        writer.println("    </TR>");

        writer.println("    <TR>");
        writer.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        writer.println("            <INPUT type=hidden name=SHIRESAKI_CD value=\"" + escapeHtml(proc.SHIRESAKI_CD) + "\">");
        writer.println("            仕入先名");
        writer.println("        </TD>");
        writer.println("        <TD>");
        writer.println("            <SELECT name=SHIRESAKIMEI>" + htmlSelect.getHtmlSelect("SHIRESAKI_MST", proc.SHIRESAKIMEI) + "</SELECT>");
        writer.println("        </TD>");
        writer.println("    </TR>");

        writer.println("    <TR>");
        writer.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        writer.println("            仕入呼称");
        writer.println("        </TD>");
        writer.println("        <TD>");
        writer.println("            <SELECT name=S_KOSYO>" + htmlSelect.getHtmlSelect("KOSYOU_MST", proc.S_KOSYO) + "</SELECT>");
        writer.println("        </TD>");
        writer.println("    </TR>");

        writer.println("    <TR>");
        writer.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        writer.println("            仕入単価");
        writer.println("        </TD>");
        writer.println("        <TD>");
        writer.println("            <INPUT size=15 type=text maxlength=15 name=S_TANKA value=\"" + escapeHtml(proc.S_TANKA) + "\" style=\"TEXT-ALIGN:right\">");
        writer.println("        </TD>");
        writer.println("    </TR>");

        writer.println("    <TR>");
        writer.println("        <TD>");
        // Only Save is a submit, so only it posts the fields together with the hidden form_mode=0.
        writer.println("            <INPUT type=submit name=btnSave value=保存> ");
        writer.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
        writer.println("            <INPUT type=button value=終了 onclick=chkEnd()> ");
        writer.println("        </TD>");
        writer.println("        <TD></TD>");
        writer.println("    </TR>");

        writer.println("</TABLE>");

        // form_mode=0 sends the post down the session path in doTask.
        writer.println("<INPUT type=hidden name=form_mode value=0>");
        writer.println(HaUtil.getFutter());
        writer.println("</FORM>");
        writer.println("</BODY>");
        writer.println("</HTML>");
    }

    /**
     * Escapes the five HTML-special characters so a value can sit in element text or in a
     * double-quoted attribute. For example, a"b<c becomes a&quot;b&lt;c. A null value gives "".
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
