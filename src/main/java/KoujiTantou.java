/*
 * Servlet for the KOUJI_TANTOU entry screen. It keeps a KoujiTantouProc in the session under
 * "form_data_koujitantou" across requests and picks its actions from request parameters. form_mode
 * 1 starts a blank new record, form_mode 2 loads the record named by KOUJI_TANTOU_CD, and
 * form_mode 0, sent by the page's hidden field, copies the posted values onto the session copy.
 * The button checks that follow are separate if statements, so on the same request a posted save
 * runs after the form_mode 0 step. Saves, deletes and the back button either redraw the form
 * through putHtml or redirect to the KoujiTantouList screen, and any exception is logged and
 * answered with sendServerError.
 */
import hanbaiLib.HaUtil;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 工事担当者入力画面Servletクラス。<BR>
 */
public class KoujiTantou extends ServletBase {

    /**
     * サービス抽象メソッド呼び出し。
     * @param request クライアントからのリクエストを含むHttpServletRequest
     * @param response クライアントへのレスポンスを含むHttpServletResponse
     */
    public void doTask(HttpServletRequest request, HttpServletResponse response){

        String user_name = "";
        String servlet_name = "";

        // This fresh instance is used by form_mode 1 and 2; the other paths replace it with the
        // copy held in the session.
        KoujiTantouProc proc = new KoujiTantouProc();

        try {
            //---------------------------------------------------------
            // 初期処理
            //---------------------------------------------------------
            HttpSession session = request.getSession(true);

		    //ログインユーザー名称を取得
		    user_name = (String)session.getAttribute("user_name");

		    // form_mode selects the entry path: "1" for a new record, "2" to edit an existing
		    // record, "0" for a posted form whose values update the session copy. The delete and
		    // back links send no form_mode parameter.
		    String form_mode  = nvl(request.getParameter("form_mode"));

            //---------------------------------------------------------
            // 新規作成の場合
            //---------------------------------------------------------
            if(form_mode.equals("1")){

                // 初期化処理
                proc.init();

                //画面処理モードセット
                proc.proc_mode = 1;

                // セッション情報を更新
	            session.setAttribute("form_data_koujitantou", proc);

            	// 画面作成
                putHtml(response, proc, user_name);

                // 工事担当者登録画面表示ログ
	            HaUtil.log(Level.INFO, user_name +  "さん 工事担当者新規登録画面が表示されました。");
            }

            //---------------------------------------------------------
            // 既存データ修正の場合
            //---------------------------------------------------------
            if(form_mode.equals("2")){

				// 初期処理
				proc.init();

                //画面処理モードセット
                proc.proc_mode = 2;

				//キーフィールド値をセット
            	proc.KOUJI_TANTOU_CD=nvl(request.getParameter("KOUJI_TANTOU_CD"));

				//データ選択処理を行う
				proc.select();

            	// セッション情報を更新
	            session.setAttribute("form_data_koujitantou", proc);

            	// 画面作成
                putHtml(response, proc, user_name);

                // 工事担当者修正画面表示ログ
	            HaUtil.log(Level.INFO, user_name + "さん 工事担当者修正画面が表示されました。工事担当者ＣＤ="+proc.KOUJI_TANTOU_CD);

            }

            //---------------------------------------------------------
            // 入力値を変数にセット
            //---------------------------------------------------------
            if(form_mode.equals("0")){

            	// セッション情報を取得
            	proc = (KoujiTantouProc)session.getAttribute("form_data_koujitantou");

				//工事担当者データセット
     			proc.KOUJI_TANTOU_CD = nvl(request.getParameter("KOUJI_TANTOU_CD"));
      			// These assignments act on the session copy, so the later save branches check and
      			// write exactly what was posted. If the session holds no copy, the assignment
      			// above throws and the outer catch answers with a server error.
      			proc.KOUJITANTOU  = nvl(request.getParameter("KOUJITANTOU"));

            }

            //---------------------------------------------------------
			// 上書保存の場合
            //---------------------------------------------------------
            if(request.getParameter("btnSave") != null){
				//自動採番処理
				proc.autoKeyCdSet();

            	//入力チェック
	        	if(! proc.dataCheack()){
	        	    //エラー
            		// セッション情報を更新
    		        session.setAttribute("form_data_koujitantou", proc);

            		// 画面作成
                	putHtml(response, proc, user_name);

                    // エラーログ
       		        HaUtil.log(Level.INFO, user_name + "さん 工事担当者画面で入力エラーが発生しました。" + "工事担当者ＣＤ="+proc.KOUJI_TANTOU_CD);
	        	} else {

					//DB更新処理を行う
					proc.update();

					//画面処理モードセット
	    			proc.proc_mode=2;

                	// セッション情報を更新
		            session.setAttribute("form_data_koujitantou", proc);

        			//リストデータ取得
					HtmlSelect listData = new HtmlSelect();
        		    // A new HtmlSelect is initialised and stored as list_data in the servlet
        		    // context, which is shared by the whole application and read back in putHtml.
        		    listData.init();
        		    // Because proc_mode was set to 2 just above, the redrawn page shows the edit
        		    // heading, and a later delete goes to the database.
        		    context.setAttribute("list_data", listData);

	    	    	// 画面作成
            	    putHtml(response, proc, user_name);

                    // 工事担当者データ上書き保存ログ
       		        HaUtil.log(Level.INFO, user_name + "さん 工事担当者データが上書き保存されました。工事担当者ＣＤ="+proc.KOUJI_TANTOU_CD);
	        	}
            }

            //---------------------------------------------------------
			// 保存終了の場合
            //---------------------------------------------------------
            if(request.getParameter("btnSaveEnd") != null){

                //自動採番処理
                proc.autoKeyCdSet();

            	//入力チェック
	        	if(! proc.dataCheack()){
	        	    //エラー
            		// セッション情報を更新
    		        session.setAttribute("form_data_koujitantou", proc);

            		// 画面作成
                	putHtml(response, proc, user_name);

                    // エラーログ
       		        HaUtil.log(Level.INFO, user_name + "さん 工事担当者画面で入力エラーが発生しました。" + "工事担当者ＣＤ="+proc.KOUJI_TANTOU_CD);
	        	} else {
             		//DB更新処理を行う
					proc.update();

	        		//リストデータ取得
    	            HtmlSelect listData = new HtmlSelect();
	        	    // This branch redirects to the list rather than redrawing the form, and it
	        	    // leaves proc_mode as it was.
	        	    listData.init();
		            context.setAttribute("list_data", listData);

 	        	    //一覧表を開く
                    response.sendRedirect("/hanbai/servlet/KoujiTantouList?form_mode=1");

                    // 工事担当データ保存終了ログ
 					HaUtil.log(Level.INFO, user_name + "さん 工事担当データが保存終了されました。工事担当者ＣＤ="+proc.KOUJI_TANTOU_CD);
				}
            }

            //---------------------------------------------------------
			// 削除の場合
            //---------------------------------------------------------
            if(request.getParameter("btnDelete") != null){
	            // セッション情報を取得
		        proc = (KoujiTantouProc)session.getAttribute("form_data_koujitantou");

		        //新規モード以外の場合はDBから削除する
      			if(proc.proc_mode != 1) {
					//DB削除処理を行う
					proc.delete();
      			}

         		//リストデータ取得
        		HtmlSelect listData = new HtmlSelect();
	            // Whether or not a row was deleted, the list data is rebuilt and the browser is
	            // sent to the list screen. A record still in proc_mode 1 was never saved, so it
	            // skips the database delete above.
	            listData.init();
    	        context.setAttribute("list_data", listData);

	            //一覧表を開く
    	        response.sendRedirect("/hanbai/servlet/KoujiTantouList?form_mode=1");

                // 工事担当データ削除ログ
	            HaUtil.log(Level.INFO, user_name + "さん 工事担当データが削除されました。工事担当者ＣＤ="+proc.KOUJI_TANTOU_CD);
            }

            //---------------------------------------------------------
			// 戻るの場合
            //---------------------------------------------------------
            if(request.getParameter("btnEnd") != null){
	            // セッション情報を取得
		        proc = (KoujiTantouProc)session.getAttribute("form_data_koujitantou");

		        //一覧表を開く
                response.sendRedirect("/hanbai/servlet/KoujiTantouList?form_mode=1");

                // 工事担当画面の戻るボタンログ
 				HaUtil.log(Level.INFO, user_name + "さん 工事担当画面の戻るボタンが押されました。工事担当者ＣＤ="+proc.KOUJI_TANTOU_CD);
            }

        } catch (Exception e){
		    // 工事担当画面の入力中不正なエラーログ
		    HaUtil.log(Level.SEVERE, user_name + "さん ★工事担当画面の入力中不正なエラーが発生しました。工事担当者ＣＤ="+(proc == null ? "" : proc.KOUJI_TANTOU_CD));
            // proc may be the session copy or null at this point, which is why the log line above
            // checks for proc == null.
            e.printStackTrace();
            sendServerError(response);
		}
     }


