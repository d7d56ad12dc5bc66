/*
 * Drives the edit screen for one closing-day master record, keeping a ShimebiProc in the session
 * under "form_data_shimebi" between requests. Each request first applies its form_mode: 1 starts a
 * blank record, 2 loads one by code, and 0 copies posted fields into the stored bean. It then acts
 * on whichever button parameter is present: save and redisplay, save and return, delete, or return
 * to ShimebiList. After a successful save, a fresh HtmlSelect is stored in the servlet context
 * under "list_data". putHtml writes the page, whose hidden form_mode=0 sends every form submit
 * back through the restore path.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Shimebi extends ServletBase
{

    /**
     * The form_mode blocks run before the button blocks, so a submit that carries form_mode=0 and
     * a button name refreshes the bean from the inputs before it is validated or saved. Delete and
     * return arrive as GET links with no form_mode, so cond is empty and those blocks fetch the
     * bean from the session themselves.
     */
    public void doTask(HttpServletRequest request, HttpServletResponse response)
    {
        String userName = "";
        String cond = "";
        // Created up front so the catch block can log a code even if no branch replaces it; its
        // String fields stay null until init runs.
        ShimebiProc bean = new ShimebiProc();
        try
        {
            HttpSession session = request.getSession(true);
            userName = (String)session.getAttribute("user_name");
            cond = nvl(request.getParameter("form_mode"));
            if(cond.equals("1"))
            {
                bean.init();
                // init leaves proc_mode untouched, so the mode is set here. A value of 1 marks a
                // record not yet in the table, which putHtml titles as registration and the delete
                // block skips.
                bean.proc_mode = 1;
                session.setAttribute("form_data_shimebi", bean);
                putHtml(response, bean, userName);
                Level lv = Level.INFO;
                HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日新規登録画面が表示されました。").toString());
            }
            if(cond.equals("2"))
            {
                bean.init();
                bean.proc_mode = 2;
                // The code comes from the list link. select parses it as a number and fills the
                // fields from the matching row, and leaves them as given when no row matches.
                bean.SHIMEBI_CD = nvl(request.getParameter("SHIMEBI_CD"));
                bean.select();
                session.setAttribute("form_data_shimebi", bean);
                putHtml(response, bean, userName);
                Level lv = Level.INFO;
                HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日修正画面が表示されました。締め日ＣＤ=").append(bean.SHIMEBI_CD).toString());
            }
            if(cond.equals("0"))
            {
                // Reuses the bean stored when the page was shown, so proc_mode survives the round
                // trip while the posted code and closing-day text overwrite the old values.
                bean = (ShimebiProc)session.getAttribute("form_data_shimebi");
                bean.SHIMEBI_CD = nvl(request.getParameter("SHIMEBI_CD"));
                bean.SHIMEBI = nvl(request.getParameter("SHIMEBI"));
            }
            if(request.getParameter("btnSave") != null)
            {
                // Runs before validation so that an empty code is replaced by the next free
                // number, which keeps a blank code field from failing the check.
                bean.autoKeyCdSet();
                // On failure dataCheack has filled procMsg, which putHtml shows in red above the
                // form so the user can correct the values.
                if(!bean.dataCheack())
                {
                    session.setAttribute("form_data_shimebi", bean);
                    putHtml(response, bean, userName);
                    Level lv = Level.INFO;
                    HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日画面で入力エラーが発生しました。締め日ＣＤ=").append(bean.SHIMEBI_CD).toString());
                } else
                {
                    bean.update();
                    // The row now exists, so the redisplayed page switches to correction mode and
                    // a later delete removes it.
                    bean.proc_mode = 2;
                    session.setAttribute("form_data_shimebi", bean);
                    HtmlSelect bean2 = new HtmlSelect();
                    bean2.init();
                    context.setAttribute("list_data", bean2);
                    putHtml(response, bean, userName);
                    Level lv = Level.INFO;
                    HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日データが上書き保存されました。締め日ＣＤ=").append(bean.SHIMEBI_CD).toString());
                }
            }
            if(request.getParameter("btnSaveEnd") != null)
            {
                bean.autoKeyCdSet();
                if(!bean.dataCheack())
                {
                    session.setAttribute("form_data_shimebi", bean);
                    putHtml(response, bean, userName);
                    Level lv = Level.INFO;
                    HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日画面で入力エラーが発生しました。締め日ＣＤ=").append(bean.SHIMEBI_CD).toString());
                } else
                {
                    bean.update();
                    HtmlSelect bean2 = new HtmlSelect();
                    bean2.init();
                    context.setAttribute("list_data", bean2);
                    // Redirects instead of rendering, so proc_mode is left as it is and the list
                    // screen is shown next.
                    response.sendRedirect("/hanbai/servlet/ShimebiList?form_mode=1");
                    Level lv = Level.INFO;
                    HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日データが保存終了されました。締め日ＣＤ=").append(bean.SHIMEBI_CD).toString());
                }
            }
            if(request.getParameter("btnDelete") != null)
            {
                bean = (ShimebiProc)session.getAttribute("form_data_shimebi");
                // A record still in mode 1 was never saved, so there is nothing to delete and the
                // block only redirects.
                if(bean.proc_mode != 1)
                    bean.delete();
                HtmlSelect bean2 = new HtmlSelect();
                bean2.init();
                context.setAttribute("list_data", bean2);
                response.sendRedirect("/hanbai/servlet/ShimebiList?form_mode=1");
                Level lv = Level.INFO;
                HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日データが削除されました。締め日ＣＤ=").append(bean.SHIMEBI_CD).toString());
            }
            if(request.getParameter("btnEnd") != null)
            {
                bean = (ShimebiProc)session.getAttribute("form_data_shimebi");
                response.sendRedirect("/hanbai/servlet/ShimebiList?form_mode=1");
                Level lv = Level.INFO;
                HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日画面の戻るボタンが押されました。締め日ＣＤ=").append(bean.SHIMEBI_CD).toString());
            }
        }
        catch(Exception e)
        {
            // Any exception, including a missing session bean or a failed write, ends in a SEVERE
            // log entry and a server error response. The entry carries the current code when a
            // bean exists.
            Level lv = Level.SEVERE;
            HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん ★締め日画面の入力中不正なエラーが発生しました。締め日ＣＤ=").append(bean != null ? bean.SHIMEBI_CD : "").toString());
            e.printStackTrace();
            sendServerError(response);
        }
    }

    /**
     * Writes the whole edit page as MS932-encoded HTML, filling the two inputs from the bean and
     * the message area from procMsg.
     */
    private void putHtml(HttpServletResponse response, ShimebiProc bean, String userName)
        throws IOException
    {
        response.setContentType("text/html; charset=MS932");
        PrintWriter outObj = response.getWriter();
        HtmlSelect bean2 = (HtmlSelect)context.getAttribute("list_data");
        outObj.println("<HTML>");
        outObj.println("<HEAD>");
        outObj.println((new StringBuffer("<TITLE>")).append(HaUtil.getAppName()).append("</TITLE>").toString());
        outObj.println("</HEAD>");
        outObj.println("<SCRIPT LANGUAGE=JavaScript>");
        outObj.println("<!--");
        outObj.println("function chkOpen(){");
        outObj.println("    document.Shimebi.SHIMEBI_CD.focus();");
        outObj.println("    return;");
        outObj.println("}");
        outObj.println("function chkSubmit(){");
        outObj.println("    return;");
        outObj.println("}");
        // chkDel asks for confirmation and then leaves the form by a GET link, so the delete acts
        // on the session bean and not on unsaved edits in the fields.
        outObj.println("function chkDel(){");
        outObj.println("    var key = confirm(\"削除してもよろしいですか？\");");
        outObj.println("    if (key == true) location.href='/hanbai/servlet/Shimebi?btnDelete=Y';");
        outObj.println("    return;");
        outObj.println("}");
        outObj.println("function chkEnd(){");
        outObj.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        // The confirm call is emitted as a script comment, so key is set to true and the return
        // link is always followed.
        outObj.println("    key = true;");
        outObj.println("    if (key == true) location.href='/hanbai/servlet/Shimebi?btnEnd=Y';");
        outObj.println("    return;");
        outObj.println("}");
        outObj.println("//-->");
        outObj.println("</SCRIPT>");
        outObj.println("<BODY onload=chkOpen()>");
        outObj.println("<FORM method=POST action=/hanbai/servlet/Shimebi name=Shimebi onSubmit=chkSubmit()>");
        outObj.println(HaUtil.getHeader(userName));
        outObj.println("<FONT size=2 color=red>");
        outObj.println(bean.procMsg);
        outObj.println("</FONT>");
        // proc_mode picks the heading: 1 gives the registration title, and any other value gives
        // the correction and deletion title.
        if(bean.proc_mode == 1)
            outObj.println("◆締め日の登録◆<BR>");
        else
            outObj.println("◆締め日の訂正・削除◆<BR>");
        outObj.println("<DIV align=center>");
        outObj.println("<BR>");
        outObj.println("<TABLE cellpadding=1>");
        outObj.println("    <TR>");
        outObj.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        outObj.println("            \u7DE0\u3081\u65E5\uFF23\uFF24");
        outObj.println("        </TD>");
        outObj.println("        <TD nowrap>");
        outObj.println((new StringBuffer("            <INPUT size=10 type=text maxlength=10 name=SHIMEBI_CD value=\"")).append(bean.SHIMEBI_CD).append("\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">\uFF08\u672C\u30DE\u30B9\u30BF\u306F\u4FEE\u6B63\u3057\u306A\u3044\u3067\u4E0B\u3055\u3044\uFF09").toString());
        outObj.println("        </TD>");
        outObj.println("    </TR>");
        outObj.println("    <TR>");
        outObj.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        outObj.println("            \u7DE0\u3081\u65E5");
        outObj.println("        </TD>");
        outObj.println("        <TD nowrap>");
        outObj.println((new StringBuffer("            <INPUT size=22 type=text maxlength=50 name=SHIMEBI value=\"")).append(bean.SHIMEBI).append("\" style=\"ime-mode:active\">").toString());
        outObj.println("        </TD>");
        outObj.println("    </TR>");
        outObj.println("    <TR>");
        outObj.println("        <TD nowrap colspan=2><BR></TD>");
        outObj.println("    </TR>");
        outObj.println("    <TR>");
        outObj.println("        <TD nowrap colspan=2>");
        outObj.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
        outObj.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
        outObj.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
        outObj.println("            <INPUT type=button value=戻る onclick=chkEnd()> ");
        outObj.println("        </TD>");
        outObj.println("    </TR>");
        outObj.println("</TABLE>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("</DIV>");
        // Makes every form submit take the form_mode 0 path in doTask.
        outObj.println("<INPUT type=hidden name=form_mode value=0>");
        outObj.println(HaUtil.getFutter());
        outObj.println("</FORM>");
        outObj.println("</BODY>");
        outObj.println("</HTML>");
    }
}
