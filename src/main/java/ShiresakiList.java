/*
 * Shows every supplier as a table with links into a detail screen. doTask fills a
 * ShiresakiListProc: init clears it, the link targets url1 and url2 are chosen from the
 * servlet_name session value, select loads the rows, and putHtml writes them out. When called from
 * the menu, a code opens the edit screen and back returns to the menu. When called from another
 * screen, a code opens ShiresakiSet and back returns to that screen with form_mode 3.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ShiresakiList  extends ServletBase{

  //********************************************************
  // メインルーチン
  //********************************************************
  public void doTask(HttpServletRequest request, HttpServletResponse response){
    HttpSession session;
    String user_name  ="";
    String page_name  ="";
    ShiresakiListProc proc = new ShiresakiListProc();

    try {
      //----------------------------------------------------
      // 初期取得処理
      //----------------------------------------------------
      session = request.getSession(true);

      user_name = (String)session.getAttribute("user_name");
      // servlet_name from the session decides where the code links and the back button lead.
      page_name = (String)session.getAttribute("servlet_name");
      nvl(request.getParameter("form_mode"));
      // init must run before select, which appends to the vectors init creates, and before the url
      // fields are set, which init clears.
      proc.init();
      // servlet_name in the session names the calling screen. If it is missing, the links are
      // set as for a call from the menu.
      if(page_name == null || page_name.equals("Menu")){
        //メニューからの呼び出し
        proc.url1 = "Shiresaki?form_mode=2";
        proc.url2 = "Menu?form_mode=1";
      }else{
        proc.url1 = "ShiresakiSet?form_mode=1";
        // Example: with servlet_name Foo, back goes to Foo?form_mode=3.
        proc.url2 = page_name + "?form_mode=3";
      }

      // A failed select keeps the rows read so far, and the page is drawn with them.
      proc.select();
      putHtml(response,proc,user_name);
      HaUtil.log(Level.INFO,user_name + "さん 仕入先一覧画面が表示されました。");

    }catch(Exception e){
      HaUtil.log(Level.SEVERE,user_name + "さん 仕入先一覧画面で不正なエラーが発生しました。");
      e.printStackTrace();
      sendServerError(response);
    }
  }

  //****************************************
  // HTML を書き込む
  //****************************************
  private void putHtml(HttpServletResponse response, ShiresakiListProc proc, String user_name) throws IOException
  {
    //------------------------------
    // レスポンスとストリーム作成
    // Content-Type 及び charset を忘れずに
    // 必ず HTMLヘッダー を出力すること
    //------------------------------
    response.setContentType("text/html; charset=MS932");
    PrintWriter  out = response.getWriter();

    out.println("<HEAD>");
    out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
    out.println("</HEAD>" );

    out.println("<BODY>" );
    out.println(HaUtil.getHeader(user_name));
    //ボタン表示
    out.println("<TABLE border=0 width=970>");
    out.println("   <TR>");
    out.println("       <TD align=left>◆仕入先一覧◆</TD>");
    out.println("       <TD align=right>");
    // New always opens the single-supplier screen in new mode, whichever screen called the list.
    out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Shiresaki?form_mode=1'>　　　　　");
    out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" + proc.url2 + "'>");
    out.println("       </TD>");
    out.println("   </TR>");
    out.println("</TABLE>");

    out.println("<DIV align=center>");
    out.println("<BR>");
    out.println("<TABLE border=1 cellpadding=1>");
    out.println("    <TR bgcolor=#005ab5>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>仕入先ＣＤ</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>仕入先名</TD>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>仕入先名カナ</TD>");
    out.println("    </TR>");
    // The row count comes from the code vector; the getters return an empty string for a missing
    // index, so a shorter name vector cannot throw here.
    for(int i=0; i<proc.SHIRESAKI_CD.size(); i++){
      out.println("   <TR>");
      // Example: url1 Shiresaki?form_mode=2 and code 0012 give the link
      // /hanbai/servlet/Shiresaki?form_mode=2&SHIRESAKI_CD=0012, which the single-supplier screen
      // handles as an edit call.
      out.println("       <TD align=right><A href=/hanbai/servlet/" + proc.url1 + "&SHIRESAKI_CD=" + escapeHtml(proc.getSHIRESAKI_CD(i)) + ">" + escapeHtml(proc.getSHIRESAKI_CD(i)) + "</A></TD>");
      // The trailing &nbsp; keeps an empty name cell from collapsing in the bordered table.
      out.println("       <TD>" + escapeHtml(proc.getSHIRESAKIMEI(i)) + "&nbsp;</TD>");
      out.println("       <TD>" + escapeHtml(proc.getSHIRESAKIMEIKANA(i)) + "&nbsp;</TD>");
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
    out.println("</DIV>");
    out.println("<INPUT type=hidden name=form_mode value=0>" );
    out.println(HaUtil.getFutter());
    out.println("</BODY>");
    out.println("</HTML>" );
   }

  //****************************************
  // HTML 特殊文字をエスケープする
  //****************************************
  private static String escapeHtml(String str){
    // Uses the same escaping as the single-supplier screen; a null value prints as the text null.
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
