/*
 * Handles the single-supplier screen: it creates or loads a ShiresakiProc, keeps it in the session
 * under form_data_shiresaki between requests, and renders it as a form. Entry is by form_mode 1 (a
 * blank new record) or 2 (a record loaded by SHIRESAKI_CD). The rendered form posts back with
 * form_mode 0, which copies the typed fields onto the session object before the button handlers
 * run. Both save buttons call autoKeyCdSet, validate, update, and then either redisplay or
 * redirect to the supplier list. Delete and back arrive as GET links from page script and also end
 * at the list.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Screen for entering or editing one supplier. The editing object survives between requests in the
 * session under "form_data_shiresaki", and each request is routed by form_mode and by which button
 * parameter is present.
 */
public class Shiresaki extends ServletBase{

  //********************************************************
  // メインルーチン
  //********************************************************
  public void doTask(HttpServletRequest request, HttpServletResponse response){
    HttpSession session;
    String user_name ="";
    String page_name ="";
    // Starts as a fresh object; the blocks below replace it with the session copy when the request
    // continues an existing edit, so each branch works on whichever object is current at that
    // point.
    ShiresakiProc proc = new ShiresakiProc();
    try {
      //----------------------------------------------------
      // 初期取得処理
      //----------------------------------------------------
      session = request.getSession(true);
      // If the session has no user_name, this is null and the log lines below show the text null.
      user_name = (String)session.getAttribute("user_name");

      //----------------------------------------------------
      // 新規作成
      //----------------------------------------------------
      if(nvl(request.getParameter("form_mode")).equals("1") ){
        proc.init();
        // proc_mode 1 marks an unsaved record: it selects the registration heading in putHtml and
        // stops btnDelete from calling delete().
        proc.proc_mode = 1;
        session.setAttribute("form_data_shiresaki",proc);
        putHtml(response,proc,user_name);
        HaUtil.log(Level.INFO,user_name + "さん 仕入先新規登録画面が表示されました。");
      }
      //----------------------------------------------------
      // 編集呼び出し
      //----------------------------------------------------
      if(nvl(request.getParameter("form_mode")).equals("2") ){
        proc.init();
        proc.proc_mode = 2;
        // The code from the request is set before select(), and it is the only input this branch
        // gives that call.
        proc.SHIRESAKI_CD  = nvl(request.getParameter("SHIRESAKI_CD"));
        proc.select();
        session.setAttribute("form_data_shiresaki",proc);
        putHtml(response,proc,user_name);
        HaUtil.log(Level.INFO,user_name + "さん 仕入先修正画面が表示されました。仕入先ＣＤ=" +proc.SHIRESAKI_CD);
      }

      // Every post of the rendered form carries the hidden form_mode=0, so this block runs before
      // btnSave or btnSaveEnd is handled, and those handlers see the values just typed. The
      // session object keeps its proc_mode and other state from the earlier request.
      if(nvl(request.getParameter("form_mode")).equals("0") ){
       // An object must already be in the session from a form_mode 1 or 2 request, because the
       // cast result is used directly.
       proc  = (ShiresakiProc)session.getAttribute("form_data_shiresaki");
       proc.SHIRESAKI_CD     = nvl(request.getParameter("SHIRESAKI_CD"));
       proc.SHIRESAKIMEI     = nvl(request.getParameter("SHIRESAKIMEI"));
       proc.SHIRESAKIMEIKANA = nvl(request.getParameter("SHIRESAKIMEIKANA"));
      }
      //----------------------------------------------------
      // 上書保存
      //----------------------------------------------------
      if(request.getParameter("btnSave") != null ){
        // autoKeyCdSet runs before dataCheack so the check sees the code that will be saved; the
        // page tells the user that a blank code is numbered automatically.
        proc.autoKeyCdSet();
        // On a failed check nothing is updated; the object is stored again and the same form is
        // redrawn with the entered values and procMsg.
        if(proc.dataCheack() == false){
          session.setAttribute("form_data_shiresaki",proc);
          putHtml(response,proc,user_name);
          HaUtil.log(Level.INFO,user_name + "さん 仕入先画面で入力エラーが発生しました。仕入先ＣＤ=" +proc.SHIRESAKI_CD);
        }else{
          proc.update();
          // After the first save the record exists, so proc_mode becomes 2: the heading switches
          // to edit, and a later delete on this screen calls delete().
          proc.proc_mode = 2;
          session.setAttribute("form_data_shiresaki",proc);
          // A new HtmlSelect is built after each change and replaces the one under list_data in
          // the context.
          HtmlSelect list_data = new HtmlSelect();
          list_data.init();
          context.setAttribute("list_data",list_data);
          putHtml(response,proc,user_name);
          HaUtil.log(Level.INFO,user_name + "さん 仕入先データが上書き保存されました。仕入先ＣＤ=" +proc.SHIRESAKI_CD);
        }
      }
      //----------------------------------------------------
      // 保存終了
      //----------------------------------------------------
      if(request.getParameter("btnSaveEnd") != null ){
        proc.autoKeyCdSet();
        if(proc.dataCheack() == false){
          session.setAttribute("form_data_shiresaki",proc);
          putHtml(response,proc,user_name);
          HaUtil.log(Level.INFO,user_name + "さん 仕入先画面で入力エラーが発生しました。仕入先ＣＤ=" +proc.SHIRESAKI_CD);
        }else{
          proc.update();
          HtmlSelect list_data = new HtmlSelect();
          list_data.init();
          context.setAttribute("list_data",list_data);
          // The list is shown by redirect rather than by writing HTML here, so the browser's
          // address moves to the list screen.
          response.sendRedirect("/hanbai/servlet/ShiresakiList?form_mode=1");
          HaUtil.log(Level.INFO,user_name + "さん 仕入先データが保存終了されました。仕入先ＣＤ=" +proc.SHIRESAKI_CD);
        }
      }

      //----------------------------------------------------
      // 削除
      //----------------------------------------------------
      if(request.getParameter("btnDelete") != null ){
        // Delete and back come from the page script as plain GETs with no form_mode, so the object
        // is taken from the session here.
        proc  = (ShiresakiProc)session.getAttribute("form_data_shiresaki");
        // A record still in new mode was never saved, so delete is skipped and the request only
        // leaves for the list.
        if(proc.proc_mode != 1){
          proc.delete();
        }
        HtmlSelect list_data = new HtmlSelect();
        list_data.init();
        context.setAttribute("list_data",list_data);
        response.sendRedirect("/hanbai/servlet/ShiresakiList?form_mode=1");
        HaUtil.log(Level.INFO,user_name + "さん 仕入先データが削除されました。仕入先ＣＤ=" +proc.SHIRESAKI_CD);
      }

      //----------------------------------------------------
      // 終了
      //----------------------------------------------------
      if(request.getParameter("btnEnd") != null ){
        // The session object is read only for its code in the log line; nothing is saved.
        proc  = (ShiresakiProc)session.getAttribute("form_data_shiresaki");
        response.sendRedirect("/hanbai/servlet/ShiresakiList?form_mode=1");
        HaUtil.log(Level.INFO,user_name + "さん 仕入先画面の戻るボタンが押されました。仕入先ＣＤ=" +proc.SHIRESAKI_CD);
      }

    }catch(Exception e){
      // Any failure is logged, and an error status is returned if nothing has been sent yet.
      HaUtil.log(Level.SEVERE,user_name + "さん ★仕入先画面の入力中不正なエラーが発生しました。仕入先ＣＤ=" +(proc != null ? proc.SHIRESAKI_CD : ""));
      e.printStackTrace();
      sendServerError(response);
    }
  }

