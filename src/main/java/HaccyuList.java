/*
 * Renders the purchase-order list page from three search keys held in a HaccyuListProc. doTask
 * reads form_mode and runs one of two branches, each calling init, then select, then putHtml. With
 * "1" the keys come from the ParamData stored in the session. With "0" they come from the
 * submitted form and are copied back into that session object. Any other form_mode produces no
 * output. Exceptions are logged and answered through sendServerError.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 発注書一覧画面のプレゼンテーション層クラス
 *  システム     ：販売支援システム
 *  サブシステム ：標準
 *  処理名       ：発注書一覧画面クラス
 *  処理説明     ：発注書一覧画面のプレゼンテーション層を行う
 *                 発注書一覧画面の表示
 *                 発注書明細画面へのリンク表示
 *                 戻るボタン処理
 */
public class HaccyuList extends ServletBase
{
	/**
	 * メイン処理
	 *  メイン処理を行う
	 *
	 * @param request request
	 * @param response response
	 */
	public void doTask(HttpServletRequest request, HttpServletResponse response)
	{
		String url1 = "";
		String url2 = "";
		
		//発注書一覧画面のビジネス層クラスを生成
		HaccyuListProc proc = new HaccyuListProc();
		
		// Both branches need a ParamData under param_data in the session; without one, its field
		// access throws and the catch below answers instead.
		try {
			//セッション取得
			HttpSession session = request.getSession(true);
			//各セッション内容を取得
			String user_name = (String)session.getAttribute("user_name");
			String servlet_name = (String)session.getAttribute("servlet_name");
			// 画面パラメータ
			String FormMode = nvl(request.getParameter("form_mode"));
			
			//パラメータデータオブジェクトを生成
			ParamData param_data = new ParamData();
			//パラメータデータをセッションから取得
			if (FormMode.equals("1")) {
				//クラス初期化
				proc.init();
				// init must come first because it creates the empty vectors that select appends
				// to; the session keys then replace init's defaults, including its MITSUMORI_CD
				// sort key.
				param_data = (ParamData)session.getAttribute("param_data");
				proc.key1 = param_data.H_key1;
				proc.key2 = param_data.H_key2;
				proc.key3 = param_data.H_key3;
				//データ一覧を取得
				proc.select();
				//html表示処理
				putHtml(response, proc, user_name);
				//ロギング
				HaUtil.log(Level.INFO, user_name + "さん 発注書一覧画面が表示されました。");
			}
			//パラメータデータを画面パラメータから取得
			if (FormMode.equals("0")) {
				//クラス初期化
				proc.init();
				// In select an empty key means no filter: key1 empty and key2 set gives "WHERE 1
				// AND SHAIN_NAME = ?", and key3 such as "NOUKI DESC" gives "ORDER BY NOUKI DESC,
				// SHIRESAKI_CD" only if it matches SORT_KEY_PATTERN.
				proc.key1 = nvl(request.getParameter("key1"));
				proc.key2 = nvl(request.getParameter("key2"));
				proc.key3 = nvl(request.getParameter("key3"));
				//検索キーをパラメータデータに保持情報としてセット
				param_data = (ParamData)session.getAttribute("param_data");
				// Writing the keys back lets a later form_mode "1" request run the same search
				// again.
				param_data.H_key1 = proc.key1;
				param_data.H_key2 = proc.key2;
				param_data.H_key3 = proc.key3;
				//セッションオブジェクトに格納
				session.setAttribute("param_data", param_data);
				//データ一覧を取得
				proc.select();
				//html表示処理
				putHtml(response, proc, user_name);
				//ロギング
				HaUtil.log(Level.INFO, user_name + "さん 発注書一覧画面が表示されました。");
			}
			
		}
		catch (Exception e) {
			// select catches SQLException itself and returns false, which is ignored here, so a
			// database error shows an empty list rather than reaching this handler.
			e.printStackTrace();
			HaUtil.log(Level.SEVERE, "発注書一覧画面の表示に失敗しました。" + e);
			sendServerError(response);
		}
	}
	
