/*
 * Serves the employee entry screen. It shows a blank or loaded employee form, folds each posted
 * form back into a ShainProc object kept in the session under form_data_shain, and then acts on
 * whichever button was pressed. doTask first runs a mode branch (new, load by code, or copy the
 * posted fields), then the handlers for adding or removing rate rows, saving, saving and returning
 * to the list, deleting, and leaving. putHtml draws the whole form from that session object, and
 * the form always posts form_mode 0, so each request copies its fields before any button acts.
 * Users whose Admin22 is 0 or 1, or who have no ParamData, see the permission, rating and rate
 * fields read-only, and the server also ignores what they post there.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*-------+-----------------------------------------------------------
| 概要  | 社員情報入力
+-------+-----------------------------------------------------------
*/

public class Shain extends ServletBase {

  /**
   * Handles every request to this screen, GET or POST, as one pass of independent if blocks rather
   * than an else-if chain. The mode blocks set up or refresh proc first, and only then are the
   * button parameters checked, so a button always works on the object the mode block left behind.
   * Any exception from the body, including a failed update, ends in the single catch at the
   * bottom.
   */
  public void doTask(HttpServletRequest req, HttpServletResponse res) {
    // Starts as an empty string so the catch block can build its log line even if the failure
    // happens before the session is read.
    String userName       = "";
    String strParamdata   = "";
    // Starts as a fresh object but is replaced by the session copy in the mode 0, delete and back
    // paths. It is also what the catch block reports.
    ShainProc proc       = new ShainProc();

    try {
      // セッションからパラメータ取得
      HttpSession session   = req.getSession(true);
      // The session's user_name is used only for the page header and the log lines; if it is
      // absent the log text reads null.
      userName              = (String)session.getAttribute("user_name");
      String param_form_mode= nvl(req.getParameter("form_mode"));
      // ParamData describes the logged-in user, and its Admin22 value is what decides the lock
      // below.
      ParamData pd          = (ParamData)session.getAttribute("param_data");
      // 権限が0か1のユーザは権限・レート欄を変更できない
      boolean locked        = (pd == null) || "0".equals(pd.Admin22) || "1".equals(pd.Admin22);
      // ad22 is passed to putHtml, which locks on the same 0/1 test as locked. Example: Admin22
      // "2" gives locked false and ad22 "2", so everything is editable. With no ParamData in the
      // session, locked is true and ad22 falls back to "0", so the page and the server agree that
      // the user is restricted.
      String ad22           = (pd == null) ? "0" : pd.Admin22;

      // 処理モードに応じてメソッドを呼ぶ
      if (param_form_mode.equals("1")) {    // 新規
        // オブジェクトに初期値をセットする
        proc.init();
        // proc_mode 1 marks a record not yet stored. putHtml uses it for the registration heading,
        // and the delete handler uses it to skip the database delete.
        proc.proc_mode = 1;
        // オブジェクトをセッションに格納
        session.setAttribute("form_data_shain", proc);
        // フォームを表示
        putHtml(res, proc, userName, ad22);
        // Reached from a link that sends form_mode=1 with no button, so only the blank form is
        // produced.
        HaUtil.log(Level.INFO,userName+"さん 社員新規登録画面が表示されました。");
      }

      // Edit entry point: the employee code arrives as a request parameter, and select() fills the
      // object from storage for that code.
      if (param_form_mode.equals("2")) {    // 修正・削除
        // オブジェクトに初期値をセットする
        proc.init();
        proc.proc_mode = 2;
        // The code is set before select() because select() looks the record up by this field.
        proc.SHAIN_CD = nvl(req.getParameter("SHAIN_CD"));
        proc.select();
        // オブジェクトをセッションに格納
        session.setAttribute("form_data_shain", proc);
        // フォームを表示
        putHtml(res, proc, userName, ad22);
        // The session now holds the loaded record, which later posts from this page keep updating.
        HaUtil.log(Level.INFO,userName+"さん 社員修正画面が表示されました。社員ＣＤ="+proc.SHAIN_CD);
      }


      // 画面のデータをまとめてオブジェクトに代入
      if (param_form_mode.equals("0")) {
        // form_mode 0 comes from the hidden field that putHtml writes, so this runs on every post
        // from the rendered page. It continues the object kept in the session, so rate rows and
        // messages carry over between posts. If the session holds no form object, the next line
        // throws and the catch answers with a server error.
        proc = (ShainProc)session.getAttribute("form_data_shain");
        // 親の画面データを設定
        proc.SHAIN_CD        = nvl(req.getParameter("SHAIN_CD"));
        proc.SHAIN_NAME      = nvl(req.getParameter("SHAIN_NAME"));
        proc.SHAIN_PASSWORD  = nvl(req.getParameter("SHAIN_PASSWORD"));
        proc.BANGOUKOTEI     = nvl(req.getParameter("BANGOUKOTEI"));
        proc.BANGOUSAISIN    = nvl(req.getParameter("BANGOUSAISIN"));
        proc.MAILADDRESS     = nvl(req.getParameter("MAILADDRESS"));
        proc.TANTOU_SHITEN   = nvl(req.getParameter("TANTOU_SHITEN"));
        proc.YAKUSYOKU       = nvl(req.getParameter("YAKUSYOKU"));
        proc.KYUUSOKU_CD     = nvl(req.getParameter("KYUUSOKU_CD"));
        // For restricted users this whole block is skipped, so the session keeps its stored
        // permission, rating, daily-report and rate values even though the read-only inputs still
        // post theirs.
        if (!locked) {
        // MENU values are the per-screen permission levels shown in the menu table of putHtml; the
        // page lists their allowed ranges.
        proc.MENU01         = nvl(req.getParameter("MENU01"));
        proc.MENU02         = nvl(req.getParameter("MENU02"));
        proc.MENU03         = nvl(req.getParameter("MENU03"));
        proc.MENU04         = nvl(req.getParameter("MENU04"));
        proc.MENU05         = nvl(req.getParameter("MENU05"));
        proc.MENU06         = nvl(req.getParameter("MENU06"));
        proc.MENU21         = nvl(req.getParameter("MENU21"));
        proc.MENU22         = nvl(req.getParameter("MENU22"));
        proc.MENU23         = nvl(req.getParameter("MENU23"));
        proc.MENU24         = nvl(req.getParameter("MENU24"));
        proc.MENU25         = nvl(req.getParameter("MENU25"));
        proc.MENU26         = nvl(req.getParameter("MENU26"));
        proc.MENU27         = nvl(req.getParameter("MENU27"));
        proc.MENU28         = nvl(req.getParameter("MENU28"));
        proc.MENU29         = nvl(req.getParameter("MENU29"));
        proc.MENU30         = nvl(req.getParameter("MENU30"));
        proc.MENU31         = nvl(req.getParameter("MENU31"));
        proc.MENU32         = nvl(req.getParameter("MENU32"));
        proc.MENU33         = nvl(req.getParameter("MENU33"));
        proc.MENU34         = nvl(req.getParameter("MENU34"));
        proc.MENU35         = nvl(req.getParameter("MENU35"));
        // Grade, qualification and rating columns from the qualification table.
        proc.TOUKYUU         = nvl(req.getParameter("TOUKYUU"));
        proc.SHIKAKU         = nvl(req.getParameter("SHIKAKU"));
        proc.CLEANING        = nvl(req.getParameter("CLEANING"));
        proc.CROSS           = nvl(req.getParameter("CROSS"));
        proc.FLOORING        = nvl(req.getParameter("FLOORING"));
        proc.TATAMI          = nvl(req.getParameter("TATAMI"));
        proc.FUSUMA          = nvl(req.getParameter("FUSUMA"));
        proc.TOKUSYU         = nvl(req.getParameter("TOKUSYU"));
        proc.MITSUMORI       = nvl(req.getParameter("MITSUMORI"));
        proc.HYOUKA_A        = nvl(req.getParameter("HYOUKA_A"));
        proc.HYOUKA_B        = nvl(req.getParameter("HYOUKA_B"));
        proc.HYOUKA_C        = nvl(req.getParameter("HYOUKA_C"));
        proc.HYOUKA_TOTAL    = nvl(req.getParameter("HYOUKA_TOTAL"));
        // Daily-report settings: SET1 to SET5 are 0/1 switches, and SET6 is a percentage.
        proc.NIPPOU_SET1     = nvl(req.getParameter("NIPPOU_SET1"));
        proc.NIPPOU_SET2     = nvl(req.getParameter("NIPPOU_SET2"));
        proc.NIPPOU_SET3     = nvl(req.getParameter("NIPPOU_SET3"));
        proc.NIPPOU_SET4     = nvl(req.getParameter("NIPPOU_SET4"));
        proc.NIPPOU_SET5     = nvl(req.getParameter("NIPPOU_SET5"));
        proc.NIPPOU_SET6     = nvl(req.getParameter("NIPPOU_SET6"));
        // 明細の画面データを設定
        for (int i = 0; i < proc.max_pos_no; i++) {
          // Row i is read from the fields named START_DATE+i, END_DATE+i and RATE+i, the same
          // suffixes putHtml used. The loop bound is the session object's max_pos_no, which must
          // still match the row count on the page that was posted.
          proc.setSTART_DATE(i, nvl(req.getParameter("START_DATE"+i)));
          proc.setEND_DATE(i, nvl(req.getParameter("END_DATE"+i)));
          proc.setRATE(i, nvl(req.getParameter("RATE"+i)));
        }
        }
      }

      // 明細行挿入クリック時の処理
      if (req.getParameter("btnLineIns")!= null && !locked){
        // 明細行を一つ挿入
        proc.addAll();
        // オブジェクトをセッションに格納
        session.setAttribute("form_data_shain", proc);
        // フォームを表示
        putHtml(res, proc, userName, ad22);
        // This insert runs only after the mode 0 copy, so values typed into the other rows are
        // kept when the page is redrawn with one more row. Restricted users never reach it: the
        // guard skips it, and their insert button is disabled, so its name is never posted.
        HaUtil.log(Level.INFO,userName+"さん 社員画面でレート行挿入ボタンが押されました。社員ＣＤ="+proc.SHAIN_CD);
      }

      // 行削除クリック時の処理
      for (int i = 0; i < proc.max_pos_no; i++) {
        // The pressed row's button is named btnLineDel plus its index, so the index found here is
        // the row to remove. Restricted users are skipped here as well.
        if (req.getParameter("btnLineDel"+i)!= null && !locked){
          // removeAll(i) removes that row from the session object, and the page is then redrawn
          // with one fewer row.
          proc.removeAll(i);
          session.setAttribute("form_data_shain", proc);
          putHtml(res, proc, userName, ad22);
          HaUtil.log(Level.INFO,userName+"さん 社員画面で行削除ボタンが押されました。社員ＣＤ="+proc.SHAIN_CD);
        }
      }

      // 上書き保存クリック時の処理
      if (req.getParameter("btnSave")!= null){
        // コードが未入力の場合自動採番
        proc.autoKeyCdSet();
        // 必須チェック・論理チェック・存在チェック
        if (!proc.dataCheack()) {
          // フォームを再表示
          session.setAttribute("form_data_shain", proc);
          // On a failed check the page is redrawn from the same object, so the user's input stays
          // in the fields and proc.procMsg is shown at the top.
          putHtml(res, proc, userName, ad22);
          // The logged code may be one that autoKeyCdSet just assigned, because numbering happens
          // before the check.
          HaUtil.log(Level.INFO,userName+"さん 社員画面で入力エラーが発生しました。社員ＣＤ="+proc.SHAIN_CD);
        } else {
          // 登録・更新処理（失敗は下の catch でエラー応答にする）
          if (!proc.update()) throw new Exception("社員データを保存できませんでした。");
          // After a successful store the record exists, so proc_mode switches to 2. A later delete
          // from this page then really deletes, and the heading changes to the edit form.
          proc.proc_mode = 2;
          // オブジェクトをセッションに格納
          session.setAttribute("form_data_shain", proc);
          //コードデータベースよりコンボDBを初期化して、コンテキストに格納
          HtmlSelect data = new HtmlSelect();
          // The shared select-list data is rebuilt after the update and before putHtml, so the
          // drop-down lists on the redrawn page reflect the saved state.
          data.init();
          // list_data lives in the servlet context, so every user's next page gets the rebuilt
          // lists, not just this session.
          context.setAttribute("list_data", data);
          // フォームを表示
          putHtml(res, proc, userName, ad22);
          HaUtil.log(Level.INFO,userName+"さん 社員データが上書き保存されました。社員ＣＤ="+proc.SHAIN_CD);
        }
      }

      // 保存終了クリック時の処理
      if (req.getParameter("btnSaveEnd")!= null){
        // コードが未入力の場合自動採番
        proc.autoKeyCdSet();
        // 必須チェック・論理チェック・存在チェック
        if (!proc.dataCheack()) {
          // フォームを再表示
          session.setAttribute("form_data_shain", proc);
          // Same error path as the plain save: the form is redrawn and no redirect happens.
          putHtml(res, proc, userName, ad22);
          HaUtil.log(Level.INFO,userName+"さん 社員画面で入力エラーが発生しました。社員ＣＤ="+proc.SHAIN_CD);
        } else {
          // 登録・更新処理（失敗は下の catch でエラー応答にする）
          if (!proc.update()) throw new Exception("社員データを保存できませんでした。");
          // The lists are rebuilt before leaving for the list page, the same as after a plain
          // save.
          HtmlSelect data = new HtmlSelect();
          data.init();
          context.setAttribute("list_data", data);
          // 一覧表画面にリダイレクト
          res.sendRedirect("/hanbai/servlet/ShainList?form_mode=1");
          HaUtil.log(Level.INFO,userName+"さん 社員データが保存終了されました。社員ＣＤ="+proc.SHAIN_CD);
        }
      }

      // 削除クリック時の処理
      if (req.getParameter("btnDelete")!= null){
        // The delete link from chkDel is a GET carrying only btnDelete, so no mode branch
        // refreshed proc and it must be taken from the session.
        proc = (ShainProc)session.getAttribute("form_data_shain");
        // 新規登録モード以外なら削除処理
        if (proc.proc_mode != 1){
          // A record still in new mode (proc_mode 1) was never stored, so nothing is deleted for
          // it; the user is still sent to the list.
          proc.delete();
        }
        //コードデータベースよりコンボDBを初期化して、コンテキストに格納
        HtmlSelect data = new HtmlSelect();
        // The lists are rebuilt after every delete request, even when nothing was deleted.
        data.init();
        context.setAttribute("list_data", data);
        // 一覧表リダイレクト
        res.sendRedirect("/hanbai/servlet/ShainList?form_mode=1");
        // This message is logged on both paths above.
        HaUtil.log(Level.INFO,userName+"さん 社員データが削除されました。社員ＣＤ="+proc.SHAIN_CD);
      }

      // 終了クリック時の処理
      if (req.getParameter("btnEnd")!= null){
        // オブジェクトをセッションから参照
        proc = (ShainProc)session.getAttribute("form_data_shain");
        // 一覧表画面にリダイレクト
        res.sendRedirect("/hanbai/servlet/ShainList?form_mode=1");
        // The back link is also a GET with no form data. The session object is read here only to
        // put its code in the log line, and the redirect discards any unsaved input.
        HaUtil.log(Level.INFO,userName+"さん 社員画面の戻るボタンが押されました。社員ＣＤ="+proc.SHAIN_CD);
      }

    } catch(Exception e) {
      // proc can be null here when a session lookup above returned nothing, hence the guard around
      // SHAIN_CD.
      HaUtil.log(Level.SEVERE,userName+"さん ★社員画面の入力中不正なエラーが発生しました。社員ＣＤ="+(proc == null ? "" : proc.SHAIN_CD));
      e.printStackTrace();
      // Any failure, including a false return from update(), ends in this error response instead
      // of the form.
      sendServerError(res);
    }

    return;
  }

