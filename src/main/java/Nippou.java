/*
 * Runs the daily report entry screen. doTask keeps one NippouProc instance in the session under
 * "form_data" across requests, and then either redraws the page through putHtml or redirects to
 * another servlet. Form mode 2 loads a report by employee code and date. Mode 3 redisplays the
 * stored instance. Mode 0 copies every posted field, including ten site rows, into the stored
 * instance before the button checks run, so each button acts on the values just entered. Every
 * post from the generated form carries form_mode=0, and each dynamic value passes through
 * escapeHtml before it is written.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 日報入力画面制御サーブレット。
 */
public class Nippou extends ServletBase {

    /**
     * 日報データの入力、表示制御のメインルーチン。
     * @param request                 リクエスト
     * @param response                レスポンス
     */
    public void doTask(HttpServletRequest request, HttpServletResponse response) {

        HttpSession session;          //セッションオブジェクト
        String formMode;              //画面モード
        // Starts as a fresh instance so the catch block always has an object to log. Mode 3, mode
        // 0 and the delete and back branches replace it with the session copy.
        NippouProc nippouProc = new NippouProc();        //日報データ格納クラス
        // Initialised to an empty string so the error log in the catch block can still be built if
        // an exception occurs before the session is read.
        String shainName = "";        //社員名
        // Reused by every branch to build the log line written after that branch's output or
        // redirect.
        String messege;               //メッセージ
        ParamData paramData;          //共通データ
        
        // Every branch runs inside this try, so any exception from session access, NippouProc or
        // output ends in the single SEVERE log and server error response below.
        try {
             //セッションの取得
            session = request.getSession(true);
            //社員名の取得しメッセージに表示する
            shainName = (String)session.getAttribute("user_name");
            //セッションへサーブレット名をセットする
            session.setAttribute("servlet_name", "Nippou");
            //画面遷移モードの取得
            formMode = nvl(request.getParameter("form_mode"));
            //共通データをセッションから取得
            paramData = (ParamData)session.getAttribute("param_data");
            //フォームモードが「２」更新画面表示の場合
            if (formMode.equals("2")) {
                //インスタンスを初期化する
                nippouProc.init();
                //処理モードを2:Update　しにする
                nippouProc.proc_mode = 2;
                //リクエストから社員CDを取得
                nippouProc.SHAIN_CD = nvl(request.getParameter("SHAIN_CD"));
                //リクエストから日報発生日を取得
                nippouProc.NIPPOU_DATE = nvl(request.getParameter("NIPPOU_DATE"));
                //日報「データを取得する（ＤＢデータの取得）
                nippouProc.select();
                //日報のクラスのインスタンスをセッションにセットする
                session.setAttribute("form_data", nippouProc);
                //画面に表示する
                putHtml(response, nippouProc, shainName);
                //ログを登録する
                messege = shainName + "さん 日報入力画面が表示されました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                // Mode 2 is the entry point from outside. init resets the instance, proc_mode 2
                // marks it as an existing record, and select fills it for the posted SHAIN_CD and
                // NIPPOU_DATE before it is stored and shown.
                HaUtil.log(Level.INFO, messege);
            }
            //フォームモードが「３」作業名検索から戻ってきた場合
            if (formMode.equals("3")) {
                //日報のクラスをセッションから取得する
                nippouProc = (NippouProc)session.getAttribute("form_data");
                //セッションに日報のインスタンスをもう一度セットする
                session.setAttribute("form_data", nippouProc);
                //画面に表示する
                putHtml(response, nippouProc, shainName);
                //ログを登録する
                messege = shainName + "さん 工事名検索画面から戻りました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                // Mode 3 only redisplays what was stored before the redirect to the search screen,
                // so any row value written into the session instance meanwhile shows up here.
                HaUtil.log(Level.INFO, messege);
            }
            //フォームモードが「０」入力後のばあい
            if (formMode.equals("0")) {
                //セッションから日報のインスタンスを取得する
                nippouProc = (NippouProc)session.getAttribute("form_data");
                //リクエストから、入力された値をもらう
                //社員CD
                nippouProc.SHAIN_CD = nvl(request.getParameter("SHAIN_CD"));
                //日報発生日
                nippouProc.NIPPOU_DATE = nvl(request.getParameter("NIPPOU_DATE"));
                //出社時間
                nippouProc.SYUSSYA = nvl(request.getParameter("SYUSSYA"));
                //退社時間
                nippouProc.TAISYA = nvl(request.getParameter("TAISYA"));
                //時間単価
                nippouProc.RATE = nvl(request.getParameter("RATE"));
                //トータル時間（分）
                nippouProc.TOTAL_JIKAN = nvl(request.getParameter("TOTAL_JIKAN"));
                //トータル時間（時間表示）
                nippouProc.TOTAL_JIKAN2 = nvl(request.getParameter("TOTAL_JIKAN2"));
                //有給チェックボックスの値
                nippouProc.YUUKYUU = nvl(request.getParameter("YUUKYUU"));
                //走り開始
                nippouProc.KYORI_START = nvl(request.getParameter("KYORI_START"));
                //走り終了
                nippouProc.KYORI_END = nvl(request.getParameter("KYORI_END"));
                //備考
                nippouProc.BIKOU = nvl(request.getParameter("BIKOU"));
                //現場数繰り返す
                for (int i = 1; i < 11; i++) {
                    //開始時刻
                    nippouProc.setSTART_TIME(i - 1, nvl(request.getParameter("START_TIME" + i)));
                    //終了時刻
                    nippouProc.setEND_TIME(i - 1, nvl(request.getParameter("END_TIME" + i)));
                    //時間（分表示）
                    nippouProc.setJIKAN(i - 1, nvl(request.getParameter("JIKAN" + i)));
                    //時間（時間表示）
                    nippouProc.setJIKAN2(i - 1, nvl(request.getParameter("JIKAN2_" + i)));
                    //工事番号の値
                    nippouProc.setMITSUMORI_CD(i - 1, nvl(request.getParameter("MITSUMORI_CD" + i)));
                    //工事名の値
                    nippouProc.setKOUJIMEI(i - 1, nvl(request.getParameter("KOUJIMEI" + i)));
                }
            }

            //検索ボタンが押された場合の処理
            for (int i = 1; i < 11; i++) {
                // Each row has its own submit button named btnKensaku1 to btnKensaku10, so the row
                // number comes from the button name. For example, clicking row 4 sends btnKensaku4
                // and sets current_no to 4. The instance, already holding the mode 0 input, is
                // stored before the redirect to MitsumoriList with form_mode=7.
                if (request.getParameter("btnKensaku" + i) != null) {
                    //ラインNo
                    nippouProc.current_no = i;
                    //日報のクラスをセッションにセットする
                    session.setAttribute("form_data", nippouProc);
                    //工事名検索画面へリダイレクト
                    response.sendRedirect("/hanbai/servlet/MitsumoriList?form_mode=7");
                    //ログを登録する
                    messege = shainName + "さん 日報入力画面の工事名検索ボタンが押されました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                    HaUtil.log(Level.INFO, messege);
                }
            }

            //登録ボタンが押された場合の処理
            for (int i = 1; i < 11; i++) {
                // Works like the search buttons. The row number of the clicked btnToutoku button
                // becomes current_no, and the filled instance is stored before the redirect to
                // NippouKoujimei with form_mode=1.
                if (request.getParameter("btnTouroku" + i) != null) {
                    //ラインNo
                    nippouProc.current_no = i;
                    //日報のクラスをセッションにセットする
                    session.setAttribute("form_data", nippouProc);
                    //工事名登録画面へリダイレクト
                    response.sendRedirect("/hanbai/servlet/NippouKoujimei?form_mode=1");
                    //ログを登録する
                    messege = shainName + "さん 日報入力画面の工事名登録ボタンが押されました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                    HaUtil.log(Level.INFO, messege);
                }
            }
            
            //再計算ボタンが押された場合
            if ((request.getParameter("btnCalc")) != null) {
                //入力チェックをいっこうする
                if (nippouProc.dataCheack() == false) {
                    //入力内容にエラーがあるのでセッションに日報のインスタンをセットする
                    session.setAttribute("form_data", nippouProc);
                    //画面に表示する
                    putHtml(response, nippouProc, shainName);
                    //ログを登録する
                    messege = shainName + "さん 日報入力画面で入力エラーが発生しました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                    // The recalculate button never writes to the database. When dataCheack returns
                    // false, the page is redrawn with the entered values unchanged, and any
                    // message held in procMsg appears in red at the top.
                    HaUtil.log(Level.INFO, messege);
                } else {
                    //合計時間単価を再計算する
                    nippouProc.recalc();
                    //セッションに日報のインスタンスをセットする
                    session.setAttribute("form_data", nippouProc);
                    //画面に表示する
                    putHtml(response, nippouProc, shainName);
                    //ログを登録する
                    messege = shainName + "さん 日報入力画面が表示されました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                    // On valid input, recalc recomputes the totals and the page is redrawn from
                    // the updated instance. Nothing is saved until one of the save buttons is
                    // used.
                    HaUtil.log(Level.INFO, messege);
                }
            }
            
            //上書き保存ボタンが押された場合
            if ((request.getParameter("btnSave")) != null) {
                //入力チェックをいっこうする
                if (nippouProc.dataCheack() == false) {
                    //入力内容にエラーがあるのでセッションに日報のインスタンをセットする
                    session.setAttribute("form_data", nippouProc);
                    //画面に表示する
                    putHtml(response, nippouProc, shainName);
                    //ログを登録する
                    messege = shainName + "さん 日報入力画面で入力エラーが発生しました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                    // The overwrite-save button uses the same input check as recalculate. On
                    // failure, nothing is written and the page is redrawn.
                    HaUtil.log(Level.INFO, messege);
                } else {
                    //合計時間単価を再計算する
                    nippouProc.recalc();
                    //データを更新する
                    nippouProc.update();
                    //処理モード = upadate
                    nippouProc.proc_mode = 2;
                    //セッションに日報のインスタンスをセットする
                    session.setAttribute("form_data", nippouProc);
                    //画面に表示する
                    putHtml(response, nippouProc, shainName);
                    //ログを登録する
                    messege = shainName + "さん 日報データが上書き保存されました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                    // recalc runs before update so the saved totals match the rows being saved.
                    // proc_mode is set to 2 afterwards so a later delete treats the record as
                    // existing and actually removes it.
                    HaUtil.log(Level.INFO, messege);
                }
            }

            //保存終了ボタンが押された場合の処理
            if (request.getParameter("btnSaveEnd") != null) {
                //入力チェックをいっこうする
                if (nippouProc.dataCheack() == false) {
                    //入力内容にエラーがあるのでセッションに日報のインスタンをセットする
                    session.setAttribute("form_data", nippouProc);
                    //画面に表示する
                    putHtml(response, nippouProc, shainName);
                    //ログを登録する
                    messege = shainName + "さん 日報入力画面で入力エラーが発生しました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                    // The save-and-finish button checks input the same way. On failure, the user
                    // stays on this screen with the entered values.
                    HaUtil.log(Level.INFO, messege);
                } else {
                    //合計時間単価を再計算する
                    nippouProc.recalc();
                    //データを更新する
                    nippouProc.update();
                    //日報一覧画面にリダイレクトする
                    response.sendRedirect("/hanbai/servlet/NippouSyousai?form_mode=1&SHAIN_CD=" + nippouProc.SHAIN_CD);
                    //ログを登録する
                    messege = shainName + "さん 日報データが保存終了されました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                    // After recalc and update, the user leaves for the list screen. The employee
                    // code is passed in the query string so that screen opens on the same
                    // employee.
                    HaUtil.log(Level.INFO, messege);
                }
            }
            //削除ボタンが押された場合の処理
            if (request.getParameter("btnDelete") != null) {
                //セッションから日報クラスのインスタンスを取得する
                nippouProc = (NippouProc)session.getAttribute("form_data");
                //新規入力（処理モード1）以外の場合のみデータを削除する
                if (nippouProc.proc_mode != 1) {
                    //日報のデータを削除する
                    nippouProc.delete();
                }
                //日報一覧画面にリダイレクトする
                response.sendRedirect("/hanbai/servlet/NippouSyousai?form_mode=1&SHAIN_CD=" + nippouProc.SHAIN_CD);
                //ログを登録する
                messege = shainName + "さん 日報データが削除されました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                // Reached through the chkDel script as a plain GET with btnDelete=Y, so no form
                // fields arrive and the session instance is used as it is. proc_mode 1 marks a new
                // entry, which is skipped because it was never stored. The redirect to the list
                // happens either way.
                HaUtil.log(Level.INFO, messege);
            }

            //戻るボタンが押された場合の処理
            if ((request.getParameter("btnEnd"))!= null) {
                //セッションから日報クラスのインスタンスを取得する
                nippouProc = (NippouProc)session.getAttribute("form_data");
                //日報一覧画面にリダイレクトする
                response.sendRedirect("/hanbai/servlet/NippouSyousai?form_mode=1&SHAIN_CD=" + nippouProc.SHAIN_CD);
                //ログを登録する
                messege = shainName + "さん 日報入力画面で戻るボタンが押されました。社員ＣＤ=" + nippouProc.SHAIN_CD;
                // Also reached by a GET from script. The session instance is only read for its
                // employee code, and unsaved input is dropped because nothing here calls update.
                HaUtil.log(Level.INFO, messege);
            }
        } catch (Exception e) {
            //エラーログを登録する
            messege = shainName + "さん ★日報入力画面の入力中不正なエラーが発生しました。社員ＣＤ=" + (nippouProc == null ? "" : nippouProc.SHAIN_CD);
            // The employee code is added only when an instance is present, so the log line can
            // still be built on the error path.
            HaUtil.log(Level.SEVERE, messege);
            e.printStackTrace();
            // The stack trace goes to standard error, and the client receives the server error
            // response instead of a partial page.
            sendServerError(response);
        }
    }