  //****************************************
  // HTML を書き込む
  //****************************************
  private void putHtml(HttpServletResponse response, ShiresakiProc proc, String user_name) throws IOException
  {
    //------------------------------
    // レスポンスとストリーム作成
    // Content-Type 及び charset を忘れずに
    // 必ず HTMLヘッダー を出力すること
    //------------------------------
    response.setContentType("text/html; charset=MS932");
    // setContentType comes before getWriter so that the MS932 charset applies to the writer.
    PrintWriter  out = response.getWriter();

    HtmlSelect list_data = (HtmlSelect)context.getAttribute("list_data");

    out.println("<HTML>");
    out.println("<HEAD>");
    out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
    out.println("</HEAD>" );
    //--------------------------------------
    // JavaScriptの文字コードはSJIS
    //--------------------------------------
    out.println("<SCRIPT LANGUAGE=JavaScript>");
    out.println("<!--");
    // chkOpen runs on page load and puts the cursor in the code field.
    out.println("function chkOpen(){");
    out.println("    document.Shiresaki.SHIRESAKI_CD.focus();");
    out.println("    return;");
    out.println("}");
    out.println("function chkSubmit(){");
    out.println("    return;");
    out.println("}");
    // Delete asks for confirmation and then navigates with btnDelete=Y as a GET, so nothing typed
    // since the last save is sent.
    out.println("function chkDel(){");
    out.println("    var key = confirm(\"削除してもよろしいですか？\");");
    out.println("    if (key == true) location.href='/hanbai/servlet/Shiresaki?btnDelete=Y';");
    out.println("    return;");
    out.println("}");
    out.println("function chkEnd(){");
    out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
    // key is forced to true, so the back button always navigates without asking.
    out.println("    key = true;");
    out.println("    if (key == true) location.href='/hanbai/servlet/Shiresaki?btnEnd=Y';");
    out.println("    return;");
    out.println("}");
    out.println("//-->");
    out.println("</SCRIPT>" );
    out.println("<BODY onload=chkOpen()>" );
    out.println("<FORM method=POST action=/hanbai/servlet/Shiresaki name=Shiresaki onSubmit=chkSubmit()>" );
    out.println(HaUtil.getHeader(user_name));

    out.println("<FONT size=2 color=red>");
    out.println(proc.procMsg);
    out.println("</FONT>");

    // proc_mode 1 shows the registration heading; any other value shows the correct/delete
    // heading.
    if(proc.proc_mode == 1){
      out.println("◆仕入先の登録◆<BR>");
    }else{
      out.println("◆仕入先の訂正・削除◆<BR>");
    }
    out.println("<DIV align=center>");
    out.println("<BR>");
    out.println("<TABLE cellpadding=1>");
    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            仕入先ＣＤ");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    // Values go inside double-quoted value attributes, so escapeHtml must turn quotes into
    // entities; without it a name containing a double quote would end the attribute early.
    out.println("            <INPUT size=10 type=text maxlength=10 name=SHIRESAKI_CD value=" + '"' + escapeHtml(proc.SHIRESAKI_CD) + '"' + " style=" + '"' + "TEXT-ALIGN:right;ime-mode:disabled" + '"' + ">未入力の場合、自動採番");
    out.println("        </TD>");
    out.println("    </TR>");
    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            仕入先名");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    out.println("            <INPUT size=42 type=text maxlength=100 name=SHIRESAKIMEI value=" + '"' + escapeHtml(proc.SHIRESAKIMEI) + '"' + " style=" + '"' + "ime-mode:active" +'"'+ ">");
    out.println("        </TD>");
    out.println("    </TR>");
    out.println("    <TR>");
    out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
    out.println("            仕入先名カナ");
    out.println("        </TD>");
    out.println("        <TD nowrap>");
    out.println("            <INPUT size=22 type=text maxlength=100 name=SHIRESAKIMEIKANA value=" + '"' + escapeHtml(proc.SHIRESAKIMEIKANA) + '"' + " style=" + '"' + "ime-mode:active" +'"'+ ">");
    out.println("        </TD>");
    out.println("    </TR>");
    out.println("    <TR>");
    out.println("        <TD nowrap colspan=2><BR></TD>");
    out.println("    </TR>");
    out.println("    <TR>");
    out.println("        <TD nowrap colspan=2>");
    // The two submit buttons differ only by name, and doTask picks its branch from whichever of
    // btnSave or btnSaveEnd is present. Delete and back are plain buttons handled by the script
    // above.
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
    // Makes every form post take the form_mode 0 path, which merges the fields into the session
    // object.
    out.println("<INPUT type=hidden name=form_mode value=0>" );
    out.println(HaUtil.getFutter());
    out.println("</FORM>");
    out.println("</BODY>");
    out.println("</HTML>" );
  }

  //****************************************
  // HTML 特殊文字をエスケープする
  //****************************************
  private static String escapeHtml(String str){
    // String.valueOf turns a null field into the text null, so the result is never null. Example:
    // a"b<c becomes a&quot;b&lt;c.
    String src = String.valueOf(str);
    StringBuilder sb = new StringBuilder(src.length());
    for(int i=0; i<src.length(); i++){
      char c = src.charAt(i);
      switch(c){
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }
}