  // 画面表示
  private void putHtml(HttpServletResponse res, ShainProc proc, String userName, String ad22)
                                                                throws IOException {
    // The page is sent as MS932, the Windows Japanese encoding, which the full-width labels and
    // messages in this page rely on.
    res.setContentType("text/html; charset=MS932");
    PrintWriter out = res.getWriter();

    // 権限が0か1のユーザは権限・レート欄を編集不可にする
    String str_lock = "";                       // 権限で変わる入力欄のロック属性
    // disable goes on buttons and str_lock goes on text inputs; both stay empty for unrestricted
    // users.
    String disable = "";
    if ( (ad22.equals("0")) || (ad22.equals("1")) ) {
      // Buttons are disabled because a disabled button never posts its name, so the insert and
      // row-delete actions cannot fire. Text inputs are only made readonly, so they still post
      // values, and doTask ignores those for restricted users.
      disable = " disabled";
      str_lock = " style=\"background-color:#C8E9FF\" readonly=true";
    }

    // コンテキストから選択リストデータを取得する
    HtmlSelect data = (HtmlSelect)context.getAttribute("list_data");

    // The page is written line by line into the response writer; the select-list data read from
    // the context just above must already be set, or the first drop-down will fail.
    out.println("<HTML>");
    out.println("<HEAD>");
    out.println("<TITLE>"+HaUtil.getAppName()+"</TITLE>");
    out.println("</HEAD>");
    out.println( "<script src='/hanbai/calendar.js' language=JavaScript></script>" );
    out.println("<SCRIPT LANGUAGE=JavaScript>");
    out.println("<!--");
    // chkOpen runs from the body onload and puts the cursor in the employee code field.
    out.println("function chkOpen(){");
      out.println("    document.Shain.SHAIN_CD.focus();");
    out.println("    return;");
    out.println("}");
    // chkSubmit returns nothing, so the form always submits; checking is left to dataCheack on the
    // server.
    out.println("function chkSubmit(){");
    out.println("    return;");
    out.println("}");
    // On confirmation chkDel navigates to the servlet with btnDelete=Y as a GET, which reaches the
    // delete handler with no form fields.
    out.println("function chkDel(){");
      out.println("    var key = confirm(\"削除してもよろしいですか？\");");
      out.println("    if (key == true) location.href='/hanbai/servlet/Shain?btnDelete=Y';");
    out.println("    return;");
    out.println("}");
    // With the confirm line commented out, key is always true, so the back button leaves at once,
    // discarding unsaved input.
    out.println("function chkEnd(){");
      out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
      out.println("    key = true;");
      out.println("    if (key == true) location.href='/hanbai/servlet/Shain?btnEnd=Y';");
    out.println("    return;");
    out.println("}");
    out.println("//-->");
    out.println("</SCRIPT>");
    out.println("<BODY onload=chkOpen()>");
    // Every submit button posts this form back to the same servlet together with the hidden
    // form_mode=0 at the bottom.
    out.println("<FORM method=POST action=/hanbai/servlet/Shain name=Shain onSubmit=chkSubmit()>");
    out.println(HaUtil.getHeader(userName));
    out.println("<FONT size=2 color=red>");
    // procMsg is whatever message the object holds, for example from a failed check, and it is
    // shown in red above the form.
    out.println(proc.procMsg);
    out.println("</FONT>");
    // 区切り
    if ( proc.proc_mode == 1 ) {
      // The heading follows proc_mode: 1 shows registration, and any other value shows correction
      // and deletion.
      out.println("◆社員の登録◆<BR>");
    } else {
      out.println("◆社員の訂正・削除◆<BR>");
    }
    out.println("<DIV align=center>");
    out.println("<BR>");

    out.println("<TABLE cellpadding=1>");
    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            社員ＣＤ");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    // 社員CDは全角入力を禁止する
    out.println("            <INPUT size=10 type=text maxlength=10 name=SHAIN_CD value=\""+escapeHtml(proc.SHAIN_CD)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番");
    out.println("        </TD>");
    out.println("    </TR>");

    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            社員名");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    out.println("            <INPUT size=22 type=text maxlength=50 name=SHAIN_NAME value=\""+escapeHtml(proc.SHAIN_NAME)+"\" style=\"ime-mode:active\">");
    out.println("        </TD>");
    out.println("    </TR>");

    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            パスワード");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    // The stored password is written back into a password input, so it posts again unchanged
    // unless the user edits it.
    out.println("            <INPUT size=12 type=password maxlength=50 name=SHAIN_PASSWORD value=\""+escapeHtml(proc.SHAIN_PASSWORD)+"\">パスワードは10文字まで");
    out.println("        </TD>");
    out.println("    </TR>");

    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            見積番号固定");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    // The fixed quotation-number prefix is limited by the browser to four characters, while the
    // hint asks for one letter.
    out.println("            <INPUT size=4 type=text maxlength=4 name=BANGOUKOTEI value=\""+escapeHtml(proc.BANGOUKOTEI)+"\" style=\"ime-mode:disabled\">半角英字１文字");
    out.println("        </TD>");
    out.println("    </TR>");

    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            見積番号最新");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    out.println("            <INPUT size=10 type=text maxlength=10 name=BANGOUSAISIN value=\""+escapeHtml(proc.BANGOUSAISIN)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">");
    out.println("        </TD>");
    out.println("    </TR>");

    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            担当支店");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    // Option lists come from the HtmlSelect object under list_data. Each call names a master and
    // passes the field's current value.
    out.println("            <SELECT name=TANTOU_SHITEN>"+data.getHtmlSelect("TANTOU_SHITEN_MST",proc.TANTOU_SHITEN)+"</SELECT>");
    out.println("        </TD>");
    out.println("    </TR>");

    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            メールアドレス");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    out.println("            <INPUT size=52 type=text maxlength=50 name=MAILADDRESS value=\""+escapeHtml(proc.MAILADDRESS)+"\" style=\"ime-mode:disabled\">現在未使用");
    out.println("        </TD>");
    out.println("    </TR>");

    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            役職");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    out.println("            <SELECT name=YAKUSYOKU>"+data.getHtmlSelect("YAKUSYOKU_MST",proc.YAKUSYOKU)+"</SELECT>");
    out.println("        </TD>");
    out.println("    </TR>");

    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            休息パターン");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    out.println("            <SELECT name=KYUUSOKU_CD>"+data.getHtmlSelect("KYUUSOKU_MST",proc.KYUUSOKU_CD)+"</SELECT>");
    out.println("        </TD>");
    out.println("    </TR>");
    out.println("</TABLE>");
    out.println("<BR>");

    // 「上書き保存、保存終了、削除、戻る」セル
    out.println("<TABLE cellpadding=1>");
    out.println("    <TR>");
    out.println("        <TD>");
    out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
    out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
    out.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
    out.println("            <INPUT type=button value=戻る onclick=chkEnd()> ");
    out.println("        </TD>");
    out.println("    </TR>");
    out.println("</TABLE>");
    out.println("<BR>");

    // 資格テーブル
    out.println("<TABLE cellpadding=1>");
  // Qualification table: 13 headings above 13 two-character inputs, each carrying str_lock for
  // restricted users.
  out.println("    <TR bgcolor=#2F4F4F>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>等級</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>資格</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>クリーニング</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>クロス</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>フローリング</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>畳</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>襖</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>特殊</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>見積</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>評価Ａ</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>評価Ｂ</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>評価Ｃ</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>総合</TD>");
    out.println("    </TR>");
    out.println("    <TR>");
    // str_lock is appended after the closing quote of the style attribute, adding a second style
    // attribute and readonly only when locked.
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=TOUKYUU value=\""+escapeHtml(proc.TOUKYUU)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=SHIKAKU value=\""+escapeHtml(proc.SHIKAKU)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=CLEANING value=\""+escapeHtml(proc.CLEANING)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=CROSS value=\""+escapeHtml(proc.CROSS)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=FLOORING value=\""+escapeHtml(proc.FLOORING)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=TATAMI value=\""+escapeHtml(proc.TATAMI)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=FUSUMA value=\""+escapeHtml(proc.FUSUMA)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=TOKUSYU value=\""+escapeHtml(proc.TOKUSYU)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MITSUMORI value=\""+escapeHtml(proc.MITSUMORI)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=HYOUKA_A value=\""+escapeHtml(proc.HYOUKA_A)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=HYOUKA_B value=\""+escapeHtml(proc.HYOUKA_B)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=HYOUKA_C value=\""+escapeHtml(proc.HYOUKA_C)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=HYOUKA_TOTAL value=\""+escapeHtml(proc.HYOUKA_TOTAL)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("    </TR>");
    out.println("</TABLE>");
    out.println("<BR>");

    // メニュー
    out.println("<TABLE cellpadding=1>");
    // Permission table: 21 headings, matched by 21 inputs and 21 range hints below.
    out.println("    <TR bgcolor=#005ab5>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>見積書／納品書</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>物件一覧</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>発注書</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>一括請求書</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>入金</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>売上管理</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>会社</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>社員</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>顧客</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>仕入先</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>大項目</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>中項目</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>商品</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>単位</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>工事担当者</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>担当支店</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>役職</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>休息</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>ＵＳＢ許可</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>その他マスタ</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>予備</TD>");
    out.println("    </TR>");
    out.println("    <TR>");
    // The columns are not in field order: the first five are MENU01, MENU05, MENU02, MENU03,
    // MENU04, then MENU06 and MENU21 to MENU35.
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU01 value=\""+escapeHtml(proc.MENU01)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    // MENU05 appears in the second column, under the property-list heading.
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU05 value=\""+escapeHtml(proc.MENU05)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU02 value=\""+escapeHtml(proc.MENU02)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU03 value=\""+escapeHtml(proc.MENU03)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU04 value=\""+escapeHtml(proc.MENU04)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU06 value=\""+escapeHtml(proc.MENU06)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU21 value=\""+escapeHtml(proc.MENU21)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU22 value=\""+escapeHtml(proc.MENU22)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU23 value=\""+escapeHtml(proc.MENU23)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU24 value=\""+escapeHtml(proc.MENU24)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU25 value=\""+escapeHtml(proc.MENU25)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU26 value=\""+escapeHtml(proc.MENU26)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU27 value=\""+escapeHtml(proc.MENU27)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU28 value=\""+escapeHtml(proc.MENU28)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU29 value=\""+escapeHtml(proc.MENU29)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU30 value=\""+escapeHtml(proc.MENU30)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU31 value=\""+escapeHtml(proc.MENU31)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU32 value=\""+escapeHtml(proc.MENU32)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU33 value=\""+escapeHtml(proc.MENU33)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU34 value=\""+escapeHtml(proc.MENU34)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("        <TD><INPUT size=2 type=text maxlength=2 name=MENU35 value=\""+escapeHtml(proc.MENU35)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+"></TD>");
    out.println("    </TR>");

    // メニュー説明
    out.println("    <TR>");
    // Each cell shows the allowed range for the column above it: the first two columns allow 0 to
    // 3, the employee column (MENU22) allows 0 to 2, and all the others allow 0 or 1.
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>3</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>3</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>2</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("        <TD nowrap align=center><FONT size=2 color=#005ab5>0<BR>|<BR>1</TD>");
    out.println("    </TR>");

    out.println("</TABLE>");

    // Legend for those numbers: 0 no access, 1 general, 2 administrator, 3 view only.
    out.println("0…権限なし、1…一般権限、2…管理者権限、3…閲覧権限<BR>");
    out.println("<BR>");

    // 日報ポイント設定
    out.println("<TABLE cellpadding=3 border=2 bordercolor=#005ab5>");
    out.println("    <TR>");
    out.println("        <TD>");
    out.println("        ◆日報管理－詳細設定◆<BR><BR>");
    // Daily-report settings: SET1 to SET5 are labelled as 0/1 choices, and like the other locked
    // inputs they are read-only for restricted users.
    out.println("        　<INPUT size=2 type=text maxlength=2 name=NIPPOU_SET1 value=\""+escapeHtml(proc.NIPPOU_SET1)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+">");
    out.println("        　　ポイント対象者と　【0.しない、1.する】　<BR>");
    out.println("        　<INPUT size=2 type=text maxlength=2 name=NIPPOU_SET2 value=\""+escapeHtml(proc.NIPPOU_SET2)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+">");
    out.println("        　　日報入力を　【0.しない、1.する】　<BR>");
    out.println("        　<INPUT size=2 type=text maxlength=2 name=NIPPOU_SET3 value=\""+escapeHtml(proc.NIPPOU_SET3)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+">");
    out.println("        　　日報一覧（ポイント）を　【0.表示しない、1.表示する】　<BR>");
    out.println("        　<INPUT size=2 type=text maxlength=2 name=NIPPOU_SET4 value=\""+escapeHtml(proc.NIPPOU_SET4)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+">");
    out.println("        　　見積一覧／物件一覧で貢献率を　【0.表示しない、1.表示する】　<BR>");
    out.println("        　<INPUT size=2 type=text maxlength=2 name=NIPPOU_SET5 value=\""+escapeHtml(proc.NIPPOU_SET5)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+">");
    out.println("        　　見積書入力で日報照会ボタンを　【0.表示しない、1.表示する】　<BR>");
    // SET6 takes up to four characters because it holds a percentage rather than a 0/1 switch.
    out.println("        　<INPUT size=4 type=text maxlength=4 name=NIPPOU_SET6 value=\""+escapeHtml(proc.NIPPOU_SET6)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+">");
    out.println("        　　見積担当者のポイント加算率　【％】　<BR>");
    out.println("        </TD>");
    out.println("    </TR>");
    out.println("    <TR>");
    out.println("        <TD>");

    out.println("<TABLE cellpadding=1>");
    out.println("    <TR>");
    out.println("        <TD>");
    // Inserting a rate row is a full submit, so it goes through the mode 0 copy before btnLineIns
    // is handled.
    out.println("            <INPUT type=submit name=btnLineIns value=レート行挿入"+disable+">");    // 挿入ボタン
    out.println("        </TD>");
    out.println("    </TR>");
    out.println("</TABLE>");

    out.println("<TABLE cellpadding=1>");
    out.println("    <TR bgcolor=#005ab5>");
    out.println("        <TD nowrap></TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>適用開始日<BR>(yyyy/mm/dd)</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>適用終了日<BR>(yyyy/mm/dd)</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>レート<BR>(円／分)</TD>");
    out.println("    </TR>");
    // One row per entry up to max_pos_no, and doTask reads back with the same bound and index
    // suffixes. Example: with max_pos_no 2 the page posts START_DATE0, START_DATE1, btnLineDel0
    // and so on.
    for (int i = 0; i < proc.max_pos_no; i++) {
      out.println("    <TR>");

      // 明細行削除ボタン
      out.println("        <TD nowrap bgcolor=#f08080>");
      // The index in the button name is the only way the server learns which row to remove.
      out.println("            <INPUT type=submit name=btnLineDel"+i+" value=削除"+disable+">");    // 削除ボタン
      out.println("        </TD>");

      // 適用開始日・適用終了日・レート
      out.println("        <TD nowrap>");
      // The date is free text of up to 15 characters, so the yyyy/mm/dd shape is only a hint here.
      out.println("            <INPUT size=15 type=text maxlength=15 name=START_DATE"+i+" value=\""+escapeHtml(proc.getSTART_DATE(i))+"\" style=\"ime-mode:disabled\""+str_lock+">");
      // The calendar button calls wrtCalendar from calendar.js to fill the START_DATE field of the
      // same row in yyyy/mm/dd form; it is disabled for restricted users.
      out.println("            <INPUT name=START_DATE_CAL"+i+" type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.START_DATE"+i+",'yyyy/mm/dd');\""+disable+">");
      out.println("        </TD>");
      out.println("        <TD nowrap>");
      out.println("            <INPUT size=15 type=text maxlength=15 name=END_DATE"+i+" value=\""+escapeHtml(proc.getEND_DATE(i))+"\" style=\"ime-mode:disabled\""+str_lock+">");
      out.println("            <INPUT name=END_DATE_CAL"+i+" type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.END_DATE"+i+",'yyyy/mm/dd');\""+disable+">");
      out.println("        </TD>");
      out.println("        <TD nowrap>");
      // The rate is entered in yen per minute, up to six characters.
      out.println("            <INPUT size=6 type=text maxlength=6 name=RATE"+i+" value=\""+escapeHtml(proc.getRATE(i))+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\""+str_lock+">");
      out.println("        </TD>");

      out.println("    </TR>");
    }
    // Closes the rate table and then the bordered daily-report table that wraps it.
    out.println("</TABLE>");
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
    // This hidden field makes every post from the page take the mode 0 branch in doTask, so posted
    // fields reach the session object before any button handler runs.
    out.println("<INPUT type=hidden name=form_mode value=0>");
    // The common footer from HaUtil is written inside the form, just before it closes.
    out.println(HaUtil.getFutter());
    out.println("</FORM>");
    out.println("</BODY>");
    out.println("</HTML>");

    return;
  }

  // HTML属性値用の文字変換
  private String escapeHtml(Object value) {
    // String.valueOf turns a null value into the text null, so fields left null would show that
    // word in the input.
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Only the five characters that can break out of a quoted attribute or start a tag are
      // replaced. Example: a"b<c becomes a&quot;b&lt;c, and all other characters, including
      // full-width ones, are copied unchanged.
      switch (c) {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    // The result is only ever placed inside double-quoted value attributes by putHtml.
    return sb.toString();
  }


}