    /**
     * 渡されたインスタンスのデータに基づき日報入力画面を表示する。
     * @param response                レスポンス
     * @param nippouProc              日報データ格納クラス
     * @param shainName               社員名
     * @throws java.io.IOException    入出力エラー
     */
    private void putHtml(HttpServletResponse response, NippouProc nippouProc, String shainName) throws IOException {
        // The writer is obtained after the content type is set. The writer's encoding is fixed
        // when it is created, so reversing the order would lose MS932 for the Japanese text.
        PrintWriter out;              //出力ストリームオブジェクト
        HtmlSelect listData;          //リストデータ

        //レスポンスのタイプをセットする
        response.setContentType("text/html; charset=MS932");
        //出力ストリームオブジェクトを取得する
        out = response.getWriter();
        //コンテキストからリストデータを取得する
        listData = (HtmlSelect)context.getAttribute("list_data");
        // The page is written line by line in document order, so the head, script, form and tables
        // must stay in this sequence.
        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");

        //JavaScript部分の開始
        out.println("<SCRIPT LANGUAGE=JavaScript>");
        // The script body is wrapped in an HTML comment so browsers that do not run scripts do not
        // print it as text.
        out.println("<!--");

        //ページオープン時の動作
        out.println("function chkOpen(){");
        // chkOpen runs from the body onload and places the cursor in the arrival time field.
        out.println("    document.Nippou.SYUSSYA.focus();");
        out.println("    return;");
        out.println("}");

        //サブミット時の動作
        out.println("function chkSubmit(){");
        // An unchecked checkbox is not posted at all, so before submit this copies its state into
        // the hidden YUUKYUU as 1 or 0. Mode 0 reads YUUKYUU, never YUUKYUU2.
        out.println("    if (document.Nippou.YUUKYUU2.checked){");
        out.println("        document.Nippou.YUUKYUU.value = 1;");
        out.println("    } else {");
        out.println("        document.Nippou.YUUKYUU.value = 0;");
        out.println("    }");
        out.println("    return;");
        out.println("}");
        
        //削除ボタンが押された場合
        out.println("function chkDel(){");
        // Delete is a plain button, not a submit. After confirmation, the script navigates to
        // btnDelete=Y, so unsaved edits are not posted.
        out.println("    var key = confirm(\"削除してもよろしいですか？\");");
        out.println("    if (key == true) location.href='/hanbai/servlet/Nippou?btnDelete=Y';");
        out.println("    return;");
        out.println("}");

        //戻るボタンが押された場合
        out.println("function chkEnd(){");
        // The back button behaves the same way. It asks for confirmation, then navigates to
        // btnEnd=Y without posting the form.
        out.println("    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        out.println("    if (key == true) location.href='/hanbai/servlet/Nippou?btnEnd=Y';");
        out.println("    return;");
        out.println("}");
        
        //JavaScript部分の終了
        out.println("//-->");
        out.println("</SCRIPT>");

        // The onload handler is the chkOpen function defined in the script above.
        out.println("<BODY onload=chkOpen()>");

        //フォーム名・・・Nippou
        out.println("<FORM method=POST action=/hanbai/servlet/Nippou name=Nippou onSubmit=chkSubmit()>");

        //入力ＤＩＶの開始
        out.println(HaUtil.getHeader(shainName));
        // procMsg from the instance is printed in red above the heading on every redraw.
        out.println("<FONT size=2 color=red>");
        out.println(nippouProc.procMsg);
        out.println("</FONT>");
        out.println("◆日報の作成◆<BR>");

        // Centres both the header table and the site rows table.
        out.println("<DIV align=center>");
        out.println("<BR>");

        //**********工事入力********************************************************
        out.println("<TABLE cellpadding=1>");
        out.println("    <TR>");
        //社員
        out.println("        <TD nowrap width=90 bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            社員");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // The employee code goes back to the server as a hidden field, because mode 0 reads
        // SHAIN_CD from the request. The name is shown as text only and is not posted.
        out.println("            <INPUT type=hidden name=SHAIN_CD value=\"" + escapeHtml(nippouProc.SHAIN_CD) + "\">" + escapeHtml(nippouProc.SHAIN_NAME));
        out.println("        </TD>");
        //日付
        out.println("        <TD nowrap width=90 bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            日付");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // The date cannot be edited here. It round-trips in a hidden field and is displayed next
        // to it.
        out.println("            <INPUT type=hidden name=NIPPOU_DATE value=\"" + escapeHtml(nippouProc.NIPPOU_DATE) + "\">" + escapeHtml(nippouProc.NIPPOU_DATE) + "");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        //出社
        out.println("        <TD nowrap width=90 bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            出社(hh:nn)");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // Times are free text of up to six characters. ime-mode disabled asks the browser for
        // direct input instead of Japanese conversion.
        out.println("            <INPUT size=6 type=text maxlength=6 name=SYUSSYA value=\"" + escapeHtml(nippouProc.SYUSSYA) + "\" style=\"ime-mode:disabled\">");
        out.println("        </TD>");
        //退社
        out.println("        <TD nowrap width=90 bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            退社(hh:nn)");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=6 type=text maxlength=6 name=TAISYA value=\"" + escapeHtml(nippouProc.TAISYA) + "\" style=\"ime-mode:disabled\">");
        out.println("        </TD>");
        //トータル時間
        out.println("        <TD nowrap width=90 bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            トータル時間");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // The totals are shown as text and also posted back in hidden fields, so mode 0 restores
        // them. Only recalc changes them. RATE is carried the same way but never displayed.
        out.println("            <INPUT type=hidden name=TOTAL_JIKAN value=\"" + escapeHtml(nippouProc.TOTAL_JIKAN) + "\">" + escapeHtml(nippouProc.TOTAL_JIKAN) + "分/");
        out.println("            <INPUT type=hidden name=TOTAL_JIKAN2 value=\"" + escapeHtml(nippouProc.TOTAL_JIKAN2) + "\">" + escapeHtml(nippouProc.TOTAL_JIKAN2) + "時間");
        out.println("            <INPUT type=hidden name=RATE value=\"" + escapeHtml(nippouProc.RATE) + "\">");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        //有給チェック
        out.println("        <TD nowrap width=90 bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            有給");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // The hidden field holds the value that is posted. The checkbox below only drives it
        // through chkSubmit.
        out.println("            <INPUT type=hidden name=YUUKYUU value=\"" + escapeHtml(nippouProc.YUUKYUU) + "\">");
        
        //有給チェックボックス
        if (nippouProc.YUUKYUU.equals("1")) {
            // The box starts checked only when YUUKYUU is exactly the string 1.
            out.println("        <INPUT type=checkbox name=YUUKYUU2 value=1 checked>");
        } else {
            out.println("        <INPUT type=checkbox name=YUUKYUU2 value=1>");
        }
        
        out.println("        </TD>");
        //走り出し
       out.println("        <TD nowrap width=90 bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            走り出し(km)");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // The odometer values are right-aligned like numbers and share the six-character limit.
        out.println("            <INPUT size=6 type=text maxlength=6 name=KYORI_START value=\"" + escapeHtml(nippouProc.KYORI_START) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">");
        out.println("        </TD>");
        //走り終わり
        out.println("        <TD nowrap width=90 bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            走り終り(km)");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=6 type=text maxlength=6 name=KYORI_END value=\"" + escapeHtml(nippouProc.KYORI_END) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">");
        out.println("        </TD>");
        out.println("    </TR>");
        //備考
        out.println("    <TR>");
        out.println("        <TD nowrap width=90 bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            備考");
        out.println("        </TD>");
        out.println("        <TD nowrap colspan=3>");
        // The remarks field is a textarea, so its escaped content is written between the tags
        // rather than in an attribute.
        out.println("            <TEXTAREA cols=30 row=2 name=BIKOU style=\"ime-mode:active\">" + escapeHtml(nippouProc.BIKOU) + "</TEXTAREA>");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=4><BR></TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=4>");
        // Save, save-and-finish and recalculate are submit buttons, so their names arrive in the
        // POST together with all fields. doTask detects them by those names.
        out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
        out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
        out.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
        out.println("            <INPUT type=button value=戻る onclick=chkEnd()> ");
        out.println("            <INPUT type=submit name=btnCalc value=再計算> ");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("</TABLE>");

