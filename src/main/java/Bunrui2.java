/*
 * Serves the edit screen for one mid-level category (中項目) record. It works the same way as the
 * top-level screen, but uses a Bunrui2Proc held in the session under form_data_bunrui2. doTask
 * reads form_mode and the pressed button, moves input into that object, and calls its save, load
 * or delete methods. putHtml writes the form, whose hidden form_mode=0 sends each submit back
 * through the postback branch. Saves and deletes replace the same list_data attribute on context
 * that the top-level screen writes, then either redraw this page or redirect to Bunrui2List.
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
 * 中項目画面
 *
 ***************************/

public class Bunrui2 extends ServletBase{

  /**
   * A request may match a mode branch and a button branch together, since each check is its own
   * if; submits carry form_mode=0, so fields are copied in before saving.
   */
  public void doTask(HttpServletRequest request, HttpServletResponse response){
    HttpSession session;
    String user_name = "";
    String mode = "";
    // Gives the catch block something to log, unless a later session lookup yields null.
    Bunrui2Proc bunrui2Proc = new Bunrui2Proc();
    try {
      session = request.getSession(true);
      user_name = (String)session.getAttribute("user_name");
      // The script links for delete and back add no form_mode, so for them only the button checks
      // further down matter.
      mode = nvl(request.getParameter("form_mode"));

      //■ 新規登録　画面初期表示
      if (mode.equals("1")){
        bunrui2Proc.init();
        // Mode 1 means the record is not stored yet, which keeps the delete branch from calling
        // delete() and selects the registration heading.
        bunrui2Proc.proc_mode = 1;
        // Postbacks find the form state only through this attribute, so the display request must
        // store it first.
        session.setAttribute("form_data_bunrui2",bunrui2Proc);
        //HTML出力
        putHtml(response,bunrui2Proc,user_name);
        HaUtil.log(Level.INFO,user_name+"さん 中項目新規登録画面が表示されました。");
      }
      //●　修正画面　表示
      if (mode.equals("2")){
        bunrui2Proc.init();
        bunrui2Proc.proc_mode = 2;
        // select() on the unnumbered line below loads the record for the code set here, so this
        // assignment has to come first.
        bunrui2Proc.BUNRUI2_CD = nvl(request.getParameter("BUNRUI2_CD"));
        //データを呼び出す
        bunrui2Proc.select();
        session.setAttribute("form_data_bunrui2",bunrui2Proc);
        //HTML出力
        putHtml(response,bunrui2Proc,user_name);
        HaUtil.log(Level.INFO,user_name+"さん 中項目修正画面が表示されました。中項目ＣＤ="+bunrui2Proc.BUNRUI2_CD);
      }
      //●　初回以外→　画面データを読み取る。
      if (mode.equals("0")){
        // A session without form_data_bunrui2 makes this null, and the field write that follows
        // throws into the catch block.
        bunrui2Proc = (Bunrui2Proc)session.getAttribute("form_data_bunrui2");
        //画面のデータを読み取る
        bunrui2Proc.BUNRUI2_CD = nvl(request.getParameter("BUNRUI2_CD"));
        bunrui2Proc.BUNRUIMEI2 = nvl(request.getParameter("BUNRUIMEI2"));
      }

      //■ 上書き保存　ボタンが押された場合
      if (request.getParameter("btnSave")!=null){
        // Called ahead of dataCheack so validation checks the code as it stands afterwards; the
        // page says a blank code is numbered automatically.
        bunrui2Proc.autoKeyCdSet();
        // When validation fails, the user gets the same page back with their input and procMsg,
        // and nothing is written.
        if (bunrui2Proc.dataCheack()==false){
          session.setAttribute("form_data_bunrui2",bunrui2Proc);
          //HTML出力
          putHtml(response,bunrui2Proc,user_name);
          HaUtil.log(Level.INFO,user_name+"さん 中項目画面で入力エラーが発生しました。中項目ＣＤ="+bunrui2Proc.BUNRUI2_CD);
        }else{
          //通常処理
          //データの保存
          bunrui2Proc.update();
          // Switching to mode 2 after the first save makes a later delete remove the stored row
          // and changes the heading.
          bunrui2Proc.proc_mode = 2;
          session.setAttribute("form_data_bunrui2",bunrui2Proc);
          //リスト更新
          HtmlSelect listData = new HtmlSelect();
          // list_data is the key the top-level screen also writes, so a save here replaces
          // whatever list it left.
          listData.init();
          context.setAttribute("list_data",listData);
          //HTML出力
          putHtml(response,bunrui2Proc,user_name);
          HaUtil.log(Level.INFO,user_name+"さん 中項目データが上書き保存されました。中項目ＣＤ="+bunrui2Proc.BUNRUI2_CD);
        }
      }

      //■ 保存終了　ボタンが押された場合
      if (request.getParameter("btnSaveEnd")!=null){
        // Same validation as overwrite save, but a successful save ends with a redirect to
        // Bunrui2List instead of a redraw.
        bunrui2Proc.autoKeyCdSet();
        if (bunrui2Proc.dataCheack()==false){
          session.setAttribute("form_data_bunrui2",bunrui2Proc);
          //HTML出力
          putHtml(response,bunrui2Proc,user_name);
          HaUtil.log(Level.INFO,user_name+"さん 中項目画面で入力エラーが発生しました。中項目ＣＤ="+bunrui2Proc.BUNRUI2_CD);
        }else{
          //通常処理
          //データの保存
          bunrui2Proc.update();
          HtmlSelect listData = new HtmlSelect();
          listData.init();
          context.setAttribute("list_data",listData);
          //リスト画面へ戻る
          response.sendRedirect("/hanbai/servlet/Bunrui2List?form_mode=1");
          HaUtil.log(Level.INFO,user_name+"さん 中項目データが保存終了されました。中項目ＣＤ="+bunrui2Proc.BUNRUI2_CD);
        }
      }

      //■ 削除ボタンが押された場合
      if (request.getParameter("btnDelete")!=null){
        // Delete arrives from the chkDel link without form fields, so it acts on the object as
        // last loaded or saved.
        bunrui2Proc = (Bunrui2Proc)session.getAttribute("form_data_bunrui2");
        //データの削除
        if (bunrui2Proc.proc_mode!=1){
          // Only runs when proc_mode is not 1; an unsaved new record is simply abandoned.
          bunrui2Proc.delete();
        }
        //リスト更新
        HtmlSelect listData = new HtmlSelect();
        // Rebuilt even when nothing was deleted, before the redirect back to the list.
        listData.init();
        context.setAttribute("list_data",listData);
        //リスト画面へ戻る
        response.sendRedirect("/hanbai/servlet/Bunrui2List?form_mode=1");
        HaUtil.log(Level.INFO,user_name+"さん 中項目データが削除されました。中項目ＣＤ="+bunrui2Proc.BUNRUI2_CD);
      }
      //■ 戻るボタンが押された場合
      if (request.getParameter("btnEnd")!=null){
        // The session object is fetched only to log its code; pending edits are discarded.
        bunrui2Proc = (Bunrui2Proc)session.getAttribute("form_data_bunrui2");
        response.sendRedirect("/hanbai/servlet/Bunrui2List?form_mode=1");
        HaUtil.log(Level.INFO,user_name+"さん 中項目画面の戻るボタンが押されました。中項目ＣＤ="+bunrui2Proc.BUNRUI2_CD);
      }
    }catch (Exception e) {
      // Null check needed because a failed session lookup leaves bunrui2Proc null.
      HaUtil.log(Level.SEVERE,user_name+"さん ★中項目画面の入力中不正なエラーが発生しました。中項目ＣＤ="+(bunrui2Proc==null ? "" : bunrui2Proc.BUNRUI2_CD));
      e.printStackTrace();
      sendServerError(response);
    }
  }

