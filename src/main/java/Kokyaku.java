/*
 * Servlet behind the customer edit form, keeping one KokyakuProc per session under
 * "form_data_kokyaku". The form_mode parameter decides how that object is prepared: 1 gives a
 * blank record, 2 loads the record named by KOKYAKU_CD, and 0 copies posted fields onto the
 * session copy. Then one of btnSave, btnSaveEnd, btnDelete or btnEnd decides the action: save and
 * redisplay, save and redirect to KokyakuList, delete, or just go back. putHtml draws the form
 * from that object and from the HtmlSelect kept in the servlet context under "list_data". The form
 * posts back here with a hidden form_mode=0.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//************************************（サーブレット）************************************
public class Kokyaku extends ServletBase{

	/**
	 * The mode checks and button checks are separate ifs, so one request can prepare the object
	 * and then act on it. For example, a POST with form_mode=0 and btnSave does both the field
	 * copy and the save.
	 */
	public void doTask(HttpServletRequest request, HttpServletResponse response){
		HttpSession session;
		String user_name = "";
		String temp = "";
		KokyakuProc formdata2 = new KokyakuProc();

		try{
			session = request.getSession(true);
			user_name = (String)session.getAttribute("user_name");

			temp = nvl(request.getParameter("form_mode"));			

			// proc_mode 1 marks an unsaved new record. Storing the object in the session lets the
			// next post-back (mode 0) and the delete check find it.
			if(temp.equals("1")){
				formdata2.init();
				formdata2.proc_mode = 1;	//新規登録
				session.setAttribute("form_data_kokyaku", formdata2);

				putHtml(response , formdata2 ,user_name);

				HaUtil.log(Level.INFO,"" + user_name + "さん 顧客新規登録画面が表示されました。");
			}

			// Reached from the list page's code link, which carries form_mode=2 and KOKYAKU_CD.
			// select fills the remaining fields for that code.
			if(temp.equals("2")){
				formdata2.init();
				formdata2.proc_mode = 2;	//修正削除
				formdata2.KOKYAKU_CD = nvl(request.getParameter("KOKYAKU_CD"));
				formdata2.select();
				session.setAttribute("form_data_kokyaku", formdata2);

				putHtml(response , formdata2 ,user_name);

				HaUtil.log(Level.INFO,"" + user_name + "さん 顧客修正画面が表示されました。顧客ＣＤ=" + formdata2.KOKYAKU_CD);
			}

			// Swaps the fresh local object for the session copy so proc_mode survives between
			// requests. If the session has no copy, the cast yields null, the next line throws,
			// and the catch sends a server error.
			if(temp.equals("0")){
				///Kokyaku画面 → Kokyaku画面 か　Kokyaku画面 → KokyakuList画面
				formdata2 = (KokyakuProc)session.getAttribute("form_data_kokyaku");

				// Every editable field is overwritten from the request, including the hidden
				// SHIMEBI_CD, so values not posted become whatever nvl returns for a missing
				// parameter.
				formdata2.KOKYAKU_CD = nvl(request.getParameter("KOKYAKU_CD"));
				formdata2.KOKYAKUMEI = nvl(request.getParameter("KOKYAKUMEI"));
				formdata2.KOKYAKUMEIKANA = nvl(request.getParameter("KOKYAKUMEIKANA"));
				formdata2.SHIMEBI_CD = nvl(request.getParameter("SHIMEBI_CD"));
				formdata2.SHIMEBI = nvl(request.getParameter("SHIMEBI"));
				formdata2.LISTVIEW = nvl(request.getParameter("LISTVIEW"));
				formdata2.KAISYA_CD = nvl(request.getParameter("KAISYA_CD"));
			}

			//上書き保存
			if(request.getParameter("btnSave") != null){
				// Runs before dataCheack, so the check sees any code that autoKeyCdSet assigns.
				// The form text says a blank code is numbered automatically.
				formdata2.autoKeyCdSet();	//自動採番
				// On a failed check the object goes back into the session unchanged, and the form
				// is redrawn with procMsg shown in red.
				if(! formdata2.dataCheack()){
					session.setAttribute("form_data_kokyaku", formdata2);

					putHtml(response , formdata2 ,user_name);

					HaUtil.log(Level.INFO,"" + user_name + "さん 顧客画面で入力エラーが発生しました。顧客ＣＤ=" + formdata2.KOKYAKU_CD);
				} else {
					formdata2.update();	//データの上書き保存
					// After a save the record exists, so proc_mode 2 switches the heading to
					// edit/delete and lets a later btnDelete actually delete.
					formdata2.proc_mode = 2;	//編集へ
					session.setAttribute("form_data_kokyaku", formdata2);

					//選択リストのデータを作り直す
					HtmlSelect list1 = new HtmlSelect();
					list1.init();
					this.context.setAttribute("list_data", list1);

					putHtml(response , formdata2 ,user_name);

					HaUtil.log(Level.INFO,"" + user_name + "さん 顧客データが上書き保存されました。顧客ＣＤ=" + formdata2.KOKYAKU_CD);
				}
			}

			//保存終了
			if(request.getParameter("btnSaveEnd") != null){
				formdata2.autoKeyCdSet();	//自動採番
				if(! formdata2.dataCheack()){
					session.setAttribute("form_data_kokyaku", formdata2);

					putHtml(response , formdata2 ,user_name);

					HaUtil.log(Level.INFO,"" + user_name + "さん 顧客画面で入力エラーが発生しました。顧客ＣＤ=" + formdata2.KOKYAKU_CD);
				} else {
					// Unlike btnSave, the object stays in the session with its old proc_mode,
					// since the user leaves for the list page.
					formdata2.update();	//データの保存終了

					//選択リストのデータを作り直す
					HtmlSelect list1 = new HtmlSelect();
					list1.init();
					this.context.setAttribute("list_data", list1);

					//顧客一覧画面へ戻る
					response.sendRedirect("/hanbai/servlet/KokyakuList?form_mode=1");

					HaUtil.log(Level.INFO,"" + user_name + "さん 顧客データが保存終了されました。顧客ＣＤ=" + formdata2.KOKYAKU_CD);
				}
			}

			//削除
			if(request.getParameter("btnDelete") != null){
				// Delete arrives as a GET link from chkDel with no form_mode, so no fields were
				// copied. The record to delete comes only from the session copy.
				formdata2 = (KokyakuProc)session.getAttribute("form_data_kokyaku");
				// A record still in proc_mode 1 was never saved, so nothing is deleted and the
				// user is simply sent to the list.
				if(formdata2.proc_mode != 1) formdata2.delete();	//データの削除

				//選択リストのデータを作り直す
				HtmlSelect list1 = new HtmlSelect();
				list1.init();
				this.context.setAttribute("list_data", list1);

				//顧客一覧画面へ戻る
				response.sendRedirect("/hanbai/servlet/KokyakuList?form_mode=1");

				HaUtil.log(Level.INFO,"" + user_name + "さん 顧客データが削除されました。顧客ＣＤ=" + formdata2.KOKYAKU_CD);
			}

			//終了
			if(request.getParameter("btnEnd") != null){
				// Read only so the log line can name the customer code. Nothing is saved, so
				// unsaved edits are dropped.
				formdata2 = (KokyakuProc)session.getAttribute("form_data_kokyaku");

				//顧客一覧画面へ戻る
				response.sendRedirect("/hanbai/servlet/KokyakuList?form_mode=1");

				HaUtil.log(Level.INFO,"" + user_name + "さん 顧客画面の戻るボタンが押されました。顧客ＣＤ=" + formdata2.KOKYAKU_CD);
			}
		}
		catch(Exception e)
		{
			// formdata2 can be null here when a session lookup above returned nothing, hence the
			// guard.
			HaUtil.log(Level.SEVERE,"" + user_name + "さん ★顧客画面の入力中不正なエラーが発生しました。顧客ＣＤ=" + (formdata2 != null ? formdata2.KOKYAKU_CD : ""));
			e.printStackTrace();
			sendServerError(response);
		}
	}

	//HTMLの特殊文字をエスケープする
	private static String escapeHtml(String str)
	{
		// Null passes through, and the caller's string concatenation then prints "null".
		if (str == null) return null;
		// & must be replaced first, or the entities added by later replacements would be escaped
		// again. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Single quotes are left as is;
		// every value here sits inside double quotes.
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	//*********************************（ＨＴＭＬ出力）**********************************
	private void putHtml(HttpServletResponse response , KokyakuProc formdata2 , String user_name)
	throws IOException
	{
		// The content type is set before getWriter so the writer encodes in MS932.
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();
		//コンテキストから選択リストのデータを取り出す
		HtmlSelect list1 = (HtmlSelect)this.context.getAttribute("list_data");

		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");

		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");
		// Called from the BODY onload to put the cursor in the customer code field.
		out.println("function chkOpen(){");
		out.println("    document.Kokyaku.KOKYAKU_CD.focus();");
		out.println("    return;");
		out.println("}");
		out.println("function chkSubmit(){");
		out.println("    return;");
		out.println("}");
		// Navigates with a GET to btnDelete=Y, not a form submit, so edits typed on the page are
		// not sent.
		out.println("function chkDel(){");
		out.println("    var key = confirm(\"削除してもよろしいですか？\");");
		out.println("    if (key == true) location.href='/hanbai/servlet/Kokyaku?btnDelete=Y';");
		out.println("    return;");
		out.println("}");
		// The confirmation is commented out, so key is forced true and the page always leaves for
		// btnEnd.
		out.println("function chkEnd(){");
		out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
		out.println("    key = true;");
		out.println("    if (key == true) location.href='/hanbai/servlet/Kokyaku?btnEnd=Y';");
		out.println("    return;");
		out.println("}");
		out.println("//-->");
		out.println("</SCRIPT>");

		out.println("<BODY onload=chkOpen()>");
		// Only the two submit buttons post the form. The browser adds the clicked button's name,
		// which doTask checks as btnSave or btnSaveEnd.
		out.println("<FORM method=POST action=/hanbai/servlet/Kokyaku name=Kokyaku onSubmit=chkSubmit()>");

		out.println(HaUtil.getHeader(user_name));	//ヘッダー部の出力

		out.println("<FONT size=2 color=red>");	//エラーメッセージの表示
		// procMsg is printed as is, not escaped.
		out.println(formdata2.procMsg);
		out.println("</FONT>");

		// proc_mode 1 shows the new-registration heading. Any other value shows the edit/delete
		// heading.
		if (formdata2.proc_mode == 1){
			out.println("◆顧客の登録◆<BR>");
		}else{
			out.println("◆顧客の訂正・削除◆<BR>");
		}

		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println("<TABLE cellpadding=1>");

		//顧客ＣＤ
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            顧客ＣＤ");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=10 type=text maxlength=10 name=KOKYAKU_CD value=\"" + escapeHtml(formdata2.KOKYAKU_CD) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番");
		out.println("        </TD>");
		out.println("    </TR>");

		//顧客名
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            顧客名");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=42 type=text maxlength=100 name=KOKYAKUMEI value=\"" + escapeHtml(formdata2.KOKYAKUMEI) + "\" style=\"ime-mode:active\">");
		out.println("        </TD>");
		out.println("    </TR>");

		//顧客名カナ
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            顧客名カナ");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=22 type=text maxlength=100 name=KOKYAKUMEIKANA value=\"" + escapeHtml(formdata2.KOKYAKUMEIKANA) + "\" style=\"ime-mode:active\">");
		out.println("        </TD>");
		out.println("    </TR>");

		//締め日
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		// SHIMEBI_CD is carried in a hidden field so the mode 0 copy gets it back on the next
		// post.
		out.println("            <INPUT type=hidden name=SHIMEBI_CD value=\"" + escapeHtml(formdata2.SHIMEBI_CD) + "\">");
		out.println("            締め日");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		// The table name and the current value are passed so the builder can mark the saved option
		// as selected.
		out.println("            <SELECT name=SHIMEBI>" + list1.getHtmlSelect("SHIMEBI_MST",formdata2.SHIMEBI) + "</SELECT>");
		out.println("        </TD>");
		out.println("    </TR>");

		//リスト表示
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            リスト表示");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=2 type=text maxlength=2 name=LISTVIEW value=\"" + escapeHtml(formdata2.LISTVIEW) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">0:表示しない　1:見積一覧画面・発注一覧画面の顧客リストに表示する");
		out.println("        </TD>");
		out.println("    </TR>");

		//自社ＣＤ
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            自社ＣＤ");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <SELECT name=KAISYA_CD>" + list1.getHtmlSelect("KAISYA_MST",formdata2.KAISYA_CD) + "</SELECT>");
		out.println("        </TD>");
		out.println("    </TR>");

		out.println("    <TR>");
		out.println("        <TD nowrap colspan=2><BR></TD>");
		out.println("    </TR>");

		//保存・終了ボタン・削除ボタンの表示
		out.println("    <TR>");
		out.println("        <TD nowrap colspan=2>");
		out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
		out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
		out.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
		out.println("            <INPUT type=button value=戻る onclick=chkEnd()> ");
		out.println("        </TD>");
		out.println("    </TR>");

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

		out.println("</DIV>");

		// Makes every post-back run the mode 0 branch, which restores the session object.
		out.println("<INPUT type=hidden name=form_mode value=0>");
		out.println(HaUtil.getFutter());  // フッター部の出力
		out.println("</FORM>");
		out.println("</BODY>");
		out.println("</HTML>");
	}
}
