/*
 * Handles the USB permission entry screen for one record, keeping a UsbProc in the session under
 * "form_data_usb" between requests. Opening with form_mode 1 starts a blank record and form_mode 2
 * loads the row given by LIST_NO. Each posted form carries form_mode 0, so the posted fields are
 * first copied onto the session copy and then the button parameter picks the action. Save
 * re-renders the form, while save-and-end, delete and back redirect to the UsbList screen. After a
 * write, a rebuilt HtmlSelect is stored as the "list_data" context attribute that putHtml reads
 * back.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//******************************************
//    ＵＳＢ許可登録サーブレット
//******************************************

public class Usb extends ServletBase {

	/**
	 * The mode checks and button checks are independent ifs run in order, so a single request can
	 * load or overlay data and then act on it in the same pass. Any exception raised along the
	 * way, including a missing session copy, ends in sendServerError.
	 */
	public void doTask(
		HttpServletRequest request,
		HttpServletResponse response)
	{
		String u_name = "";				// ユーザ名
		String errMsg = "";
		// This fresh object is used only by modes 1 and 2; mode 0 and the delete and back branches
		// replace it with the session copy.
		UsbProc proc = new UsbProc();

		try {
			//	セッション開始
			HttpSession session = request.getSession(true);
			u_name = (String)session.getAttribute("user_name");

			//	起動時初期処理
			String strFormMode = nvl(request.getParameter("form_mode"));
			if (strFormMode.equals("1")) {
				proc.init();
				// A proc_mode of 1 marks a record that is not yet in the table, which the delete
				// branch checks and putHtml uses to choose the heading.
				proc.proc_mode = 1;
				session.setAttribute("form_data_usb", proc);
				//	画面表示
				putHtml(response, proc, u_name);
				HaUtil.log(Level.INFO, u_name + "さん ＵＳＢ許可新規登録画面が表示されました。");
			}

			//	修正時初期処理
			if (strFormMode.equals("2")) {
				proc.init();
				proc.proc_mode = 2;
				proc.LIST_NO = nvl(request.getParameter("LIST_NO"));
				// select fills USB_NO and BIKOU from the row; if no row matches, the fields keep
				// the blank values set by init.
				proc.select();
				session.setAttribute("form_data_usb", proc);
				//	画面表示
				putHtml(response, proc, u_name);
				HaUtil.log(Level.INFO, u_name + "さん ＵＳＢ許可修正画面が表示されました。一覧番号=" + proc.LIST_NO);
			}

			//	画面をまたぐ場合のデータのセット
			if (strFormMode.equals("0")) {
				// This block must run before the button checks, because save reads the just-posted
				// values from this object.
				proc = (UsbProc)session.getAttribute("form_data_usb");
				proc.LIST_NO = nvl(request.getParameter("LIST_NO"));
				proc.USB_NO = nvl(request.getParameter("USB_NO"));
				proc.BIKOU = nvl(request.getParameter("BIKOU"));
			}

			//	登録ボタンが押された場合
			if (request.getParameter("btnSave") != null) {
				//	キー関連項目のセット
				proc.autoKeyCdSet();
				//	データチェック
				if (proc.dataCheack() == false) {
					// When the check fails, procMsg holds the messages, and the same screen is
					// shown again with the entered values.
					session.setAttribute("form_data_usb", proc);
					//	画面表示
					putHtml(response, proc, u_name);
					HaUtil.log(Level.INFO, u_name + "さん ＵＳＢ許可画面で入力エラーが発生しました。一覧番号=" + proc.LIST_NO);
				} else {
					//	データ更新
					proc.update();
					// Switching to mode 2 after the first save makes a later delete on this screen
					// remove the row that was just written.
					proc.proc_mode = 2;
					session.setAttribute("form_data_usb", proc);
					HtmlSelect objSelect = new HtmlSelect();
					objSelect.init();
					// The list data is rebuilt after every write so that screens reading
					// "list_data" see the new row.
					context.setAttribute("list_data", objSelect);
					//	画面表示
					putHtml(response, proc, u_name);
					HaUtil.log(Level.INFO, u_name + "さん ＵＳＢ許可データが上書き保存されました。一覧番号=" + proc.LIST_NO);
				}
			}

			//	登録後終了ボタンが押された場合
			if (request.getParameter("btnSaveEnd") != null) {
				//	キー関連項目のセット
				proc.autoKeyCdSet();
				//	データチェック
				if (proc.dataCheack() == false) {
					session.setAttribute("form_data_usb", proc);
					//	画面表示
					putHtml(response, proc, u_name);
					HaUtil.log(Level.INFO, u_name + "さん ＵＳＢ許可画面で入力エラーが発生しました。一覧番号=" + proc.LIST_NO);
				} else {
					//	データ更新
					proc.update();
					HtmlSelect objSelect = new HtmlSelect();
					objSelect.init();
					context.setAttribute("list_data", objSelect);
					// The redirect sends the browser to the list screen, so no page is written
					// here.
					response.sendRedirect("/hanbai/servlet/UsbList?form_mode=1");
					HaUtil.log(Level.INFO, u_name + "さん ＵＳＢ許可データが保存終了されました。一覧番号=" + proc.LIST_NO);
				}
			}

			//	削除ボタンが押された場合
			if (request.getParameter("btnDelete") != null) {
				// The delete link sends only btnDelete, so the key is taken from the session copy
				// rather than from the request.
				proc = (UsbProc)session.getAttribute("form_data_usb");
				// A record still in mode 1 was never saved, so there is no row to remove, and the
				// branch goes straight to the redirect.
				if (proc.proc_mode != 1) {
					proc.delete();
				}
				HtmlSelect objSelect = new HtmlSelect();
				objSelect.init();
				context.setAttribute("list_data", objSelect);
				response.sendRedirect("/hanbai/servlet/UsbList?form_mode=1");
				HaUtil.log(Level.INFO, u_name + "さん ＵＳＢ許可データが削除されました。一覧番号=" + proc.LIST_NO);
			}

			//	戻るボタンが押された場合
			if (request.getParameter("btnEnd") != null) {
				// The session copy is read only so that its LIST_NO can be logged.
				proc = (UsbProc)session.getAttribute("form_data_usb");
				response.sendRedirect("/hanbai/servlet/UsbList?form_mode=1");
				HaUtil.log(Level.INFO, u_name + "さん ＵＳＢ許可画面の戻るボタンが押されました。一覧番号=" + proc.LIST_NO);
			}

		} catch (Exception e) {
			// proc can be null here when the session had no stored copy, hence the null check
			// before reading LIST_NO.
			HaUtil.log(Level.SEVERE, u_name + "さん ★ＵＳＢ許可画面の入力中不正なエラーが発生しました。一覧番号=" + (proc != null ? proc.LIST_NO : ""));
			e.printStackTrace();
			sendServerError(response);
		}
	}

	// HTML 特殊文字の置換
	private static String escapeHtml(String str)
	{
		if (str == null) return str;
		// The ampersand is replaced first so the entities added by later replacements are not
		// escaped again; for example, a<"b" becomes a&lt;&quot;b&quot;.
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// 画面表示
	private void putHtml(HttpServletResponse response,
		UsbProc proc, String u_name)
		throws IOException
	{
		// The content type and charset are set before getWriter so that the writer encodes the
		// page in MS932.
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();

		HtmlSelect objSelect = (HtmlSelect)context.getAttribute("list_data");

		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");

		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");
		out.println("function chkOpen(){");
		out.println("    document.Usb.LIST_NO.focus();");
		out.println("    return;");
		out.println("}");
		out.println("function chkSubmit(){");
		out.println("    return;");
		out.println("}");
		out.println("function chkDel(){");
		out.println("    var key = confirm(\"削除してもよろしいですか？\");");
		// Delete is sent as a GET link after a browser confirm, so unsaved edits in the form are
		// not posted with it.
		out.println("    if (key == true) location.href='/hanbai/servlet/Usb?btnDelete=Y';");
		out.println("    return;");
		out.println("}");
		out.println("function chkEnd(){");
		out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
		// key is forced to true, so going back never asks for confirmation.
		out.println("    key = true;");
		out.println("    if (key == true) location.href='/hanbai/servlet/Usb?btnEnd=Y';");
		out.println("    return;");
		out.println("}");
		out.println("//-->");
		out.println("</SCRIPT>");

		out.println("<BODY onload=chkOpen()>");
		out.println("<FORM method=POST action=/hanbai/servlet/Usb name=Usb onSubmit=chkSubmit()>");

		out.println(HaUtil.getHeader(u_name));

		out.println("<FONT size=2 color=red>");
		// procMsg is written without escaping so that the <BR> tags added by dataCheack break the
		// lines.
		out.println(proc.procMsg);
		out.println("</FONT>");
		if (proc.proc_mode == 1) {
			out.println("◆ＵＳＢ許可の登録◆<BR>");
		} else {
			out.println("◆ＵＳＢ許可の訂正・削除◆<BR>");
		}
		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println("<TABLE cellpadding=1>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            Ｎｏ");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		// A blank No is left empty in the object until a save, when autoKeyCdSet fills it with the
		// next number.
		out.println("            <INPUT size=10 type=text maxlength=10 name=LIST_NO value=\"" + escapeHtml(proc.LIST_NO) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            ＵＳＢキー番号");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=12 type=text maxlength=12 name=USB_NO value=\"" + escapeHtml(proc.USB_NO) + "\" style=\"ime-mode:disabled\">");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            備考");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=22 type=text maxlength=50 name=BIKOU value=\"" + escapeHtml(proc.BIKOU) + "\" style=\"ime-mode:active\">");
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

		// This hidden field makes every submit of this form run the mode 0 overlay before the
		// button handling.
		out.println("<INPUT type=hidden name=form_mode value=0>");
		out.println(HaUtil.getFutter());

		out.println("</FORM>");
		out.println("</BODY>");
		out.println("</HTML>");

	}
}
