/*
 * Shows the list of employees targeted by daily reports, with a year-month search form above it.
 * doTask branches on form_mode: "1" redisplays using the keys kept in the session's ParamData,
 * while "0" takes key1 to key3 and radio from the posted form and saves the keys back into
 * ParamData. Both branches call init and createHeader on a MitsumoriNippouProc and then hand it to
 * putHtml, which writes the whole page from its key, radio, cnt and per-row getters. The page
 * posts back to this servlet with a hidden form_mode of 0, so every search after the first display
 * runs the "0" branch.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 日報情報一覧画面表示処理クラス
 *
 */
public class NippouList extends ServletBase {

	/**
	 * メイン処理
	 * <ol>
	 *     <li>「日報入力」メニュー押下時に開く画面のイベント処理を行う</li>
	 *     <li>社員マスタ情報とその年月の日報実績情報を取得して、画面に表示する</li>
	 *     <li>日報実績情報にリンクを設定して、「社員別日報実績情報画面」を開く</li>
	 * </ol>
	 * @param req リクエスト
	 * @param res レスポンス
	 */
	public void doTask(HttpServletRequest req, HttpServletResponse res) {
		//共通インタフェース部品
		HttpSession session = null;
		String user_id = "";
		String userName = "";
		String servlet_name = "";
		// Only "1" and "0" are handled below; any other value falls through both branches and
		// writes no response body.
		String form_mode = "";

		String sql = "";

		//プロセスのインスタンス生成と初期化
		MitsumoriNippouProc PROC = new MitsumoriNippouProc();

		// param_data must already be in the session: both branches dereference it, so a missing
		// entry throws a NullPointerException and ends in the catch block.
		try {
			//セッション処理
			session = req.getSession(true);
			//ユーザＩＤ
			user_id = (String)session.getAttribute("user_id");
			// Read before any branch so the catch block's log can name the user; if the attribute
			// is absent, the concatenation prints null.
			userName = (String)session.getAttribute("user_name");
			//サーブレット名
			servlet_name = (String)session.getAttribute("servlet_name");
			//form_mode
			form_mode = nvl(req.getParameter("form_mode"));

			//------------------------------------------------
			//0.初期化
			//------------------------------------------------
			ParamData Param =
				(ParamData)session.getAttribute("param_data");

			//------------------------------------------------
			//1.画面表示
			//------------------------------------------------
			if (form_mode.equals("1")) {
				//-----------------------------------------------
				//1.1初期化
				//-----------------------------------------------
				PROC.init();

				//------------------------------------------------
				//1.2画面表示
				//------------------------------------------------
				//ヘッダ部作成
				PROC.createHeader();

				//セッションから画面に表示する値を取得
				ParamData P =
					(ParamData)session.getAttribute("param_data");
				//年月1
				PROC.key1 = P.P_key1;
				//年月2
				PROC.key2 = P.P_key2;
				//年月3
				PROC.key3 = P.P_key3;
				//日報一覧画面を表示する
				putHtml(res, PROC, userName);

				//システムログを出力する
				HaUtil.log(
					Level.INFO,
					userName + "さん 日報一覧画面が表示されました。");
			} else
				//---------------------------------
				//2.検索実行
				//---------------------------------
				if (form_mode.equals("0")) {
				//------------------------------------------------
				//2.1初期化
				//------------------------------------------------
				PROC.init();

				//------------------------------------------------
				//2.2画面表示
				//------------------------------------------------
				//ヘッダ部作成
				PROC.createHeader();

				//画面に入力された値を取得
				//年月1
				PROC.key1 = nvl(req.getParameter("key1"));
				//年月2
				PROC.key2 = nvl(req.getParameter("key2"));
				//年月3
				PROC.key3 = nvl(req.getParameter("key3"));
				//表示方法
				PROC.radio = nvl(req.getParameter("radio"));

				//画面に入力された値をセッションに保存
				//セッションから画面に表示する値を取得
				ParamData P =
					(ParamData)session.getAttribute("param_data");
				//年月1
				P.P_key1 = PROC.key1;
				//年月2
				P.P_key2 = PROC.key2;
				//年月3
				P.P_key3 = PROC.key3;

				//セッションに保存
				session.setAttribute("param_data", P);

				//日報一覧画面を表示する
				putHtml(res, PROC, userName);

				//システムログを出力する
				HaUtil.log(
					Level.INFO,
					userName + "さん 日報一覧画面が表示されました。");
			}
			//例外処理
		} catch (Exception e) {
			//システムログを出力する
			HaUtil.log(
				Level.SEVERE,
				userName + "さん 日報一覧画面で不正なエラーが発生しました。");
			// The stack trace goes to standard error after the SEVERE log entry, whose message
			// does not include the exception itself.
			e.printStackTrace();
			// Runs for any exception, including an IOException thrown while putHtml is writing the
			// page.
			sendServerError(res);
		}
	}

