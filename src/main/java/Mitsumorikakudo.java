/*
 * Drives the screen for adding, editing and deleting one 見積確度 row (a code and its name). doTask
 * reads form_mode to pick a starting state, then checks each button parameter in turn. A
 * MitsumorikakudoProc kept in the session under form_data_mitsumorikakudo carries the row and its
 * mode from one request to the next. Every path either renders the form again with putHtml or
 * redirects to the MitsumorikakudoList servlet. After a save or delete, the list_data attribute on
 * context is rebuilt.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/************************************************
 *  ﾀｲﾄﾙ：見積確度画面サーブレット
 ************************************************/
public class Mitsumorikakudo extends ServletBase {

    //********************************************開始
    public void doTask(
        HttpServletRequest request,
        HttpServletResponse response) {

        String user_name    = "";
        String servlet_name = "";

        // A fresh proc serves modes 1 and 2. Mode 0, delete and back replace it with the copy held
        // in the session under form_data_mitsumorikakudo.
        MitsumorikakudoProc proc = new MitsumorikakudoProc();

        //-----------------------------変数宣言
        try {
//          セッション開始
            HttpSession session = request.getSession(true);
            // The user name is read only to label log lines and the page header.
            user_name    = (String) session.getAttribute("user_name");

            // The form's hidden field always posts 0. The list's links send 2, and its new button
            // sends 1. The delete and back scripts send no form_mode at all, so none of the three
            // mode blocks below runs for them.
            String form_mode = nvl(request.getParameter("form_mode"));

//          初期表示フラグ(１）の場合
            if (form_mode.equals("1")) {
                proc.init();
                // Mode 1 means the row is not in the table yet. putHtml uses it for the
                // registration heading, and delete uses it to skip the table.
                proc.proc_mode = 1;
                session.setAttribute("form_data_mitsumorikakudo",proc);
                putHtml(response,proc,user_name);
                HaUtil.log(Level.INFO,user_name + "さん "+ "見積確度新規登録画面が表示されました。");
                }
//          初期表示フラグ(2）の場合
            if (form_mode.equals("2")) {
                proc.init();
                proc.proc_mode = 2;
                // The code from the list link is set before select(), so the load uses that code
                // as its key.
                proc.MITSUMORI_KAKUDO_CD = nvl(request.getParameter("MITSUMORI_KAKUDO_CD"));
                proc.select();
                session.setAttribute("form_data_mitsumorikakudo",proc);
                putHtml(response,proc,user_name);
                HaUtil.log(Level.INFO,user_name + "さん "+ "見積確度修正画面が表示されました。見積確度ＣＤ="+proc.MITSUMORI_KAKUDO_CD);
                }
//          画面で再表示の場合
            if (form_mode.equals("0")) {
                // On a post, the copy kept in the session is reused, so proc_mode and anything
                // else loaded in mode 2 survive. Only the two posted fields are written over it.
                // This runs before the button blocks, so save checks what the user typed.
                proc = (MitsumorikakudoProc)session.getAttribute("form_data_mitsumorikakudo");
                proc.MITSUMORI_KAKUDO_CD = nvl(request.getParameter("MITSUMORI_KAKUDO_CD"));
                proc.MITSUMORI_KAKUDO = nvl(request.getParameter("MITSUMORI_KAKUDO"));
                }

//          [上書き保存]ボタンが押された場合
            if (request.getParameter("btnSave") != null) {
                // The key is filled in before the check runs. The form tells the user that a blank
                // code is numbered automatically.
                proc.autoKeyCdSet();            //自動採番

                if (proc.dataCheack() == false) {
                    // On a failed check, the proc is put back into the session and shown again.
                    // The values the user typed and procMsg reach the page.
                    session.setAttribute("form_data_mitsumorikakudo",proc);
                    putHtml(response,proc,user_name);
                    HaUtil.log(Level.INFO,user_name + "さん "+ "見積確度画面で入力エラーが発生しました。見積確度ＣＤ="+proc.MITSUMORI_KAKUDO_CD);
                } else {
                    proc.update();
                    // Once saved, the row exists in the table, so the mode moves to 2. The redrawn
                    // page then shows the correction heading, and a later delete will remove the
                    // row.
                    proc.proc_mode = 2;
                    session.setAttribute("form_data_mitsumorikakudo",proc);
                    HtmlSelect list_data = new HtmlSelect();
                    // A new HtmlSelect replaces list_data on context because the table has just
                    // changed.
                    list_data.init();
                    context.setAttribute("list_data",list_data);
                    putHtml(response,proc,user_name);
                    HaUtil.log(Level.INFO,user_name + "さん "+ "見積確度データが上書き保存されました。見積確度ＣＤ="+proc.MITSUMORI_KAKUDO_CD);
                }
            }

//          [保存終了]ボタンが押された場合
            if (request.getParameter("btnSaveEnd") != null) {
                // The steps match the overwrite-save block above, except that success ends in a
                // redirect to the list instead of redrawing this form.
                proc.autoKeyCdSet();            //自動採番

                if (proc.dataCheack() == false) {
                    session.setAttribute("form_data_mitsumorikakudo",proc);
                    putHtml(response,proc,user_name);
                    HaUtil.log(Level.INFO,user_name + "さん "+ "見積確度画面で入力エラーが発生しました。見積確度ＣＤ="+proc.MITSUMORI_KAKUDO_CD);
                } else {
                    proc.update();
                    HtmlSelect list_data = new HtmlSelect();
                    list_data.init();
                    context.setAttribute("list_data",list_data);
                    // The log line after sendRedirect still runs, because the redirect only sets
                    // the response and does not return.
                    response.sendRedirect("/hanbai/servlet/MitsumorikakudoList?form_mode=1");
                    HaUtil.log(Level.INFO,user_name + "さん "+ "見積確度データが保存終了されました。見積確度ＣＤ="+proc.MITSUMORI_KAKUDO_CD);
                }
            }

//          [削除]ボタンが押された場合
            if (request.getParameter("btnDelete") != null) {
                // Delete arrives as a GET from chkDel with no form fields, so the row to remove is
                // taken from the session copy.
                proc = (MitsumorikakudoProc)session.getAttribute("form_data_mitsumorikakudo");
                // In mode 1 the row was never saved, so nothing is deleted and the user just goes
                // back to the list.
                if (proc.proc_mode!=1) {
                    proc.delete();
                }
                HtmlSelect list_data = new HtmlSelect();
                list_data.init();
                context.setAttribute("list_data",list_data);
                response.sendRedirect("/hanbai/servlet/MitsumorikakudoList?form_mode=1");
                HaUtil.log(Level.INFO,user_name + "さん "+ "見積確度データが削除されました。見積確度ＣＤ="+proc.MITSUMORI_KAKUDO_CD);
            }

//          [戻る]ボタンが押された場合
            if (request.getParameter("btnEnd") != null) {
                // The session copy is read only so the log line can name the code.
                proc = (MitsumorikakudoProc)session.getAttribute("form_data_mitsumorikakudo");
                response.sendRedirect("/hanbai/servlet/MitsumorikakudoList?form_mode=1");
                HaUtil.log(Level.INFO,user_name + "さん "+ "見積確度画面の戻るボタンが押されました。見積確度ＣＤ="+proc.MITSUMORI_KAKUDO_CD);
            }


        } catch (Exception e) {
            // proc can be null here when a path read the session copy and the session did not have
            // one. The check stops the log line from throwing a second exception.
            HaUtil.log(Level.SEVERE,user_name + "さん ★見積確度画面の入力中不正なエラーが発生しました。見積確度ＣＤ="+(proc == null ? "" : proc.MITSUMORI_KAKUDO_CD));
            e.printStackTrace();
            sendServerError(response);
        }
    }
    //*****************************************終了

//**********************************************HTML FORM

