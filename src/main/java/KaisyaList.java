/*
 * Renders the company list: doTask fills a KaisyaListProc through init() and select(), and putHtml
 * writes one table row per entry, each code linking onward with that code as a query parameter.
 * Where the code links and the back button lead depends on the session attribute servlet_name. A
 * new-record button always opens Kaisya in mode 1. Any exception is logged and answered with
 * sendServerError.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// ////////////////////////////////////////////////////////////////////////
// 
// Kaisya一覧画面処理
// 
// //////////////////////////////////////////////////////////////////////// 
public class KaisyaList extends ServletBase {

	// HTML出力メソッド
	@Override
	public void doTask(HttpServletRequest request,
                          HttpServletResponse response) {

		String userName = "";
		String msg      = "";

		KaisyaListProc facData = new KaisyaListProc();

		try {

			HttpSession session = request.getSession(true);

			userName = (String)session.getAttribute("user_name"); 

			// 呼び出しもとサーブレットの名称を取得
			String url = (String)session.getAttribute("servlet_name");

			// フォームモード設定
			String mode = nvl(request.getParameter("form_mode"));
			
			facData.init();

			// 呼び出し元に応じてリンク先を設定
			if(url == null || url.equals("Menu")){
				// With no servlet_name or Menu, a code opens Kaisya in edit mode 2 and back
				// returns to Menu; otherwise a code goes to KaisyaSet in mode 1 and back returns
				// to the named servlet with form_mode=3, e.g. servlet_name X gives X?form_mode=3.
				facData.url1 = "Kaisya?form_mode=2";
				facData.url2 = "Menu?form_mode=1";
			}else{
				facData.url1 = "KaisyaSet?form_mode=1";
				facData.url2 = url + "?form_mode=3";
			}
			// データ取得
			facData.select();

			putHtml(response,facData, userName);

            HaUtil.log(Level.INFO,userName + "さん 会社一覧画面が表示されました。");

		} catch (Exception e) {

            // エラーログ出力
            HaUtil.log(Level.SEVERE,userName + "さん 会社一覧画面で不正なエラーが発生しました。");

			e.printStackTrace();
			sendServerError(response);
		}

	}

	//////////////////////////////////////////////////////////////////////////
	//
	// HTMLの出力
	//
	//////////////////////////////////////////////////////////////////////////
	private void putHtml(HttpServletResponse response, 
			KaisyaListProc facData, String s1) throws IOException {

		// The charset is set before getWriter() so the writer uses MS932.
		response.setContentType("text/html; charset=MS932");

		PrintWriter out = response.getWriter();

		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		out.println("<BODY>");

		// ヘッダ部出力
		out.println(HaUtil.getHeader(s1));

		out.println("<TABLE border=0 width=970>");
		out.println("   <TR>");
		out.println("       <TD align=left>◆会社一覧◆</TD>");
		out.println("       <TD align=right>");
		// The new button ignores url1 and url2 and always opens the edit screen in mode 1, while
		// the back button uses url2 chosen in doTask.
		out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Kaisya?form_mode=1'>　　　　　");
		out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" + facData.url2 + "'>");
		out.println("       </TD>");
		out.println("   </TR>");
		out.println("</TABLE>");

		out.println("<BR>");
		out.println("<TABLE border=1 cellpadding=1>");

		// タイトル
		out.println("    <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>会社ＣＤ</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>会社名</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>代表者名</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>住所</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>TEL/FAX</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>銀行名</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>預金種別</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>口座番号</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>口座名義</TD>");
		out.println("    </TR>");

		// 表示
		for (int i = 0; i < facData.KAISYA_CD.size(); i++) {
			// The row count comes from the size of KAISYA_CD, and the other getters are read at
			// the same index, so every column needs at least that many entries.
			out.println("   <TR>");
			// url1 already carries a query string, so the code is appended with &; e.g. url1
			// Kaisya?form_mode=2 and code 5 give /hanbai/servlet/Kaisya?form_mode=2&KAISYA_CD=5,
			// which Kaisya reads in its mode 2 branch.
			out.println("       <TD align=right><A href=\"/hanbai/servlet/" + facData.url1 + "&KAISYA_CD=" + escapeHtml(facData.getKAISYA_CD(i)) + "\">" + escapeHtml(facData.getKAISYA_CD(i)) + "</A></TD>");
			// The trailing &nbsp; keeps a cell with an empty value from collapsing in the bordered
			// table.
			out.println("       <TD>" + escapeHtml(facData.getKAISYAMEI(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(facData.getDAIHYOUSYAMEI(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(facData.getADDRESS(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(facData.getTEL_FAX(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(facData.getGINKOUMEI(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(facData.getYOKINSYUBETSU(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(facData.getKOUZABANGOU(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(facData.getKOUZAMEIGI(i)) + "&nbsp;</TD>");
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

        out.println("<INPUT type=hidden name=form_mode value=0>");
		// フッタ部出力
		out.println(HaUtil.getFutter());

		out.println("</BODY>");
		out.println("</HTML>");

	}

	// HTML特殊文字の変換
	private static String escapeHtml(Object value) {
		// A null value becomes the text null through String.valueOf, so empty getters print that
		// word instead of throwing.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