    /**
     * 画面作成
     * @param response
     * @param proc
     * @param user_name
     * @throws java.io.IOException
     */
    private void putHtml(HttpServletResponse response, KoujiTantouProc proc, String user_name) throws java.io.IOException{

        // The content type is set before getWriter so that the writer encodes the page as MS932.
        response.setContentType("text/html; charset=MS932");

        java.io.PrintWriter out = response.getWriter();

        //リストデータを取得
        HtmlSelect listData = (HtmlSelect)context.getAttribute("list_data");

        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");

        //---------------------------------------------------------
        // スクリプト用関数定義
        //---------------------------------------------------------
        out.println("<SCRIPT LANGUAGE=JavaScript>");
        out.println("<!--");

        out.println("function chkOpen(){");
        // On page load this puts the cursor in the code field, reached through the form name
        // KoujiTantou and the input name KOUJI_TANTOU_CD.
        out.println("    document.KoujiTantou.KOUJI_TANTOU_CD.focus();");
        out.println("    return;");
        out.println("}");

        // The submit check does nothing and returns no value, so the form always posts.
        out.println("function chkSubmit(){");
        out.println("    return;");
        out.println("}");

        out.println("function chkDel(){");
        // Delete is a GET link carrying only btnDelete=Y, so doTask works from the session copy
        // rather than from unsaved edits in the form.
        out.println("    var key = confirm(\"削除してもよろしいですか？\");");
        out.println("    if (key == true) location.href='/hanbai/servlet/KoujiTantou?btnDelete=Y';");
        out.println("    return;");
        out.println("}");

        out.println("function chkEnd(){");
        out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        // The confirmation is emitted as a JavaScript comment, so key is set to true and the back
        // link always fires.
        out.println("    key = true;");
        out.println("    if (key == true) location.href='/hanbai/servlet/KoujiTantou?btnEnd=Y';");
        out.println("    return;");
        out.println("}");

        out.println("//-->");
        out.println("</SCRIPT>");

        out.println("<BODY onload=chkOpen()>");

        // The form posts back to this servlet, and the name of the button clicked (btnSave or
        // btnSaveEnd) selects the branch in doTask.
        out.println("<FORM method=POST action=/hanbai/servlet/KoujiTantou name=KoujiTantou onSubmit=chkSubmit()>");
        out.println(HaUtil.getHeader(user_name));

		//エラーメッセージ出力
		out.println("<FONT size=2 color=red>");
		// procMsg is written as HTML inside the red font.
		out.println(proc.procMsg);
		out.println("</FONT>");

 		//タイトル表示
        if(proc.proc_mode == 1){
            // proc_mode 1 shows the new-record heading; any other mode, including 2 after a save,
            // shows the edit and delete heading.
            out.println("◆工事担当者の登録◆<BR>");
        } else {
            out.println("◆工事担当者の訂正・削除◆<BR>");
        }

        out.println("<DIV align=center>");
        out.println("<BR>");
        out.println("<TABLE cellpadding=1>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            工事担当者ＣＤ");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // The note beside the field tells the user that a blank code is numbered automatically;
        // the save branches call autoKeyCdSet before the input check.
        out.println("            <INPUT size=10 type=text maxlength=10 name=KOUJI_TANTOU_CD value=\"" + proc.KOUJI_TANTOU_CD + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            工事担当者名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=22 type=text maxlength=50 name=KOUJITANTOU value=\"" + proc.KOUJITANTOU + "\" style=\"ime-mode:active\">");
        out.println("        </TD>");
        out.println("    </TR>");

        out.println("    <TR>");
        out.println("        <TD nowrap colspan=2><BR></TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=2>");
        // These two submit buttons send their name with the POST, and doTask tests for that name
        // with getParameter. The delete and back buttons are plain buttons that run the script
        // functions instead.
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

        // Every post from this page carries form_mode=0, so doTask first copies the fields onto
        // the session copy and then handles the button.
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println(HaUtil.getFutter());
        out.println("</FORM>");
        out.println("</BODY>");
        out.println("</HTML>");

    }
}
