/*
 * Servlet that shows every customer in a table, reached from the menu, from Kokyaku after
 * save-end, delete or return, and from other screens. It uses the session's servlet_name to set
 * the two link targets on a KokyakuListProc, loads all rows with select, and renders them with
 * putHtml. With no servlet_name or "Menu", a code opens Kokyaku for editing and 戻る goes to Menu.
 * Otherwise a code goes to KokyakuSet, and 戻る returns to the calling servlet with form_mode=3.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//************************************（サーブレット）************************************
public class KokyakuList extends ServletBase{
	public void doTask(HttpServletRequest request, HttpServletResponse response){

		HttpSession session;
		String user_name = "";
		KokyakuListProc formdata2 = new KokyakuListProc();

		try
		{
			session = request.getSession(true);
			user_name = (String)session.getAttribute("user_name");

			String servletName = (String)session.getAttribute("servlet_name");

			nvl(request.getParameter("form_mode"));			
			formdata2.init();
			// Example: servlet_name "X" gives url1 "KokyakuSet?form_mode=1" and url2
			// "X?form_mode=3".
			if(servletName == null || servletName.equals("Menu")){
				formdata2.url1 = "Kokyaku?form_mode=2";
				formdata2.url2 = "Menu?form_mode=1";
			}else{
				formdata2.url1 = "KokyakuSet?form_mode=1";
				formdata2.url2 = servletName + "?form_mode=3";
			}
			// The boolean result is not checked. Rows appended before any failure stay in the
			// vectors, so the page still renders, possibly with a partial or empty table.
			formdata2.select();
			putHtml(response , formdata2 , user_name);

			HaUtil.log(Level.INFO,"" + user_name + "さん 顧客一覧画面が表示されました。");
		}
		catch(Exception e)
		{
			HaUtil.log(Level.SEVERE,"" + user_name + "さん 顧客一覧画面で不正なエラーが発生しました。");
			e.printStackTrace();
			sendServerError(response);
		}
	}

	//HTMLの特殊文字をエスケープする
	private static String escapeHtml(String str)
	{
		if (str == null) return null;
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	//*********************************（ＨＴＭＬ出力）**********************************
	private void putHtml(HttpServletResponse response , KokyakuListProc formdata2 , String user_name)
	throws IOException
	{
		// The content type is set before getWriter so the page is written in MS932.
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();

		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");

		out.println("<BODY>");

		out.println(HaUtil.getHeader(user_name));  // ヘッダー部の出力

		out.println("<TABLE border=0 width=970>");
		out.println("   <TR>");
		out.println("       <TD align=left>◆顧客一覧◆</TD>");
		out.println("       <TD align=right>");
		// 新規作成 always opens Kokyaku in mode 1, whichever screen called the list.
		out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Kokyaku?form_mode=1'>　　　　　");
		out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" + formdata2.url2 + "'>");
		out.println("       </TD>");
		out.println("   </TR>");
		out.println("</TABLE>");
		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println("<TABLE border=1 cellpadding=1>");
		out.println("    <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>顧客ＣＤ</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>顧客名</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>顧客名カナ</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>締め日</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>リスト表示</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>自社ＣＤ</TD>");
		out.println("    </TR>");

		//出力すべきリストの数だけ、行を繰り返し
		for(int i=0; i < formdata2.KOKYAKU_CD.size(); i++)
		{
			out.println("   <TR>");
			// The code is URL-encoded in MS932, then the whole href is HTML-escaped. Example: url1
			// "Kokyaku?form_mode=2" and code "A 1" give
			// /hanbai/servlet/Kokyaku?form_mode=2&amp;KOKYAKU_CD=A+1, and the browser turns &amp;
			// back into &.
			out.println("       <TD align=right><A href=\"" + escapeHtml("/hanbai/servlet/" + formdata2.url1 + "&KOKYAKU_CD=" + URLEncoder.encode(formdata2.getKOKYAKU_CD(i), "MS932")) + "\">" + escapeHtml(formdata2.getKOKYAKU_CD(i)) + "</A></TD>");
			// &nbsp; keeps a cell drawn with borders even when its value is empty.
			out.println("       <TD>" + escapeHtml(formdata2.getKOKYAKUMEI(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(formdata2.getKOKYAKUMEIKANA(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(formdata2.getSHIMEBI(i)) + "&nbsp;</TD>");
			out.println("       <TD align=right>" + escapeHtml(formdata2.getLISTVIEW(i)) + "&nbsp;</TD>");
			out.println("       <TD align=right>" + escapeHtml(formdata2.getKAISYA_CD(i)) + "&nbsp;</TD>");
			out.println("   </TR>");
		}

		out.println("</TABLE>");

		//巨大な無駄すぺーすだぞ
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
		out.println(HaUtil.getFutter());  // フッター部の出力
		out.println("</BODY>");
		out.println("</HTML>");
	}  // putHTML()
}  // KokyakuList
