/*
 * Drives the 担当支店 edit screen: form_mode 1 opens an empty record, 2 loads one by TANTOU_SHITEN_CD,
 * and 0 takes the fields posted back from the page. The screen's TantouShitenProc lives in the
 * session as form_data_tantoushiten between requests. After the mode, the btnSave, btnSaveEnd,
 * btnDelete and btnEnd parameters are each checked independently to save, save and return to
 * TantouShitenList, delete, or return. After each change the HtmlSelect kept in the servlet
 * context as list_data is rebuilt. putHtml renders the form, and escapeHtml escapes the values
 * written into it.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TantouShiten extends ServletBase {
	
	/**
     * 担当支店の登録・訂正・削除画面
     * 
     * @param request
     * @param response
     */
	public void doTask(HttpServletRequest request, HttpServletResponse response){
		
		String blank = "";
		// Starts empty so the catch-block log line has a value even if the session read fails.
		String userName = "";
		// Created before the try so the catch block can read its code; later branches may replace
		// it with the session copy, which can be null.
		TantouShitenProc proc = new TantouShitenProc();
		try{
			HttpSession session = request.getSession(true);
			userName = (String)session.getAttribute("user_name");
			String formMode = nvl(request.getParameter("form_mode"));
			//===========================
			//	新規作成
			//===========================
			if(formMode.equals("1")){
				proc.init();
				proc.proc_mode = 1;
				// The form_data_tantoushiten session object carries the screen state across requests; mode 0,
				// delete and back read it back from there.
				session.setAttribute("form_data_tantoushiten" ,proc);
				putHtml(response,proc,userName);
				HaUtil.log(Level.INFO,userName + "さん 担当支店新規登録画面が表示されました。");
			}
			//===========================
			//	修正削除
			//===========================
			if(formMode.equals("2")){
				proc.init();
				// proc_mode 2 marks an existing record; putHtml uses it for the heading, and the
				// delete branch uses it to decide whether to delete.
				proc.proc_mode = 2;
				proc.TANTOU_SHITEN_CD = nvl(request.getParameter("TANTOU_SHITEN_CD"));
				proc.select();
				session.setAttribute("form_data_tantoushiten" ,proc);
				putHtml(response,proc,userName);
				HaUtil.log(Level.INFO,userName + "さん 担当支店修正画面が表示されました。担当支店ＣＤ=" + proc.TANTOU_SHITEN_CD);
			}
			//===========================
			//	インプット後処理
			//===========================
			if(formMode.equals("0")){
				// Only code and name are overwritten, so proc_mode from the earlier screen is
				// kept. The session must already hold form_data_tantoushiten.
				proc = (TantouShitenProc)session.getAttribute("form_data_tantoushiten");
				proc.TANTOU_SHITEN_CD = nvl(request.getParameter("TANTOU_SHITEN_CD"));
				proc.TANTOUSHITEN = nvl(request.getParameter("TANTOUSHITEN"));
			}
			//===========================
			//	上書き保存
			//===========================
			if(request.getParameter("btnSave") != null){
				// Numbering runs before dataCheack so the check sees the generated code when the
				// code field was left blank, as the page text says.
				proc.autoKeyCdSet();	// 担当支店コード自動採番
				//===========================
				//	下段データチェック
				//===========================
				if(!proc.dataCheack()){
					session.setAttribute("form_data_tantoushiten",proc);
					putHtml(response,proc,userName);
					HaUtil.log(Level.INFO,userName + "さん 担当支店画面で入力エラーが発生しました。担当支店ＣＤ=" + proc.TANTOU_SHITEN_CD);
				}else{
					//===========================
					//	データ更新
					//===========================
					proc.update();
					// After the first save a new record becomes an existing one, so a later delete
					// or save acts on it and the heading switches to the edit title.
					proc.proc_mode = 2;
					session.setAttribute("form_data_tantoushiten",proc);
					// list_data is shared by every request through the servlet context, so it is
					// rebuilt after each change.
					HtmlSelect list = new HtmlSelect();
					list.init();
					context.setAttribute("list_data",list);
					putHtml(response,proc,userName);
					HaUtil.log(Level.INFO,userName + "さん 担当支店データが上書き保存されました。担当支店ＣＤ=" + proc.TANTOU_SHITEN_CD);
				}
			}
			//===========================
			//	保存終了
			//===========================
			if(request.getParameter("btnSaveEnd") != null){
				proc.autoKeyCdSet();	// 担当支店コード自動採番
				//===========================
				//	下段データチェック
				//===========================
				if(!proc.dataCheack()){
					session.setAttribute("form_data_tantoushiten",proc);
					putHtml(response,proc,userName);
					HaUtil.log(Level.INFO,userName + "さん 担当支店画面で入力エラーが発生しました。担当支店ＣＤ=" + proc.TANTOU_SHITEN_CD);
				}else{
					//===========================
					//	データ更新
					//===========================
					proc.update();
					HtmlSelect list = new HtmlSelect();
					list.init();
					context.setAttribute("list_data",list);
					// Unlike btnSave, success leaves this screen for the list instead of redrawing
					// it.
					response.sendRedirect("/hanbai/servlet/TantouShitenList?form_mode=1");
					HaUtil.log(Level.INFO,userName + "さん 担当支店データが保存終了されました。担当支店ＣＤ=" + proc.TANTOU_SHITEN_CD);
				}
			}
			//===========================
			//	削除
			//===========================
			if(request.getParameter("btnDelete") != null){
				// chkDel arrives as a GET with no form_mode, so none of the mode branches apply
				// and proc is taken from the session here.
				proc = (TantouShitenProc)session.getAttribute("form_data_tantoushiten");
				// A record still in new mode (proc_mode 1) was never saved, so nothing is deleted,
				// but the list is still refreshed and the user is sent back to it.
				if(proc.proc_mode != 1) proc.delete();
				HtmlSelect list = new HtmlSelect();
				list.init();
				context.setAttribute("list_data",list);
				response.sendRedirect("/hanbai/servlet/TantouShitenList?form_mode=1");
				HaUtil.log(Level.INFO,userName + "さん 担当支店データが削除されました。担当支店ＣＤ=" + proc.TANTOU_SHITEN_CD);
			}
			//===========================
			//	戻る
			//===========================
			if(request.getParameter("btnEnd") != null){
				// Reached from chkEnd without saving; proc is read only for the log line.
				proc = (TantouShitenProc)session.getAttribute("form_data_tantoushiten");
				response.sendRedirect("/hanbai/servlet/TantouShitenList?form_mode=1");
				HaUtil.log(Level.INFO,userName + "さん 担当支店画面の戻るボタンが押されました。担当支店ＣＤ=" + proc.TANTOU_SHITEN_CD);
			}
		} catch (Exception exception){
			// proc is null only if a session lookup returned nothing; the check keeps the log call
			// itself from failing.
			HaUtil.log(Level.SEVERE, userName + "さん ★担当支店画面の入力中不正なエラーが発生しました。担当支店ＣＤ=" + (proc == null ? "" : proc.TANTOU_SHITEN_CD));
			exception.printStackTrace();
			sendServerError(response);
		}
	}
	//===========================
	//	ＨＴＭＬ作成
	//===========================
	private void putHtml(HttpServletResponse response,TantouShitenProc proc,String userName) throws IOException{
		
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();
		//HTML
		HtmlSelect list = (HtmlSelect)context.getAttribute("list_data");
		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");
		// Runs on load through BODY onload and puts the cursor in the code field.
		out.println("function chkOpen(){");
		out.println("    document.TantouShiten.TANTOU_SHITEN_CD.focus();");
		out.println("    return;");
		out.println("}");
		out.println("function chkSubmit(){");
		out.println("    return;");
		out.println("}");
		out.println("function chkDel(){");
		out.println("    var key = confirm(\"削除してもよろしいですか？\");");
		out.println("    if (key == true) location.href='/hanbai/servlet/TantouShiten?btnDelete=Y';");
		out.println("    return;");
		out.println("}");
		out.println("function chkEnd(){");
		out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
		// With the confirm commented out, key is always true and back leaves at once, discarding
		// unsaved input.
		out.println("    key = true;");
		out.println("    if (key == true) location.href='/hanbai/servlet/TantouShiten?btnEnd=Y';");
		out.println("    return;");
		out.println("}");
		out.println("//-->");
		out.println("</SCRIPT>");
		
		out.println("<BODY onload=chkOpen()>");
		out.println("<FORM method=POST action=/hanbai/servlet/TantouShiten name=TantouShiten onSubmit=chkSubmit()>");
		out.println(HaUtil.getHeader(userName));
		out.println("<FONT size=2 color=red>");
		out.println(proc.procMsg);
		out.println("</FONT>");
		//新規登録
		if(proc.proc_mode == 1){
			out.println("◆担当支店の登録◆<BR>");
		}else{
			out.println("◆担当支店の訂正・削除◆<BR>");
		}
		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println("<TABLE cellpadding=1>");
		
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            担当支店ＣＤ");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		// Values go through escapeHtml because they are placed inside double-quoted attributes.
		out.println("            <INPUT size=10 type=text maxlength=10 name=TANTOU_SHITEN_CD value=\"" + escapeHtml(proc.TANTOU_SHITEN_CD) + "\"" + " style=\"TEXT-ALIGN:right;ime-mode:disabled\">" + "未入力の場合、自動採番");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            担当支店名");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=22 type=text maxlength=50 name=TANTOUSHITEN value=\"" + escapeHtml(proc.TANTOUSHITEN) + "\"" + " style=\"ime-mode:active\">");
		out.println("        </TD>");
		out.println("    </TR>");

		out.println("    <TR>");
		out.println("        <TD nowrap colspan=2><BR></TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD nowrap colspan=2>");
		out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
		out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
		out.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
		out.println("            <INPUT type=button value=戻る onclick=chkEnd()> ");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("</TABLE>");
		out.println("<BR>");			
		out.println("<BR>");			
		out.println("<BR>");			
		out.println("<BR>");			
		out.println("<BR>");			
		out.println("<BR>");			
		out.println("<BR>");			
		out.println("<BR>");			
		out.println("</DIV>");
		// This hidden field makes every post from this form take the form_mode 0 branch, which
		// reloads proc from the session.
		out.println("<INPUT type=hidden name=form_mode value=0>");
		out.println(HaUtil.getFutter());
		out.println("</FORM>");
		out.println("</BODY>");
		out.println("</HTML>");
	}
	//===========================
	//	ＨＴＭＬエスケープ
	//===========================
	private static String escapeHtml(Object value){
		// String.valueOf turns null into the text "null", which is then written as is.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			// Each of the five markup characters is replaced by its entity; for example, A&"B"
			// becomes A&amp;&quot;B&quot;.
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
