/*
 * Shows every USB permission row as a table, where each No links to an edit screen and a back
 * button returns to the caller. The caller is read from the "servlet_name" session attribute. That
 * value picks both link targets, so the same list serves the main menu and other screens that
 * choose a key. init must run before select, because select appends rows to the vectors that init
 * creates.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//******************************************
//　ＵＳＢ許可一覧
//******************************************

public class UsbList extends ServletBase {

	public void doTask(
		HttpServletRequest request,
		HttpServletResponse response)
	{

		String u_name = "";					// ユーザ名
		String errMsg = "";
		UsbListProc proc = new UsbListProc();

		try {
			//	セッション開始
			HttpSession session = request.getSession(true);
			u_name = (String)session.getAttribute("user_name");
			//	Key setup
			String strServletName = (String)session.getAttribute("servlet_name");
			String strFormMode = nvl(request.getParameter("form_mode"));
			proc.init();
			// With no caller recorded, or when the caller is Menu, rows open Usb in edit mode
			// (form_mode=2). Otherwise rows open UsbSet?form_mode=1, and back returns to the
			// caller with form_mode=3.
			if (strServletName == null || strServletName.equals("Menu")) {
				proc.url1 = "Usb?form_mode=2";
				proc.url2 = "Menu?form_mode=1";
			}	else {
				proc.url1 = "UsbSet?form_mode=1";
				proc.url2 = strServletName + "?form_mode=3";
			}
			//	データ抽出
			proc.select();
			//	画面表示
			putHtml(response, proc, u_name);
			HaUtil.log(Level.INFO, u_name + "さん ＵＳＢ許可一覧画面が表示されました。");
		} catch (Exception e) {
			HaUtil.log(Level.SEVERE, u_name + "さん ＵＳＢ許可一覧画面で不正なエラーが発生しました。");
			e.printStackTrace();
			sendServerError(response);
		}
	}

	// HTML 特殊文字の置換
	private static String escapeHtml(String str)
	{
		if (str == null) return str;
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// 画面表示
	private void putHtml(HttpServletResponse response,
		UsbListProc proc, String u_name)
		throws IOException
	{
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();

		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");

		out.println("<BODY>");

		out.println(HaUtil.getHeader(u_name));

		out.println("<TABLE border=0 width=970>");
		out.println("   <TR>");
		out.println("       <TD align=left>◆ＵＳＢ許可一覧◆</TD>");
		out.println("       <TD align=right>");
		out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Usb?form_mode=1'>　　　　　");
		out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" +
										proc.url2 + "'>");
		out.println("       </TD>");
		out.println("   </TR>");
		out.println("</TABLE>");

		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println("<TABLE border=1 cellpadding=1>");
		out.println("    <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>Ｎｏ</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>ＵＳＢキー番号</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>備考</TD>");
		out.println("    </TR>");
		// The row count comes from USB_NO, and the getters return "" for any index they cannot
		// read.
		for (int i=0; i < proc.USB_NO.size(); i++) {
			out.println("   <TR>");
			// url1 already holds a query string, so LIST_NO is added with &, giving for example
			// Usb?form_mode=2&LIST_NO=000003.
			out.println("       <TD align=right><A href=/hanbai/servlet/" + proc.url1 +
										"&LIST_NO=" + proc.getLIST_NO(i) + ">" + proc.getLIST_NO(i) + "</A></TD>");
			out.println("       <TD>" + escapeHtml(proc.getUSB_NO(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(proc.getBIKOU(i)) + "&nbsp;</TD>");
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
