/*
 * Serves the screen for creating, editing and deleting one HACCYU_KEITAI record, and keeps the
 * record's HaccyukeitaiProc in the session attribute form_data_haccyukeitai between requests.
 * doTask first reads form_mode. Value 1 starts a blank proc for a new entry, 2 loads the code
 * passed from the list, and 0 takes the session proc and copies the two posted fields into it.
 * Each button parameter present then runs its branch: save and redisplay, save and return to the
 * list, delete, or go back. After a change, the servlet context's list_data is replaced by a
 * freshly initialised HtmlSelect. putHtml writes the form, which posts back here with form_mode=0.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Haccyukeitai extends ServletBase {

	public void doTask(
			HttpServletRequest request,
			HttpServletResponse response) {

		// These are declared outside the try so the catch block can still put the user name and
		// code into its log line.
		String user_name = "";
		String form_mode = "";
		HaccyukeitaiProc proc = new HaccyukeitaiProc();
		
		try{
			// The session supplies the user name for the page header and log lines; form_data_haccyukeitai
			// holds this screen's state between requests.
			HttpSession session = request.getSession(true);
			user_name = (String)session.getAttribute("user_name");
			form_mode = this.nvl(request.getParameter("form_mode"));
	
			// Registration mode: proc_mode 1 selects the registration heading in putHtml and makes
			// the delete branch skip proc.delete().
			if (form_mode.equals("1")){
				proc.init();
				proc.proc_mode = 1;
				session.setAttribute("form_data_haccyukeitai",proc);
				this.putHtml(response, proc, user_name);
				HaUtil.log(Level.INFO,user_name+"さん 発注形態新規登録画面が表示されました。");
			}
			if (form_mode.equals("2")){
//				リストからリクエスト情報を受け取る
				proc.init();
				proc.proc_mode = 2;
				// The list page's links pass the code as a query parameter, and select() is called
				// with only that code set on a freshly initialised proc.
				proc.HACCYU_KEITAI_CD = this.nvl(request.getParameter("HACCYU_KEITAI_CD"));
				proc.select();
				session.setAttribute("form_data_haccyukeitai",proc);
				this.putHtml(response, proc,user_name);
				HaUtil.log(Level.INFO,user_name+"さん 発注形態修正画面が表示されました。発注形態ＣＤ="+proc.HACCYU_KEITAI_CD);
			}

			// Form posts carry form_mode=0 from the hidden field putHtml writes, so the proc from
			// the earlier request is reused and proc_mode keeps its earlier value while only the
			// two text fields are overwritten.
			if (form_mode.equals("0")){
				proc = (HaccyukeitaiProc)session.getAttribute("form_data_haccyukeitai");
				proc.HACCYU_KEITAI_CD = this.nvl(request.getParameter("HACCYU_KEITAI_CD"));
				proc.HACCYU_KEITAI = this.nvl(request.getParameter("HACCYU_KEITAI"));
			}

			if (request.getParameter("btnSave") != null){
				// autoKeyCdSet runs before dataCheack, so the check sees the code it may assign;
				// the form tells users an empty code is numbered automatically.
				proc.autoKeyCdSet();
				if(!proc.dataCheack()){
					session.setAttribute("form_data_haccyukeitai",proc);
					// On a failed check the same proc is shown again, so the user's input and
					// proc.procMsg reappear on the page.
					this.putHtml(response, proc,user_name);
					HaUtil.log(Level.INFO,user_name+"さん 発注形態画面で入力エラーが発生しました。発注形態ＣＤ="+proc.HACCYU_KEITAI_CD);
				}else{
					proc.update();
					// After the first successful save of a new entry, proc_mode becomes 2, so the
					// page shows the edit heading and a later delete is no longer skipped.
					proc.proc_mode = 2;
					session.setAttribute("form_data_haccyukeitai",proc);
					HtmlSelect list_data = new HtmlSelect();
					// The servlet context is shared by all sessions, so every later reader of
					// list_data gets this newly initialised HtmlSelect.
					list_data.init();
					context.setAttribute("list_data",list_data);
					this.putHtml(response, proc,user_name);
					HaUtil.log(Level.INFO,user_name+"さん 発注形態データが上書き保存されました。発注形態ＣＤ="+proc.HACCYU_KEITAI_CD);
				}
			}

			// This branch runs the same steps as btnSave, but on success it redirects to the list
			// with form_mode=1 instead of redrawing the form.
			if (request.getParameter("btnSaveEnd") != null){
				proc.autoKeyCdSet();
				if(!proc.dataCheack()){
					session.setAttribute("form_data_haccyukeitai",proc);
					this.putHtml(response, proc,user_name);
					HaUtil.log(Level.INFO,user_name+"さん 発注形態画面で入力エラーが発生しました。発注形態ＣＤ="+proc.HACCYU_KEITAI_CD);
				}else{
					proc.update();
//					コンテキストの内部データを更新
					HtmlSelect list_data = new HtmlSelect();
					list_data.init();
					context.setAttribute("list_data",list_data);
					response.sendRedirect("/hanbai/servlet/HaccyukeitaiList?form_mode=1");
					// sendRedirect does not end the method, so this log line still runs after the
					// redirect.
					HaUtil.log(Level.INFO,user_name+"さん 発注形態データが保存終了されました。発注形態ＣＤ="+proc.HACCYU_KEITAI_CD);
				}
			}

			// chkDel sends this as a GET without form_mode, so no form_mode branch runs and proc
			// comes from the session alone. A never-saved entry (proc_mode 1) is not deleted, yet
			// list_data is still rebuilt and the user is sent to the list.
			if (request.getParameter("btnDelete") != null){
				proc = (HaccyukeitaiProc)session.getAttribute("form_data_haccyukeitai");
				if (proc.proc_mode != 1)proc.delete();
				HtmlSelect list_data = new HtmlSelect();
				list_data.init();
				context.setAttribute("list_data",list_data);
				response.sendRedirect("/hanbai/servlet/HaccyukeitaiList?form_mode=1");
				HaUtil.log(Level.INFO,user_name+"さん 発注形態データが削除されました。発注形態ＣＤ="+proc.HACCYU_KEITAI_CD);
			}

			if (request.getParameter("btnEnd") != null){
				// chkEnd reaches here by GET with nothing saved, and the session proc is read only
				// for the log line.
				proc = (HaccyukeitaiProc)session.getAttribute("form_data_haccyukeitai");
				response.sendRedirect("/hanbai/servlet/HaccyukeitaiList?form_mode=1");
				HaUtil.log(Level.INFO,user_name+"さん 発注形態画面の戻るボタンが押されました。発注形態ＣＤ="+proc.HACCYU_KEITAI_CD);
			}

		}catch(Exception e){
			// proc may be null here, for example when the session had no form_data_haccyukeitai,
			// so the code falls back to an empty string.
			HaUtil.log(Level.SEVERE,user_name+"さん ★発注形態画面の入力中不正なエラーが発生しました。発注形態ＣＤ="+(proc != null ? proc.HACCYU_KEITAI_CD : ""));
			e.printStackTrace();
			sendServerError(response);
		}
	}

	private void putHtml(
			HttpServletResponse response,
			HaccyukeitaiProc proc,
			String user_name) throws IOException {

		// The page is built into one String and printed in a single call at the end.
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();

		HtmlSelect list_data = (HtmlSelect)context.getAttribute("list_data");
		

		String wHtml = "";
		wHtml += "<HTML>\n";
		wHtml += "<HEAD>\n";
		wHtml += "<TITLE>" + HaUtil.getAppName() + "</TITLE>\n";
		wHtml += "</HEAD>\n";
//		JavaScriptを記述する場合
		wHtml += "<SCRIPT LANGUAGE=JavaScript>\n";
		wHtml += "<!--\n";
		wHtml += "function chkOpen(){\n";
		// On load, chkOpen puts the cursor in the code field.
		wHtml += "    document.Haccyukeitai.HACCYU_KEITAI_CD.focus();\n";
		wHtml += "    return;\n";
		wHtml += "}\n";
		wHtml += "function chkSubmit(){\n";
		wHtml += "    return;\n";
		wHtml += "}\n";
		wHtml += "function chkDel(){\n";
		wHtml += "    var key = confirm(\"削除してもよろしいですか？\");\n";
		// Delete leaves the page by a GET link, so any edits typed into the fields are not sent
		// with it.
		wHtml += "    if (key == true) location.href='/hanbai/servlet/Haccyukeitai?btnDelete=Y';\n";
		wHtml += "    return;\n";
		wHtml += "}\n";
		wHtml += "function chkEnd(){\n";
		wHtml += "//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");\n";
		// The confirm prompt is commented out inside the JavaScript and key is set to true, so
		// Back always navigates.
		wHtml += "    key = true;\n";
		wHtml += "    if (key == true) location.href='/hanbai/servlet/Haccyukeitai?btnEnd=Y';\n";
		wHtml += "    return;\n";
		wHtml += "}\n";
		wHtml += "//-->\n";
		wHtml += "</SCRIPT>\n";

		wHtml += "<BODY onload=chkOpen()>\n";
		// The form has no form_mode field of its own except the hidden one further down, which
		// sends 0 with each submit.
		wHtml += "<FORM method=POST action=/hanbai/servlet/Haccyukeitai name=Haccyukeitai onSubmit=chkSubmit()>\n";
		wHtml += HaUtil.getHeader(user_name) + "\n";
		
		wHtml += "<FONT size=2 color=red>\n";
		wHtml += proc.procMsg + "\n";
		wHtml += "</FONT>\n";
		
		// proc_mode 1 gets the registration heading, and any other value gets the correct/delete
		// heading.
		if (proc.proc_mode == 1){
			wHtml += "◆発注形態の登録◆<BR>\n";
		}else{
			wHtml += "◆発注形態の訂正・削除◆<BR>\n";
		}

		wHtml += "<DIV align=center>\n";
		wHtml += "<BR>\n";
		wHtml += "<TABLE cellpadding=1>\n";

		wHtml += "    <TR>\n";
		wHtml += "        <TD bgcolor=#005ab5><FONT color=#ffffff>\n";
		wHtml += "            発注形態ＣＤ\n";
		wHtml += "        </TD>\n";
		wHtml += "        <TD nowrap>\n";
		// escapeHtml keeps a quote in stored text from ending the value attribute early, so the
		// field shows the exact text.
		wHtml += "            <INPUT size=10 type=text maxlength=10 name=HACCYU_KEITAI_CD value=\"" + escapeHtml(proc.HACCYU_KEITAI_CD) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">";
		wHtml += "未入力の場合、自動採番\n";
		wHtml += "        </TD>\n";
		wHtml += "    </TR>\n";

		wHtml += "    <TR>\n";
		wHtml += "        <TD bgcolor=#005ab5><FONT color=#ffffff>\n";
		wHtml += "            発注形態\n";
		wHtml += "        </TD>\n";
		wHtml += "        <TD nowrap>\n";
		wHtml += "            <INPUT size=22 type=text maxlength=50 name=HACCYU_KEITAI value=\"" + escapeHtml(proc.HACCYU_KEITAI) + "\" style=\"ime-mode:active\">\n";
		wHtml += "        </TD>\n";
		wHtml += "    </TR>\n";
		
		wHtml += "    <TR>\n";
		wHtml += "        <TD nowrap colspan=2><BR></TD>\n";
		wHtml += "    </TR>\n";
		
		wHtml += "    <TR>\n";
		wHtml += "        <TD nowrap colspan=2>\n";
		// Both save buttons are submit inputs, so their names arrive as request parameters and
		// pick the btnSave or btnSaveEnd branch.
		wHtml += "            <INPUT type=submit name=btnSave value=上書き保存> \n";
		wHtml += "            <INPUT type=submit name=btnSaveEnd value=保存終了> \n";
		wHtml += "            <INPUT type=button value=削除 onclick=chkDel()> \n";
		wHtml += "            <INPUT type=button value=戻る onclick=chkEnd()> \n";
		wHtml += "        </TD>\n";
		wHtml += "    </TR>\n";
		
		wHtml += "</TABLE>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "<BR>\n";
		wHtml += "</DIV>\n";
		// This value makes the next POST take the form_mode 0 branch in doTask.
		wHtml += "<INPUT type=hidden name=form_mode value=0>\n";
		wHtml += HaUtil.getFutter() + "\n";
		wHtml += "</FORM>\n";
		wHtml += "</BODY>\n";
		wHtml += "</HTML>\n";
		out.print(wHtml);
	}

	/**
	 * Escapes the five characters that are special in HTML text and in quoted attributes, e.g.
	 * a"b<c becomes a&quot;b&lt;c. A null input returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return s;
		StringBuilder sb = new StringBuilder(s.length());
		// This is a single pass, so an ampersand added by a replacement is never escaped again;
		// for example &lt; becomes &amp;lt;.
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