  //■ HTML属性値用にエスケープする
  private static String htmlEscape(String str){
    // A null field yields null, which concatenation turns into the text null.
    if (str == null){
      return null;
    }
    // Order matters: escaping & first avoids double-escaping. For example, x&"y" becomes
    // x&amp;&quot;y&quot;.
    return str.replace("&","&amp;").replace("\"","&quot;").replace("<","&lt;").replace(">","&gt;");
  }

  //■ メイン画面用HTMLを出力する
  private void putHtml(HttpServletResponse response,Bunrui2Proc bunrui2Proc,String user_name)
         throws IOException{

    PrintWriter out;
    HtmlSelect listData;

    // Must come before getWriter so the writer encodes the Japanese text in MS932.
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
    // Depends on the form name Bunrui2 and the input name BUNRUI2_CD written further down.
    out.println("    document.Bunrui2.BUNRUI2_CD.focus();");
    out.println("    return;");
    out.println("}");
    //submit時
    out.println("function chkSubmit(){");
    out.println("    return;");
    out.println("}");
        //削除ボタンが押された場合
    out.println("function chkDel(){");
    out.println("    var key = confirm(\"削除してもよろしいですか？\");");
    // Uses a GET link with btnDelete=Y after the user confirms; values typed into the fields are
    // not sent.
    out.println("    if (key == true) location.href='/hanbai/servlet/Bunrui2?btnDelete=Y';");
    out.println("    return;");
    out.println("}");
        //終了ボタンが押された場合
    out.println("function chkEnd(){");
    out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
    // With the confirm commented out, key is always true, so Back never prompts.
    out.println("    key = true;");
    out.println("    if (key == true) location.href='/hanbai/servlet/Bunrui2?btnEnd=Y';");
    out.println("    return;");
    out.println("}");
    out.println("//-->");
    out.println("</SCRIPT>");

    out.println("<BODY onload=chkOpen()>");
    // Every submit returns here; the hidden field below routes it through the mode 0 branch.
    out.println("<FORM method=POST action=/hanbai/servlet/Bunrui2 name=Bunrui2 onSubmit=chkSubmit()>");
    //　タイトル
      out.println(HaUtil.getHeader(user_name));
      out.println("<FONT size=2 color=red>" );
      out.println(bunrui2Proc.procMsg);
      out.println("</FONT>");
    // Heading follows proc_mode: 1 shows registration, anything else shows correction/delete.
    if (bunrui2Proc.proc_mode==1){
      out.println("◆中項目の登録◆<BR>");
    }else{
      out.println("◆中項目の訂正・削除◆<BR>");
    }
    out.println("<DIV align=center>");
    out.println("<BR>");
    out.println("<TABLE cellpadding=1>");
    //中項目ＣＤ
    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            中項目ＣＤ");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    // htmlEscape keeps quotes and angle brackets in the stored code from breaking out of the value
    // attribute.
    out.println("            <INPUT size=10 type=text maxlength=10 name=BUNRUI2_CD value=\""+htmlEscape(bunrui2Proc.BUNRUI2_CD)+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番" );
    out.println("        </TD>");
    out.println("    </TR>");
    //中項目名
    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            中項目名");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    out.println("            <INPUT size=22 type=text maxlength=50 name=BUNRUIMEI2 value=\""+htmlEscape(bunrui2Proc.BUNRUIMEI2)+"\" style=\"ime-mode:active\">" );
    out.println("        </TD>");
    out.println("    </TR>");
    //ボタン
    out.println("    <TR>");
    out.println("        <TD nowrap colspan=2><BR></TD>");
    out.println("    </TR>");
    out.println("    <TR>");
    out.println("        <TD nowrap colspan=2>");
      // The names btnSave and btnSaveEnd are the request parameters doTask checks; only the
      // clicked one is submitted.
      out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
      out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
      // Button-type inputs run chkDel and chkEnd instead of submitting, so they reach doTask as
      // link requests.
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

    // form_mode=0 tells doTask to read BUNRUI2_CD and BUNRUIMEI2 into the session object on each
    // post.
    out.println("<INPUT type=hidden name=form_mode value=0>");
    //フッター
    out.println(HaUtil.getFutter());
    out.println("</FORM>");
    out.println("</BODY>");
    out.println("</HTML>");
  }

}
