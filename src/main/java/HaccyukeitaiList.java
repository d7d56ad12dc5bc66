/*
 * Shows every HACCYU_KEITAI code and name in a table. Each code links to an edit or set screen,
 * and the page has buttons for a new entry and for going back. doTask reads the user and the
 * calling servlet from the session, sets the two link targets on a HaccyukeitaiListProc, and calls
 * select() to fill its two parallel lists before putHtml renders them. The proc is created fresh
 * on each request and is not stored in the session.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HaccyukeitaiList extends ServletBase {

	public void doTask(
			HttpServletRequest request,
			HttpServletResponse response) {

		String user_name = "";
		String form_mode = "";
		HaccyukeitaiListProc proc = new HaccyukeitaiListProc();
		
		try{
			HttpSession session = request.getSession(true);
			user_name = (String)session.getAttribute("user_name");
			String servlet_name = (String)session.getAttribute("servlet_name");
			form_mode = this.nvl(request.getParameter("form_mode"));

			// init() must run before select(), because it creates the vectors that select()
			// appends to.
			proc.init();
			// Opened from Menu, or with no caller recorded, a row opens the edit screen and Back
			// returns to the menu. Opened from anywhere else, a row goes to HaccyukeitaiSet and
			// Back returns to the calling servlet with form_mode=3.
			if (servlet_name == null || servlet_name.equals("Menu")){
				proc.url1 = "Haccyukeitai?form_mode=2";
				proc.url2 = "Menu?form_mode=1";
			}else{
				proc.url1 = "HaccyukeitaiSet?form_mode=1";
				proc.url2 = servlet_name + "?form_mode=3";
			}
			
			// The boolean from select() is not checked here, so after a database error the table
			// shows whatever rows were read before it.
			proc.select();
			this.putHtml(response, proc, user_name);
			HaUtil.log(Level.INFO,user_name+"さん 発注形態一覧画面が表示されました。");
			
		}catch(Exception e){
			HaUtil.log(Level.SEVERE,user_name+"さん 発注形態一覧画面で不正なエラーが発生しました。");
			e.printStackTrace();
			sendServerError(response);
		}
	}

	private void putHtml(
			HttpServletResponse response,
			HaccyukeitaiListProc proc,
			String user_name) throws IOException {

		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();

		String wHtml = "";
		wHtml += "<HEAD>\n";
		wHtml += "<TITLE>" + HaUtil.getAppName() + "</TITLE>\n";
		wHtml += "</HEAD>\n";
		wHtml += "<BODY>\n";
		wHtml += HaUtil.getHeader(user_name) + "\n";
		
		wHtml += "<TABLE border=0 width=970>\n";
		wHtml += "   <TR>\n";
		wHtml += "       <TD align=left>◆発注形態一覧◆</TD>\n";
		wHtml += "       <TD align=right>\n";
		// New always opens the edit screen in registration mode, whichever screen opened the list.
		wHtml += "           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Haccyukeitai?form_mode=1'>　　　　　\n";
		// url2 holds the Back target chosen in doTask, for example Menu?form_mode=1.
		wHtml += "           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" + proc.url2 + "'>\n";
		wHtml += "       </TD>\n";
		wHtml += "   </TR>\n";
		wHtml += "</TABLE>\n";

		wHtml += "<DIV align=center>\n";
		wHtml += "<BR>\n";
		wHtml += "<TABLE border=1 cellpadding=1>\n";
		wHtml += "    <TR bgcolor=#005ab5>\n";
		wHtml += "        <TD nowrap align=center><FONT color=#ffffff>発注形態ＣＤ</TD>\n";
		wHtml += "        <TD nowrap align=center><FONT color=#ffffff>発注形態</TD>\n";
		wHtml += "    </TR>\n";

		// The loop runs over the code vector's size. The name getter returns "" for a missing
		// index, so a row never fails for lack of a name.
		for(int i=0;i<proc.HACCYU_KEITAI_CD.size();i++){
			wHtml += "   <TR>\n";
			// url1 already has a query string, so the code is appended with &, for example
			// Haccyukeitai?form_mode=2&HACCYU_KEITAI_CD=01. escapeHtml replaces HTML characters
			// only and does no URL encoding.
			wHtml += "       <TD align=right><A href=\"/hanbai/servlet/" + proc.url1 + "&HACCYU_KEITAI_CD=" + escapeHtml(proc.getHACCYU_KEITAI_CD(i)) + "\">" + escapeHtml(proc.getHACCYU_KEITAI_CD(i)) + "</A></TD>\n";
			// The trailing &nbsp; makes a row with an empty name still produce a visible bordered
			// cell.
			wHtml += "       <TD>" + escapeHtml(proc.getHACCYU_KEITAI(i)) + "&nbsp;</TD>\n";
			wHtml += "   </TR>\n";
		}
		
		wHtml += "</TABLE>\n";

		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "</DIV>\n";
		wHtml += "<INPUT type=hidden name=form_mode value=0>\n";
		wHtml += HaUtil.getFutter() + "\n";
		wHtml += "</BODY>\n";
		wHtml += "</HTML>\n";
		
		out.print(wHtml);
	}

	/**
	 * This method is the same as the escapeHtml in Haccyukeitai: the five HTML-special characters
	 * become entities, and null is returned as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return s;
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
