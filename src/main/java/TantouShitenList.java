import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TantouShitenList extends ServletBase {
	
	/**
     * 担当支店一覧画面
     * 
     * @param request
     * @param response
     */
	public void doTask(HttpServletRequest request, HttpServletResponse response){
		
		String blank = "";
		String userName = "";
		TantouShitenListProc proc = new TantouShitenListProc();
		try{
			HttpSession session = request.getSession(true);
			userName = (String)session.getAttribute("user_name");
			String servletName = (String)session.getAttribute("servlet_name");
			String formMode = nvl(request.getParameter("form_mode"));
			proc.init();
			// The caller decides the links. From Menu, a row opens the edit screen and back
			// returns to Menu. From any other screen, a row goes to TantouShitenSet and back
			// returns to the caller with form_mode=3. A missing servlet_name is treated as Menu.
			if(servletName == null || servletName.equals("Menu")){
				proc.url1 = "TantouShiten?form_mode=2";
				proc.url2 = "Menu?form_mode=1";
			}else{
				proc.url1 = "TantouShitenSet?form_mode=1";
				proc.url2 = servletName + "?form_mode=3";
			}
			proc.select();
			putHtml(response,proc,userName);
			HaUtil.log(Level.INFO,userName + "さん 担当支店一覧画面が表示されました。");
		} catch (Exception exception){
			HaUtil.log(Level.SEVERE, userName + "さん 担当支店一覧画面で不正なエラーが発生しました。");
			exception.printStackTrace();
			sendServerError(response);
		}
	}
	//===========================
	//	ＨＴＭＬ作成
	//===========================
	private void putHtml(HttpServletResponse response,TantouShitenListProc proc,String userName) throws IOException{
		
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();
		//HTML
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		out.println("<BODY>");
		out.println(HaUtil.getHeader(userName));
		out.println("<TABLE border=0 width=970>");
		out.println("   <TR>");
		out.println("       <TD align=left>◆担当支店一覧◆</TD>");
		out.println("       <TD align=right>");
		out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/TantouShiten?form_mode=1'>　　　　　");
		out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" + proc.url2 + "'>");
		out.println("       </TD>");
		out.println("   </TR>");
		out.println("</TABLE>");
		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println("<TABLE border=1 cellpadding=1>");
		out.println("    <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>担当支店ＣＤ</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>担当支店名</TD>");
		out.println("    </TR>");
		
		// Rows follow the code list; the name list must hold an entry at every index it has.
		for(int i=0;i<proc.TANTOU_SHITEN_CD.size();i++){
			out.println("   <TR>");
			// The whole URL is escaped as an attribute value, so "form_mode=2&TANTOU_SHITEN_CD=5"
			// is written as "form_mode=2&amp;TANTOU_SHITEN_CD=5", and the browser decodes it back
			// to the original URL.
			out.println("       <TD align=right><A href=\"" + escapeHtml("/hanbai/servlet/" + proc.url1 + "&TANTOU_SHITEN_CD=" + proc.getTANTOU_SHITEN_CD(i)) + "\">" + escapeHtml(proc.getTANTOU_SHITEN_CD(i)) + "</A></TD>");
			// The trailing &nbsp; keeps a cell with an empty name from collapsing.
			out.println("       <TD>" + escapeHtml(proc.getTANTOUSHITEN(i)) + "&nbsp;</TD>");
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
	//===========================
	//	ＨＴＭＬエスケープ
	//===========================
	private static String escapeHtml(Object value){
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			switch(c){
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
