/*
 * Builds the rest-period list page for the logged-in user. doTask reads the user name and calling
 * servlet from the session, sets the two link targets on a new KyuusokuListProc, has it load the
 * rows, then calls putHtml to write the table. putHtml reads the proc's parallel vectors by row
 * index and passes every shown value through escapeHtml. Any exception in this sequence is logged
 * with the user name and answered by sendServerError.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class KyuusokuList extends ServletBase {

	// 処理系
	public void doTask( HttpServletRequest request, HttpServletResponse response ){
		// Set before the try so the catch block can still build its message when a failure happens
		// before the session is read.
		String userName = "";
		String msg = "";
		KyuusokuListProc clsProc = new KyuusokuListProc();
		try{
			// 初期処理を行う
			HttpSession session = request.getSession(true);
			userName = (String)session.getAttribute("user_name");
			// The menu path stores "Menu" here. If the attribute is missing, the menu links are
			// used.
			String servletName = (String)session.getAttribute("servlet_name");
			nvl(request.getParameter("form_mode"));
			// init must come before the url assignments and before select, because it resets url1
			// and url2 to "" and creates the empty vectors that select appends to.
			clsProc.init();
			// 画面より分岐
			if(servletName == null || servletName.equals("Menu")){
				clsProc.url1 = "Kyuusoku?form_mode=2";	// 明細へ
				clsProc.url2 = "Menu?form_mode=1";		// メニューへ
			}else{
				clsProc.url1 = "KyuusokuSet?form_mode=1";	// 呼び出し元へ
				clsProc.url2 = servletName + "?form_mode=3";		// 呼び出し元へ
			}
			// Fills the proc's vectors in code order; the page is built only from what this call
			// appended.
			clsProc.select();
			// ＨＴＭＬの表示
			putHtml(response, clsProc, userName);
			// Logged only after putHtml returns, so a failure while writing the page produces the
			// SEVERE message instead.
			msg = userName + "さん 休息一覧画面が表示されました。";
			HaUtil.log(Level.INFO, msg);
		}catch( Exception e ){
			msg = userName + "さん 休息一覧画面で不正なエラーが発生しました。";
			HaUtil.log(Level.SEVERE, msg);
			e.printStackTrace();
			sendServerError(response);
		}
	}

	/**
	 * Writes a title bar with New, which always targets Kyuusoku form_mode=1, and Back, which
	 * targets url2. A data table follows in which each rest time spans two columns, start and end,
	 * matching the colspan=2 header cells.
	 */
	private void putHtml(HttpServletResponse response, KyuusokuListProc clsProc, String userName)throws IOException{
		// The charset is set before getWriter so the writer encodes the page in MS932.
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		out.println("<BODY>");
		out.println(HaUtil.getHeader(userName));
		out.println("<TABLE border=0 width=970>");
		out.println("   <TR>");
		out.println("       <TD align=left>◆休息一覧◆</TD>");
		out.println("       <TD align=right>");
		out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Kyuusoku?form_mode=1'>　　　　　");
		out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" + clsProc.url2 + "'>");
		out.println("       </TD>");
		out.println("   </TR>");
		out.println("</TABLE>");
		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println("<TABLE border=1 cellpadding=1>");
		out.println("    <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>休息ＣＤ</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>休息名</TD>");
		out.println("        <TD nowrap align=center colspan=2><FONT color=#ffffff>休息時間1</TD>");
		out.println("        <TD nowrap align=center colspan=2><FONT color=#ffffff>休息時間2</TD>");
		out.println("        <TD nowrap align=center colspan=2><FONT color=#ffffff>休息時間3</TD>");
		out.println("        <TD nowrap align=center colspan=2><FONT color=#ffffff>休息時間4</TD>");
		out.println("        <TD nowrap align=center colspan=2><FONT color=#ffffff>休息時間5</TD>");
		out.println("    </TR>");
		// The row count comes from KYUUSOKU_CD alone. The other getters return "" for a missing
		// index, so a shorter column vector yields blank cells rather than an exception.
		for (int i = 0; i < clsProc.KYUUSOKU_CD.size(); i++) {
			out.println("   <TR>");
			// url1 already holds "?form_mode=", so the code is joined with "&amp;". The browser
			// decodes it to "&", as in "KyuusokuSet?form_mode=1&KYUUSOKU_CD=01".
			out.println("       <TD align=right><A href=\"/hanbai/servlet/" + escapeHtml(clsProc.url1) + "&amp;KYUUSOKU_CD=" + escapeHtml(clsProc.getKYUUSOKU_CD(i)) + "\">" + escapeHtml(clsProc.getKYUUSOKU_CD(i)) + "</A></TD>");
			// The &nbsp; keeps a cell from being empty when its value is "".
			out.println("       <TD>" + escapeHtml(clsProc.getKYUUSOKUMEI(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getSTART_TIME1(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getEND_TIME1(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getSTART_TIME2(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getEND_TIME2(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getSTART_TIME3(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getEND_TIME3(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getSTART_TIME4(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getEND_TIME4(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getSTART_TIME5(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(clsProc.getEND_TIME5(i)) + "&nbsp;</TD>");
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
		out.println("<INPUT type=hidden name=form_mode value=0>");
		out.println(HaUtil.getFutter());
		out.println("</BODY>");
		out.println("</HTML>");
	}

	// HTML 特殊文字を変換
	private static String escapeHtml(String s) {
		// A null argument becomes an empty string rather than throwing.
		String str = (s == null) ? "" : s;
		// The input length is only the starting capacity; the builder grows as entities lengthen
		// the text, for example "a<b" (3 chars) becomes "a&lt;b" (6).
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Each input character is mapped once in a single pass, so the entities produced are
			// never escaped again: "<" becomes "&lt;", not "&amp;lt;".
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