	/**
	 * HTML属性値として出力できるようにエスケープする
	 * 
	 * @param value 値
	 * @return エスケープ後の文字列
	 */
	private static String escapeHtml(String value) {
		// String.valueOf turns null into the text null rather than failing. The ampersand is
		// replaced first so the entities made by the later replacements are not escaped again;
		// done last, < would become &amp;lt;.
		return String.valueOf(value)
			.replace("&", "&amp;")
			.replace("\"", "&quot;")
			.replace("<", "&lt;")
			.replace(">", "&gt;")
			.replace("'", "&#39;");
	}

	/**
	 * HTML編集
	 * 
	 * @param res レスポンス
	 * @param PROC MitsumoriNippouProcインスタンス
	 * @param userName ユーザ名
	 * @throws IOException SYSTEM ERROR
	 */
	private void putHtml(
		HttpServletResponse res,
		MitsumoriNippouProc PROC,
		String userName)
		throws IOException {

		//HTMLタグの編集
		res.setContentType("text/html; charset=MS932");
		// The writer is obtained after setContentType so that it encodes with the MS932 charset
		// declared in the header.
		PrintWriter out = res.getWriter();

		//初期処理-------------------------------------------------------------------------------
		//HTML文の作成
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		//カレンダーリンク
		out.println("<script src='/hanbai/calendar.js' language=JavaScript></script>");

		//Javascript作成-------------------------------------------------------------------------
		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");
		
		// Run by the BODY onload handler; it relies on the form being named NippouList and on the
		// first field being named key1, both written further below.
		out.println("function chkOpen(){");
		out.println("    document.NippouList.key1.focus();");
		out.println("    return;");
		out.println("}");

		//------------------------------------------------------------------------------
		out.println("//-->");
		out.println("</SCRIPT>");
		//Javascript作成 終了

		out.println("<BODY onload=chkOpen()>");
		// Posting to this same servlet, together with the hidden form_mode=0 at the end, sends
		// each search through the "0" branch of doTask.
		out.println(
			"<FORM method=POST action=/hanbai/servlet/NippouList name=NippouList>");

		//ヘッダ部作成
		out.println(HaUtil.getHeader(userName));

		//表部作成   ★★★★★★★★★★★★★★★★★★
		out.println("<TABLE cellpadding=1>");

		//年月1 テーブル
		out.println("   <TR>");
		// key1 is the single year-month field; its value is escaped, so an input like 2024"/05 is
		// written back as 2024&quot;/05 and cannot end the attribute early.
		out.println("       <TD>年月</TD>");
		//年月をセットする
		out.println(
			"       <TD><INPUT size=9 type=text maxlength=9 name=key1 value=\""
				+ escapeHtml(PROC.key1)
				+ "\" style=\"ime-mode:disabled\">");
		//カレンダー
		out.println("           <INPUT name=key1_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key1,'yyyy/mm');\"></TD>");
		// The empty cell keeps this row's column layout level with the key2/key3 row below, which
		// puts a range mark in the same position.
		out.println("       <TD></TD>");

		out.println("       <TD>yyyy/mm</TD>");
		
		out.println("       <TD></TD>");
		out.println("   </TR>");
		//年月1　テーブル　終了

		//年月2 テーブル
		out.println("   <TR>");
		// key2 and key3 form the full-period range, written as key2 ～ key3, each with its own
		// calendar button targeting that field in yyyy/mm form.
		out.println("       <TD>通期</TD>");
		//年月をセットする
		out.println(
			"       <TD><INPUT size=9 type=text maxlength=9 name=key2 value=\""
				+ escapeHtml(PROC.key2)
				+ "\" style=\"ime-mode:disabled\">");
		//カレンダー
		out.println("           <INPUT name=key2_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key2,'yyyy/mm');\"></TD>");
		out.println("       <TD>～</TD>");
		//年月をセットする 
		out.println(
			"       <TD><INPUT size=9 type=text maxlength=9 name=key3 value=\""
				+ escapeHtml(PROC.key3)
				+ "\" style=\"ime-mode:disabled\">");
		//カレンダー
		out.println("           <INPUT name=key3_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key3,'yyyy/mm');\"></TD>");

		// Format hint for the range fields; the values are not checked here and are echoed back as
		// entered.
		out.println("       <TD>yyyy/mm</TD>");
		
		//マージン
		out.println("       <TD>　</TD>");
		//ラジオボタン
		if (PROC.radio.equals("1")) {
			// Radio value "1" is normal display. If PROC.radio is neither "1" nor "2", for example
			// empty, no radio buttons are written, and the table keeps only its three base
			// columns.
			out.println(
				"   <TD colspan=4><INPUT type=radio name=radio value=1 checked>通常表示");
			out.println(
				"                 <INPUT type=radio name=radio value=2>ポイント表示</TD>");
		}
		if (PROC.radio.equals("2")) {
			// selectPoint runs only in point mode and before the result loop, so the point getters
			// read further below are filled before they are used.
			PROC.selectPoint();
			out.println(
				"   <TD colspan=4><INPUT type=radio name=radio value=1>通常表示");
			out.println(
				"                 <INPUT type=radio name=radio value=2 checked>ポイント表示</TD>");
		}
		// Closes the row holding the key2/key3 range and the display mode buttons.
		out.println("   </TR>");
		//年月2　テーブル　終了

		//ボタン　テーブル
		out.println("   <TR>");
		// Four empty cells push the search button, which spans three columns, to the right end of
		// the form table.
		out.println("       <TD></TD>");
		out.println("       <TD></TD>");
		out.println("       <TD></TD>");
		out.println("       <TD></TD>");
		out.println(
			"       <TD align=right colspan=3><INPUT type=submit name=btnRun value=検索実行></TD>");
		out.println("   </TR>");
		//ボタン　テーブル　終了		
		out.println("</TABLE>");
		//表部作成  END   ☆☆☆☆☆☆☆☆☆☆☆☆☆☆
		out.println("<HR>");

		//◆日報対象者一覧◆　からテーブル
		out.println("<TABLE border=0 width=970>");
		out.println("   <TR>");
		out.println("       <TD align=left>◆日報対象者一覧◆</TD>");
		// The return button goes to the Menu servlet with form_mode=1 and does not submit the
		// search form.
		out.println("       <TD align=right>");
		//戻るボタン
		out.println(
			"           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/Menu?form_mode=1'>");
		out.println("       </TD>");
		out.println("   </TR>");
		out.println("</TABLE>");
		//◆日報対象者一覧◆　から　終了

		//検索結果スクロールテーブル
		out.println("<DIV align=center>");
		out.println("<BR>");

		//検索結果からテーブル
		out.println("<TABLE border=1 cellpadding=1>");
		// Three base headers are always written; point mode adds six more, so each data row must
		// write the same number of cells in the same order.
		out.println("    <TR bgcolor=#005ab5>");
		out.println(
			"        <TD nowrap align=center><FONT color=#ffffff>社員ＣＤ</TD>");
		out.println(
			"        <TD nowrap align=center width=110><FONT color=#ffffff>社員名</TD>");
		out.println(
			"        <TD nowrap align=center><FONT color=#ffffff>所属支店</TD>");

		//ラジオボタン = 2 のときのみヘッダ表示
		if (PROC.radio.equals("2")) {
			// Each point header has a cell in every row that stacks the plus value over the minus
			// value in parentheses, for example 12.5 over (3.0).
			out.println(
				"        <TD nowrap align=center width=80><FONT color=#ffffff>当月<BR>個人Ｐ</TD>");
			out.println(
				"        <TD nowrap align=center width=80><FONT color=#ffffff>当月<BR>支店Ｐ</TD>");
			out.println(
				"        <TD nowrap align=center width=80><FONT color=#ffffff>当月<BR>他支店Ｐ</TD>");
			out.println(
				"        <TD nowrap align=center width=80><FONT color=#ffffff>通期<BR>個人Ｐ</TD>");
			out.println(
				"        <TD nowrap align=center width=80><FONT color=#ffffff>通期<BR>支店Ｐ</TD>");
			out.println(
				"        <TD nowrap align=center width=80><FONT color=#ffffff>通期<BR>他支店Ｐ</TD>");
		}
		out.println("    </TR>");

		//検索の件数分　タグを繰り返す
		for (int i = 0; i < PROC.cnt; i++) {

			// Repeats PROC.cnt times with row index i from 0; when cnt is 0, only the header row
			// is written.
			out.println("   <TR>");

			/**************************************************
			 * リンクを使用する場合は、社員ＣＤにその社員のリンク	
			 **************************************************/
			if (PROC.getNIPPOU_SET2(i).equals("1")) {
				// Only rows whose NIPPOU_SET2 is 1 link to the per-employee screen. The & between
				// parameters is written as &amp; because it sits inside an HTML attribute; the
				// code is HTML-escaped, not URL-encoded.
				out.println(
					"       <TD align=right><A href=\"/hanbai/servlet/NippouSyousai?form_mode=1&amp;SHAIN_CD="
						+ escapeHtml(String.valueOf(PROC.getSHAIN_CD(i)))
						+ "\">"
						+ escapeHtml(String.valueOf(PROC.getSHAIN_CD(i)))
						+ "</A></TD>");
			} else {
				//社員ＣＤ
				out.println(
					"       <TD align=right>" + escapeHtml(String.valueOf(PROC.getSHAIN_CD(i))) + "</TD>");
			}

			//社員名
			out.println(
				"       <TD>" + escapeHtml(String.valueOf(PROC.getSHAIN_NAME(i))) + "&nbsp;</TD>");
			//所属支店
			out.println(
				"       <TD>" + escapeHtml(String.valueOf(PROC.getTANTOU_SHITEN(i))) + "&nbsp;</TD>");

			//ラジオボタン = 2 のときのみ詳細表示
			if (PROC.radio.equals("2")) {
				//当月個人（下段は当月個人マイナス）
				out.println(
					"       <TD align=right>"
						+ PROC.getTG_KOJIN_P(i)
						+ "<BR>"
						+ "("
						+ PROC.getTG_KOJIN_M_P(i)
						+ ")</TD>");
				//当月支店（下段は当月支店マイナス）
				out.println(
					"       <TD align=right>"
						+ PROC.getTG_SHITEN_P(i)
						+ "<BR>"
						+ "("
						+ PROC.getTG_SHITEN_M_P(i)
						+ ")</TD>");
				//当月他支店（下段は当月他支店マイナス）
				out.println(
					"       <TD align=right>"
						+ PROC.getTG_SHITEN_PT(i)
						+ "<BR>"
						+ "("
						+ PROC.getTG_SHITEN_M_PT(i)
						+ ")</TD>");
				//通期個人（下段は通期個人マイナス）
				out.println(
					"       <TD align=right>"
						+ PROC.getTK_KOJIN_P(i)
						+ "<BR>"
						+ "("
						+ PROC.getTK_KOJIN_M_P(i)
						+ ")</TD>");
				//通期支店（下段は通期支店マイナス）
				out.println(
					"       <TD align=right>"
						+ PROC.getTK_SHITEN_P(i)
						+ "<BR>"
						+ "("
						+ PROC.getTK_SHITEN_M_P(i)
						+ ")</TD>");
				//通期他支店（下段は通期他支店マイナス）
				out.println(
					"       <TD align=right>"
						+ PROC.getTK_SHITEN_PT(i)
						+ "<BR>"
						+ "("
						+ PROC.getTK_SHITEN_M_PT(i)
						+ ")</TD>");

				out.println("    </TR>");
			}
		}

		// Ends the results table after all PROC.cnt rows have been written.
		out.println("</TABLE>");

		//ラジオボタン = 2 のときのみ詳細解説表示
		if (PROC.radio.equals("2")) {
			// The legend is written only in point mode, because it explains the upper and lower
			// numbers of the six point columns.
			out.println("<TABLE cellpadding=1>");
			out.println("    <TR>");
			out.println(
				"        <TD><FONT size=2>上段の数値は、</FONT></TD>");
			out.println(
				"        <TD><FONT size=2>日報の時間を貢献率（単純粗利－実働⇒実稼粗利）に変換した値（ポイント）です。</FONT></TD>");
			out.println("    </TR>");
			out.println("    <TR>");
			out.println("        <TD></TD>");
			out.println(
				"        <TD><FONT size=2>実稼粗利がマイナスの場合は、ポイントもマイナスとなります。</FONT></TD>");
			out.println("    </TR>");
			out.println("    <TR>");
			out.println("        <TD></TD>");
			out.println(
				"        <TD><FONT size=2>当月かどうかの判断は、日報の日付で見ています。</FONT></TD>");
			out.println("    </TR>");
			out.println("    <TR>");
			out.println(
				"        <TD><FONT size=2>下段の()内の数値は、</FONT></TD>");
			out.println(
				"        <TD><FONT size=2>見積担当者に対して加算される値で、単純粗利を一定の割合に変換した値（ポイント）です。</FONT></TD>");
			out.println("    </TR>");
			out.println("    <TR>");
			out.println("        <TD></TD>");
			out.println(
				"        <TD><FONT size=2>当月かどうかの判断は、見積書作成日で見ています。</FONT></TD>");
			out.println("    </TR>");
			out.println("</TABLE>");

		}
		
		// Nine line breaks leave blank space between the results and the footer.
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
		//form_modeの値を更新しておく
		out.println("<INPUT type=hidden name=form_mode value=0>");
		// The footer markup comes from HaUtil and closes the page that HaUtil.getHeader opened
		// inside the form.
		out.println(HaUtil.getFutter());
		out.println("</FORM>");
		out.println("</BODY>");
		out.println("</HTML>");
	}


}
