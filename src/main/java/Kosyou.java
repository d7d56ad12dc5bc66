/*
 * Servlet for the single-record 単位(呼称) screen. It keeps a KosyouProc in the session under
 * form_data_kosyou across requests and picks its action from form_mode and from whichever button
 * parameter is present. form_mode 1 starts a blank new record, 2 loads one by KOSYOU_CD, and 0,
 * sent by the hidden field on every posted form, reloads the session object and copies the posted
 * fields into it. The save buttons assign a code if needed, validate, write the record and rebuild
 * the shared list_data selection in the application context. Delete and back arrive as GET links
 * and end with a redirect to KosyouList, and putHtml renders the form and its script.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Extends ServletBase, which supplies nvl, context and sendServerError used below.
 */
public class Kosyou extends ServletBase {

    //コンストラクター
    public Kosyou() {
    }

    /**
     * The form_mode tests and the button tests are separate ifs, so one request can run a mode
     * branch and then a button branch; the button branches rely on proc having been set by an
     * earlier branch or reloaded from the session.
     */
    public void doTask(HttpServletRequest request, HttpServletResponse response) {

        String user_cd="";
        String user_name="";

        // は、Bean （ScreenBean）のインスタンスを作成する
        KosyouProc  proc = new KosyouProc();

        try {
            // セッションからユーザー名を取り出す
            HttpSession session = request.getSession(true);
            // The name is only concatenated into log messages and passed to the page header.
            user_name = (String)session.getAttribute("user_name");

            // フォームモードを取得
            String form_mode= nvl(request.getParameter("form_mode"));

            // 新規呼出
            if (form_mode.equals("1")) {
                proc.init();
                proc.proc_mode = 1;
                // Storing proc in the session is what lets the later form_mode 0 post and the
                // delete and back links find the same record.
                session.setAttribute("form_data_kosyou",proc);          // セッションに登録
                putHtml(response,proc,user_name);
                HaUtil.log(Level.INFO, user_name+"さん 呼称新規登録画面が表示されました。");
            }

            // 修正呼出
            if (form_mode.equals("2")) {
                proc.init();
                proc.proc_mode = 2;
                // The code comes from the link that KosyouList builds from its url1 plus
                // &KOSYOU_CD=.
                proc.KOSYOU_CD = nvl(request.getParameter("KOSYOU_CD"));
                proc.select();
                session.setAttribute("form_data_kosyou",proc);          // セッションに登録
                putHtml(response,proc,user_name);
                HaUtil.log(Level.INFO, user_name+"さん 呼称修正画面が表示されました。呼称ＣＤ="+proc.KOSYOU_CD);
            }

            // ボタン処理以外の場合、セッションからフォームデータを取り出す
            if (form_mode.equals("0")) {
                proc = (KosyouProc)session.getAttribute("form_data_kosyou");
                // Without a stored form object the user is sent back to the list instead of
                // posting into a blank record.
                if (proc == null) {
                    response.sendRedirect("/hanbai/servlet/KosyouList?form_mode=1");
                    return;
                }

                // Posted values overwrite only these two fields; proc_mode carries over from the
                // earlier display.
                proc.KOSYOU_CD= nvl(request.getParameter("KOSYOU_CD"));
                proc.KOSYOU= nvl(request.getParameter("KOSYOU"));
            }

            // 上書き保存
            if (request.getParameter("btnSave") != null ) {

                // 呼称ＣＤ自動採番処理
                proc.autoKeyCdSet();

                if (proc.dataCheack() == false) {
                    // 画面表示
                    session.setAttribute("form_data_kosyou",proc);          // セッションに登録
                    // Re-rendering shows the messages that dataCheack put in procMsg together with
                    // the values the user typed.
                    putHtml(response,proc,user_name);
                    HaUtil.log(Level.INFO, user_name+"さん 呼称画面で入力エラーが発生しました。呼称ＣＤ="+proc.KOSYOU_CD);
                }
                else {
                    // データ更新処理
                    proc.update();
                    // After a successful save the record exists, so proc_mode becomes 2: the
                    // heading switches to correction and a later delete is carried out instead of
                    // skipped.
                    proc.proc_mode = 2;

                    session.setAttribute("form_data_kosyou",proc);          // セッションに登録

                    // リストＬＯＡＤ
                    HtmlSelect list = new HtmlSelect();
                    list.init();
                    // list_data lives in the application-wide context, so every user's screens see
                    // the rebuilt selection after the change.
                    context.setAttribute("list_data",list);
                    putHtml(response,proc,user_name);
                    HaUtil.log(Level.INFO, user_name+"さん 呼称データが上書き保存されました。呼称ＣＤ="+proc.KOSYOU_CD);
                 }
            }

            // 保存終了
            if (request.getParameter("btnSaveEnd") != null ) {

                // 呼称ＣＤ自動採番処理
                proc.autoKeyCdSet();

                if (proc.dataCheack() == false) {
                    // 画面表示
                    session.setAttribute("form_data_kosyou",proc);          // セッションに登録
                    putHtml(response,proc,user_name);
                    HaUtil.log(Level.INFO, user_name+"さん 呼称画面で入力エラーが発生しました。呼称ＣＤ="+proc.KOSYOU_CD);
                }
                else {
                    // データ更新処理
                    proc.update();

                    // リストＬＯＡＤ
                    HtmlSelect list = new HtmlSelect();
                    list.init();
                    context.setAttribute("list_data",list);

                    // 画面遷移
                    response.sendRedirect("/hanbai/servlet/KosyouList?form_mode=1");
                    HaUtil.log(Level.INFO, user_name+"さん 呼称データが保存終了されました。呼称ＣＤ="+proc.KOSYOU_CD);
                }
            }

            // 削除
            if (request.getParameter("btnDelete") != null ) {

                // The delete link is a GET without form_mode, so proc is read again from the
                // session; if it is absent, the field access throws and the catch below answers
                // with a server error.
                proc = (KosyouProc)session.getAttribute("form_data_kosyou");
                // A record still in new mode was never saved, so nothing is deleted, but the list
                // is still rebuilt and the user redirected.
                if (proc.proc_mode == 1) {
                    // 新規呼出の場合、削除処理は行わない
                }
                else {
                    // データ削除処理
                    proc.delete();
                }

                // リストＬＯＡＤ
                HtmlSelect list = new HtmlSelect();
                list.init();
                context.setAttribute("list_data",list);

                // 画面遷移
                response.sendRedirect("/hanbai/servlet/KosyouList?form_mode=1");
                HaUtil.log(Level.INFO, user_name+"さん 呼称データが削除されました。呼称ＣＤ="+proc.KOSYOU_CD);
            }

            // 戻る
            if (request.getParameter("btnEnd") != null ) {
                // The record is read from the session only so that its code can appear in the log
                // line below.
                proc = (KosyouProc)session.getAttribute("form_data_kosyou");

                // 画面遷移
                response.sendRedirect("/hanbai/servlet/KosyouList?form_mode=1");
                HaUtil.log(Level.INFO, user_name+"さん 呼称画面の戻るボタンが押されました。呼称ＣＤ="+proc.KOSYOU_CD);
            }
        }
        catch (Exception e) {
            // proc can be null here when a session lookup returned nothing, hence the guarded code
            // in the message.
            HaUtil.log(Level.SEVERE, user_name+"さん ★呼称画面の入力中不正なエラーが発生しました。呼称ＣＤ="+(proc == null ? "" : proc.KOSYOU_CD));
            e.printStackTrace();
            sendServerError(response);
        }
    }

