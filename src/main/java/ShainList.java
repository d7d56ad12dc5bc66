/*
 * Servlet task that shows a table of employee records and their per-screen settings. doTask reads
 * the caller, the user and param_data from the session. It then sets the row-link and
 * return-button targets on a ShainListProc, has it load rows, and passes it to putHtml, which
 * writes the page. putHtml relies on url1, url2 and the row lists being filled first, and
 * escapeHtml encodes text columns. Any exception in doTask is logged and answered through
 * sendServerError.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ShainList extends ServletBase {

  /**
   * The three strings start as empty text so the log line in the catch block has a value if the
   * failure comes before the session is read.
   */
  public void doTask(HttpServletRequest request, HttpServletResponse response){

    String user_id = "";
    String user_name = "";
    String servlet_name = "";

    // This one instance carries the link targets and the loaded rows from doTask into putHtml.
    ShainListProc proc = new ShainListProc();

    try{

      // セッション情報を取り出す
      HttpSession session = request.getSession(true);
      user_id = (String) session.getAttribute("user_id");
      user_name = (String) session.getAttribute("user_name");
      // A missing servlet_name or param_data attribute comes back as null. That null then throws
      // NullPointerException at the equals call or the Admin22 check below, which the catch block
      // turns into a server error.
      servlet_name = (String) session.getAttribute("servlet_name");

      nvl(request.getParameter("form_mode"));

      // セッションよりパラメータデータを取得
      ParamData param_data = (ParamData)session.getAttribute("param_data");

      // 画面の初期化
      proc.init();

      // 呼び出し元によってリンク先と戻り先を切り替える
      if (servlet_name.equals("Menu")) {
          // When opened from Menu, each row links to the Shain screen in mode 2, and the return
          // button goes back to Menu in mode 1.
          proc.url1 = "Shain?form_mode=2";
          proc.url2 = "Menu?form_mode=1";
      } else {
          // From any other caller, each row links to ShainSet, and the return button goes back to
          // that caller in mode 3. For example, a caller named X gives "X?form_mode=3".
          proc.url1 = "ShainSet?form_mode=1";
          proc.url2 = servlet_name+"?form_mode=3";
      }

      // 対象のデータを取得
      if (param_data.Admin22.equals("2")) {
        // Only when Admin22 is exactly "2" does select get an empty string; any other value passes
        // the session's user_id. A null Admin22 throws before this branch.
        proc.select("");
      } else {
        proc.select(user_id);
      }

      // Output starts only after select has returned. A failure while loading data is therefore
      // still answered with an error status.
      putHtml(response, proc, user_name, param_data.Admin22);

      // Reached only after putHtml returns without an exception, so the log records a fully
      // written page.
      HaUtil.log(Level.INFO, user_name + "さん 社員一覧画面が表示されました。");

    }catch (Exception e) {
      // user_name may still be empty, or null if the attribute was missing; string concatenation
      // prints null as "null".
      HaUtil.log(Level.SEVERE, user_name + "さん 社員一覧画面で不正なエラーが発生しました。");

      // The stack trace goes to standard error, separate from the HaUtil log line above.
      e.printStackTrace();

      sendServerError(response);
    }

  }

  /**
   * データ一覧を出力
   * 
   * @param response
   * @param proc
   * @param user_name
   * @param admin22 
   * @throws IOException
   */
  private void putHtml(HttpServletResponse response,
      ShainListProc proc ,String user_name, String admin22) throws IOException {

    // The content type must be set before getWriter, because the writer's encoding is fixed when
    // it is obtained. Calling these in the other order would leave Japanese text in the
    // container's default encoding.
    response.setContentType("text/html; charset=MS932");

    PrintWriter out = response.getWriter();

    out.println("<HEAD>");
    out.println("<TITLE>"+HaUtil.getAppName()+"</TITLE>");
    out.println("</HEAD>");
    out.println("<BODY>");

    // The header HTML comes from HaUtil and is written as returned, with user_name passed in
    // unescaped here.
    out.println(HaUtil.getHeader(user_name));

    out.println("<TABLE border=0 width=970>");
    out.println("   <TR>");
    out.println("       <TD align=left>◆社員一覧◆</TD>");
    out.println("       <TD align=right>" );
    // The New button always targets Shain in mode 1, whichever screen called. The Return button
    // inserts url2 as it stands inside a single-quoted onclick.
    out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Shain?form_mode=1'>　　　　　");
    out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" + proc.url2 + "'>" );
    out.println("       </TD>");
    out.println("   </TR>");
    out.println("</TABLE>");

    // テーブルの出力処理
    out.println("<DIV align=center>");
    out.println("<BR>");
    // Header cells and data cells are matched by position only; there are 48 of each. Adding or
    // moving a column needs a header here and a data cell in the loop at the same index.
    out.println("<TABLE border=1 cellpadding=1>");

    out.println("    <TR bgcolor=#005ab5>");
    out.println("        <TD nowrap align=center><FONT color=#ffffff>社員ＣＤ</TD>");
    out.println("        <TD nowrap align=center width=110><FONT color=#ffffff>社員名</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>見積番号固定</TD>");
    out.println("        <TD nowrap align=center width=60><FONT color=#ffffff>見積番号最新</TD>");
    out.println("        <TD nowrap align=center width=130><FONT color=#ffffff>担当支店</TD>");
    out.println("        <TD nowrap align=center width=90><FONT color=#ffffff>役職</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>休息</TD>");
    // The twelve columns from here to the overall column share a darker background, setting them
    // apart as one group.
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>等級</TD>");

    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>資格</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>クリーニング</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>クロス</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>フローリング</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>畳</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>襖</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>特殊</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>見積</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>評価Ａ</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>評価Ｂ</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>評価Ｃ</TD>");
    out.println("        <TD nowrap align=center width=10 bgcolor=#2F4F4F><FONT color=#ffffff>総合</TD>");
    
    // These labels follow the getter order MENU01, MENU05, MENU02, MENU03, MENU04, MENU06 and then
    // MENU21 onward, not numeric order.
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

    // These six labels line up with MENU30 to MENU35 in the data row.
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>担当支店</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>役職</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>休息</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>ＵＳＢ許可</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>その他マスタ</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>予備</TD>");

    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>日報設定1</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>日報設定2</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>日報設定3</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>日報設定4</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>日報設定5</TD>");
    out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>日報設定6</TD>");

    out.println("        <TD nowrap align=center width=200><FONT color=#ffffff>メールアドレス</TD>");
    out.println("    </TR>");


    //データ出力
    for(int i = 0; i < proc.SHAIN_CD.size(); i++){

      // The row count comes from the size of SHAIN_CD, and every getter is read at the same index
      // i. Each other list must therefore hold at least as many entries. An empty SHAIN_CD yields
      // only the header row.
      out.println("   <TR>");

      // url1 already carries "?form_mode=...", so the key is appended with "&". The code is
      // URL-encoded in MS932 to match the response charset, and then the whole href is
      // HTML-escaped. Browsers decode "&amp;" back before following the link. For example, url1
      // "ShainSet?form_mode=1" and code 12 give href
      // "/hanbai/servlet/ShainSet?form_mode=1&amp;SHAIN_CD=12".
      out.println("       <TD align=right><A href=\"/hanbai/servlet/" + escapeHtml(proc.url1 + "&SHAIN_CD=" + URLEncoder.encode(String.valueOf(proc.getSHAIN_CD(i)), "MS932")) + "\">" + escapeHtml(proc.getSHAIN_CD(i)) + "</A></TD>");
      // The trailing &nbsp; keeps a cell from being empty, so it still draws its border.
      // escapeHtml turns a null value into the text "null".
      out.println("       <TD>" + escapeHtml(proc.getSHAIN_NAME(i)) + "&nbsp;</TD>");
      out.println("       <TD>" + escapeHtml(proc.getBANGOUKOTEI(i)) + "&nbsp;</TD>");
      out.println("       <TD align=right>" + escapeHtml(proc.getBANGOUSAISIN(i)) + "&nbsp;</TD>");
      out.println("       <TD>" + escapeHtml(proc.getTANTOU_SHITEN(i)) + "&nbsp;</TD>");
      out.println("       <TD>" + escapeHtml(proc.getYAKUSYOKU(i)) + "&nbsp;</TD>");
      out.println("       <TD>" + escapeHtml(proc.getKYUUSOKU_CD(i)) + "&nbsp;</TD>");
      // From here through the last daily-report setting, values are written as the getters return
      // them, without escapeHtml. Only the first seven columns and the mail address pass through
      // it.
      out.println("       <TD>" + proc.getTOUKYUU(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getSHIKAKU(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getCLEANING(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getCROSS(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getFLOORING(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getTATAMI(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getFUSUMA(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getTOKUSYU(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMITSUMORI(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getHYOUKA_A(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getHYOUKA_B(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getHYOUKA_C(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getHYOUKA_TOTAL(i) + "&nbsp;</TD>");
      
      // The getter order here must stay in step with the header labels above, not with the numbers
      // in the getter names.
      out.println("       <TD>" + proc.getMENU01(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU05(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU02(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU03(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU04(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU06(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU21(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU22(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU23(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU24(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU25(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU26(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU27(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU28(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU29(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU30(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU31(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU32(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU33(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU34(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getMENU35(i) + "&nbsp;</TD>");
      // The six daily-report settings fill the header columns labelled 日報設定1 to 日報設定6, in the same
      // order.
      out.println("       <TD>" + proc.getNIPPOU_SET1(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getNIPPOU_SET2(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getNIPPOU_SET3(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getNIPPOU_SET4(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getNIPPOU_SET5(i) + "&nbsp;</TD>");
      out.println("       <TD>" + proc.getNIPPOU_SET6(i) + "&nbsp;</TD>");
      // The mail address is escaped because it is free text that may contain characters such as &
      // or <.
      out.println("       <TD>" + escapeHtml(proc.getMAILADDRESS(i)) + "&nbsp;</TD>");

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


    // The hidden field always carries mode 0, whatever mode the request arrived with.
    out.println("<INPUT type=hidden name=form_mode value=0>");


    // フッターを出力
    out.println(HaUtil.getFutter());
    // The page ends after the footer text that HaUtil returns.
    out.println("</BODY>");
    out.println("</HTML>");

  }

  /**
   * Replaces the five characters that can end text or a quoted attribute, so the result fits both
   * single- and double-quoted attributes. String.valueOf turns null into the text "null". For
   * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  private static String escapeHtml(Object value) {
    String s = String.valueOf(value);
    // The capacity is only a starting size; the builder grows when an entity replaces a single
    // character.
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        // The ampersand is handled like the other four characters. Each character is examined
        // once, so entities added to the output are never escaped a second time.
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // A numeric reference is used for the apostrophe, which keeps single-quoted attributes
        // intact.
        case '\'': sb.append("&#39;"); break;
        // Every other character, including Japanese text, is copied as is and left to the MS932
        // writer to encode.
        default: sb.append(c);
      }
    }
    // For example, the input O'Neil becomes O&#39;Neil.
    return sb.toString();
  }
}
