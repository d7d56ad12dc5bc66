/*
 * Shows every YAKUSYOKU_MST row as a table whose codes link onward, with the link targets chosen
 * by whichever screen opened the list. doTask initialises a YakusyokuListProc, sets its url1 and
 * url2 from the session attribute servlet_name, loads the rows with select and hands the filled
 * proc to putHtml. Any exception is logged and answered with sendServerError.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class YakusyokuList extends ServletBase {

	////////////////////////////////////////////////////////
	// サーブレットメソッド
	////////////////////////////////////////////////////////
	public void doTask (HttpServletRequest req, HttpServletResponse res) {
		//////////////////////////////////////
		// 変数定義
		//////////////////////////////////////
		String result = ""; // DB処理結果
		String user_name = ""; // ログインユーザ名
		
		YakusyokuListProc proc = new YakusyokuListProc();

		try {
			HttpSession session = req.getSession(true);
			
			// ユーザー名取得
			user_name = (String)session.getAttribute("user_name");
			// A null servlet_name or "Menu" selects the edit screen and menu links below; any
			// other value selects the YakusyokuSet links and a return to that servlet.
			String servlet_name = (String)session.getAttribute("servlet_name");
			
			//////////////////////////////////////
			// 共通処理
			//////////////////////////////////////
			
			// 処理モード取得
			String form_mode = nvl(req.getParameter("form_mode"));
				
			//////////////////////////////////////
			// 一覧表示処理
			//////////////////////////////////////
			
			// 変数初期化
			proc.init();
			
			// 呼出元画面で分岐
			if (servlet_name == null || servlet_name.equals("Menu")){
				// init runs before these assignments because it resets url1 and url2 to empty
				// strings. Both url1 values end in a query string because putHtml appends
				// &YAKUSYOKU_CD= to url1.
				proc.url1 = "Yakusyoku?form_mode=2";
				proc.url2 = "Menu?form_mode=1";			
			} else {
				proc.url1 = "YakusyokuSet?form_mode=1";
				// Example: servlet_name "Foo" gives url2 "Foo?form_mode=3", so the back button
				// returns to that servlet in mode 3, and each row links to YakusyokuSet in mode 1.
				proc.url2 = servlet_name+"?form_mode=3";			
			}

			// 役職一覧取得
			proc.select();
			
			// HTML出力
			putHtml(res, proc, user_name);

			// ログエントリー
			HaUtil.log(
				Level.INFO,
				user_name +
				"さん 役職一覧画面が表示されました。"
			);
				
		} catch (Exception e) {
			// ログエントリー
			HaUtil.log(
				Level.SEVERE,
				user_name +
				"さん 役職一覧画面で不正なエラーが発生しました。"
			);
			e.printStackTrace();
			sendServerError(res);
		}
	}

	/////////////////////////////////////////////////
	// ＨＴＭＬ出力
	/////////////////////////////////////////////////
	private void putHtml (
		HttpServletResponse res,
		YakusyokuListProc proc,
		String user_name)
		throws IOException
	{	
		// ＨＴＭＬ出力
		res.setContentType("text/html; charset=MS932");
		PrintWriter out = res.getWriter();

		out.println("<HEAD>");
		out.println(
			"<TITLE>" + 
			HaUtil.getAppName() + 
			"</TITLE>"
		);
		out.println("</HEAD>");

		out.println("<BODY>");
		// ヘッダー出力
		out.println(HaUtil.getHeader(user_name));
		out.println(
			"<TABLE border=0 width=970>"
		);
		out.println("   <TR>");
		out.println(
			"       <TD " +
			"align=left>◆役職一覧◆</TD>"
		);
		out.println("       <TD align=right>");
		out.println(
			"           " +
			"<INPUT type=button " + 
			"name=btnNew value=新規作成 " +
			"onclick=location.href='/hanbai/servlet/Yakusyoku?form_mode=1'>" +
			"　　　　　"
		);
		// The back button's target comes from url2, so it follows the screen that opened the list.
		out.println(
			"           " +
			"<INPUT type=button " + 
			"name=btnReturn value=戻る " +
			"onclick=location.href='/hanbai/servlet/"+proc.url2+"'>"
		);
		out.println("       </TD>");
		out.println("   </TR>");
		out.println(
			"</TABLE>"
		);
		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println(
			"<TABLE border=1 cellpadding=1>"
		);
		out.println("    <TR bgcolor=#005ab5>");
		out.println(
			"        <TD nowrap align=center>" +
			"<FONT color=#ffffff>役職ＣＤ</TD>"
		);
		out.println(
			"        <TD nowrap align=center>" + 
			"<FONT color=#ffffff>役職名</TD>"
		);
		out.println("    </TR>");
		// 指定件数分明細表示
		for (int i = 0; i < proc.YAKUSYOKU_CD.size(); i++){
			out.println("   <TR>");
			out.println(
				"       <TD align=right>" +
				"<A href=/hanbai/servlet/" + 
				proc.url1+"&YAKUSYOKU_CD=" +proc.getYAKUSYOKU_CD(i)+ ">" +
				proc.getYAKUSYOKU_CD(i) +"</A></TD>"
			);
			out.println(
				"       <TD>" +
				proc.getYAKUSYOKU(i) +
				"&nbsp;</TD>"
			);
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
}
