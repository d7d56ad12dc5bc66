/*
 * Drives the edit screen for one KyuusokuProc record. A form_mode of 1 or 2 starts a blank or a
 * loaded record. A form_mode of 0 takes the record from the session and overwrites its fields with
 * the posted values. The button parameters then save, save and return, delete, or go back to the
 * KyuusokuList servlet. Between requests the record lives in the session as form_data_kyuusoku,
 * and putHtml renders it as a form whose hidden form_mode=0 makes every submit copy the fields
 * before the button branches run. After each save or delete, a new HtmlSelect replaces list_data
 * in the servlet context.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Kyuusoku extends ServletBase {

	/**
	 * The form_mode blocks and the button blocks are separate if statements, so one request can
	 * first load state and then act on a button. Any exception is logged with the current code and
	 * answered with sendServerError.
	 */
	public void doTask(HttpServletRequest request,
                                         HttpServletResponse response) {

        String USER_NAME = "";
        String CUSTOMER   = "";

        //帳票オブジェクトの生成
        KyuusokuProc proc = new KyuusokuProc();

        try {
	        //セッションを取得
	        HttpSession session = request.getSession(true);
	        // A missing user_name attribute makes USER_NAME null, which the log lines print as
	        // "null".
	        USER_NAME = (String)session.getAttribute("user_name");
	
	        //フォーム発信判定
                  String form_mode = nvl(request.getParameter("form_mode"));
        
                //新規画面表示
                if (form_mode.equals("1")) {
                    // Mode 1 creates a fresh record with proc_mode 1, which picks the first
                    // heading in putHtml and makes the delete branch skip the database.
                    proc.init();
                    proc.proc_mode = 1;
                    // Storing the record in the session is what later mode 0, delete and end
                    // requests read back.
                    session.setAttribute("form_data_kyuusoku", proc);
                    putHtml(response,proc,USER_NAME);
                    HaUtil.log(Level.INFO, USER_NAME + "さん 休息新規登録画面が表示されました。");
                }
                
                //修正画面表示
                if (form_mode.equals("2")) {
                    proc.init();
                    proc.proc_mode = 2;
                    // Mode 2 loads the record whose KYUUSOKU_CD came in the request, and that
                    // record then becomes the session copy.
                    proc.KYUUSOKU_CD = nvl(request.getParameter("KYUUSOKU_CD"));
                    proc.select();
                    session.setAttribute("form_data_kyuusoku", proc);
                    putHtml(response,proc,USER_NAME);
                    HaUtil.log(Level.INFO, USER_NAME + "さん 休息修正画面が表示されました。休息ＣＤ=" + proc.KYUUSOKU_CD);                    
                }
            
                //画面情報取得　画面再表示
                if (form_mode.equals("0")) {
                    // Mode 0 reuses the stored record so its proc_mode survives across requests; a
                    // new or cleared session has no record and is sent to the list instead.
                    proc = (KyuusokuProc)session.getAttribute("form_data_kyuusoku");
                    if (proc == null) {
                        response.sendRedirect("/hanbai/servlet/KyuusokuList?form_mode=1");
                        return;
                    }
                    // All twelve editable fields are copied from the request, matching the inputs
                    // putHtml writes, so a field added to the form needs a line here too.
                    proc.KYUUSOKU_CD = nvl(request.getParameter("KYUUSOKU_CD"));
                    proc.KYUUSOKUMEI = nvl(request.getParameter("KYUUSOKUMEI"));
                    proc.START_TIME1 = nvl(request.getParameter("START_TIME1"));
                    proc.START_TIME2 = nvl(request.getParameter("START_TIME2"));
                    proc.START_TIME3 = nvl(request.getParameter("START_TIME3"));
                    proc.START_TIME4 = nvl(request.getParameter("START_TIME4"));
                    proc.START_TIME5 = nvl(request.getParameter("START_TIME5"));
                    proc.END_TIME1 = nvl(request.getParameter("END_TIME1"));
                    proc.END_TIME2 = nvl(request.getParameter("END_TIME2"));
                    proc.END_TIME3 = nvl(request.getParameter("END_TIME3"));
                    proc.END_TIME4 = nvl(request.getParameter("END_TIME4"));
                    proc.END_TIME5 = nvl(request.getParameter("END_TIME5"));
                }
        
                //上書き保存
                if(request.getParameter("btnSave") != null){
                    // autoKeyCdSet is called before dataCheack, so any code it assigns is in place
                    // when validation runs.
                    proc.autoKeyCdSet();
                    if (!proc.dataCheack()) {
                        // On a failed check, the same record is stored and redrawn, so the user's
                        // input is kept and putHtml prints procMsg above the form.
                        session.setAttribute("form_data_kyuusoku", proc);
                        putHtml(response,proc,USER_NAME);
                        HaUtil.log(Level.INFO, USER_NAME + "さん 休息画面で入力エラーが発生しました。休息ＣＤ=" + proc.KYUUSOKU_CD);                         
                    } else {
                        proc.update();
                        // After a save the record counts as existing: proc_mode becomes 2, so the
                        // delete button will act on it and the heading switches.
                        proc.proc_mode = 2;
                        session.setAttribute("form_data_kyuusoku", proc);
                        //リスト情報の再取得
                        HtmlSelect list = new HtmlSelect();
                        // A new HtmlSelect is built and stored as list_data in the servlet
                        // context, replacing the copy that putHtml and all other requests of the
                        // application read.
                        list.init();
                        context.setAttribute("list_data", list);
                        putHtml(response,proc,USER_NAME);
                        HaUtil.log(Level.INFO, USER_NAME + "さん 休息データが上書き保存されました。休息ＣＤ=" + proc.KYUUSOKU_CD);                        
                    }
                }

                //保存終了
                if(request.getParameter("btnSaveEnd") != null){
                    proc.autoKeyCdSet();
                    if (!proc.dataCheack()) {
                        session.setAttribute("form_data_kyuusoku", proc);
                        putHtml(response,proc,USER_NAME);
                        HaUtil.log(Level.INFO, USER_NAME + "さん 休息画面で入力エラーが発生しました。休息ＣＤ=" + proc.KYUUSOKU_CD);                        
                    } else {
                        proc.update();
                        //リスト情報の再取得
                        HtmlSelect list = new HtmlSelect();
                        list.init();
                        context.setAttribute("list_data", list);
                        // Save and end redirects to the list instead of redrawing, so proc_mode is
                        // not changed here.
                        response.sendRedirect("/hanbai/servlet/KyuusokuList?form_mode=1");
                        HaUtil.log(Level.INFO, USER_NAME + "さん 休息データが保存終了されました。休息ＣＤ=" + proc.KYUUSOKU_CD);                        
                    }
                }
        
                //削除
                if(request.getParameter("btnDelete") != null){
                    // Delete and end arrive from the page scripts as GET links without form_mode,
                    // so the record comes from the session, and edits not yet submitted are not
                    // included.
                    proc = (KyuusokuProc)session.getAttribute("form_data_kyuusoku");
                    if (proc == null) {
                        response.sendRedirect("/hanbai/servlet/KyuusokuList?form_mode=1");
                        return;
                    }
                    // A record whose proc_mode is still 1 skips the database delete, but the list
                    // is still rebuilt and the user is still redirected.
                    if (proc.proc_mode != 1) {
                        proc.delete();
                    }
                    //リスト情報の再取得
                    HtmlSelect list = new HtmlSelect();
                    list.init();
                    context.setAttribute("list_data", list);
                    response.sendRedirect("/hanbai/servlet/KyuusokuList?form_mode=1");
                    HaUtil.log(Level.INFO, USER_NAME + "さん 休息データが削除されました。休息ＣＤ=" + proc.KYUUSOKU_CD);                    
                }
            
                //終了
                if(request.getParameter("btnEnd") != null){
                    // The null check returns before the log line reads proc.KYUUSOKU_CD; either
                    // way the user is sent to the list.
                    proc = (KyuusokuProc)session.getAttribute("form_data_kyuusoku");
                    if (proc == null) {
                        response.sendRedirect("/hanbai/servlet/KyuusokuList?form_mode=1");
                        return;
                    }
                    response.sendRedirect("/hanbai/servlet/KyuusokuList?form_mode=1");
                    HaUtil.log(Level.INFO, USER_NAME + "さん 休息画面の戻るボタンが押されました。休息ＣＤ=" + proc.KYUUSOKU_CD);                    
                }

        } catch (Exception e) {
            // proc is never null here, because it starts as a new object and each session lookup
            // returns early when it finds none.
            HaUtil.log(Level.SEVERE, USER_NAME + "さん ★休息画面の入力中不正なエラーが発生しました。休息ＣＤ=" + proc.KYUUSOKU_CD);            
            e.printStackTrace();
            sendServerError(response);
        }
	}

    //HTML表示
    private void putHtml(HttpServletResponse response,KyuusokuProc proc,String USER_NAME)
                                                      throws IOException{

        // The content type is set before getWriter, so the writer uses MS932 for the Japanese
        // labels and messages.
        response.setContentType("text/html; charset=MS932");
        PrintWriter out = response.getWriter();

        //リスト情報の取得
        HtmlSelect list = (HtmlSelect)context.getAttribute("list_data");

        //HTML表示
        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");

        out.println("<SCRIPT LANGUAGE=JavaScript>");
        out.println("<!--");
    
        // Runs on page load and puts the cursor in the code field.
        out.println("function chkOpen(){");
        out.println("    document.Kyuusoku.KYUUSOKU_CD.focus();");
        out.println("    return;");
        out.println("}");
    
        // Returns without cancelling anything, so every submit goes through.
        out.println("function chkSubmit(){");
        out.println("    return;");
        out.println("}");
    
        // Navigates with btnDelete=Y only if the user accepts the confirmation, and the servlet
        // then deletes using the session copy of the record.
        out.println("function chkDel(){");
        out.println("    var key = confirm(\"削除してもよろしいですか？\");");
        out.println("    if (key == true) location.href='/hanbai/servlet/Kyuusoku?btnDelete=Y';");
        out.println("    return;");
        out.println("}");
        
        // The confirm call is commented out and key is set to true, so the link to btnEnd is
        // always followed.
        out.println("function chkEnd(){");
        out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        out.println("    key = true;");
        out.println("    if (key == true) location.href='/hanbai/servlet/Kyuusoku?btnEnd=Y';");
        out.println("    return;");
        out.println("}");
    
        out.println("//-->");
        out.println("</SCRIPT>");

        out.println("<BODY onload=chkOpen()>");
        // Posts back to this servlet; the pressed submit button arrives as btnSave or btnSaveEnd
        // together with the fields.
        out.println("<FORM method=POST action=/hanbai/servlet/Kyuusoku name=Kyuusoku onSubmit=chkSubmit()>");
        out.println(HaUtil.getHeader(USER_NAME));
    
        out.println("<FONT size=2 color=red>");
        // Shows the message text held by the record, in red, above the heading.
        out.println(proc.procMsg);//処理結果表示
        out.println("</FONT>");
    
        // proc_mode 1 selects the first heading; every other value, including 2, selects the
        // second.
        if (proc.proc_mode == 1) {
            out.println("◆休息の登録◆<BR>");
        } else {
            out.println("◆休息の訂正・削除◆<BR>");
        }

        out.println("<DIV align=center>");
        out.println("<BR>");

        //テーブル開始
        out.println("<TABLE cellpadding=1>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            休息ＣＤ");
        out.println("        </TD>");
        out.println("        <TD nowrap colspan=2>");
        // Input names match the request parameters copied in the mode 0 branch, so renaming one
        // here needs the same change there.
        out.println("            <INPUT size=10 type=text maxlength=10 name=KYUUSOKU_CD value=\"" + proc.KYUUSOKU_CD + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            休息名");
        out.println("        </TD>");
        out.println("        <TD nowrap colspan=2>");
        out.println("            <INPUT size=22 type=text maxlength=50 name=KYUUSOKUMEI value=\"" + proc.KYUUSOKUMEI + "\" style=\"ime-mode:active\">");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            休息時間1");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // Each of the five rows pairs START_TIMEn with END_TIMEn, and both inputs allow at most 7
        // characters.
        out.println("            <INPUT size=7 type=text maxlength=7 name=START_TIME1 value=\"" + proc.START_TIME1 + "\" style=\"ime-mode:disabled\"> ～");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=7 type=text maxlength=7 name=END_TIME1 value=\"" + proc.END_TIME1 + "\" style=\"ime-mode:disabled\"> (hh:nn)");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            休息時間2");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=7 type=text maxlength=7 name=START_TIME2 value=\"" + proc.START_TIME2 + "\" style=\"ime-mode:disabled\"> ～");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=7 type=text maxlength=7 name=END_TIME2 value=\"" + proc.END_TIME2 + "\" style=\"ime-mode:disabled\"> (hh:nn)");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            休息時間3");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=7 type=text maxlength=7 name=START_TIME3 value=\"" + proc.START_TIME3 + "\" style=\"ime-mode:disabled\"> ～");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=7 type=text maxlength=7 name=END_TIME3 value=\"" + proc.END_TIME3 + "\" style=\"ime-mode:disabled\"> (hh:nn)");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            休息時間4");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=7 type=text maxlength=7 name=START_TIME4 value=\"" + proc.START_TIME4 + "\" style=\"ime-mode:disabled\"> ～");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=7 type=text maxlength=7 name=END_TIME4 value=\"" + proc.END_TIME4 + "\" style=\"ime-mode:disabled\"> (hh:nn)");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            休息時間5");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=7 type=text maxlength=7 name=START_TIME5 value=\"" + proc.START_TIME5 + "\" style=\"ime-mode:disabled\"> ～");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=7 type=text maxlength=7 name=END_TIME5 value=\"" + proc.END_TIME5 + "\" style=\"ime-mode:disabled\"> (hh:nn)");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD nowrap colspan=3><BR></TD>");
        out.println("    </TR>");

        //ボタン行
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=3>");
        out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
        out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
        // Delete and back are plain buttons that call scripts instead of submitting, so these two
        // actions send no field values.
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
        // Every submit carries form_mode=0, which makes doTask copy the posted fields into the
        // session record before handling btnSave or btnSaveEnd. Without it, the save branches
        // would run on the new, uninitialized proc created at the top of doTask.
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println(HaUtil.getFutter());


        out.println("</FORM>");
        out.println("</BODY>");
        out.println("</HTML>");
    }
}
