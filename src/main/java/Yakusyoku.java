/*
 * Drives the single-record edit screen for the YAKUSYOKU_MST table. doTask reads form_mode and the
 * pressed button, and keeps one YakusyokuProc in the session under form_data_yakusyoku between
 * requests. It calls the proc's autoKeyCdSet, dataCheack, update, select and delete methods as
 * each action needs. form_mode 1 or 2 starts a fresh record, and every posted form carries
 * form_mode 0, which reloads the session copy and overlays the typed values before any button
 * handler runs. Saves and deletes replace the list_data HtmlSelect in context, finished actions
 * redirect to YakusyokuList, and putHtml renders the form with the record, its message and a
 * heading chosen by proc_mode.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Yakusyoku extends ServletBase {

	public void doTask (HttpServletRequest req, HttpServletResponse res) {
		//////////////////////////////////////
		// 変数定義
		//////////////////////////////////////
		String result = ""; // DB処理結果
		String user_name = ""; // ログインユーザ名
		
		// A proc exists before the try so the catch block can log a code even when an early step
		// fails; the form_mode 0 branch and the delete and back handlers replace it with the
		// session copy.
		YakusyokuProc proc = new YakusyokuProc();

		try {
			HttpSession session = req.getSession(true);
			
			// ユーザー名取得
			user_name = (String)session.getAttribute("user_name");

			//////////////////////////////////////
			// 共通処理
			//////////////////////////////////////
			
			// 処理モード取得
			String form_mode = nvl(req.getParameter("form_mode"));

			//////////////////////////////////////
			// 新規入力画面
			//////////////////////////////////////
			if(form_mode.equals("1")){
				
				// 変数初期化
				proc.init();
				// proc_mode 1 marks a record not yet written to the table: putHtml shows the
				// registration heading, and the delete handler skips the database for it.
				proc.proc_mode = 1;
								
				// セッションデータ登録
				session.setAttribute("form_data_yakusyoku", proc);
			
				// HTML出力
				putHtml(res, proc, user_name);

				// ログエントリー
				HaUtil.log(
					Level.INFO,
					user_name +
					"さん 役職新規登録画面が表示されました。"
				);				
			}

			//////////////////////////////////////
			// 修正入力画面
			//////////////////////////////////////
			if(form_mode.equals("2")){
				
				// 変数初期化
				proc.init();
				proc.proc_mode = 2;
				
				// 役職データ取得
				proc.YAKUSYOKU_CD = nvl(req.getParameter("YAKUSYOKU_CD"));
				// select fills the fields only when the code is an integer string with a matching
				// row; otherwise the screen shows the requested code and the empty name left by
				// init.
				proc.select();

				// セッションデータ登録
				session.setAttribute("form_data_yakusyoku", proc);
			
				// HTML出力
				putHtml(res, proc, user_name);

				// ログエントリー
				HaUtil.log(
					Level.INFO,
					user_name +
					"さん 役職修正画面が表示されました。役職ＣＤ=" +
					proc.YAKUSYOKU_CD
				);				
			}
			
			//////////////////////////////////////
			// ＨＴＭＬフォームデータ取得
			//////////////////////////////////////
			if (form_mode.equals("0")){
				//////////////////////////////////////
				// セッションデータ取得
				//////////////////////////////////////
				proc = (YakusyokuProc)session.getAttribute("form_data_yakusyoku");

				//////////////////////////////////////
				// HTML側データ反映
				//////////////////////////////////////
				proc.YAKUSYOKU_CD =
					nvl(req.getParameter("YAKUSYOKU_CD"));
				// Both fields are taken from the post even when blank, so an emptied code box
				// reaches autoKeyCdSet as an empty string and gets a new number. The session copy
				// read just above comes from an earlier form_mode 1 or 2 request or an earlier
				// save.
				proc.YAKUSYOKU =
					nvl(req.getParameter("YAKUSYOKU"));
			}
			
			//////////////////////////////////////
			// 上書き保存処理
			//////////////////////////////////////
			if (req.getParameter("btnSave") != null){
				
				// 抜き番自動採番
				proc.autoKeyCdSet();

				// データエラーチェック
				if (!proc.dataCheack()){
					//////////////////////////////////////	
					// セッションデータ登録
					//////////////////////////////////////
					session.setAttribute("form_data_yakusyoku", proc);
			
					// HTML出力
					putHtml(res, proc, user_name);
	
					// ログエントリー
					HaUtil.log(
						Level.INFO,
						user_name +
						"さん 役職画面で入力エラーが発生しました。役職ＣＤ=" +
						proc.YAKUSYOKU_CD
					);						
				} else {				
					//////////////////////////////////////	
					// データ更新
					//////////////////////////////////////	
					proc.update();
					
					// 次回処理モード設定
					proc.proc_mode = 2;
					
					// セッションデータ登録
					session.setAttribute("form_data_yakusyoku", proc);
					
					// リストボックス初期化
					HtmlSelect hsel = new HtmlSelect();
					// After a successful save the list box data is rebuilt and stored in context
					// under list_data, which putHtml reads back. proc_mode was just set to 2, so
					// the re-rendered screen shows the edit heading and a later delete removes the
					// row.
					hsel.init();
					context.setAttribute("list_data" ,hsel);
					
					// HTML出力
					putHtml(res, proc, user_name);
					
					// ログエントリー
					HaUtil.log(
						Level.INFO,
						user_name +
						"さん 役職データが上書き保存されました。役職ＣＤ=" +
						proc.YAKUSYOKU_CD
					);				
				}
			}
			
			//////////////////////////////////////
			// 上書き保存終了処理
			//////////////////////////////////////
			if (req.getParameter("btnSaveEnd") != null){
				
				// 抜き番自動採番
				proc.autoKeyCdSet();
				
				// データエラーチェック
				if (!proc.dataCheack()){
					//////////////////////////////////////	
					// セッションデータ登録
					//////////////////////////////////////
					session.setAttribute("form_data_yakusyoku", proc);
			
					// HTML出力
					putHtml(res, proc, user_name);
					
					// ログエントリー
					HaUtil.log(
						Level.INFO,
						user_name +
						"さん 役職画面で入力エラーが発生しました。役職ＣＤ=" +
						proc.YAKUSYOKU_CD
					);						
				} else {					
					//////////////////////////////////////	
					// データ更新
					//////////////////////////////////////	
					proc.update();
					
					// リストボックス初期化
					HtmlSelect hsel = new HtmlSelect();
					// Save-and-end runs the same numbering, check and update steps as btnSave. On
					// a failed check it re-renders with procMsg in the same way; on success it
					// redirects to the list page instead of re-rendering.
					hsel.init();
					context.setAttribute("list_data" ,hsel);
					
					// 一覧画面へ戻る
					res.sendRedirect("/hanbai/servlet/YakusyokuList?form_mode=1");
					
					// ログエントリー
					HaUtil.log(
						Level.INFO,
						user_name +
						"さん 役職データが保存終了されました。役職ＣＤ=" +
						proc.YAKUSYOKU_CD
					);				
				}
			}
			
			//////////////////////////////////////
			// 削除処理
			//////////////////////////////////////
			if (req.getParameter("btnDelete") != null){
				
				// 最新データ取得
				proc = (YakusyokuProc)session.getAttribute("form_data_yakusyoku");

				// データ削除
				if (proc.proc_mode != 1){
					// Only a record opened with form_mode 2 or saved once has proc_mode other than
					// 1 and reaches delete; a record still in mode 1 is dropped without touching
					// the table. proc comes from the session because the delete link sends only
					// btnDelete=Y and no field values.
					proc.delete();
				}
				
				// リストボックス初期化
				HtmlSelect hsel = new HtmlSelect();
				hsel.init();
				context.setAttribute("list_data" ,hsel);
				
				// 一覧画面へ戻る
				res.sendRedirect("/hanbai/servlet/YakusyokuList?form_mode=1");
						
				// ログエントリー
				HaUtil.log(
					Level.INFO,
					user_name +
					"さん 役職データが削除されました。役職ＣＤ=" +
					proc.YAKUSYOKU_CD
				);
			}

			//////////////////////////////////////
			// 戻るボタン押下処理
			//////////////////////////////////////
			if (req.getParameter("btnEnd") != null){
				
				// 最新データ取得
				proc = (YakusyokuProc)session.getAttribute("form_data_yakusyoku");

				// 役職一覧画面へ戻る
				res.sendRedirect("/hanbai/servlet/YakusyokuList?form_mode=1");

				// ログエントリー
				HaUtil.log(
					Level.INFO,
					user_name +
					"さん 役職画面の戻るボタンが押されました。役職ＣＤ=" +
					proc.YAKUSYOKU_CD
				);
			}

		} catch (Exception e) {

			// ログエントリー
			HaUtil.log(
				Level.SEVERE,
				user_name +
				"さん ★役職画面の入力中不正なエラーが発生しました。役職ＣＤ=" +
				(proc != null ? proc.YAKUSYOKU_CD : "")
			);

			// Any exception from the branches, such as a missing session object or a failing
			// redirect, ends here, and the user gets the page from sendServerError.
			e.printStackTrace();
			sendServerError(res);
		}
	}

	//////////////////////////////////////////////
	// ＨＴＭＬ出力
	//////////////////////////////////////////////
	private void putHtml(
		HttpServletResponse res,
		YakusyokuProc proc,
		String user_name)
		throws IOException
	{	
		// ＨＴＭＬ出力
		res.setContentType("text/html; charset=MS932");
		// The content type is set before getWriter, so the writer encodes the Japanese labels and
		// field values as MS932.
		PrintWriter out = res.getWriter();

		// リストボックスデータ取得
		HtmlSelect htmlSelect = (HtmlSelect)context.getAttribute("list_data");

		out.println("<HTML>");
		out.println("<HEAD>");
		out.println(
			"<TITLE>"+HaUtil.getAppName()+"</TITLE>"
		);
		out.println("</HEAD>");

		/////////////////////////////////////////////
		// JavaScript
		/////////////////////////////////////////////
		// 各種チェック処理
		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");

		//////////////////////////////////////
		// 画面表示時処理
		//////////////////////////////////////
		out.println("function chkOpen(){");
		out.println("    document.Yakusyoku.YAKUSYOKU_CD.focus();");
		out.println("    return;");
		out.println("}");
		
		//////////////////////////////////////
		// 送信時処理
		//////////////////////////////////////
		out.println("function chkSubmit(){");
		out.println("    return;");
		out.println("}");
		
		//////////////////////////////////////
		// 削除ボタン押下時処理
		//////////////////////////////////////
		out.println("function chkDel(){");
		out.println("    var key = confirm(\"削除してもよろしいですか？\");");
		// The delete link is a GET carrying only btnDelete=Y, so doTask deletes the session copy,
		// not what is currently typed in the form.
		out.println("    if (key == true) location.href='/hanbai/servlet/Yakusyoku?btnDelete=Y';");
		out.println("    return;");
		out.println("}");

		//////////////////////////////////////
		// 戻るボタン押下時処理
		//////////////////////////////////////
		out.println("function chkEnd(){");
		out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
		// The confirm line is written as a JavaScript comment, so key is forced true and the back
		// link always follows without asking.
		out.println("    key = true;");
		out.println("    if (key == true) location.href='/hanbai/servlet/Yakusyoku?btnEnd=Y';");
		out.println("    return;");
		out.println("}");
		out.println("//-->");
		out.println("</SCRIPT>");

		out.println("<BODY onload=chkOpen()>");
		out.println(
			"<FORM method=POST " +
			"action=/hanbai/servlet/Yakusyoku " +
			"name=Yakusyoku onSubmit=chkSubmit()>"
		);
		// ヘッダー出力
		out.println(HaUtil.getHeader(user_name));
		out.println("<FONT size=2 color=red>");
		// procMsg holds the <BR>-joined messages from dataCheack, or is empty when the check
		// passed or no save was tried.
		out.println(proc.procMsg);
		out.println("</FONT>");
		// proc_mode 1 shows the registration heading; 2 or any other value shows the
		// edit-and-delete heading.
		if (proc.proc_mode == 1){
			out.println("◆役職の登録◆<BR>");
		} else {
			out.println("◆役職の訂正・削除◆<BR>");
		}
		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println("<TABLE cellpadding=1>");

		// 役職ＣＤ
		out.println("    <TR>");
		out.println(
			"        " +
			"<TD bgcolor=#005ab5>" +
			"<FONT color=#ffffff>"
		);
		out.println("            役職ＣＤ");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		// An empty code box is kept empty on save so that autoKeyCdSet assigns the next number, as
		// the note after the field tells the user.
		out.println(
			"            " +
			"<INPUT size=10 type=text maxlength=10 name=YAKUSYOKU_CD value=\"" +
			proc.YAKUSYOKU_CD +
			"\" style=\"TEXT-ALIGN:right;"+
					"ime-mode:disabled\">" +
			"未入力の場合、自動採番"
		);
		out.println("        </TD>");
		out.println("    </TR>");

		// 役職名
		out.println("    <TR>");
		out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            役職名");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println(
			"            " +
			"<INPUT size=22 type=text maxlength=50 name=YAKUSYOKU value=\"" +
			proc.YAKUSYOKU +
			"\" style=\"ime-mode:active\">"
		);
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD nowrap colspan=2><BR></TD>");
		out.println("    </TR>");
		
		// ボタン
		out.println("    <TR>");
		out.println("        <TD nowrap colspan=2>");
		// Both save buttons are submit inputs, so the browser sends the name of the pressed one
		// only, and doTask tests each name with getParameter.
		out.println("            " +
			"<INPUT type=submit name=btnSave value=上書き保存> "
		);
		out.println("            " +
			"<INPUT type=submit name=btnSaveEnd value=保存終了> "
		);
		out.println("            " +
			"<INPUT type=button value=削除 onclick=chkDel()> "
		);
		out.println("            " +
			"<INPUT type=button value=戻る onclick=chkEnd()> "
		);
		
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
		// The hidden form_mode=0 makes every submitted post take the branch that merges the typed
		// fields into the session copy before the button handler runs.
		out.println("<INPUT type=hidden name=form_mode value=0>");
		out.println(HaUtil.getFutter());
		out.println("</FORM>");
		out.println("</BODY>");
		out.println("</HTML>");
	}
}
