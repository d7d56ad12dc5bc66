/*
 * Runs the payment entry screen: doTask reads form_mode and the submit-button parameters, drives a
 * NyuukinProc through init, select, dataCheack, recalc, update or delete, and then either renders
 * the form with putHtml or redirects to the NyuukinList servlet. The NyuukinProc is kept in the
 * session under form_data between requests. Every form post carries form_mode=0, so the session
 * copy is first refreshed from the posted fields and the button blocks then act on it. Form mode 1
 * or 2 must have stored form_data earlier in the session, because mode 0 and the delete and back
 * links read it back.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Uses nvl, context and sendServerError from ServletBase.
 */
public class Nyuukin extends ServletBase{
	/**
	 * The blocks are separate ifs, not else-if, so a post can first refresh the session object in
	 * mode 0 and then run a button block in the same request; the button checks go by parameter
	 * presence, since a submit button's name is sent only for the one pressed.
	 */
	public void doTask(HttpServletRequest req, HttpServletResponse res){
		String user	="";
		String rtn		="";
		// A fresh object serves modes 1 and 2; the delete and back links send no form_mode, so
		// those blocks fetch the session copy themselves.
		NyuukinProc proc = new NyuukinProc();
		// Both save buttons call autoKeyCdSet before dataCheack so a blank number can be filled
		// before validation, and recalc before update so the stored totals match the amounts; a
		// failed check re-renders the page with the proc's message instead of saving. btnSave
		// stays on the page and sets proc_mode 2 so the record now counts as existing, while
		// btnSaveEnd redirects to the list. Delete skips proc.delete while proc_mode is 1, because
		// a new record has nothing stored, but it still redirects and logs.
		try {
			//セッション取得
			HttpSession session = req.getSession(true);
			user 		= (String)session.getAttribute("user_name");
			// NyuukinList reads this attribute back from the session.
			session.setAttribute("servlet_name","Nyuukin");
			//フォームモード 1:新規、2：修正、0：再表示
			String form_mode = nvl(req.getParameter("form_mode"));
			/*-----------------------------
			 *  入金　新規　初期表示
			 -----------------------------*/
			if(form_mode.equals("1")){
				//初期化
				proc.init();
				//新規
				proc.form_page = 0;
				// proc_mode 1 marks an unsaved record: putHtml shows the creation title and the
				// delete button skips the database call.
				proc.proc_mode = 1;
				// New records default the date to today.
				proc.NYUUKIN_DATE = HaUtil.getToday();
				//書き戻し
				session.setAttribute("form_data",proc);
				//書き出し
				putHtml(res,proc,user);
				//ログ
				HaUtil.log(Level.INFO,user + "さん 入金新規登録画面が表示されました。");
			}
			/*-----------------------------
			 *  入金　修正　初期表示
			 -----------------------------*/
			if(form_mode.equals("2")){
				//初期化
				proc.init();
				//修正
				proc.proc_mode = 2;
				//入金Noの読み込み
				proc.NYUUKIN_CD = nvl(req.getParameter("NYUUKIN_CD"));
				//データ検索
				proc.select();
				//書き戻し
				session.setAttribute("form_data",proc);
				//書き出し
				putHtml(res,proc,user);
				//ログ
				HaUtil.log(Level.INFO,user + "さん 入金修正画面が表示されました。入金No=" + proc.NYUUKIN_CD);
			}
			/*-----------------------------
			 *  再表示
			 -----------------------------*/
			if(form_mode.equals("0")){
		    //セッションデータを取得
				proc = (NyuukinProc)session.getAttribute("form_data");
				//セッションデータを更新
				proc.NYUUKIN_CD = nvl(req.getParameter("NYUUKIN_CD"));
				// Every field is overwritten from the post so typed values survive a failed check
				// or a recalc; KOKYAKU_CD comes from the hidden field echoed by putHtml, while
				// KOKYAKUMEI comes from the customer select.
				proc.NYUUKIN_DATE = nvl(req.getParameter("NYUUKIN_DATE"));
				proc.KOKYAKU_CD = nvl(req.getParameter("KOKYAKU_CD"));
				proc.KOKYAKUMEI = nvl(req.getParameter("KOKYAKUMEI"));
				proc.NYUUKINGAKU = nvl(req.getParameter("NYUUKINGAKU"));
				proc.TESUURYOU = nvl(req.getParameter("TESUURYOU"));
				proc.GOUKEI = nvl(req.getParameter("GOUKEI"));
			}
			/*-----------------------------
			 *  再計算ボタンが押された場合
			 -----------------------------*/
			if (req.getParameter("btnCalc") !=null){
				//データチェック
				if (!proc.dataCheack()){
					//失敗
					//書き戻し
					session.setAttribute("form_data",proc);
					//書き出し
					putHtml(res,proc,user);
					//ログ
					HaUtil.log(Level.INFO,user + "さん 入金画面で入力エラーが発生しました。入金No=" + proc.NYUUKIN_CD);
				}else{
					//正常
					proc.recalc();
					//書き戻し
					session.setAttribute("form_data",proc);
					//書き出し
					putHtml(res,proc,user);
					//ログ
					HaUtil.log(Level.INFO,user + "さん 入金画面で再計算ボタンが押されました。入金No=" + proc.NYUUKIN_CD);
				}
			}
			/*-----------------------------
			 *  上書き保存ボタンが押された場合
			 -----------------------------*/
			if (req.getParameter("btnSave") !=null){
				//自動採番
				proc.autoKeyCdSet();
				//データチェック
				if (!proc.dataCheack()){
					//失敗
					//書き戻し
					session.setAttribute("form_data",proc);
					//書き出し
					putHtml(res,proc,user);
					//ログ
					HaUtil.log(Level.INFO,user + "さん 入金画面で入力エラーが発生しました。入金No=" + proc.NYUUKIN_CD);
				}else{
					//正常
					//再計算
					proc.recalc();
					//データ更新
					proc.update();
					//修正モードにする
					proc.proc_mode = 2;
					//書き戻し
					session.setAttribute("form_data",proc);
					//書き出し
					putHtml(res,proc,user);
					//ログ
					HaUtil.log(Level.INFO,user + "さん 入金データが上書き保存されました。入金No=" + proc.NYUUKIN_CD);
				}
			}
			/*-----------------------------
			 *  保存終了ボタンが押された場合
			 -----------------------------*/
			if (req.getParameter("btnSaveEnd") !=null){
				//自動採番
				proc.autoKeyCdSet();
				//データチェック
				if (!proc.dataCheack()){
					//失敗
					//書き戻し
					session.setAttribute("form_data",proc);
					//書き出し
					putHtml(res,proc,user);
					//ログ
					HaUtil.log(Level.INFO,user + "さん 入金画面で入力エラーが発生しました。入金No=" + proc.NYUUKIN_CD);
				}else{
					//正常
					//再計算
					proc.recalc();
					//データ更新
					proc.update();
					//一覧へ戻る
					res.sendRedirect("/hanbai/servlet/NyuukinList?form_mode=1");
					//ログ
					HaUtil.log(Level.INFO,user + "さん 入金データが保存終了されました。入金No=" + proc.NYUUKIN_CD);
				}
			}
			/*-----------------------------
			 *  削除ボタンが押された場合
			 -----------------------------*/
			if (req.getParameter("btnDelete") !=null){
				//セッションデータを読み込む
				proc = (NyuukinProc)session.getAttribute("form_data");
				//新規の場合は無視する
				if (proc.proc_mode != 1){
					//データ削除
					proc.delete();
				}
				//一覧へ戻る
				res.sendRedirect("/hanbai/servlet/NyuukinList?form_mode=1");
				//ログ
				HaUtil.log(Level.INFO,user + "さん 入金データが削除されました。入金No=" + proc.NYUUKIN_CD);
			}
			/*-----------------------------
			 *  戻るボタンが押された場合
			 -----------------------------*/
			if (req.getParameter("btnEnd") !=null){
				//セッションデータ読み込み
				proc = (NyuukinProc)session.getAttribute("form_data");
				//一覧へ戻る
				res.sendRedirect("/hanbai/servlet/NyuukinList?form_mode=1");
				//ログ
				HaUtil.log(Level.INFO,user + "さん 入金画面で戻るボタンが押されました。入金No=" + proc.NYUUKIN_CD);
			}
		} catch (Exception e) {
			//ログ
			HaUtil.log(Level.SEVERE,user + "さん ★入金画面で不正なエラーが発生しました。入金No=" + (proc != null ? proc.NYUUKIN_CD : ""));
			// proc is null here when the session held no form_data, which is why the log line
			// above guards it.
			e.printStackTrace();
			sendServerError(res);
		}
	}

