/*
 * Handles the company edit screen: each request first picks a mode from form_mode (1 new, 2 load
 * by KAISYA_CD, 0 take the posted fields), then acts on whichever button parameter is present, and
 * either renders the form with putHtml or redirects to the company list. The KaisyaProc holding
 * the record lives in the session under form_data_kaisya, so the mode 0, delete and end paths all
 * work on the object an earlier request rendered. Saving runs autoKeyCdSet, then dataCheack, and
 * writes with update only when the check passes. After a write or delete, a new HtmlSelect is
 * stored as list_data. putHtml emits the form with each field value passed through escapeHtml.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// ////////////////////////////////////////////////////////////////////////
// 
// Kaisya画面処理
// 
// //////////////////////////////////////////////////////////////////////// 
public class Kaisya extends ServletBase {

	// HTML出力メソッド
	@Override
	public void doTask(HttpServletRequest request,
                          HttpServletResponse response) {

		String userName = "";
		String msg      = "";

		// This fresh object serves modes 1 and 2 only. For mode 0, delete and end it is replaced
		// by the one stored in session as form_data_kaisya, so edits carry over between requests.
		KaisyaProc facData = new KaisyaProc();

		try {

			// getSession(true) creates a session when none exists, so the reads of user_name and
			// form_data_kaisya below return null on a first visit instead of failing here.
			HttpSession session = request.getSession(true);

			userName = (String)session.getAttribute("user_name"); 

			// フォームモード設定
			String mode = nvl(request.getParameter("form_mode"));

			// 新規作成モード
			if (mode.equals("1")) {

				// Mode 1 starts from the init() values with proc_mode 1; storing the object in the
				// session lets the next submit, which posts form_mode=0, keep working on this same
				// object.
				facData.init();
				facData.proc_mode = 1;
				session.setAttribute("form_data_kaisya", facData);
				putHtml(response,facData, userName);

                HaUtil.log(Level.INFO,userName + "さん 会社新規登録画面が表示されました。");
			}

			// 修正モード
			if (mode.equals("2")) {
				// Mode 2 sets the key from the request before select() runs; proc_mode 2 makes the
				// page show the correct/delete heading and lets btnDelete call delete().
				facData.init();
				facData.proc_mode = 2;
				facData.KAISYA_CD = nvl(request.getParameter("KAISYA_CD"));
				facData.select();

				session.setAttribute("form_data_kaisya", facData);
				putHtml(response,facData, userName);

                HaUtil.log(Level.INFO,userName + "さん 会社修正画面が表示されました。" +
                                      "会社ＣＤ=" + facData.KAISYA_CD);

			}

			// 呼出し時のモード取得
			if (mode.equals("0")) {
				// セッションから引渡し
				facData = (KaisyaProc)session.getAttribute("form_data_kaisya");

				// 画面データ受け取り
				facData.KAISYA_CD = nvl(request.getParameter("KAISYA_CD"));
				facData.KAISYAMEI = nvl(request.getParameter("KAISYAMEI"));
				facData.DAIHYOUSYAMEI = nvl(request.getParameter("DAIHYOUSYAMEI"));
				facData.ADDRESS = nvl(request.getParameter("ADDRESS"));
				facData.TEL_FAX = nvl(request.getParameter("TEL_FAX"));
				facData.GINKOUMEI = nvl(request.getParameter("GINKOUMEI"));
				facData.YOKINSYUBETSU = nvl(request.getParameter("YOKINSYUBETSU"));
				facData.KOUZABANGOU = nvl(request.getParameter("KOUZABANGOU"));
				facData.KOUZAMEIGI = nvl(request.getParameter("KOUZAMEIGI"));
			}

			// 上書き保存
			if (request.getParameter("btnSave") != null) {

				// 自動採番処理
				facData.autoKeyCdSet();
				// Key numbering runs before the check, so dataCheack sees the assigned code; on
				// failure the same object is stored and re-rendered, so the typed values come back
				// in the form together with its procMsg.
				if (!facData.dataCheack()) {

					session.setAttribute("form_data_kaisya", facData);
					putHtml(response,facData, userName);

	                HaUtil.log(Level.INFO,userName + "さん 会社画面で入力エラーが発生しました。" +
	                                      "会社ＣＤ=" + facData.KAISYA_CD);
				} else {
					facData.update();
					// After a successful write proc_mode becomes 2, so a record created in mode 1
					// is treated as existing from here on: the heading switches and a later delete
					// will call delete().
					facData.proc_mode = 2;
					session.setAttribute("form_data_kaisya", facData);

					// コンボボックス再読み込み
					HtmlSelect selectShain = new HtmlSelect();
					// A fresh HtmlSelect is built after each write and replaces the one stored on
					// context as list_data, which putHtml reads back when rendering.
					selectShain.init();
					context.setAttribute("list_data", selectShain); 

					putHtml(response,facData, userName);

	                HaUtil.log(Level.INFO,userName + "さん 会社データが上書き保存されました。" +
	                                      "会社ＣＤ=" + facData.KAISYA_CD);
				}

			}

			// 保存終了
			if (request.getParameter("btnSaveEnd") != null) {

				// 自動採番処理
				facData.autoKeyCdSet();
				// This is the same validation path as btnSave, but on success it redirects to the
				// list instead of re-rendering, so proc_mode is not changed here.
				if (!facData.dataCheack()) {

					session.setAttribute("form_data_kaisya", facData);
					putHtml(response,facData, userName);

	                HaUtil.log(Level.INFO,userName + "さん 会社画面で入力エラーが発生しました。" +
	                                      "会社ＣＤ=" + facData.KAISYA_CD);
				} else {
					facData.update();

					// コンボボックス再読み込み
					HtmlSelect selectShain = new HtmlSelect();
					selectShain.init();
					context.setAttribute("list_data", selectShain); 

					response.sendRedirect("/hanbai/servlet/KaisyaList?form_mode=1");

	                HaUtil.log(Level.INFO,userName + "さん 会社データが保存終了されました。" +
	                                      "会社ＣＤ=" + facData.KAISYA_CD);
				}

			}

			// 削除
			if (request.getParameter("btnDelete") != null) {
				// Delete arrives from chkDel as a GET with btnDelete=Y and no form fields, so the
				// record to remove comes only from the session object.
				facData = (KaisyaProc)session.getAttribute("form_data_kaisya");
				// A record still in mode 1 was never written, so delete() is skipped; list_data is
				// still rebuilt and the user is still sent back to the list.
				if ( facData.proc_mode != 1 ) {
					facData.delete();
				}
				// コンボボックス再読み込み
				HtmlSelect selectShain = new HtmlSelect();
				selectShain.init();
				context.setAttribute("list_data", selectShain); 

				response.sendRedirect("/hanbai/servlet/KaisyaList?form_mode=1");

                HaUtil.log(Level.INFO,userName + "さん 会社データが削除されました。" +
                                      "会社ＣＤ=" + facData.KAISYA_CD);
			}

			// 終了
			if (request.getParameter("btnEnd") != null) {
				// The end button also arrives by GET from chkEnd; the session object is fetched
				// here only so that its KAISYA_CD can go into the log line.
				facData = (KaisyaProc)session.getAttribute("form_data_kaisya");
				response.sendRedirect("/hanbai/servlet/KaisyaList?form_mode=1");

                HaUtil.log(Level.INFO,userName + "さん 会社画面の戻るボタンが押されました。" +
                                      "会社ＣＤ=" + facData.KAISYA_CD);
			}

		} catch (Exception e) {

            // エラーログ出力
            HaUtil.log(Level.SEVERE,userName + "さん ★会社画面の入力中不正なエラーが発生しました。" +
                                   "会社ＣＤ=" + (facData != null ? facData.KAISYA_CD : ""));

			// facData can be null when form_data_kaisya was missing from the session, which is why
			// the log call above guards it; the client then gets sendServerError.
			e.printStackTrace();
			sendServerError(response);
		}

	}

	//////////////////////////////////////////////////////////////////////////
	//
	// HTMLの出力
	//
	//////////////////////////////////////////////////////////////////////////
	private void putHtml(HttpServletResponse response,
			KaisyaProc facData, String s1) throws IOException {

		// The content type and MS932 charset are set before getWriter(), because the writer's
		// encoding is fixed when it is obtained.
		response.setContentType("text/html; charset=MS932");

		PrintWriter out = response.getWriter();

		HtmlSelect selectData = (HtmlSelect) context.getAttribute("list_data");

		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");

		// フォーム関連設定
		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");

		// 開いた時の処理
		out.println("function chkOpen(){");
		// chkOpen runs from the BODY onload handler and puts the cursor in the code field.
		out.println("    document.Kaisya.KAISYA_CD.focus();");
		out.println("    return;");
		out.println("}");

		// 上書き保存時の処理
		out.println("function chkSubmit(){");
		out.println("    return;");
		out.println("}");

		// 削除処理
		out.println("function chkDel(){");
		// Delete and end leave the page through location.href instead of submitting the form, so
		// doTask receives only the button flag and must rely on the session copy of the record.
		out.println("    var key = confirm(\"削除してもよろしいですか？\");");
		out.println("    if (key == true) location.href='/hanbai/servlet/Kaisya?btnDelete=Y';");
		out.println("    return;");
		out.println("}");

		// 終了処理
		out.println("function chkEnd(){");
		out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
		// key is forced to true, so chkEnd goes back to the list without asking.
		out.println("    key = true;");
		out.println("    if (key == true) location.href='/hanbai/servlet/Kaisya?btnEnd=Y';");
		out.println("    return;");
		out.println("}");

		out.println("//-->");
		out.println("</SCRIPT>");
		out.println("<BODY onload=chkOpen()>");

		// The form posts back to this servlet; each submit button sends its own name, which doTask
		// tests to choose between btnSave and btnSaveEnd.
		out.println("<FORM method=POST action=/hanbai/servlet/Kaisya name=Kaisya onSubmit=chkSubmit()>");

		// ヘッダ部出力
		out.println(HaUtil.getHeader(s1));

		out.println("<FONT size=2 color=red>");
		out.println(facData.procMsg);
		out.println("</FONT>");

		// proc_mode 1 shows the register heading; any other value, including 2 after a save, shows
		// the correct/delete heading.
		if (facData.proc_mode == 1) {
			out.println("◆会社の登録◆<BR>");
		} else {
			out.println("◆会社の訂正・削除◆<BR>");
		}
		
		//常盤色 #005ab5
		out.println("<DIV align=center>");
			out.println("<BR>");
		out.println("<TABLE cellpadding=1>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            会社ＣＤ");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		// Each value attribute is double-quoted and passed through escapeHtml, so a quote or angle
		// bracket in the data stays part of the value instead of ending the attribute.
		out.println("            <INPUT size=10 type=text maxlength=10 name=KAISYA_CD value=\"" + escapeHtml(facData.KAISYA_CD) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">（本マスタは削除出来ません）");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            会社名");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=42 type=text maxlength=100 name=KAISYAMEI value=\"" + escapeHtml(facData.KAISYAMEI) + "\" style=\"ime-mode:active\">");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            代表者名");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=32 type=text maxlength=50 name=DAIHYOUSYAMEI value=\"" + escapeHtml(facData.DAIHYOUSYAMEI) + "\" style=\"ime-mode:active\">");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            住所");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=82 type=text maxlength=100 name=ADDRESS value=\"" + escapeHtml(facData.ADDRESS) + "\" style=\"ime-mode:active\">");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            TEL/FAX");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=42 type=text maxlength=50 name=TEL_FAX value=\"" + escapeHtml(facData.TEL_FAX) + "\" style=\"ime-mode:disabled\">");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            銀行名");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=42 type=text maxlength=100 name=GINKOUMEI value=\"" + escapeHtml(facData.GINKOUMEI) + "\" style=\"ime-mode:active\">");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            預金種別");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=8 type=text maxlength=50 name=YOKINSYUBETSU value=\"" + escapeHtml(facData.YOKINSYUBETSU) + "\" style=\"ime-mode:active\">普通、当座");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            口座番号");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=22 type=text maxlength=50 name=KOUZABANGOU value=\"" + escapeHtml(facData.KOUZABANGOU) + "\" style=\"ime-mode:disabled\">");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            口座名義");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=42 type=text maxlength=100 name=KOUZAMEIGI value=\"" + escapeHtml(facData.KOUZAMEIGI) + "\" style=\"ime-mode:active\">");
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
		// form_mode=0 sends every submit through the mode 0 branch in doTask, which copies the
		// posted fields into the session object before the save buttons act on it.
		out.println("<INPUT type=hidden name=form_mode value=0>");

		// フッタ部出力
		out.println(HaUtil.getFutter());

		out.println("</FORM>");

		out.println("</BODY>");
		out.println("</HTML>");

	}

	// HTML特殊文字の変換
	private static String escapeHtml(Object value) {
		// String.valueOf turns a null field into the text null, so an unset value is shown as that
		// word instead of throwing.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			// For example a<"b" becomes a&lt;&quot;b&quot;.
			case '"': sb.append("&quot;"); break;
			// The single quote is encoded too, so the result can also sit inside single-quoted
			// attributes.
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
}
