/*
 * Handles a click on a construction name in the daily report entry screen. It reads MITSUMORI_CD
 * from the request and loads that record through MitsumoriProc.select. It then writes the code and
 * its KOUJIMEI into the row of the session's form_data NippouProc that current_no points at.
 * Finally it redirects to the Nippou servlet with form_mode=3. Any exception is logged with the
 * user name and answered through sendServerError.
 */
import hanbaiLib.HaUtil;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 日報入力画面工事名リンクのイベントを処理するクラス
 *
 */
public class NippouKoujimeiSet extends ServletBase {

	/**
	 * メイン処理
	 * <ol>
	 *     <li>「日報入力」画面、工事名クリック時の処理を行う</li>
	 *     <li>クリックされた工事コードの工事名を取得して、日報入力Beanに設定する</li>
	 *     <li>日報入力Beanを画面に戻す</li>
	 * </ol>	
	 * @param req リクエスト
	 * @param res レスポンス
	 */
	public void doTask(HttpServletRequest req, HttpServletResponse res) {
		//共通インタフェース部品
		HttpSession session = null;
		// Initialised before the try so the catch block can put it in the error log even if
		// reading the session fails.
		String userName = "";
		//業務処理部品
		String sql = "";

		try {
			//セッション処理
			session = req.getSession(true);
			userName = (String)session.getAttribute("user_name");
			//サーブレット名
			String servlet_name = (String)session.getAttribute("servlet_name");

			//-----------------------------------------------
			//2.工事名選択
			//-----------------------------------------------
			//プロセスのインスタンス生成と初期化
			MitsumoriProc PROC = new MitsumoriProc();
			PROC.init();

			//入力された値をプロセスにセットする
			PROC.MITSUMORI_CD = nvl(req.getParameter("MITSUMORI_CD"));

			//選択されたデータをセットする
			PROC.select();

			//Beanにデータをセットする
			NippouProc BEAN =
				(NippouProc)session.getAttribute("form_data");

			//セット先の番号(配列複数行の配列の位置)
			int no = BEAN.current_no;
			
			//選択されたデータを設定する
			BEAN.setMITSUMORI_CD((no-1), PROC.MITSUMORI_CD);
			// current_no is treated as 1-based, so current_no 1 writes array index 0; a current_no
			// of 0 would give index -1.
			BEAN.setKOUJIMEI((no-1), PROC.KOUJIMEI);
			
			// Stores the updated bean back under form_data so the redirected Nippou request reads
			// the row just set.
			session.setAttribute("form_data", BEAN);

			//-----------------------------------
			//3.リダイレクト処理
			//-----------------------------------
			//パラメータセット
			String param = "?form_mode=3";
			//リダイレクト
			res.sendRedirect("/hanbai/servlet/Nippou" + param);

			//システムログを出力する
			HaUtil.log(
				Level.INFO,
				userName
					+ "さん 日報入力画面で工事名が選択されました。見積ＣＤ="
					+ PROC.MITSUMORI_CD);

		} catch (Exception e) {
			// A missing form_data in the session fails at BEAN.current_no and ends here as an
			// error response instead of a redirect.
			e.printStackTrace();
			HaUtil.log(Level.SEVERE, userName + "さん 日報入力画面の工事名選択でエラーが発生しました。" + e);
			sendServerError(res);
		}
	}
}