    private void putHtml(
        HttpServletResponse response,
        MitsumorikakudoProc proc,
        String user_name) throws IOException {

        // MS932 must match the encoding the list servlet uses in its URLs and the encoding the
        // posted form values are read in.
        response.setContentType("text/html; charset=MS932");

        PrintWriter out = response.getWriter();
        HtmlSelect list = (HtmlSelect)context.getAttribute("list_data");

        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>"+HaUtil.getAppName()+"</TITLE>");
        out.println("</HEAD>");

        out.println("<SCRIPT LANGUAGE=JavaScript>");
        out.println("<!--");
        out.println("function chkOpen(){");
        // The page opens with the cursor in the code field.
        out.println("    document.Mitsumorikakudo.MITSUMORI_KAKUDO_CD.focus();");
        out.println("    return;");
        out.println("}");

        out.println("function chkSubmit(){");
        out.println("    return;");
        out.println("}");

        out.println("function chkDel(){");
        out.println("    var key = confirm(\"削除してもよろしいですか？\");");
        // Delete and back are plain buttons that navigate by GET, not submits. The values in the
        // input boxes are therefore not sent.
        out.println("    if (key == true) location.href='/hanbai/servlet/Mitsumorikakudo?btnDelete=Y';");
        out.println("    return;");
        out.println("}");

        out.println("function chkEnd(){");
        out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        // The confirm line above is commented out and key is set to true, so back leaves at once
        // without asking.
        out.println("    key = true;");
        out.println("    if (key == true) location.href='/hanbai/servlet/Mitsumorikakudo?btnEnd=Y';");
        out.println("    return;");
        out.println("}");

        out.println("//-->");
        out.println("</SCRIPT>");

        out.println("<BODY onload=chkOpen()>");
        out.println("<FORM method=POST action=/hanbai/servlet/Mitsumorikakudo name=Mitsumorikakudo onSubmit=chkSubmit()>");

//      JavaScript用表示ヘッダー部
        out.println(HaUtil.getHeader(user_name));

//      エラーメッセージ
        out.println("<FONT size=2 color=red>");
        // procMsg is printed as it stands, in red, above the heading.
        out.println(proc.procMsg);
        out.println("</FONT>");

        // Only mode 1 gets the registration heading. Every other mode gets the correction/deletion
        // heading.
        if (proc.proc_mode==1) {
            out.println("◆見積確度の登録◆<BR>");
            }
        else {
            out.println("◆見積確度の訂正・削除◆<BR>");
            }

        out.println("<DIV align=center>");
        out.println("<BR>");

        out.println("<TABLE cellpadding=1>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            見積確度ＣＤ");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // Field values go through escapeHtml, so quotes and angle brackets in the data cannot
        // break out of the value attribute.
        out.println("            <INPUT size=10 type=text maxlength=10 name=MITSUMORI_KAKUDO_CD value=\""+escapeHtml(proc.MITSUMORI_KAKUDO_CD)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            見積確度");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=22 type=text maxlength=50 name=MITSUMORI_KAKUDO value=\""+escapeHtml(proc.MITSUMORI_KAKUDO)+"\" style=\"ime-mode:active\">");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD nowrap colspan=2><BR></TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD nowrap colspan=2>");
        // The two submit buttons send their name as a parameter. doTask checks btnSave and
        // btnSaveEnd by those names.
        out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
        out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
        out.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
        out.println("            <INPUT type=button value=戻る onclick=chkEnd()> ");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("</TABLE>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");

        out.println("</DIV>");

        // Every submit of this form comes back as mode 0, so the session copy is reused rather
        // than started again.
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println(HaUtil.getFutter());
        out.println("</FORM>");
        out.println("</BODY>");
        out.println("</HTML>");
    }

//  HTML特殊文字のエスケープ（nullはそのまま返す）
    private static String escapeHtml(String str) {
        if (str == null) {
            return null;
        }
        // & is replaced first, otherwise the & of the entities added later would be escaped again,
        // so that "<" would end as "&amp;lt;". Single quotes are left as they are, so values must
        // stay inside double-quoted attributes.
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