	/*--------------------------------------
	  HTML属性値のエスケープ
	--------------------------------------*/
	private static String escapeHtml(String value){
		// A null is returned as is; concatenated into the page it prints as the text null.
		if (value == null){
			return null;
		}
		// & is replaced first, otherwise the entities made by the other replacements would be
		// escaped again, e.g. < to &lt; to &amp;lt;. Both quote kinds are escaped so a value
		// cannot close the quoted value attribute it is written into.
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}

	/*--------------------------------------
	  Html出力
	--------------------------------------*/
	private void putHtml(
	HttpServletResponse res
	,NyuukinProc proc
	,String user
	) throws IOException {

		//テキストファイルの書き出し
		res.setContentType("text/html; charset=MS932");
		//レスポンスファイル書き出し
		PrintWriter out = res.getWriter();
		//プルダウンリストデータ
		HtmlSelect list_data = 
			(HtmlSelect)context.getAttribute("list_data");
		/*-----------------------------
		 *  ここからHTMLファイル出力
		-----------------------------*/
		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		//カレンダーのみ、別ファイルにする
		out.println("<script src='/hanbai/calendar.js' language=JavaScript></script>");
		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");
		// Called by the body onload to put the cursor in the number field.
		out.println("function chkOpen(){");
		out.println("    document.Nyuukin.NYUUKIN_CD.focus();");
		out.println("    return;");
		out.println("}");
		// Does nothing and returns undefined, so the submit goes ahead.
		out.println("function chkSubmit(){");
		out.println("    return;");
		out.println("}");
		// Delete and back are GET links carrying only btnDelete=Y or btnEnd=Y, so doTask skips
		// every form_mode block and those button blocks use the session copy; anything typed on
		// the page since the last post is not sent.
		out.println("function chkDel(){");
		out.println("    var key = confirm(\"削除してもよろしいですか？\");");
		out.println("    if (key == true) location.href='/hanbai/servlet/Nyuukin?btnDelete=Y';");
		out.println("    return;");
		out.println("}");
		out.println("function chkEnd(){");
		out.println("    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
		out.println("    if (key == true) location.href='/hanbai/servlet/Nyuukin?btnEnd=Y';");
		out.println("    return;");
		out.println("}");
		out.println("//-->");
		out.println("</SCRIPT>");
		out.println("<BODY onload=chkOpen()>");
		// Posts back to this servlet; the hidden form_mode=0 at the end of the form makes doTask
		// refresh the session object before acting on the pressed button.
		out.println("<FORM method=POST action=/hanbai/servlet/Nyuukin name=Nyuukin onSubmit=chkSubmit()>");
		//ヘッダ
		out.println(HaUtil.getHeader(user));
		//エラーメッセージ
		out.println("<FONT size=2 color=red>");
		out.println(proc.procMsg);
		out.println("</FONT>");
		//タイトル
		if (proc.proc_mode==1){
			// Any proc_mode other than 1, such as 2 after a load or a save, shows the edit title
			// instead.
			out.println("◆入金の作成◆<BR>");
		}else{
			out.println("◆入金の訂正・削除◆<BR>");
		}
		//スペース
		out.println("<BR>");
		out.println("<DIV align=center>");
		out.println("<TABLE cellpadding=1>");
		out.println("    <TR>");
		out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            入金No");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		// A blank number is filled by autoKeyCdSet when saving, as the label says.
		out.println("            <INPUT size=10 type=text maxlength=10 name=NYUUKIN_CD value=\"" + escapeHtml(proc.NYUUKIN_CD) + "\"  style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            入金日");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=15 type=text maxlength=15 name=NYUUKIN_DATE value=\"" + escapeHtml(proc.NYUUKIN_DATE) + "\" style=\"ime-mode:disabled\">");
		// wrtCalendar comes from calendar.js loaded in the head and writes the picked day into
		// NYUUKIN_DATE as yyyy/mm/dd.
		out.println("            <INPUT name=NYUUKIN_DATE_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.NYUUKIN_DATE,'yyyy/mm/dd');\"> yyyy/mm/dd");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
		// The hidden customer code only round-trips through mode 0; the select posts the customer
		// name as KOKYAKUMEI, built from the KOKYAKU_MST list in the context's list_data with the
		// current name passed in.
		out.println("            <INPUT type=hidden name=KOKYAKU_CD value=\"" + escapeHtml(proc.KOKYAKU_CD) + "\">");
		out.println("            顧客名");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <SELECT name=KOKYAKUMEI>" + list_data.getHtmlSelect("KOKYAKU_MST",proc.KOKYAKUMEI) + "</SELECT>");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            入金額");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=15 type=text maxlength=15 name=NYUUKINGAKU value=\"" + escapeHtml(proc.NYUUKINGAKU) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            手数料");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		out.println("            <INPUT size=15 type=text maxlength=15 name=TESUURYOU value=\"" + escapeHtml(proc.TESUURYOU) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
		out.println("            合計");
		out.println("        </TD>");
		out.println("        <TD nowrap>");
		// GOUKEI is editable and posted back, but both save buttons run recalc before update.
		out.println("            <INPUT size=15 type=text maxlength=15 name=GOUKEI value=\"" + escapeHtml(proc.GOUKEI) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
		out.println("        </TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD nowrap colspan=6><BR></TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD nowrap colspan=4>");
		// Only these three are submit buttons, so only their names reach doTask as btnSave,
		// btnSaveEnd or btnCalc; delete and back go through the confirm scripts.
		out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
		out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
		out.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
		out.println("            <INPUT type=button value=戻る onclick=chkEnd()> ");
		out.println("            <INPUT type=submit name=btnCalc value=再計算> ");
		out.println("        </TD>");
		out.println("        <TD nowrap colspan=2>");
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
		// Marks every post from this form as mode 0.
		out.println("<INPUT type=hidden name=form_mode value=0>");
		//フッター
		out.println(HaUtil.getFutter());
		//----------------------------------------
		//   ここまでフォーム
		//----------------------------------------
		out.println("</FORM>");
		out.println("</BODY>");
		out.println("</HTML>");
	}
}