    // 画面表示処理
    private void putHtml(HttpServletResponse response,KosyouProc proc,String user_name) throws IOException {

        // The page is declared as MS932, and the same charset applies to the form posts it sends
        // back.
        response.setContentType("text/html; charset=MS932");
        PrintWriter out = response.getWriter();

        HtmlSelect list = (HtmlSelect)context.getAttribute("list_data");

        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");
        out.println("<SCRIPT LANGUAGE=JavaScript>");
        out.println("<!--");
        out.println("function chkOpen(){");
        out.println("    document.Kosyou.KOSYOU_CD.focus();");
        out.println("    return;");
        out.println("}");
        out.println("function chkSubmit(){");
        out.println("    return;");
        out.println("}");
        out.println("function chkDel(){");
        // Deletion is confirmed in the browser and then requested as a GET with btnDelete=Y, so
        // the typed field values are not sent.
        out.println("    var key = confirm(\"削除してもよろしいですか？\");");
        out.println("    if (key == true) location.href='/hanbai/servlet/Kosyou?btnDelete=Y';");
        out.println("    return;");
        out.println("}");
        out.println("function chkEnd(){");
        out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        // key is forced to true while the confirm is commented out, so 戻る always leaves without
        // asking.
        out.println("    key = true;");
        out.println("    if (key == true) location.href='/hanbai/servlet/Kosyou?btnEnd=Y';");
        out.println("    return;");
        out.println("}");
        out.println("//-->");

        out.println("</SCRIPT>");
        out.println("<BODY onload=chkOpen()>");
        // Only the two submit buttons post this form, and a request carries the name of the
        // clicked button only, which is how doTask tells 上書き保存 from 保存終了.
        out.println("<FORM method=POST action=/hanbai/servlet/Kosyou name=Kosyou onSubmit=chkSubmit()>");
        out.println(HaUtil.getHeader(user_name));
        out.println("<FONT size=2 color=red>");
        out.println(proc.procMsg);
        out.println("</FONT>");
        // proc_mode 1 marks a record not yet saved, which picks the registration heading; any
        // other mode shows the correction heading.
        if (proc.proc_mode == 1) {
            out.println("◆単位(呼称)の登録◆<BR>");
        }
        else {
            out.println("◆単位(呼称)の訂正・削除◆<BR>");
        }

        out.println("<DIV align=center>");
        out.println("<BR>");
        out.println("<TABLE cellpadding=1>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            呼称ＣＤ");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // Current values are written back into the inputs so an error re-display keeps what the
        // user typed.
        out.println("            <INPUT size=10 type=text maxlength=10 name=KOSYOU_CD value=\""+proc.KOSYOU_CD+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            呼称");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=22 type=text maxlength=50 name=KOSYOU value=\""+proc.KOSYOU+"\" style=\"ime-mode:active\">");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD nowrap colspan=2><BR></TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD nowrap colspan=2>");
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
        // Every post from this form carries form_mode=0, which routes it to the branch that
        // reloads the session object.
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println(HaUtil.getFutter());
        out.println("</FORM>");
        out.println("</BODY>");
        out.println("</HTML>");
    }
}
