/*
 * Serves the edit screen for one top-level category (大項目) record. Each doTask call picks a branch
 * from form_mode and from whichever button parameter is present, and putHtml renders the form. A
 * BunruiProc kept in the session under form_data_bunrui carries the code, name, proc_mode and
 * message between requests. So a mode 1 or 2 request must create it before any postback or button
 * request reads it back. A successful save or delete rebuilds the HtmlSelect stored on context
 * under list_data, then either redraws this form or redirects to BunruiList.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/***************************
 *
 * 大項目画面
 *
 ***************************/

public class Bunrui extends ServletBase{

  /**
   * The branches are separate if statements, not else-if, so one request can run a mode branch and
   * then a button branch. The submit buttons also post form_mode=0, so the typed fields reach the
   * session object before a save branch uses it.
   */
  public void doTask(HttpServletRequest request, HttpServletResponse response){
    HttpSession session;
    String user_name = "";
    String mode = "";
    // Starts as a fresh object so the catch block has a value to log, unless a later session
    // lookup returns null.
    BunruiProc bunruiProc = new BunruiProc();
    try {
      session = request.getSession(true);
      user_name = (String)session.getAttribute("user_name");
      // Every mode test below compares this value. The delete and back links send only their
      // button parameter, which is why those branches fetch the session object themselves.
      mode = nvl(request.getParameter("form_mode"));

      //■ 新規登録　画面初期表示
      if (mode.equals("1")){
        bunruiProc.init();
        // proc_mode 1 marks a record that is not yet stored. The delete branch tests it to skip
        // delete(), and putHtml picks the registration heading from it.
        bunruiProc.proc_mode = 1;
        // Later postbacks and button requests read the form state back from this session
        // attribute, not from the request.
        session.setAttribute("form_data_bunrui",bunruiProc);
        //HTML出力
        putHtml(response,bunruiProc,user_name);
        HaUtil.log(Level.INFO,user_name+"さん 大項目新規登録画面が表示されました。");
      }
      //●　修正画面　表示
      if (mode.equals("2")){
        bunruiProc.init();
        bunruiProc.proc_mode = 2;
        // The code must be set before select() runs on the unnumbered line below, because that
        // call loads the record for this code into the object.
        bunruiProc.BUNRUI_CD = nvl(request.getParameter("BUNRUI_CD"));
        //データを呼び出す
        bunruiProc.select();
        session.setAttribute("form_data_bunrui",bunruiProc);
        //HTML出力
        putHtml(response,bunruiProc,user_name);
        HaUtil.log(Level.INFO,user_name+"さん 大項目修正画面が表示されました。大項目ＣＤ="+bunruiProc.BUNRUI_CD);
      }
      //●　初回以外→　画面データを読み取る。
      if (mode.equals("0")){
        // Reuses the object left by an earlier mode 1 or 2 request. If the session holds none, the
        // next assignment throws and the catch block answers with a server error.
        bunruiProc = (BunruiProc)session.getAttribute("form_data_bunrui");
        //画面のデータを読み取る
        bunruiProc.BUNRUI_CD = nvl(request.getParameter("BUNRUI_CD"));
        bunruiProc.BUNRUIMEI = nvl(request.getParameter("BUNRUIMEI"));
      }

      //■ 上書き保存　ボタンが押された場合
      if (request.getParameter("btnSave")!=null){
        // Runs before validation so dataCheack sees whatever code this sets. The form tells the
        // user that a blank code is numbered automatically.
        bunruiProc.autoKeyCdSet();
        // On failure the form is redrawn from the same object, so the typed values come back along
        // with procMsg.
        if (bunruiProc.dataCheack()==false){
          session.setAttribute("form_data_bunrui",bunruiProc);
          //HTML出力
          putHtml(response,bunruiProc,user_name);
          HaUtil.log(Level.INFO,user_name+"さん 大項目画面で入力エラーが発生しました。大項目ＣＤ="+bunruiProc.BUNRUI_CD);
        }else{
          //通常処理
          //データの保存
          bunruiProc.update();
          // Once saved, the record exists, so mode 2 lets a later delete call delete() and makes
          // the heading show correction.
          bunruiProc.proc_mode = 2;
          session.setAttribute("form_data_bunrui",bunruiProc);
          //リスト更新
          HtmlSelect listData = new HtmlSelect();
          // The list is rebuilt after every successful save and kept on context rather than in the
          // session.
          listData.init();
          context.setAttribute("list_data",listData);
          //HTML出力
          putHtml(response,bunruiProc,user_name);
          HaUtil.log(Level.INFO,user_name+"さん 大項目データが上書き保存されました。大項目ＣＤ="+bunruiProc.BUNRUI_CD);
        }
      }

      //■ 保存終了　ボタンが押された場合
      if (request.getParameter("btnSaveEnd")!=null){
        bunruiProc.autoKeyCdSet();
        if (bunruiProc.dataCheack()==false){
          session.setAttribute("form_data_bunrui",bunruiProc);
          //HTML出力
          putHtml(response,bunruiProc,user_name);
          HaUtil.log(Level.INFO,user_name+"さん 大項目画面で入力エラーが発生しました。大項目ＣＤ="+bunruiProc.BUNRUI_CD);
        }else{
          //通常処理
          //データの保存
          bunruiProc.update();
          // Save and close: after update() the list is rebuilt as in the overwrite branch, then
          // the browser is redirected to BunruiList instead of seeing this form again.
          HtmlSelect listData = new HtmlSelect();
          listData.init();
          context.setAttribute("list_data",listData);
          //リスト画面へ戻る
          response.sendRedirect("/hanbai/servlet/BunruiList?form_mode=1");
          HaUtil.log(Level.INFO,user_name+"さん 大項目データが保存終了されました。大項目ＣＤ="+bunruiProc.BUNRUI_CD);
        }
      }

      //■ 削除ボタンが押された場合
      if (request.getParameter("btnDelete")!=null){
        // Reached through the chkDel link, which carries no form fields, so the session copy is
        // used as it was last loaded or saved.
        bunruiProc = (BunruiProc)session.getAttribute("form_data_bunrui");
        //データの削除
        if (bunruiProc.proc_mode!=1){
          // Skipped for a record never saved (proc_mode 1), yet the list is still rebuilt and the
          // user is still sent back.
          bunruiProc.delete();
        }
        //リスト更新
        HtmlSelect listData = new HtmlSelect();
        listData.init();
        context.setAttribute("list_data",listData);
        //リスト画面へ戻る
        response.sendRedirect("/hanbai/servlet/BunruiList?form_mode=1");
        HaUtil.log(Level.INFO,user_name+"さん 大項目データが削除されました。大項目ＣＤ="+bunruiProc.BUNRUI_CD);
      }
      //■ 戻るボタンが押された場合
      if (request.getParameter("btnEnd")!=null){
        // Only needed for the log line; nothing is saved, so edits not yet submitted are dropped.
        bunruiProc = (BunruiProc)session.getAttribute("form_data_bunrui");
        response.sendRedirect("/hanbai/servlet/BunruiList?form_mode=1");
        HaUtil.log(Level.INFO,user_name+"さん 大項目画面の戻るボタンが押されました。大項目ＣＤ="+bunruiProc.BUNRUI_CD);
      }
    }catch (Exception e) {
      // bunruiProc is null here when a session lookup found nothing, hence the guard.
      HaUtil.log(Level.SEVERE,user_name+"さん ★大項目画面の入力中不正なエラーが発生しました。大項目ＣＤ="+(bunruiProc==null ? "" : bunruiProc.BUNRUI_CD));
      e.printStackTrace();
      sendServerError(response);
    }
  }