	/**
	 * Html出力処理
	 *	Html出力処理を行う
	 *
	 * @param response response
	 * @param proc HaccyuListProc
	 * @param user_name String
	 * @exception IOException
	 */
	private void putHtml(HttpServletResponse response, 
						 HaccyuListProc proc, 
						 String user_name) throws IOException
	{
		// The content type is set before getWriter so that the writer encodes the page as MS932.
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();
		
		//画面表示のoptionタグのリストを共通オブジェクトから取得
		HtmlSelect list_data = (HtmlSelect)context.getAttribute("list_data");
	
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		//JavaScript処理
		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");
		//チェックOpen処理
		out.println("function chkOpen(){");
		// The form name and field name here must match the FORM name and the key1 SELECT written
		// below, or the onload focus finds nothing.
		out.println("    document.HaccyuList.key1.focus();");
		out.println("    return;");
		out.println("}");
		out.println("//-->");
		//JavaScript処理
		out.println("</SCRIPT>");
		//body部表示
		out.println("<BODY onload=chkOpen()>");
		//formタグ
		out.println("<FORM method=POST action=" + "/hanbai/servlet/HaccyuList" + " name=HaccyuList>");
		//ヘッダ部表示処理
		out.println(HaUtil.getHeader(user_name));
		out.println("見積画面で入力した仕入情報から発注書を作成します。<BR>");
		out.println("<BR>");
		out.println("<TABLE cellpadding=1>");
		out.println("   <TR>");
		out.println("       <TD>顧客名</TD>");
		// select compares key1 with the KOKYAKUMEI column, so the submitted option value is what
		// gets matched against customer names.
		out.println("       <TD><SELECT name=key1>" + list_data.getHtmlSelect("LIST_MST", proc.key1) + "</SELECT></TD>");
		out.println("       <TD></TD>");
		out.println("   </TR>");
		out.println("   <TR>");
		out.println("       <TD>担当者名</TD>");
		out.println("       <TD><SELECT name=key2>" + list_data.getHtmlSelect("SHAIN_MST", proc.key2) + "</SELECT></TD>");
		out.println("       <TD></TD>");
		out.println("   </TR>");
		out.println("   <TR>");
		out.println("       <TD>並べ替え</TD>");
		// The chosen value becomes ORDER BY text in select, so it must fit SORT_KEY_PATTERN or the
		// list comes back unsorted.
		out.println("       <TD><SELECT name=key3>" + list_data.getHtmlSelect("SORT_MSTH1", proc.key3) + "</SELECT></TD>");
		out.println("       <TD><INPUT type=submit name=btnRun value=検索実行></TD>");
		out.println("   </TR>");
		out.println("</TABLE>");
		out.println("<HR>");
		//発注書一覧表示
		out.println("<TABLE border=0 width=970>");
		out.println("   <TR>");
		out.println("       <TD align=left>◆発注書一覧◆</TD>");
		out.println("       <TD align=right>");
		// The return button leaves by a plain GET to Menu with form_mode=1 and does not submit
		// this form.
		out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/Menu?form_mode=1'>");
		out.println("       </TD>");
		out.println("   </TR>");
		out.println("</TABLE>");
		out.println("<BR>");
		// ヘッダ部
		out.println("<TABLE border=1 cellpadding=1>");
		out.println("   <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>発注No</TD>");
		out.println("        <TD nowrap align=center width=150><FONT color=#ffffff>顧客名</TD>");
		out.println("        <TD nowrap align=center width=200><FONT color=#ffffff>工事名</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>発注日</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>発注金額</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>仕入先名</TD>");
		out.println("        <TD nowrap align=center width=100><FONT color=#ffffff>発注件名</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>発注形態</TD>");
		out.println("        <TD nowrap align=center width=100><FONT color=#ffffff>納期／工期</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>納入先</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>担当者名</TD>");
		out.println("   </TR>");
		// リスト部
		int i = 0;
		// select fills all twelve vectors in one pass per row, so MITSUMORI_CD's size counts rows
		// for every column; an empty result writes only the header row.
		while (true) {
			//ループカウンタが発注書リストのサイズと同じになったら終了
			if (i == proc.MITSUMORI_CD.size()) break;
			//テーブル内容表示(<TR>から</TR>ループ処理)
			out.println("   <TR>");
			// The link text joins the two codes, so MITSUMORI_CD "M001" with SHIRESAKI_CD "S01"
			// shows "M001-S01", and both codes go to Haccyu with form_mode=2.
			out.println("       <TD><A href=/hanbai/servlet/Haccyu?MITSUMORI_CD=" + proc.getMITSUMORI_CD(i) + "&SHIRESAKI_CD=" + proc.getSHIRESAKI_CD(i) + "&form_mode=2>" + proc.getMITSUMORI_CD(i) +"-"+ proc.getSHIRESAKI_CD(i) + "</A></TD>");
			// The trailing &nbsp; keeps an empty value from leaving a collapsed cell in the
			// bordered table.
			out.println("       <TD>" + proc.getKOKYAKUMEI(i) + "&nbsp;</TD>");
			out.println("       <TD>" + proc.getKOUJIMEI(i) + "&nbsp;</TD>");
			out.println("       <TD>" + proc.getHACCYU_DATE(i) + "&nbsp;</TD>");
			// The amount is already a display string made by double2Str in select, so it is only
			// right-aligned here.
			out.println("       <TD align=right>" + proc.getHACCYU_KINGAKU(i) + "&nbsp;</TD>");
			out.println("       <TD>" + proc.getSHIRESAKIMEI(i) + "&nbsp;</TD>");
			out.println("       <TD>" + proc.getHACCYU_KENMEI(i) + "&nbsp;</TD>");
			out.println("       <TD>" + proc.getHACCYU_KEITAI(i) + "&nbsp;</TD>");
			out.println("       <TD>" + proc.getNOUKI(i) + "&nbsp;</TD>");
			out.println("       <TD>" + proc.getNOUNYUSAKI(i) + "&nbsp;</TD>");
			out.println("       <TD>" + proc.getSHAIN_NAME(i) + "&nbsp;</TD>");
			out.println("   </TR>");
			i++;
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
		// The search button posts this hidden value, so a submit takes the branch that reads keys
		// from the request and saves them to the session.
		out.println("<INPUT type=hidden name=form_mode value=0>");
		//フッタ書き出し
		out.println(HaUtil.getFutter());
		//formタグ閉じ
		out.println("</FORM>");
		//Body部閉じ
		out.println("</BODY>");
		out.println("</HTML>");
	}
}