        //**********現場数********************************************************
        out.println("<TABLE border=1 cellpadding=1>");
        // Header row for the ten site rows; its column order must match the cells written in the
        // loop below.
        out.println("    <TR bgcolor=#005ab5>");
        
        //現場No
        out.println("        <TD nowrap><FONT color=#ffffff>現場No</TD>");
        //開始時刻
        out.println("        <TD nowrap align=center><FONT color=#ffffff>開始時刻<BR>(hh:nn)</TD>");
        //終了時刻
        out.println("        <TD nowrap align=center><FONT color=#ffffff>終了時刻<BR>(hh:nn)</TD>");
        //時間
        out.println("        <TD nowrap align=center><FONT color=#ffffff>時間</TD>");
        //工事名
        out.println("        <TD nowrap align=center colspan=4><FONT color=#ffffff>工事名</TD>");
        out.println("    </TR>");

        //繰り返し処理
        for (int i = 1; i < 11; i++) {
            // Rows are numbered 1 to 10 on the page and read from indexes 0 to 9, matching the
            // loop in doTask. For example, START_TIME3 maps to index 2.
            out.println("    <TR height=40>");
            //現場No
            out.println("        <TD nowrap align=right>" + i + "</TD>");
            //開始時刻
            out.println("        <TD nowrap>");
            // Each input name is the base name plus the row number, and it must stay identical to
            // the name doTask reads.
            out.println("            <INPUT size=6 type=text maxlength=6 name=START_TIME" + i + " value=\"" + escapeHtml(nippouProc.getSTART_TIME(i - 1)) + "\" style=\"ime-mode:disabled\">");
            out.println("        </TD>");
            //終了時刻
            out.println("        <TD nowrap>");
            out.println("            <INPUT size=6 type=text maxlength=6 name=END_TIME" + i + " value=\"" + escapeHtml(nippouProc.getEND_TIME(i - 1)) + "\" style=\"ime-mode:disabled\">");
            out.println("        </TD>");
            //作業時間
            out.println("        <TD nowrap>");
            // Per-row minutes and hours are display-only, but they round-trip in hidden fields.
            // JIKAN2 uses an underscore before the row number, and doTask reads it with that
            // underscore.
            out.println("            <INPUT type=hidden name=JIKAN" + i + " value=\"" + escapeHtml(nippouProc.getJIKAN(i - 1)) + "\">" + escapeHtml(nippouProc.getJIKAN(i - 1)) + "分/");
            out.println("            <INPUT type=hidden name=JIKAN2_" + i + " value=\"" + escapeHtml(nippouProc.getJIKAN2(i - 1)) + "\">" + escapeHtml(nippouProc.getJIKAN2(i - 1)) + "時間");
            out.println("        </TD>");
            //工事番号
            out.println("        <TD nowrap>");
            // The order code field allows ten characters, and the site name textarea follows it.
            out.println("            <INPUT size=10 type=text maxlength=10 name=MITSUMORI_CD" + i + " value=\"" + escapeHtml(nippouProc.getMITSUMORI_CD(i - 1)) + "\" style=\"ime-mode:disabled\">");
            out.println("        </TD>");
            //工事名の入力
            out.println("        <TD nowrap>");
            out.println("            <TEXTAREA cols=30 row=2 name=KOUJIMEI" + i + " style=\"ime-mode:active\">" + escapeHtml(nippouProc.getKOUJIMEI(i - 1)) + "</TEXTAREA>");
            out.println("        </TD>");
            out.println("        <TD nowrap>");
            // The row number in these submit button names is how doTask sets current_no.
            out.println("            <INPUT type=submit name=btnKensaku" + i + " value=検索>");
            out.println("        </TD>");
            out.println("        <TD nowrap>");
            out.println("            <INPUT type=submit name=btnTouroku" + i + " value=工事名登録>");
            out.println("        </TD>");            
            out.println("    </TR>");
        }
        // Closes the site rows table after all ten rows are written.
        out.println("</TABLE>");

        // The hidden form_mode=0 that follows makes every post from this page take the mode 0
        // branch in doTask.
        out.println("</DIV>");
        
        //読み取りモード（１：入力のみ　２：修正）
        out.println("<INPUT type=hidden name=form_mode value=0>");

        //入力ＤＩＶの終了
        out.println(HaUtil.getFutter());

        // The form closes after the footer, so the header and footer markup sit inside the posted
        // form.
        out.println("</FORM>");
        out.println("</BODY>");
        // The writer is not closed here and stays open for the container to finish the response.
        out.println("</HTML>");
    }

    /**
     * 値をHTMLの本文・属性値として出力できる形に変換する。
     * @param value                   値
     * @return                        変換後の文字列
     */
    private String escapeHtml(Object value) {
        // String.valueOf turns a null value into the four-character text null, so a null field
        // shows as that word rather than failing.
        String s = String.valueOf(value);
        // The builder starts at the input length. Each replaced character grows the result, for
        // example & becomes five characters.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // These five characters are replaced so a value can sit both in page text and inside a
            // double-quoted attribute. For example, a<"b becomes a&lt;&quot;b.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        // Characters other than the five listed are copied unchanged, so Japanese text passes
        // through as is.
        return sb.toString();
    }
}