  //■ HTML属性値用にエスケープする
  private static String htmlEscape(String str){
    // Null passes through unchanged; string concatenation then prints it as the text null.
    if (str == null){
      return null;
    }
    // & is replaced first so the entities added by later replacements are not escaped again. For
    // example, a<"b" becomes a&lt;&quot;b&quot;.
    return str.replace("&","&amp;").replace("\"","&quot;").replace("<","&lt;").replace(">","&gt;");
  }

  //■ メイン画面用HTMLを出力する
  private void putHtml(HttpServletResponse response,BunruiProc bunruiProc,String user_name)
         throws IOException{

    PrintWriter out;
    HtmlSelect listData;

    // The charset must be set before getWriter, since the writer's encoding is fixed when it is
    // obtained.
    response.setContentType("text/html; charset=MS932");
    out = response.getWriter();
    listData = (HtmlSelect)context.getAttribute("list_data");

    out.println("<HTML>");
    //　HEAD部
    out.println("<HEAD>");
    out.println("<TITLE>"+HaUtil.getAppName()+"</TITLE>");
    out.println("</HEAD>");

    out.println("<SCRIPT LANGUAGE=JavaScript>");
    out.println("<!--");
    //画面　open　時(body　onload)
    out.println("function chkOpen(){");
    // Finds the field through the form name Bunrui and the input name BUNRUI_CD, so both must
    // match the markup below.
    out.println("    document.Bunrui.BUNRUI_CD.focus();");
    out.println("    return;");
    out.println("}");
    //submit時
    out.println("function chkSubmit(){");
    out.println("    return;");
    out.println("}");
        //削除ボタンが押された場合
    out.println("function chkDel(){");
    out.println("    var key = confirm(\"削除してもよろしいですか？\");");
    // Delete is sent as a GET carrying only btnDelete=Y, so the field contents on screen are not
    // posted.
    out.println("    if (key == true) location.href='/hanbai/servlet/Bunrui?btnDelete=Y';");
    out.println("    return;");
    out.println("}");
        //終了ボタンが押された場合
    out.println("function chkEnd(){");
    out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
    // The confirmation is commented out and key is forced to true, so Back always navigates
    // without asking.
    out.println("    key = true;");
    out.println("    if (key == true) location.href='/hanbai/servlet/Bunrui?btnEnd=Y';");
    out.println("    return;");
    out.println("}");
    out.println("//-->");
    out.println("</SCRIPT>");

    out.println("<BODY onload=chkOpen()>");
    // Posts back to this servlet; with the hidden form_mode=0 below, every submit passes through
    // the mode 0 branch first.
    out.println("<FORM method=POST action=/hanbai/servlet/Bunrui name=Bunrui onSubmit=chkSubmit()>");
    //　タイトル
      out.println(HaUtil.getHeader(user_name));
      out.println("<FONT size=2 color=red>" );
      out.println(bunruiProc.procMsg);
      out.println("</FONT>");
    // Only proc_mode 1 gets the registration heading; any other value, including 2 after a save,
    // gets correction/delete.
    if (bunruiProc.proc_mode==1){
      out.println("◆大項目の登録◆<BR>");
    }else{
      out.println("◆大項目の訂正・削除◆<BR>");
    }
    out.println("<DIV align=center>");
    out.println("<BR>");
    out.println("<TABLE cellpadding=1>");
    //大項目ＣＤ
    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            大項目ＣＤ");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    // Escaped because the value sits inside a double-quoted attribute; maxlength only limits what
    // the browser accepts.
    out.println("            <INPUT size=10 type=text maxlength=10 name=BUNRUI_CD value=\""+htmlEscape(bunruiProc.BUNRUI_CD)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番" );
    out.println("        </TD>");
    out.println("    </TR>");
    //大項目名
    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            大項目名");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    out.println("            <INPUT size=22 type=text maxlength=50 name=BUNRUIMEI value=\""+htmlEscape(bunruiProc.BUNRUIMEI)+"\" style=\"ime-mode:active\">" );
    out.println("        </TD>");
    out.println("    </TR>");
    //ボタン
    out.println("    <TR>");
    out.println("        <TD nowrap colspan=2><BR></TD>");
    out.println("    </TR>");
    out.println("    <TR>");
    out.println("        <TD nowrap colspan=2>");
      // doTask tests these button names, and a browser sends only the clicked submit's name, so
      // one of the two save branches runs.
      out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
      out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
      // Delete and Back are plain buttons routed through the script functions above, so they never
      // post the form.
      out.println("            <INPUT type=button value=削除 onclick=chkDel()> " );
      out.println("            <INPUT type=button value=戻る onclick=chkEnd()> " );
    out.println("        </TD>");
    out.println("    </TR>");

    out.println("</TABLE>");
    //スペース
    out.println("<BR>");
    out.println("<BR>");

    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");

    out.println("</DIV>");

    // Marks every post from this page as a postback so doTask copies the fields into the session
    // object.
    out.println("<INPUT type=hidden name=form_mode value=0>");
    //フッター
    out.println(HaUtil.getFutter());
    out.println("</FORM>");
    out.println("</BODY>");
    out.println("</HTML>");
  }

}
