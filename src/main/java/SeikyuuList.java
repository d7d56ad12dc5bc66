/*
 * Serves the bulk-invoice list screen. doTask uses form_mode to tell a request from the menu ("1")
 * from a post of the screen's own form ("0"). It fills a SeikyuuListProc with the three search
 * keys, optionally runs the data-creation step, queries the rows and passes them to putHtml. The
 * search keys are kept in the session's param_data object so a later menu access reruns the same
 * search, and the filled SeikyuuListProc is stored as form_data. putHtml writes the whole page,
 * including a form that posts back here with form_mode=0, and escapeHtml encodes each key and row
 * value it prints.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SeikyuuList extends ServletBase {
  /**
   * doTaskメソッドをオーバーライド
   */
  public void doTask(HttpServletRequest request, HttpServletResponse response) {
    // Declared outside the try so they stay in scope for the whole method; they start empty and
    // are replaced by the session values, which are null if never set.
    String user_name = "";
    String servlet_name = "";
    SeikyuuListProc p = new SeikyuuListProc();
    try {
      // getSession(true) creates a session when none exists, so session itself is never null,
      // though the attributes read from it may be.
      HttpSession session = request.getSession(true);
      user_name = (String) session.getAttribute("user_name");
      servlet_name = (String) session.getAttribute("servlet_name");
      // Any form_mode other than "1" or "0" matches neither branch below, so nothing is written to
      // the response for it.
      String form_mode = nvl(request.getParameter("form_mode"));
      ParamData param = new ParamData();
      // Menuからのアクセスの場合
      if(form_mode.equals("1")){
        p.init();
        // Both branches need param_data to be in the session already; if it is absent, the field
        // access that follows throws and the catch block answers with an error.
        param = (ParamData) session.getAttribute("param_data");
        // Restores the keys last saved by the self-access branch, so a menu access reruns the last
        // search.
        p.key1 = param.S_key1;
        p.key2 = param.S_key2;
        p.key3 = param.S_key3;
        // select fills the row lists that putHtml's loop reads; it runs after init and after the
        // keys are set.
        p.select();
        session.setAttribute("form_data",p);
        putHtml(response, p, user_name);
        HaUtil.log(Level.INFO, user_name + "さん 一括請求書一覧画面が表示されました。");
      }
      // 自画面からのアクセスの場合
      if(form_mode.equals("0")){
        // パラメータをフィールドに格納する
        p.init();
        p.key1 = nvl(request.getParameter("key1"));
        p.key2 = nvl(request.getParameter("key2"));
        p.key3 = nvl(request.getParameter("key3"));
        // セッションに検索条件の値を格納する
        param = (ParamData) session.getAttribute("param_data");
        // Writing the new keys back into param_data is what lets the menu branch restore them on
        // the next form_mode=1 request.
        param.S_key1 = p.key1;
        param.S_key2 = p.key2;
        param.S_key3 = p.key3;
        session.setAttribute("param_data", param);
         // 一括請求データ作成ボタンが押下された場合のみ以下の処理を行う
        if(request.getParameter("btnRun") != null){
           // btnRun is sent only when that submit button was clicked; pressing btnView leaves it
           // out, so the list is only re-queried. outputData runs only when dataCheack returns
           // true.
           if(p.dataCheack()){
             p.outputData();
           }
        }
        // select runs after any creation step, so the list shows the rows as they stand after
        // outputData.
        p.select();
        session.setAttribute("form_data", p);
        putHtml(response, p, user_name);
        HaUtil.log(Level.INFO, user_name + "さん 一括請求書一覧画面が表示されました。");
      }

    } catch (Exception e) {
      // Any exception is printed and, while the response is not yet committed, answered with an
      // error status instead of an empty or partial page.
      e.printStackTrace();
      sendServerError(response);
    }
  }
  /**
   * HTMLを出力する
   * @param response
   * @param p
   * @param user_name
   * @throws IOException
   */
  private void putHtml(HttpServletResponse response, SeikyuuListProc p,String user_name) throws IOException{

    // The content type with its charset is set before getWriter, because the writer's encoding is
    // fixed when it is obtained.
    response.setContentType("text/html; charset=MS932");
    PrintWriter out = response.getWriter();
    // list_data comes from the servlet context and supplies the options for the key3 select below;
    // if the attribute is missing, its use there throws.
    HtmlSelect lHtmlSelect = (HtmlSelect)context.getAttribute("list_data");
    //HTML画面出力
    out.println("<HEAD>");
    out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
    out.println("</HEAD>");
    //カレンダー専用ライブラリ
    out.println("<script src='/hanbai/calendar.js' language=JavaScript></script>");
    out.println("<SCRIPT LANGUAGE=JavaScript>");
    out.println("<!--");
    //画面ロード時に実行
    out.println("function chkOpen(){");
    // 請求年月度にフォーカス
    out.println("    document.SeikyuuList.key1.focus();");
    out.println("    return;");
    out.println("}");
    //一括請求データ作成実行時の確認アラート
    out.println("function chkRtn(){");
    out.println("    alert(\"一括請求データ作成を行います。前月以前の「見積確度が（工事終了済）以降」はデータロックされます。\");");
    out.println("    return;");
    out.println("}");
    //印刷ボタン押下時のアラート
    out.println("function chkPrint(){");
    out.println("    alert(\"一括請求書を印刷します。ＯＫボタンでMicrosoft Excelが起動されます。\");");
    // 印刷用サーブレットを開く
    out.println("    window.open('/hanbai/servlet/PrintSeikyuu');");
    out.println("    return;");
    out.println("}");
    out.println("//-->");
    out.println("</SCRIPT>");
    out.println("<BODY onload=chkOpen()>");
    // The form posts back to this servlet; together with the hidden form_mode=0 below, every
    // submit from this page takes the self-access branch in doTask.
    out.println("<FORM method=POST action=/hanbai/servlet/SeikyuuList name=SeikyuuList>");
    out.println(HaUtil.getHeader(user_name));
    out.println("一括請求を行う対象は、見積確度が「工事終了済」以降の物件です。<BR>");
    out.println("<BR>");
    out.println("<FONT size=2 color=red>");
    out.println(p.procMsg);
    out.println("</FONT>");
    out.println("<TABLE cellpadding=1>");
    out.println("   <TR>");
    out.println("       <TD>請求年月度</TD>");
    out.println("       <TD><INPUT size=9 type=text maxlength=9 name=key1 value=\"" + escapeHtml(p.key1) + "\" style=\"ime-mode:disabled\">");
    out.println("           <INPUT name=key1_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key1,'yyyy/mm');\"> yyyy/mm</TD>");
    out.println("       <TD></TD>");
    out.println("       <TD></TD>");
    out.println("       <TD></TD>");
    out.println("   </TR>");
    out.println("   <TR>");
    out.println("       <TD>請求書発行日</TD>");
    out.println("       <TD><INPUT size=15 type=text maxlength=11 name=key2 value=\"" + escapeHtml(p.key2) + "\" style=\"ime-mode:disabled\">");
    out.println("           <INPUT name=key2_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key2,'yyyy/mm/dd');\"> yyyy/mm/dd</TD>");
    out.println("       <TD></TD>");
    out.println("       <TD></TD>");
    out.println("       <TD></TD>");
    out.println("   </TR>");
    out.println("   <TR>");
    out.println("       <TD>締め日</TD>");
    // getHtmlSelect builds the options from the SHIMEBI_MST list and is given the current key3
    // value.
    out.println("       <TD><SELECT name=key3>" + lHtmlSelect.getHtmlSelect("SHIMEBI_MST", p.key3) + "</SELECT></TD>");
    out.println("       <TD><INPUT type=submit name=btnView value=照会></TD>");
    out.println("       <TD><INPUT type=submit name=btnRun value=一括請求データ作成 onclick=chkRtn()></TD>");
    out.println("   </TR>");
    out.println("</TABLE>");
    out.println("<HR>");
    out.println("<TABLE border=0 width=970>");
    out.println("   <TR>");
    out.println("       <TD align=left>◆一括請求書一覧◆</TD>");
    out.println("       <TD align=right>");
    out.println("           <INPUT type=button name=btnPrint value=一括請求書の印刷 onclick=chkPrint()>　　　　　");
    // The return button navigates to the menu with form_mode=1 instead of submitting this form, so
    // the keys typed here are not saved.
    out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/Menu?form_mode=1'>");
    out.println("       </TD>");
    out.println("   </TR>");
    out.println("</TABLE>");
    out.println("<BR>");
    out.println("<TABLE border=1 cellpadding=1>");
    out.println("   <TR bgcolor=#005ab5>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>請求No</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>請求年月度</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>請求書発行日</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>顧客名</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>前回御請求額</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>御入金額</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>繰越金額</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>税抜御買上額</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>消費税額</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>今回御買上額</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>今回御請求額</TD>");
    out.println("   </TR>");
    // One table row per entry in SEIKYUU_CD; every getter is read with the same index i, so the
    // per-column lists must be at least as long as SEIKYUU_CD.
    for(int i=0; i<p.SEIKYUU_CD.size(); i++){
      out.println("   <TR>");
      // Each number links to the single-invoice servlet with form_mode=2. The & in the query is
      // written as &amp; because it appears inside HTML.
      out.println("       <TD align=right><A href=\"/hanbai/servlet/Seikyuu?SEIKYUU_CD=" + escapeHtml(String.valueOf(p.getSEIKYUU_CD(i))) + "&amp;form_mode=2\">" + escapeHtml(String.valueOf(p.getSEIKYUU_CD(i))) + "</A></TD>");
      // String.valueOf turns a null object into the text null before escaping, and the trailing
      // &nbsp; keeps an empty cell visible with its border.
      out.println("       <TD>" + escapeHtml(String.valueOf(p.getSEIKYUU_DATE(i))) + "&nbsp;</TD>");
      out.println("       <TD>" + escapeHtml(String.valueOf(p.getHAKKOU_DATE(i))) + "&nbsp;</TD>");
      out.println("       <TD>" + escapeHtml(String.valueOf(p.getKOKYAKUMEI(i))) + "&nbsp;</TD>");
      out.println("       <TD align=right>" + escapeHtml(String.valueOf(p.getZENKAISEIKYUU(i))) + "&nbsp;</TD>");
      out.println("       <TD align=right>" + escapeHtml(String.valueOf(p.getGONYUUKIN(i))) + "&nbsp;</TD>");
      out.println("       <TD align=right>" + escapeHtml(String.valueOf(p.getKURIKOSI(i))) + "&nbsp;</TD>");
      out.println("       <TD align=right>" + escapeHtml(String.valueOf(p.getOKAIAGE(i))) + "&nbsp;</TD>");
      out.println("       <TD align=right>" + escapeHtml(String.valueOf(p.getSYOUHIZEI(i))) + "&nbsp;</TD>");
      out.println("       <TD align=right>" + escapeHtml(String.valueOf(p.getKONNKAIOKAIAGE(i))) + "&nbsp;</TD>");
      out.println("       <TD align=right>" + escapeHtml(String.valueOf(p.getKONNKAISEIKYUU(i))) + "&nbsp;</TD>");
      out.println("   </TR>");
    }
    out.println("</TABLE>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    out.println("<BR>");
    // Makes every post from this page arrive with form_mode=0.
    out.println("<INPUT type=hidden name=form_mode value=0>");
    out.println(HaUtil.getFutter());
    out.println("</FORM>");
    out.println("</BODY>");
    out.println("</HTML>");
  }
  /**
   * HTML属性値として出力するため特殊文字をエスケープする
   * @param s
   */
  private static String escapeHtml(String s){
    // A null input returns the four-character text null, not an empty string, so a null key from
    // param_data is shown as null in its input box.
    if(s == null){
      return "null";
    }
    // Escapes the five characters that can end or break an HTML attribute or text. For example,
    // a"b<c becomes a&quot;b&lt;c.
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<s.length(); i++){
      char c = s.charAt(i);
      switch(c){
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        // All other characters, multibyte ones included, are copied unchanged; the MS932 encoding
        // is applied later by the writer.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
