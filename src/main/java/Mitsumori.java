/*
 * Drives the quote (見積書) entry and correction screen. Each request first takes the admin flag from
 * the session's ParamData. It then runs the form_mode branch: 1 builds a new quote with defaults,
 * 2 loads one by MITSUMORI_CD, 3 resumes after the product search, and 0 copies the posted header
 * and current-page row fields into the session object. After that it checks each button parameter
 * in turn. The MitsumoriProc kept under the session key form_data is the state shared between
 * requests and with the servlets reached by redirect, and every handler that redraws or redirects
 * to another screen stores it back first. putHtml writes the page, whose hidden form_mode=0 and
 * indexed control names feed the next submit back into the same parsing loops.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Uses members that this class does not declare and so takes from ServletBase: the context field,
 * nvl and sendServerError. doTask handles each request; putHtml, isLocked and escapeHtml are
 * private helpers used only here.
 */
public class Mitsumori extends ServletBase {
    /**
     * Works in two stages. The form_mode branch prepares mitProc as a fresh, loaded or
     * session-held object, and then independent button checks act on that same object. The checks
     * are separate if statements, not else-if, but a normal browser submit sends only the name of
     * the submit button that was clicked, so one handler runs per request.
     */
    public void doTask(HttpServletRequest req, HttpServletResponse res) {
        String userName = ""   ;  // ユーザ名
        String chAdmin   = ""   ;  // 管理者フラグ
        // Admin flag behind every lock decision in this request. It stays empty unless ListForm is
        // 1 or 5. Later tests compare it only with "1" and "3", so an empty value fails every lock
        // test and the user gets a fully editable page.
        String chkAdmin = ""   ;  // 管理者フラグ        
        // Starts as a new, empty process object for modes 1 and 2 to fill. Modes 0 and 3 and the
        // delete and return handlers replace it with the copy held under form_data in the session.
        MitsumoriProc mitProc = new MitsumoriProc();

        // Everything runs inside one try. A missing session attribute, such as param_data, causes
        // a NullPointerException on first use, and the catch block turns it into a log entry and a
        // server error response.
        try{
            // セッション取得
            HttpSession session = req.getSession( true );
            // ユーザー名取得
            userName = (String) session.getAttribute( "user_name" );
            // サーブレット名登録
            session.setAttribute( "servlet_name", "Mitsumori" );
            // コンテクスト取得
            String key = (String) context.getAttribute( "lisence_key" );
            // リクエストパラメータ取得
            String form_mode = nvl( req.getParameter( "form_mode" ));
            // パラメータ取得
            ParamData pData = (ParamData) session.getAttribute( "param_data" );
            // The admin flag depends on which list screen the user came from: ListForm 1 takes
            // Admin1 and ListForm 5 takes Admin5. The same ListForm is sent back as form_mode when
            // the save, delete and return handlers redirect to MitsumoriList.
            if( pData.ListForm.equals("1")) { chkAdmin = pData.Admin1;}
            if( pData.ListForm.equals("5")) { chkAdmin = pData.Admin5;}

            // 画面呼び出し時の処理
            if( form_mode.equals( "1" )) { 
                // 初期処理
                mitProc.init();
                // 件数・システム状態チェック
                if( mitProc.getRowCount() >= 5) {
                    // The system-state redirect is considered only when the process reports five
                    // or more rows, and is sent only when system_ok is also NG. With four rows, or
                    // with system_ok set to anything else, the new-quote screen is prepared
                    // normally.
                    if( pData.system_ok.equals( "NG" )) {
                        res.sendRedirect( "/hanbai/servlet/SystemError1");
                    }
                }
                // 初期値の設定
                mitProc.form_page      = 0;
                // proc_mode 1 marks an unsaved new quote. putHtml shows the creation title for it,
                // and the delete handler refuses to delete while it is 1. A successful 上書き保存
                // switches it to 2.
                mitProc.proc_mode      = 1;
                mitProc.MITSUMORI_DATE = HaUtil.getToday();
                mitProc.YUKOUKIGEN        = HaUtil.getToday(31);
                mitProc.KEISYOU           = "御中";
                mitProc.SHAIN_NAME       = userName;
                // Tax rate and rounding are strings like every other field here. 5 and 四捨五入 are
                // only starting values; the user can change them through the SYOUHIZEIRITSU input
                // and the HASUU_KUBUN selection before any recalculation.
                mitProc.SYOUHIZEIRITSU    = "5";
                mitProc.HASUU_KUBUN     = "四捨五入";
                // Keeps the first seven characters of today's date string. For a date in
                // yyyy/mm/dd form this leaves yyyy/mm, the year-month form that the SEIKYUU_DATE
                // calendar button writes and that chkUpdateJYUCYUU derives in the browser.
                mitProc.SEIKYUU_DATE        = HaUtil.left(HaUtil.getToday(), 7);
                mitProc.MITSUMORI_KAKUDO  = "見積作業中";
                // KAKUDO_DATE starts as today alongside the starting status. After that, only the
                // browser scripts chkUpdateKAKUDO and chkPrint5 change it, because putHtml renders
                // it read-only.
                mitProc.KAKUDO_DATE        = HaUtil.getToday();
                mitProc.TANTOU_SHITEN       = pData.Shiten;
                // The detail loops cover indices form_page*10-10 up to but not including
                // form_page*10. With form_page at 0 that range would be -10 to -1, so nextPage is
                // called after the reset and before the object is stored and drawn. Page 1 covers
                // rows 0 to 9.
                mitProc.nextPage();
                // セッションへプロセス情報を保存
                session.setAttribute( "form_data", mitProc );
                // 画面作成
                this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                // Logged only after the session is updated and the page is written. A failure
                // while rendering skips this line and goes to the catch block instead.
                HaUtil.log( Level.INFO, userName + "さん 見積書新規登録画面が表示されました。");
            }

            // 画面呼び出し時の処理（修正）
            if( form_mode.equals( "2" )) { 
                // 初期化処理
                mitProc.init();
                // パラメータの取得
                mitProc.proc_mode = 2;
                // Edit mode also starts from a fresh instance. Only the quote number comes from
                // the request, and select() is called after it is set.
                mitProc.MITSUMORI_CD = nvl( req.getParameter( "MITSUMORI_CD" ));;
                // ＤＢより処理
                mitProc.select();
                // セッションへプロセス情報を保存
                session.setAttribute( "form_data", mitProc );
                // 画面表示
                this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                // The loaded object replaces whatever form_data the session held, so opening an
                // edit here drops any unsaved quote left from an earlier screen.
                HaUtil.log( Level.INFO, userName + "さん 見積書修正画面が表示されました。見積No=" + mitProc.MITSUMORI_CD );
            }

            // 画面呼び出し時の処理（商品画面から戻ってきた場合）
            if( form_mode.equals( "3" )) { 
                // セッションより処理
                mitProc = (MitsumoriProc) session.getAttribute( "form_data" );
                // 再計算
                mitProc.recalc();
                // セッションへプロセス情報を保存
                session.setAttribute( "form_data", mitProc );
                // 画面表示
                this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                // Mode 3 is the return path from the product search. The btnSyouhin handler stored
                // the object with current_no set before redirecting to SyouhinList. Here the
                // session copy is recalculated and redrawn without reading any form fields.
                HaUtil.log( Level.INFO, userName + "さん 製品検索画面から戻りました。見積No=" + mitProc.MITSUMORI_CD );
            }

            // 画面内でのアクション
            if(form_mode.equals( "0" )){
                // セッションよりデータ取得
                mitProc = (MitsumoriProc) session.getAttribute( "form_data" );
                // パラメータの取得
                mitProc.MITSUMORI_CD    = nvl( req.getParameter( "MITSUMORI_CD"    ));
                // Mode 0 is the page's own submit, marked by the hidden form_mode field that
                // putHtml writes. Every header field is copied into the session object before any
                // button handler runs, so handlers such as btnSave and btnNext see exactly what
                // the user last typed.
                mitProc.MITSUMORI_DATE  = nvl( req.getParameter( "MITSUMORI_DATE"  ));
                mitProc.YUKOUKIGEN         = nvl( req.getParameter( "YUKOUKIGEN"         ));
                mitProc.KOKYAKU_CD         = nvl( req.getParameter( "KOKYAKU_CD"         ));
                mitProc.KOKYAKUMEI         = nvl( req.getParameter( "KOKYAKUMEI"         ));
                mitProc.KEISYOU            = nvl( req.getParameter( "KEISYOU"            ));
                mitProc.KOUJIMEI           = nvl( req.getParameter( "KOUJIMEI"           ));
                mitProc.KOUJIBASYO         = nvl( req.getParameter( "KOUJIBASYO"         ));
                mitProc.BIKOU              = nvl( req.getParameter( "BIKOU"              ));
                mitProc.SHIYOU             = nvl( req.getParameter( "SHIYOU"             ));
                mitProc.SHAIN_CD           = nvl( req.getParameter( "SHAIN_CD"           ));
                mitProc.SHAIN_NAME         = nvl( req.getParameter( "SHAIN_NAME"         ));
                // The totals (SYOUKEI, SYOUHIZEI, GOUKEI, GENKA, ARARIEKI, RIEKIRITSU) are
                // rendered as ordinary inputs. The values copied here are whatever was left in
                // those boxes, until a handler below calls recalc.
                mitProc.SYOUKEI            = nvl( req.getParameter( "SYOUKEI"            ));
                mitProc.SYOUHIZEIRITSU     = nvl( req.getParameter( "SYOUHIZEIRITSU"     ));
                mitProc.HASUU_KUBUN      = nvl( req.getParameter( "HASUU_KUBUN"        ));
                mitProc.SYOUHIZEI          = nvl( req.getParameter( "SYOUHIZEI"          ));
                mitProc.GOUKEI             = nvl( req.getParameter( "GOUKEI"             ));
                mitProc.GENKA              = nvl( req.getParameter( "GENKA"              ));
                mitProc.ARARIEKI           = nvl( req.getParameter( "ARARIEKI"           ));
                mitProc.RIEKIRITSU         = nvl( req.getParameter( "RIEKIRITSU"         ));
                mitProc.SEIKYUU_DATE         = nvl( req.getParameter( "SEIKYUU_DATE"         ));
                mitProc.MITSUMORI_KAKUDO       = nvl( req.getParameter( "MITSUMORI_KAKUDO"       ));
                mitProc.KAKUDO_DATE        = nvl( req.getParameter( "KAKUDO_DATE"        ));
                mitProc.NOUKI              = nvl( req.getParameter( "NOUKI"              ));
                mitProc.KOKYAKU_TANTOU         = nvl( req.getParameter( "KOKYAKU_TANTOU"         ));
                mitProc.KOUJI_TANTOU        = nvl( req.getParameter( "KOUJI_TANTOU"        ));
                mitProc.KOUJI_TANTOU2        = nvl( req.getParameter( "KOUJI_TANTOU2"        ));
                mitProc.KOUJI_TANTOU3        = nvl( req.getParameter( "KOUJI_TANTOU3"        ));
                mitProc.KOUJI_TANTOU4        = nvl( req.getParameter( "KOUJI_TANTOU4"        ));
                mitProc.SYUURYOU_DATE      = nvl( req.getParameter( "SYUURYOU_DATE"      ));
                mitProc.JYUCYUU_DATE       = nvl( req.getParameter( "JYUCYUU_DATE"       ));
                mitProc.TANTOU_SHITEN         = nvl( req.getParameter( "TANTOU_SHITEN"         ));
                // KEY_NO, TD_TEHAI and TS_TEHAI are editable whenever isLocked is false, even when
                // putHtml makes the other header fields read-only. What is posted here can
                // therefore differ from the stored value in that case too.
                mitProc.KEY_NO             = nvl( req.getParameter( "KEY_NO"             ));
                mitProc.TD_TEHAI           = nvl( req.getParameter( "TD_TEHAI"           ));
                mitProc.TS_TEHAI           = nvl( req.getParameter( "TS_TEHAI"           ));
                mitProc.NYUUKYO_DATE       = nvl( req.getParameter( "NYUUKYO_DATE"       ));
                // The posted lock flag is accepted only when isLocked is false. With chkAdmin 1
                // and a stored DATA_LOCK of 1, the hidden field is ignored and the record stays
                // locked. With chkAdmin empty, the value that chkSubmit copied from the checkbox
                // can set it to 0 or 1.
                if( !isLocked( chkAdmin, mitProc )) {
                    mitProc.DATA_LOCK          = nvl( req.getParameter( "DATA_LOCK"          ));
                }
                // Reads back only the ten rows of the page on screen, using the same index range
                // and the same name-plus-index parameter names as putHtml. For form_page 2 it
                // reads BUNRUI_CD10 through BUNRUI_CD19, and so on. Rows on other pages keep the
                // values already in the session object.
                for( int ii = mitProc.form_page*10-10; ii < mitProc.form_page*10; ii++){
                    // The code fields BUNRUI_CD, BUNRUI2_CD, SYOUHIN_CD, SHIRESAKI_CD and POS_NO
                    // come from hidden inputs. They return with the values the page was drawn
                    // with, not with anything the user typed.
                    mitProc.setBUNRUI_CD(       ii, nvl( req.getParameter( "BUNRUI_CD"       + ii )));
                    mitProc.setBUNRUIMEI(       ii, nvl( req.getParameter( "BUNRUIMEI"       + ii )));
                    mitProc.setBUNRUI2_CD(       ii, nvl( req.getParameter( "BUNRUI2_CD"       + ii )));
                    mitProc.setBUNRUIMEI2(       ii, nvl( req.getParameter( "BUNRUIMEI2"       + ii )));
                    mitProc.setSYOUHIN_CD(      ii, nvl( req.getParameter( "SYOUHIN_CD"     + ii )));
                    mitProc.setSYOUHINMEI(      ii, nvl( req.getParameter( "SYOUHINMEI"     + ii )));
                    mitProc.setMEISAISHIYOU(      ii, nvl( req.getParameter( "MEISAISHIYOU"     + ii )));
                    mitProc.setKOSYOU(          ii, nvl( req.getParameter( "KOSYOU"         + ii )));
                    // SUURYOU, TANKA and KINGAKU belong to the quoted line of the row. The S_
                    // fields below belong to the second, execution line, which the page header
                    // labels 実行数量, 実行単価 and 実行金額.
                    mitProc.setSUURYOU(         ii, nvl( req.getParameter( "SUURYOU"        + ii )));
                    mitProc.setTANKA(           ii, nvl( req.getParameter( "TANKA"          + ii )));
                    mitProc.setKINGAKU(         ii, nvl( req.getParameter( "KINGAKU"        + ii )));
                    mitProc.setMEISAIBIKOU(         ii, nvl( req.getParameter( "MEISAIBIKOU"        + ii )));
                    mitProc.setPRINT_FLG(         ii, nvl( req.getParameter( "PRINT_FLG"        + ii )));
                    mitProc.setSHIRESAKI_CD(         ii, nvl( req.getParameter( "SHIRESAKI_CD"        + ii )));
                    mitProc.setSHIRESAKIMEI(         ii, nvl( req.getParameter( "SHIRESAKIMEI"        + ii )));
                    mitProc.setS_KOSYOU(          ii, nvl( req.getParameter( "S_KOSYOU"         + ii )));
                    mitProc.setS_SUURYOU(         ii, nvl( req.getParameter( "S_SUURYOU"        + ii )));
                    mitProc.setS_TANKA(           ii, nvl( req.getParameter( "S_TANKA"          + ii )));
                    mitProc.setS_KINGAKU(         ii, nvl( req.getParameter( "S_KINGAKU"        + ii )));
                    mitProc.setNYUUKA_DATE(         ii, nvl( req.getParameter( "NYUUKA_DATE"        + ii )));
                    // POS_NO is drawn only as plain text plus a hidden copy, so the value read
                    // here is the one the page was rendered with.
                    mitProc.setPOS_NO(         ii, nvl( req.getParameter( "POS_NO"        + ii )));
                }
            }

            // 再計算ボタンが押された時の処理
            if( req.getParameter( "btnCalc" ) != null ) {
                // データチェック
                if ( mitProc.dataCheack()) {
                    // 再計算
                    mitProc.recalc();
                    // セッションへプロセス情報を保存
                    session.setAttribute( "form_data", mitProc );
                    // 画面表示
                    this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                    // recalc runs only after dataCheack succeeds. Both outcomes store the object
                    // and redraw the page, so on an input error the posted values stay on screen.
                    // Apart from recalc, the two branches differ only in the log message.
                    HaUtil.log( Level.INFO, userName + "さん 見積書画面の再計算ボタンが押されました。見積No=" + mitProc.MITSUMORI_CD );
                } else {
                    // セッションへプロセス情報を保存
                    session.setAttribute( "form_data", mitProc );
                    // 画面表示
                    this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                    HaUtil.log( Level.INFO, userName + "さん 見積書画面で入力エラーが発生しました。見積No=" + mitProc.MITSUMORI_CD );
                }
            }

            // 次項ボタンが押された時の処理
            if( req.getParameter( "btnNext" ) != null ) {
                // 再計算
                mitProc.recalc();
                // 次項
                mitProc.nextPage();
                // セッションへプロセス情報を保存
                session.setAttribute( "form_data", mitProc );
                // 画面表示
                this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                // recalc runs before nextPage, while the rows just posted from the current page
                // are in the object. The render that follows and the next submit both use whatever
                // form_page nextPage leaves.
                HaUtil.log( Level.INFO, userName + "さん 見積書画面の次項ボタンが押されました。見積No=" + mitProc.MITSUMORI_CD );
            }

            // 前項ボタンが押された時の処理
            if( req.getParameter( "btnBack" ) != null ) {
                // 再計算
                mitProc.recalc();
                // 前項
                mitProc.backPage();
                // セッションへプロセス情報を保存
                session.setAttribute( "form_data", mitProc );
                // 画面表示
                this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                // Same order as the 次項 handler, with backPage instead. putHtml writes the 前項
                // button only when form_page is not 1.
                HaUtil.log( Level.INFO, userName + "さん 見積書画面の前項ボタンが押されました。見積No=" + mitProc.MITSUMORI_CD );
            }

            // 日報照会ボタンが押された時の処理
            if( req.getParameter( "btnNippou" ) != null ) {
                // 再計算
                mitProc.recalc();
                // セッションへプロセス情報を保存
                session.setAttribute( "form_data", mitProc );
                // サーブレットへリダイレクト
                res.sendRedirect( "/hanbai/servlet/MitsumoriNippou?form_mode=1&MITSUMORI_CD=" + mitProc.MITSUMORI_CD + "&ARARIEKI=" + mitProc.ARARIEKI);
                // The report servlet is reached by redirect, with the quote number and gross
                // profit in the query string. The recalculated object is stored first, so the
                // session copy matches those two values. putHtml offers this button only when
                // option_ok is OK and NIPPOU_SET5 is 1.
                HaUtil.log( Level.INFO, userName + "さん 見積書画面の日報照会ボタンが押されました。見積No=" + mitProc.MITSUMORI_CD );
            }

            // 製品検索ボタンが押された時の処理
            for( int ii = mitProc.form_page*10-10; ii < mitProc.form_page*10; ii++){
                // Each row has its own search button, named btnSyouhin plus the row index, so the
                // loop checks the ten names of the current page. current_no records which row's
                // button was pressed, and form_mode 3 is the branch that resumes from the stored
                // object.
                if( req.getParameter( "btnSyouhin" + ii ) != null ) {  
                    // 現在行取得
                    mitProc.current_no = ii;
                    // セッションへプロセス情報を保存
                    session.setAttribute( "form_data", mitProc );
                    // サーブレットへリダイレクト
                    res.sendRedirect( "/hanbai/servlet/SyouhinList?form_mode=1");
                    HaUtil.log( Level.INFO, userName + "さん 見積書画面の製品検索ボタンが押されました。見積No=" + mitProc.MITSUMORI_CD );
                }
            }

            // 行挿入ボタンが押された時の処理
            for( int ii = mitProc.form_page*10-10; ii < mitProc.form_page*10; ii++){
                // Insert acts on the absolute index of the row whose button was pressed. For
                // example, btnLineIns12 on page 2 calls lineInsert(12). The object already holds
                // the rows just posted, because the mode 0 branch ran first.
                if( req.getParameter( "btnLineIns" + ii ) != null ) {
                    // 明細行挿入
                    mitProc.lineInsert( ii );
                    // セッションへプロセス情報を保存
                    session.setAttribute( "form_data", mitProc );
                    // 画面表示
                    this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                    HaUtil.log( Level.INFO, userName + "さん 見積書画面の行挿入ボタンが押されました。見積No=" + mitProc.MITSUMORI_CD );
                }
            }

            // 行削除ボタンが押された時の処理
            for( int ii = mitProc.form_page*10-10; ii < mitProc.form_page*10; ii++){
                // lineDelete also receives the absolute row index, not the position on the page.
                // The first row of page 3 is index 20.
                if( req.getParameter( "btnLineDel" + ii ) != null ) {
                    // 明細行削除
                    mitProc.lineDelete( ii );
                    // セッションへプロセス情報を保存
                    session.setAttribute( "form_data", mitProc );
                    // 画面表示
                    this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                    HaUtil.log( Level.INFO, userName + "さん 見積書画面の行削除ボタンが押されました。見積No=" + mitProc.MITSUMORI_CD );
                }
            }

            // 上書き保存ボタンが押された時の処理
            if( req.getParameter( "btnSave" ) != null ) {
                // 見積No自動採番
                mitProc.autoKeyCdSet();
                // データチェック
                if ( !isLocked( chkAdmin, mitProc ) && mitProc.dataCheack()) {
                    // 再計算
                    mitProc.recalc();
                    // 登録
                    mitProc.update();
                    // 修正モードセット
                    mitProc.proc_mode = 2;
                    // セッションへプロセス情報を保存
                    session.setAttribute( "form_data", mitProc );
                    // 画面表示
                    this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                    // Reached only when isLocked is false and dataCheack passes; because of the &&
                    // order, dataCheack is not called at all for a locked record. autoKeyCdSet has
                    // already run before the check, matching the screen note beside 見積No. After
                    // update, proc_mode becomes 2, so the redrawn page shows the correction title
                    // and later deletes are permitted.
                    HaUtil.log( Level.INFO, userName + "さん 見積データが上書き保存されました。見積No=" + mitProc.MITSUMORI_CD );
                } else {
                    // セッションへプロセス情報を保存
                    session.setAttribute( "form_data", mitProc );
                    // 画面表示
                    this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                    // Both a locked record and a failed check land here. Nothing is written, and
                    // the object is stored and redrawn so the posted values stay on screen.
                    HaUtil.log( Level.INFO, userName + "さん 見積書画面で入力エラーが発生しました。見積No=" + mitProc.MITSUMORI_CD );
                }
            }

            // 保存終了ボタンが押された時の処理
            if( req.getParameter( "btnSaveEnd" ) != null ) {
                // 見積No自動採番
                mitProc.autoKeyCdSet();
                // データチェック
                if ( !isLocked( chkAdmin, mitProc ) && mitProc.dataCheack()) {
                    // 再計算
                    mitProc.recalc();
                    // 登録
                    mitProc.update();
                    // サーブレットへリダイレクト
                    res.sendRedirect( "/hanbai/servlet/MitsumoriList?form_mode=" + pData.ListForm );
                    // 保存終了 differs from 上書き保存 only after a successful update. Instead of storing
                    // and redrawing, it redirects to MitsumoriList with the ListForm the user came
                    // from.
                    HaUtil.log( Level.INFO, userName + "さん 見積データが保存終了されました。見積No=" + mitProc.MITSUMORI_CD );
                } else {
                    // セッションへプロセス情報を保存
                    session.setAttribute( "form_data", mitProc );
                    // 画面表示
                    this.putHtml( res, mitProc, userName, chkAdmin, pData.option_ok, pData.NIPPOU_SET5 );
                    // Same failure path as 上書き保存: a locked record or a failed check leaves the
                    // user on the quote screen with the typed values.
                    HaUtil.log( Level.INFO, userName + "さん 見積書画面で入力エラーが発生しました。見積No=" + mitProc.MITSUMORI_CD );
                }
            }

            // 削除ボタンが押された時の処理
            if( req.getParameter( "btnDelete" ) != null ) {
                // セッションよりデータ取得
                mitProc = (MitsumoriProc) session.getAttribute( "form_data" );
                // 登録データで削除可能な場合、削除
                if( mitProc.proc_mode != 1 && !(( chkAdmin.equals("1") && mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3"))) {
                    // 削除
                    mitProc.delete();
                }
                // サーブレットへリダイレクト
                res.sendRedirect( "/hanbai/servlet/MitsumoriList?form_mode=" + pData.ListForm );
                // chkDel reaches this handler with a GET that carries only btnDelete=Y, so no form
                // fields arrive and the object is taken from the session here. delete() is skipped
                // for a new quote (proc_mode 1), for chkAdmin 3, and for chkAdmin 1 on a locked
                // record. This is the same condition that disables the 削除 button in putHtml, and
                // unlike isLocked, chkAdmin 3 blocks deletion even when the record is unlocked.
                // The redirect follows either way.
                HaUtil.log( Level.INFO, userName + "さん 見積データが削除されました。見積No=" + mitProc.MITSUMORI_CD );
            }

            // 戻るボタンが押された時の処理
            if( req.getParameter( "btnEnd" ) != null ) {
                // セッションよりデータ取得
                mitProc = (MitsumoriProc) session.getAttribute( "form_data" );
                // サーブレットへリダイレクト
                res.sendRedirect( "/hanbai/servlet/MitsumoriList?form_mode=" + pData.ListForm );
                // Also reached by a bare GET, from chkEnd. Nothing is saved; the session copy is
                // read only for the quote number in the log.
                HaUtil.log( Level.INFO, userName + "さん 見積書画面の戻るボタンが押されました。見積No=" + mitProc.MITSUMORI_CD );
            }

        } catch (Exception e) {
            // mitProc is null here when a form_data lookup found nothing, hence the null check
            // before reading MITSUMORI_CD.
            HaUtil.log( Level.SEVERE, userName + "さん ★見積書画面で不正なエラーが発生しました。見積No=" + ( mitProc != null ? mitProc.MITSUMORI_CD : "" ));
            e.printStackTrace();
            sendServerError(res);
        }

    }

    // ----------------------------------------------------------
    // HTML作成処理
    // ----------------------------------------------------------
    private void putHtml( HttpServletResponse res, MitsumoriProc mitProc
        , String userName, String chkAdmin, String optKey, String nippou5 ) throws IOException {
        // Writes the whole quote page for the given process object. The charset has to be set
        // before getWriter is obtained for the writer to encode in MS932, which carries the
        // Japanese labels and values below.
        res.setContentType("text/html; charset=MS932");
        PrintWriter pw = res.getWriter();

        // Two render switches decided once per page. ReadOnly is appended to buttons as the
        // disabled attribute, and ReadMode is appended to inputs as a tinted readonly style.
        String ReadOnly = "";                                       // 読込専用文字列
        String ReadMode = "";                                       // 読込専用チェック
        // Condition A: chkAdmin 1 on a locked record, or chkAdmin 3 whatever the lock. Several
        // fields below use a second test instead, (chkAdmin 1 or 3) and DATA_LOCK 1, which is the
        // isLocked test. For chkAdmin 3 with DATA_LOCK 0, A is true and the second test is false.
        // Most fields then turn read-only, while the construction staff lists, KEY_NO, TD_TEHAI,
        // TS_TEHAI, the status and the save buttons stay usable.
        if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
            ReadOnly = " disabled";
            ReadMode = " style=\"background-color:#C8E9FF\" readonly=true";
        }
        // コンテクスト取得
        HtmlSelect hData = (HtmlSelect) context.getAttribute( "list_data" );

        pw.println("<HTML>");
        pw.println("<HEAD>");
        pw.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        pw.println("</HEAD>");

        // カレンダーの呼び出しＪＳ
        pw.println("<script src='/hanbai/calendar.js' language=JavaScript></script>");

        pw.println("<SCRIPT LANGUAGE=JavaScript>");
        pw.println("<!--");
        // 現在日付の呼び出しＪＳ
        pw.println("    var nowdate = new Date();");
        // Today's date is taken once when the page loads. getMonth counts from zero, hence the +1,
        // and mon and date are still numbers at this point.
        pw.println("    var year = nowdate.getFullYear();");
        pw.println("    var mon  = nowdate.getMonth() + 1;");
        pw.println("    var date = nowdate.getDate();");
        // フォーカス設定ＪＳ
        pw.println("function chkOpen(){");
        pw.println("    document.Mitsumori.MITSUMORI_CD.focus();");
        // Month and day are zero-padded only here, in the onload handler: month 5 becomes the
        // string 05, and day 12 stays 12. The status and print scripts below build yyyy/mm/dd from
        // these variables, so they depend on chkOpen having run.
        pw.println("    if (mon < 10){");
        pw.println("        mon+=\"\";");
        pw.println("        mon = \"0\" + mon;");
        pw.println("    }");
        pw.println("    if (date < 10){");
        pw.println("        date+=\"\";");
        pw.println("        date = \"0\" + date;");
        pw.println("    }");
        pw.println("    return;");
        pw.println("}");
        // データロック値設定ＪＳ
        pw.println("function chkSubmit(){");
        // Runs on submit and copies the visible checkbox into the hidden DATA_LOCK field as 1 or
        // 0. The hidden field is what the server reads. It is posted even when the checkbox is
        // disabled, since disabled controls are not submitted.
        pw.println("    if (document.Mitsumori.DATA_LOCK2.checked){");
        pw.println("        document.Mitsumori.DATA_LOCK.value = 1;");
        pw.println("    } else {");
        pw.println("        document.Mitsumori.DATA_LOCK.value = 0;");
        pw.println("    }");
        pw.println("    return;");
        pw.println("}");
        // 削除ボタン
        pw.println("function chkDel(){");
        // Asks for confirmation, then leaves the form by GET with only btnDelete=Y, so edits since
        // the last submit are not posted.
        pw.println("    var key = confirm(\"削除してもよろしいですか？\");");
        pw.println("    if (key == true) location.href='/hanbai/servlet/Mitsumori?btnDelete=Y';");
        pw.println("    return;");
        pw.println("}");
        // 終了ボタン
        pw.println("function chkEnd(){");
        // Same pattern for 戻る: confirming discards whatever was typed since the last submit and
        // goes through the btnEnd handler to the list.
        pw.println("    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        pw.println("    if (key == true) location.href='/hanbai/servlet/Mitsumori?btnEnd=Y';");
        pw.println("    return;");
        pw.println("}");

        // 見積確度更新ＪＳ
        pw.println("function chkUpdateKAKUDO(){");
        // Runs when the status selection changes. Choosing 受注済 stamps today as the order date in
        // yyyy/mm/dd form and its year-month, yyyy/mm, as the billing month.
        pw.println("    if (document.Mitsumori.MITSUMORI_KAKUDO.value == '受注済'){");
        pw.println("        document.Mitsumori.JYUCYUU_DATE.value = year + \"/\" + mon + \"/\" + date;");
        pw.println("        document.Mitsumori.SEIKYUU_DATE.value = year + \"/\" + mon;");
        pw.println("    }");
        // Either completion status stamps today into the construction end date.
        pw.println("    if (document.Mitsumori.MITSUMORI_KAKUDO.value == '工事終了済' ||");
        pw.println("        document.Mitsumori.MITSUMORI_KAKUDO.value == '先売工事済'){");
        pw.println("        document.Mitsumori.SYUURYOU_DATE.value = year + \"/\" + mon + \"/\" + date;");
        pw.println("    }");
        // Every status change, whether or not one of the cases above matched, refreshes the status
        // date.
        pw.println("    document.Mitsumori.KAKUDO_DATE.value = year + \"/\" + mon + \"/\" + date;");
        pw.println("    return;");
        pw.println("}");

        // 受注確定日時更新ＪＳ
        pw.println("function chkUpdateJYUCYUU(){");
        // Finds the last slash in the order date and copies everything before it into the billing
        // month. For a value in yyyy/mm/dd form the last slash is at index 7, giving yyyy/mm. With
        // no slash, len stays 0 and the billing month is emptied.
        pw.println("    len = 0;");
        pw.println("    str = document.Mitsumori.JYUCYUU_DATE.value;");
        pw.println("    for (i = 0; i < str.length; i++){");
        pw.println("        if (str.charAt(i) == '/') {");
        pw.println("            len = i;");
        pw.println("        }");
        pw.println("    }");
        pw.println("    document.Mitsumori.SEIKYUU_DATE.value = document.Mitsumori.JYUCYUU_DATE.value.substr(0, len);");
        pw.println("    return;");
        pw.println("}");

        // 見積書印刷ボタン
        pw.println("function chkPrint(){");
        pw.println("    alert(\"見積書を印刷します。ＯＫボタンでMicrosoft Excelが起動されます。\");");
        // Each print button opens its servlet in a new window with no parameters in the URL.
        // Values typed since the last submit have not been sent to the server.
        pw.println("    window.open('/hanbai/servlet/PrintMitsumori');");
        pw.println("    return;");
        pw.println("}");

        // 納品・請求書印刷ボタン
        pw.println("function chkPrint2(){");
        pw.println("    alert(\"納品・請求書を印刷します。ＯＫボタンでMicrosoft Excelが起動されます。\");");
        pw.println("    window.open('/hanbai/servlet/PrintNouhin');");
        pw.println("    return;");
        pw.println("}");

        // 実行予算印刷ボタン
        pw.println("function chkPrint3(){");
        pw.println("    alert(\"実行予算書を印刷します。ＯＫボタンでMicrosoft Excelが起動されます。\");");
        pw.println("    window.open('/hanbai/servlet/PrintYosan');");
        pw.println("    return;");
        pw.println("}");

        // 指定用紙印刷ボタン
        pw.println("function chkPrint4(){");
        pw.println("    alert(\"指定用紙を印刷します。ＯＫボタンでMicrosoft Excelが起動されます。\");");
        pw.println("    window.open('/hanbai/servlet/PrintInpact');");
        pw.println("    return;");
        pw.println("}");

        // 作業指示書印刷ボタン
        pw.println("function chkPrint5(){");
        pw.println("    alert(\"作業指示書を印刷します。ＯＫボタンでMicrosoft Excelが起動されます。\");");
        // 受注済→工事中
        pw.println("    if (document.Mitsumori.MITSUMORI_KAKUDO.value == '受注済'){");
        // Printing the work instruction also advances the status in the browser: 受注済 becomes 工事中
        // and 先売上 becomes 先売工事中, each with today's status date. These changes exist only in the
        // form, so 保存終了 is enabled and 戻る is disabled, leaving saving as the button that leaves
        // the screen.
        pw.println("        document.Mitsumori.MITSUMORI_KAKUDO.value = '工事中';");
        pw.println("        document.Mitsumori.KAKUDO_DATE.value = year + \"/\" + mon + \"/\" + date;");
        // 保存終了資格付与
        pw.println("        document.Mitsumori.btnSaveEnd.disabled = false;");
        // 終了禁止
        pw.println("        document.Mitsumori.btnEnd.disabled = true;");
        pw.println("    }");
        // 先売上→先売工事中
        pw.println("    if (document.Mitsumori.MITSUMORI_KAKUDO.value == '先売上'){");
        pw.println("        document.Mitsumori.MITSUMORI_KAKUDO.value = '先売工事中';");
        pw.println("        document.Mitsumori.KAKUDO_DATE.value = year + \"/\" + mon + \"/\" + date;");
        // 保存終了資格付与
        pw.println("        document.Mitsumori.btnSaveEnd.disabled = false;");
        // 終了禁止
        pw.println("        document.Mitsumori.btnEnd.disabled = true;");
        pw.println("    }");
        // 作業指示書出力
        pw.println("    window.open('/hanbai/servlet/PrintShiji');");
        pw.println("    return;");
        pw.println("}");

        pw.println("//-->");
        pw.println("</SCRIPT>");

        // chkOpen runs on load, focusing the quote number and padding the date parts the later
        // scripts use.
        pw.println("<BODY onload=chkOpen()>");
        // Every submit button posts back to this servlet. chkSubmit runs first and syncs the
        // checkbox into the hidden DATA_LOCK field.
        pw.println("<FORM method=POST action=/hanbai/servlet/Mitsumori name=Mitsumori onSubmit=chkSubmit()>");
        pw.println( HaUtil.getHeader( userName ));
        pw.println("<FONT size=2 color=red>");
        // procMsg from the process object is printed in red above the screen title.
        pw.println( mitProc.procMsg );
        pw.println("</FONT>");
        // proc_mode 1 (new and unsaved) gets the creation title. Any other value, such as 2 after
        // a load or save, gets the correction and deletion title.
        if( mitProc.proc_mode == 1 ){
            pw.println("◆見積書・納品書の作成◆<BR>");
        } else {
            pw.println("◆見積書・納品書の訂正・削除◆<BR>");
        }
        pw.println("<BR>");
        pw.println("<TABLE cellpadding=1>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            見積No");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");     // 見積番号
        // Values go through escapeHtml before being placed in the double-quoted value attribute,
        // so quotes or angle brackets in stored data are shown as text.
        pw.println( "            <INPUT size=10 type=text maxlength=10 name=MITSUMORI_CD "
            + "value=\"" + escapeHtml( mitProc.MITSUMORI_CD ) + "\""
            + " style=\"ime-mode:disabled\""
            + ReadMode + ">");
        // The lock icon depends only on DATA_LOCK, not on the admin flag, so every user sees it on
        // a locked record.
        if( mitProc.DATA_LOCK.equals("1") ) {
            pw.println("<img src=/hanbai/images/lock2.gif border=0>未入力の場合、自動採番");
        } else {
            pw.println("未入力の場合、自動採番");
        }
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            見積書作成日");      // 見積書作成日
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=MITSUMORI_DATE "
            + "value=\"" + escapeHtml( mitProc.MITSUMORI_DATE ) + "\""
            + " style=\"ime-mode:disabled\""
            + ReadMode + ">");
        // Calendar buttons call wrtCalendar from calendar.js with the target field and the format.
        // Under condition A, ReadOnly disables them along with the readonly input.
        pw.println( "            <INPUT name=MITSUMORI_DATE_CAL type=button "
            + "style=\"background-image: url(/hanbai/images/calendar.gif);"
            + "background-color:#ffffff;"
            + "width:15px;height:14px;"
            + "border:0;cursor:pointer;\" "
            + "onClick=\"wrtCalendar(event,this.form.MITSUMORI_DATE,'yyyy/mm/dd');\""
            + ReadOnly + "> yyyy/mm/dd" );
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            見積有効期限日");      // 見積有効期限日
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap colspan=3>");
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=YUKOUKIGEN "
            + "value=\"" + escapeHtml( mitProc.YUKOUKIGEN ) + "\""
            + " style=\"ime-mode:disabled\""
            + ReadMode + ">");
        pw.println( "            <INPUT name=YUKOUKIGEN_CAL type=button "
            + "style=\"background-image: url(/hanbai/images/calendar.gif);"
            + "background-color:#ffffff;"
            + "width:15px;height:14px;"
            + "border:0;cursor:pointer;\" "
            + "onClick=\"wrtCalendar(event,this.form.YUKOUKIGEN,'yyyy/mm/dd');\""
            + ReadOnly + "> yyyy/mm/dd" );
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        // 顧客コード
        pw.println( "            <INPUT type=hidden name=KOKYAKU_CD "
            + "value=\"" + escapeHtml( mitProc.KOKYAKU_CD ) + "\""
            + ReadMode + ">");
        // The customer code travels in a hidden input beside this label and is posted back
        // unchanged in mode 0.
        pw.println( "            顧客名");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // Under condition A, the customer appears as a readonly text input holding the current
        // name. Otherwise a selection list is built from the shared list_data, with the current
        // name passed in as the selected value.
        if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
            pw.println( "        <INPUT size=43 type=text maxlength=100 name=KOKYAKUMEI" );
            pw.println( " value=\"" + escapeHtml( mitProc.KOKYAKUMEI ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <SELECT name=KOKYAKUMEI>");
            // getHtmlSelect returns the markup for the named master list. The closing SELECT tag
            // is added here, so it stays paired with the opening tag above.
            pw.println( hData.getHtmlSelect( "KOKYAKU_MST", mitProc.KOKYAKUMEI) + "</SELECT>" );
        }
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            敬称");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=8 type=text maxlength=50 name=KEISYOU "
            + "value=\"" + escapeHtml( mitProc.KEISYOU ) + "\""
            + " style=\"ime-mode:active\""
            + ReadMode + ">");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            顧客担当者");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap colspan=3>");
        pw.println( "            <INPUT size=22 type=text maxlength=50 name=KOKYAKU_TANTOU "
            + "value=\"" + escapeHtml( mitProc.KOKYAKU_TANTOU ) + "\""
            + " style=\"ime-mode:active\""
            + ReadMode + ">");
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            工事名");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // Textareas carry their value as escaped element content, not as an attribute.
        pw.println( "            <TEXTAREA cols=30 row=2 name=KOUJIMEI"
            + " style=\"ime-mode:active\""
            + ReadMode + ">" + escapeHtml( mitProc.KOUJIMEI ) + "</TEXTAREA>");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            工事場所");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <TEXTAREA cols=30 row=2 name=KOUJIBASYO"
            + " style=\"ime-mode:active\""
            + ReadMode + ">" + escapeHtml( mitProc.KOUJIBASYO ) + "</TEXTAREA>");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            工事概要");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap colspan=3>");
        pw.println( "            <TEXTAREA cols=30 row=2 name=SHIYOU"
            + " style=\"ime-mode:active\""
            + ReadMode + ">" + escapeHtml( mitProc.SHIYOU ) + "</TEXTAREA>");
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        // The employee code is always a hidden input without ReadMode and is posted back
        // unchanged.
        pw.println( "            <INPUT type=hidden name=SHAIN_CD "
            + "value=\"" + escapeHtml( mitProc.SHAIN_CD ) + "\">");
        pw.println( "            見積担当者");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
            pw.println( "        <INPUT size=20 type=text maxlength=50 name=SHAIN_NAME" );
            pw.println( " value=\"" + escapeHtml( mitProc.SHAIN_NAME ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <SELECT name=SHAIN_NAME>");
            pw.println( hData.getHtmlSelect( "SHAIN_MST", mitProc.SHAIN_NAME) + "</SELECT>" );
        }
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            小計");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // Totals are right-aligned inputs. They are read-only only under condition A; otherwise
        // they can be edited and are posted back in mode 0.
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=SYOUKEI "
            + "value=\"" + escapeHtml( mitProc.SYOUKEI ) + "\""
            + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
            + ReadMode + ">円");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            利益率");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=7 type=text maxlength=7 name=RIEKIRITSU "
            + "value=\"" + escapeHtml( mitProc.RIEKIRITSU ) + "\""
            + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
            + ReadMode + ">％");
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            端数区分");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
            pw.println( "        <INPUT size=10 type=text maxlength=50 name=HASUU_KUBUN" );
            pw.println( " value=\"" + escapeHtml( mitProc.HASUU_KUBUN ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <SELECT name=HASUU_KUBUN>");
            pw.println( hData.getHtmlSelect( "HASUU_KUBUN_MST", mitProc.HASUU_KUBUN) + "</SELECT>" );
        }
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            消費税");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=SYOUHIZEI "
            + "value=\"" + escapeHtml( mitProc.SYOUHIZEI ) + "\""
            + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
            + ReadMode + ">円");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            消費税率");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=4 type=text maxlength=4 name=SYOUHIZEIRITSU "
            + "value=\"" + escapeHtml( mitProc.SYOUHIZEIRITSU ) + "\""
            + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
            + ReadMode + ">％");
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            原価");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=GENKA "
            + "value=\"" + escapeHtml( mitProc.GENKA ) + "\""
            + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
            + ReadMode + ">円");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            合計");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=GOUKEI "
            + "value=\"" + escapeHtml( mitProc.GOUKEI ) + "\""
            + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
            + ReadMode + ">円");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            粗利益");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=ARARIEKI "
            + "value=\"" + escapeHtml( mitProc.ARARIEKI ) + "\""
            + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
            + ReadMode + ">円");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            担当支店");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
            pw.println( "        <INPUT size=22 type=text maxlength=50 name=TANTOU_SHITEN" );
            pw.println( " value=\"" + escapeHtml( mitProc.TANTOU_SHITEN ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <SELECT name=TANTOU_SHITEN>");
            pw.println( hData.getHtmlSelect( "TANTOU_SHITEN_MST", mitProc.TANTOU_SHITEN) + "</SELECT>" );
        }
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            受注確定日");      // 受注確定日
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // Typing a new order date fires chkUpdateJYUCYUU, which rewrites the billing month from
        // it.
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=JYUCYUU_DATE "
            + "value=\"" + escapeHtml( mitProc.JYUCYUU_DATE ) + "\""
            + " style=\"ime-mode:disabled\""
            + "  onchange=chkUpdateJYUCYUU()"
            + ReadMode + ">");
        pw.println( "            <INPUT name=JYUCYUU_DATE_CAL type=button "
            + "style=\"background-image: url(/hanbai/images/calendar.gif);"
            + "background-color:#ffffff;"
            + "width:15px;height:14px;"
            + "border:0;cursor:pointer;\" "
            + "onClick=\"wrtCalendar(event,this.form.JYUCYUU_DATE,'yyyy/mm/dd');\""
            + ReadOnly + "> yyyy/mm/dd" );
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            入居確定日");      // 入居確定日
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=NYUUKYO_DATE "
            + "value=\"" + escapeHtml( mitProc.NYUUKYO_DATE ) + "\""
            + " style=\"ime-mode:disabled\""
            + ReadMode + ">");
        pw.println( "            <INPUT name=NYUUKYO_DATE_CAL type=button "
            + "style=\"background-image: url(/hanbai/images/calendar.gif);"
            + "background-color:#ffffff;"
            + "width:15px;height:14px;"
            + "border:0;cursor:pointer;\" "
            + "onClick=\"wrtCalendar(event,this.form.NYUUKYO_DATE,'yyyy/mm/dd');\""
            + ReadOnly + "> yyyy/mm/dd" );
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            工事担当者1");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // From here, several fields switch on the isLocked test, (chkAdmin 1 or 3) and DATA_LOCK
        // 1, instead of condition A. For chkAdmin 3 on an unlocked record, this construction staff
        // list is still a selection, although ReadMode is active on most other inputs.
        if( (chkAdmin.equals("1")||chkAdmin.equals("3")) && mitProc.DATA_LOCK.equals("1")) {
            pw.println( "        <INPUT size=20 type=text maxlength=50 name=KOUJI_TANTOU" );
            pw.println( " value=\"" + escapeHtml( mitProc.KOUJI_TANTOU ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <SELECT name=KOUJI_TANTOU>");
            pw.println( hData.getHtmlSelect( "KOUJI_TANTOU_MST", mitProc.KOUJI_TANTOU) + "</SELECT>" );
        }
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            鍵管理Ｎｏ");      // 鍵管理Ｎｏ
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // When the record is locked for this admin, KEY_NO gets ReadMode. Otherwise it is written
        // without ReadMode and stays editable, even when condition A makes the surrounding fields
        // read-only.
        if( (chkAdmin.equals("1")||chkAdmin.equals("3")) && mitProc.DATA_LOCK.equals("1")) {
            // ロック時は読込専用
            pw.println( "        <INPUT size=22 type=text maxlength=50 name=KEY_NO"
                + " value=\"" + escapeHtml( mitProc.KEY_NO ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <INPUT size=22 type=text maxlength=50 name=KEY_NO"
                + " value=\"" + escapeHtml( mitProc.KEY_NO ) + "\""
                + " style=\"ime-mode:disabled\">");
        }
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            工事終了日");      // 工事終了日
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=SYUURYOU_DATE "
            + "value=\"" + escapeHtml( mitProc.SYUURYOU_DATE ) + "\""
            + " style=\"ime-mode:disabled\""
            + ReadMode + ">");
        pw.println( "            <INPUT name=SYUURYOU_DATE_CAL type=button "
            + "style=\"background-image: url(/hanbai/images/calendar.gif);"
            + "background-color:#ffffff;"
            + "width:15px;height:14px;"
            + "border:0;cursor:pointer;\" "
            + "onClick=\"wrtCalendar(event,this.form.SYUURYOU_DATE,'yyyy/mm/dd');\""
            + ReadOnly + "> yyyy/mm/dd" );
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            納期");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=NOUKI "
            + "value=\"" + escapeHtml( mitProc.NOUKI ) + "\""
            + " style=\"ime-mode:disabled\""
            + ReadMode + ">");
        pw.println( "            <INPUT name=NOUKI_CAL type=button "
            + "style=\"background-image: url(/hanbai/images/calendar.gif);"
            + "background-color:#ffffff;"
            + "width:15px;height:14px;"
            + "border:0;cursor:pointer;\" "
            + "onClick=\"wrtCalendar(event,this.form.NOUKI,'yyyy/mm/dd');\""
            + ReadOnly + "> yyyy/mm/dd" );
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            工事担当者2");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        if( (chkAdmin.equals("1")||chkAdmin.equals("3")) && mitProc.DATA_LOCK.equals("1")) {
            pw.println( "        <INPUT size=20 type=text maxlength=50 name=KOUJI_TANTOU2" );
            pw.println( " value=\"" + escapeHtml( mitProc.KOUJI_TANTOU2 ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <SELECT name=KOUJI_TANTOU2>");
            pw.println( hData.getHtmlSelect( "KOUJI_TANTOU_MST", mitProc.KOUJI_TANTOU2) + "</SELECT>" );
        }
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            通電手配");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // TD_TEHAI here and TS_TEHAI below follow the same two-way rule as KEY_NO.
        if( (chkAdmin.equals("1")||chkAdmin.equals("3")) && mitProc.DATA_LOCK.equals("1")) {
            pw.println( "        <INPUT size=22 type=text maxlength=50 name=TD_TEHAI"
                + " value=\"" + escapeHtml( mitProc.TD_TEHAI ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <INPUT size=22 type=text maxlength=50 name=TD_TEHAI"
                + " value=\"" + escapeHtml( mitProc.TD_TEHAI ) + "\""
                + " style=\"ime-mode:disabled\">");
        }
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5 rowspan=2><FONT color=#ffffff>");
        pw.println( "            備考");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap rowspan=2>");
        pw.println( "            <TEXTAREA cols=30 row=2 name=BIKOU"
            + " style=\"ime-mode:active\""
            + ReadMode + ">" + escapeHtml( mitProc.BIKOU ) + "</TEXTAREA>");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            請求年月度");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // The billing month uses wrtNengetsu with a yyyy/mm format, a year-month picker unlike the
        // day pickers elsewhere on the page.
        pw.println( "            <INPUT size=9 type=text maxlength=9 name=SEIKYUU_DATE "
            + "value=\"" + escapeHtml( mitProc.SEIKYUU_DATE ) + "\""
            + " style=\"ime-mode:disabled\""
            + ReadMode + ">");
        pw.println( "            <INPUT name=SEIKYUU_DATE_CAL type=button "
            + "style=\"background-image: url(/hanbai/images/calendar.gif);"
            + "background-color:#ffffff;"
            + "width:15px;height:14px;"
            + "border:0;cursor:pointer;\" "
            + "onClick=\"wrtNengetsu(event,this.form.SEIKYUU_DATE,'yyyy/mm');\""
            + ReadOnly + "> yyyy/mm" );
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            工事担当者3");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        if( (chkAdmin.equals("1")||chkAdmin.equals("3")) && mitProc.DATA_LOCK.equals("1")) {
            pw.println( "        <INPUT size=20 type=text maxlength=50 name=KOUJI_TANTOU3" );
            pw.println( " value=\"" + escapeHtml( mitProc.KOUJI_TANTOU3 ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <SELECT name=KOUJI_TANTOU3>");
            pw.println( hData.getHtmlSelect( "KOUJI_TANTOU_MST", mitProc.KOUJI_TANTOU3) + "</SELECT>" );
        }
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            通水手配");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        if( (chkAdmin.equals("1")||chkAdmin.equals("3")) && mitProc.DATA_LOCK.equals("1")) {
            pw.println( "        <INPUT size=22 type=text maxlength=50 name=TS_TEHAI"
                + " value=\"" + escapeHtml( mitProc.TS_TEHAI ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <INPUT size=22 type=text maxlength=50 name=TS_TEHAI"
                + " value=\"" + escapeHtml( mitProc.TS_TEHAI ) + "\""
                + " style=\"ime-mode:disabled\">");
        }
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            見積確度");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // Only the selection carries onchange=chkUpdateKAKUDO. The browser stamps the status,
        // order, billing and end dates only when the record is not locked for this admin.
        if( (chkAdmin.equals("1")||chkAdmin.equals("3")) && mitProc.DATA_LOCK.equals("1")) {
            pw.println( "        <INPUT size=20 type=text maxlength=50 name=MITSUMORI_KAKUDO" );
            pw.println( " value=\"" + escapeHtml( mitProc.MITSUMORI_KAKUDO ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <SELECT name=MITSUMORI_KAKUDO onchange=chkUpdateKAKUDO()>");
            pw.println( hData.getHtmlSelect( "MITSUMORI_KAKUDO_MST", mitProc.MITSUMORI_KAKUDO) + "</SELECT>" );
        }
        // KAKUDO_DATE is always readonly. It changes only through chkUpdateKAKUDO, chkPrint5, or
        // the server-side default for a new quote.
        pw.println( "            <INPUT size=15 type=text maxlength=15 name=KAKUDO_DATE " 
            + "value=\"" + escapeHtml( mitProc.KAKUDO_DATE ) + "\""
            + " style=\"ime-mode:disabled\" readonly=true>");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            工事担当者4");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        if( (chkAdmin.equals("1")||chkAdmin.equals("3")) && mitProc.DATA_LOCK.equals("1")) {
            pw.println( "        <INPUT size=20 type=text maxlength=50 name=KOUJI_TANTOU4" );
            pw.println( " value=\"" + escapeHtml( mitProc.KOUJI_TANTOU4 ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
        } else {
            pw.println( "        <SELECT name=KOUJI_TANTOU4>");
            pw.println( hData.getHtmlSelect( "KOUJI_TANTOU_MST", mitProc.KOUJI_TANTOU4) + "</SELECT>" );
        }
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
        pw.println( "            データロック");
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        // ロック値
        pw.println( "            <INPUT type=hidden name=DATA_LOCK "
                  + "value=\"" + escapeHtml( mitProc.DATA_LOCK ) + "\">");
        // The checkbox reflects the stored lock and can be toggled only by users whose flag is
        // neither 1 nor 3. For flags 1 and 3 it is disabled, and the hidden DATA_LOCK filled by
        // chkSubmit is posted instead. The server ignores that value whenever isLocked is true.
        if( mitProc.DATA_LOCK.equals("1")) {
            if( !chkAdmin.equals("1") && !chkAdmin.equals("3")) {
                pw.println( "    <INPUT type=checkbox name=DATA_LOCK2 value=1 checked>");
            } else {
                pw.println( "    <INPUT type=checkbox name=DATA_LOCK2 value=1 checked disabled>");
            }
        } else {
            if( !chkAdmin.equals("1") && !chkAdmin.equals("3")) {
                pw.println( "    <INPUT type=checkbox name=DATA_LOCK2 value=1>");
            } else {
                pw.println( "    <INPUT type=checkbox name=DATA_LOCK2 value=1 disabled>");
            }
        }
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR>");
        pw.println( "        <TD nowrap colspan=6>");
        // Save buttons are disabled only when the record is locked for this admin, the same
        // isLocked test the save handlers apply. Under condition A alone they stay enabled.
        if( (chkAdmin.equals("1")||chkAdmin.equals("3")) && mitProc.DATA_LOCK.equals("1")) {
            pw.println( "        <INPUT type=submit name=btnSave value=上書き保存" + ReadOnly + "> ");
            pw.println( "        <INPUT type=submit name=btnSaveEnd value=保存終了" + ReadOnly + "> ");
        } else {
            pw.println( "        <INPUT type=submit name=btnSave value=上書き保存> ");
            pw.println( "        <INPUT type=submit name=btnSaveEnd value=保存終了> ");
        }
        // The delete button uses condition A, the same test the btnDelete handler applies. 戻る and
        // the print buttons are never disabled here.
        pw.println( "            <INPUT type=button name=btnDel value=削除 onclick=chkDel()" + ReadOnly + "> ");
        pw.println( "            <INPUT type=button name=btnEnd value=戻る onclick=chkEnd()> ");
        pw.println( "            <INPUT type=button name=btnPrint value=見積書 onclick=chkPrint()> ");
        pw.println( "            <INPUT type=button name=btnPrint2 value=納品・請求書 onclick=chkPrint2()> ");
        pw.println( "            <INPUT type=button name=btnPrint4 value=指定用紙 onclick=chkPrint4()> ");
        pw.println( "            <INPUT type=button name=btnPrint3 value=実行予算書 onclick=chkPrint3()> ");
        pw.println( "            <INPUT type=button name=btnPrint5 value=作業指示書 onclick=chkPrint5()>　　　　");
        pw.println( "            <INPUT type=submit name=btnCalc value=再計算" + ReadOnly + "> ");
        // 日報が使用可能な場合
        if( optKey.equals("OK") && nippou5.equals("1") ) {
            // Offered only when optKey is OK and nippou5 is 1. Otherwise the btnNippou handler
            // cannot be reached from this page.
            pw.println( "        <INPUT type=submit name=btnNippou value=日報照会> ");
        }
        pw.println( "        </TD>");
        pw.println( "        <TD nowrap>");
        pw.println( "            ページ番号" + mitProc.form_page );
        pw.println( "            <INPUT type=submit name=btnNext value=次項" + ReadOnly + "> ");
        // 前項 is left out on page 1. 次項 is always offered, and how far it can go is up to nextPage.
        if( mitProc.form_page != 1 ){
            pw.println( "        <INPUT type=submit name=btnBack value=前項" + ReadOnly + "> ");
        }
        pw.println( "        </TD>");
        pw.println( "    </TR>");
        pw.println("</TABLE>");

        // In the detail table, each item takes two table rows: the quoted line on top and the
        // execution line below, with most cells spanning both.
        pw.println("<TABLE border=1 cellpadding=1>");
        pw.println( "    <TR bgcolor=#005ab5>");
        pw.println( "        <TD nowrap rowspan=2>　</TD>");
        pw.println( "        <TD nowrap rowspan=2><FONT color=#ffffff>項<BR>番</TD>"); // 項番
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>大項目</TD>");
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>中項目</TD>");
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>名称<BR>(メーカー)</TD>");
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>検索</TD>");
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>品番・仕様／<BR>規格・色</TD>");
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>単位<BR>(呼称)</TD>");
        pw.println( "        <TD nowrap align=center><FONT color=#ffffff>見積数量</TD>");
        pw.println( "        <TD nowrap align=center><FONT color=#ffffff>見積単価</TD>");
        pw.println( "        <TD nowrap align=center><FONT color=#ffffff>見積金額</TD>");
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>備考</TD>"); // 備考
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>印<BR>刷</TD>");
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>仕入先名</TD>");
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>入荷日</TD>");
        pw.println( "        <TD nowrap rowspan=2 align=center><FONT color=#ffffff>ＰＯＳＮＯ</TD>");
        pw.println( "    </TR>");
        pw.println( "    <TR bgcolor=#005ab5>");
        pw.println( "        <TD nowrap align=center><FONT color=#ffffff>実行数量</TD>");
        pw.println( "        <TD nowrap align=center><FONT color=#ffffff>実行単価</TD>");
        pw.println( "        <TD nowrap align=center><FONT color=#ffffff>実行金額</TD>");
        pw.println( "    </TR>");
        // 明細行の表示（１ページ１０行）
        for( int ii = mitProc.form_page*10-10; ii < mitProc.form_page*10; ii++){
            // 明細１
            pw.println( "    <TR>");
            // Draws the same ten indices that the mode 0 loop reads and names every control with
            // the absolute row index. For example, on page 2 the first insert button is
            // btnLineIns10, which the insert handler passes to lineInsert(10).
            pw.println( "        <TD nowrap><INPUT type=submit name=btnLineIns" + ii + " value=挿入" + ReadOnly + "></TD>");
            // The displayed item number is the index plus one, so index 10 shows as 11.
            pw.println( "        <TD nowrap rowspan=2 align=right>" + (ii+1) + "</TD>");
            pw.println( "        <TD nowrap rowspan=2 width=60>");
            // Hidden code fields accompany the visible names, so the codes return through the form
            // unchanged.
            pw.println( "            <INPUT type=hidden name=BUNRUI_CD" + ii
                + " value=\"" + escapeHtml( mitProc.getBUNRUI_CD(ii) ) + "\">");
            // Row fields follow condition A: read-only text inputs when it holds, master-list
            // selections otherwise.
            if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
                pw.println("        <INPUT size=19 type=text maxlength=50 name=BUNRUIMEI" + ii);
                pw.println(" value=\"" + escapeHtml( mitProc.getBUNRUIMEI(ii) ) + "\""
                    + " style=\"ime-mode:disabled\""
                    + ReadMode + ">");
            } else {
                pw.println("        <SELECT name=BUNRUIMEI" + ii + ">");
                pw.println( hData.getHtmlSelect( "BUNRUI_MST",mitProc.getBUNRUIMEI(ii)) + "</SELECT>");
            }
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap rowspan=2 width=60>");
            pw.println( "            <INPUT type=hidden name=BUNRUI2_CD" + ii
                + " value=\"" + escapeHtml( mitProc.getBUNRUI2_CD(ii) ) + "\">");
            if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
                pw.println("        <INPUT size=13 type=text maxlength=50 name=BUNRUIMEI2" + ii);
                pw.println(" value=\"" + escapeHtml( mitProc.getBUNRUIMEI2(ii) ) + "\""
                    + " style=\"ime-mode:disabled\""
                    + ReadMode + ">");
            } else {
                pw.println("        <SELECT name=BUNRUIMEI2" + ii + ">");
                pw.println( hData.getHtmlSelect( "BUNRUI2_MST",mitProc.getBUNRUIMEI2(ii)) + "</SELECT>");
            }
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap rowspan=2 width=60>");
            pw.println( "            <INPUT type=hidden name=SYOUHIN_CD" + ii
                + " value=\"" + escapeHtml( mitProc.getSYOUHIN_CD(ii) ) + "\">");
            pw.println( "            <TEXTAREA cols=24 row=2 name=SYOUHINMEI" + ii
                + " style=\"ime-mode:active\""
                + ReadMode + ">"
                + escapeHtml( mitProc.getSYOUHINMEI(ii) ) + "</TEXTAREA>");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap rowspan=2 width=30>");
            // Per-row product search. doTask matches btnSyouhin plus this index and records the
            // index in current_no.
            pw.println( "            <INPUT type=submit name=btnSyouhin" + ii + " value=検索" + ReadOnly + ">");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap rowspan=2 width=132>");
            pw.println( "            <TEXTAREA cols=24 row=2 name=MEISAISHIYOU" + ii
                + " style=\"ime-mode:active\""
                + ReadMode + ">"
                + escapeHtml( mitProc.getMEISAISHIYOU(ii) ) + "</TEXTAREA>");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap width=36>");
            if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
                pw.println("        <INPUT size=6 type=text maxlength=50 name=KOSYOU" + ii);
                pw.println(" value=\"" + escapeHtml( mitProc.getKOSYOU(ii) ) + "\""
                    + " style=\"ime-mode:disabled\""
                    + ReadMode + ">");
            } else {
                pw.println("        <SELECT name=KOSYOU" + ii + ">");
                pw.println( hData.getHtmlSelect( "KOSYOU_MST",mitProc.getKOSYOU(ii)) + "</SELECT>");
            }
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap width=42>");
            pw.println( "            <INPUT size=7 type=text maxlength=7 name=SUURYOU" + ii
                + " value=\"" + escapeHtml( mitProc.getSUURYOU(ii) ) + "\""
                + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
                + ReadMode + ">");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap width=90>");
            pw.println( "            <INPUT size=15 type=text maxlength=15 name=TANKA" + ii
                + " value=\"" + escapeHtml( mitProc.getTANKA(ii) ) + "\""
                + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
                + ReadMode + ">");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap width=90>");
            pw.println( "            <INPUT size=15 type=text maxlength=15 name=KINGAKU" + ii
                + " value=\"" + escapeHtml( mitProc.getKINGAKU(ii) ) + "\""
                + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
                + ReadMode + ">");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap rowspan=2 width=132>");
            pw.println( "            <TEXTAREA cols=24 row=2 name=MEISAIBIKOU" + ii
                + " style=\"ime-mode:active\""
                + ReadMode + ">"
                + escapeHtml( mitProc.getMEISAIBIKOU(ii) ) + "</TEXTAREA>");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap rowspan=2 width=12>");
            pw.println( "            <INPUT size=2 type=text maxlength=2 name=PRINT_FLG" + ii
                + " value=\"" + escapeHtml( mitProc.getPRINT_FLG(ii) ) + "\""
                + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
                + ReadMode + ">");
            pw.println( "        </TD>");

            pw.println( "        <TD nowrap rowspan=2 width=60>");
            pw.println( "            <INPUT type=hidden name=SHIRESAKI_CD" + ii
                + " value=\"" + escapeHtml( mitProc.getSHIRESAKI_CD(ii) ) + "\">");
            if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
                pw.println("        <INPUT size=40 type=text maxlength=50 name=SHIRESAKIMEI" + ii);
                pw.println(" value=\"" + escapeHtml( mitProc.getSHIRESAKIMEI(ii) ) + "\""
                    + " style=\"ime-mode:disabled\""
                    + ReadMode + ">");
            } else {
                pw.println("        <SELECT name=SHIRESAKIMEI" + ii + ">");
                pw.println( hData.getHtmlSelect( "SHIRESAKI_MST", mitProc.getSHIRESAKIMEI(ii)) + "</SELECT>");
            }
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap rowspan=2 width=120>");
            pw.println( "            <INPUT size=15 type=text maxlength=15 name=NYUUKA_DATE" + ii
                + " value=\"" + escapeHtml( mitProc.getNYUUKA_DATE(ii) ) + "\""
                + " style=\"ime-mode:disabled\""
                + ReadMode + ">");
            // Each row's calendar button targets its own NYUUKA_DATE field through the index in
            // the field name.
            pw.println( "            <INPUT name=NYUUKA_DATE_CAL" + ii
                + " type=button "
                + "style=\"background-image: url(/hanbai/images/calendar.gif);"
                + "background-color:#ffffff;"
                + "width:15px;height:14px;"
                + "border:0;cursor:pointer;\" "
            + "onClick=\"wrtCalendar(event,this.form.NYUUKA_DATE" + ii + ",'yyyy/mm/dd');\""
            + ReadOnly + ">");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap rowspan=2 width=24 align=right>");
            // POS_NO is shown as plain text with a hidden copy for posting, so the page offers no
            // way to edit it.
            pw.println( "            <INPUT type=hidden name=POS_NO" + ii
                + " value=\"" + escapeHtml( mitProc.getPOS_NO(ii) ) + "\">"
                + escapeHtml( mitProc.getPOS_NO(ii) )
                + "");
            pw.println( "        </TD>");
            pw.println( "    </TR>");
            // 明細２
            pw.println( "    <TR>");
            // The delete button sits in the item's second row, under the insert button in the
            // first.
            pw.println( "        <TD nowrap bgcolor=#f08080><INPUT type=submit name=btnLineDel" + ii + " value=削除" + ReadOnly + "></TD>");
            // The execution line's unit uses the same KOSYOU_MST list as the quoted line.
            pw.println( "        <TD nowrap width=36 bgcolor=#afeeee>");
            if( (chkAdmin.equals("1")&&mitProc.DATA_LOCK.equals("1")) || chkAdmin.equals("3")) {
                pw.println("        <INPUT size=6 type=text maxlength=50 name=S_KOSYOU" + ii);
                pw.println(" value=\"" + escapeHtml( mitProc.getS_KOSYOU(ii) ) + "\""
                    + " style=\"ime-mode:disabled\""
                    + ReadMode + ">");
            } else {
                pw.println("        <SELECT name=S_KOSYOU" + ii + ">");
                pw.println( hData.getHtmlSelect( "KOSYOU_MST",mitProc.getS_KOSYOU(ii)) + "</SELECT>");
            }
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap width=42 bgcolor=#afeeee>");
            pw.println( "            <INPUT size=7 type=text maxlength=7 name=S_SUURYOU" + ii
                + " value=\"" + escapeHtml( mitProc.getS_SUURYOU(ii) ) + "\""
                + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
                + ReadMode + ">");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap width=90 bgcolor=#afeeee>");
            pw.println( "            <INPUT size=15 type=text maxlength=15 name=S_TANKA" + ii
                + " value=\"" + escapeHtml( mitProc.getS_TANKA(ii) ) + "\""
                + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
                + ReadMode + ">");
            pw.println( "        </TD>");
            pw.println( "        <TD nowrap width=90 bgcolor=#afeeee>");
            pw.println( "            <INPUT size=15 type=text maxlength=15 name=S_KINGAKU" + ii
                + " value=\"" + escapeHtml( mitProc.getS_KINGAKU(ii) ) + "\""
                + " style=\"TEXT-ALIGN:right;ime-mode:disabled\""
                + ReadMode + ">");
            pw.println( "        </TD>");
            pw.println( "    </TR>");
        }

        pw.println("</TABLE>");

        // Every submit of this form carries form_mode 0, so doTask copies the posted fields before
        // checking which button was pressed.
        pw.println("<INPUT type=hidden name=form_mode value=0>");

        pw.println( HaUtil.getFutter());
        pw.println("</FORM>");

        pw.println("</BODY>");
        pw.println("</HTML>");

    }

    // ----------------------------------------------------------
    // ロック中の更新不可判定
    // ----------------------------------------------------------
    private static boolean isLocked( String chkAdmin, MitsumoriProc mitProc ) {
        // True only for admin flag 1 or 3 on a record whose DATA_LOCK is 1. Putting the constant
        // first makes a null DATA_LOCK give false instead of throwing. For example, chkAdmin 3
        // with DATA_LOCK 0 gives false, so saving is allowed although putHtml shows most fields
        // read-only. An empty chkAdmin gives false for any lock value.
        return (chkAdmin.equals("1")||chkAdmin.equals("3")) && "1".equals( mitProc.DATA_LOCK );
    }

    // ----------------------------------------------------------
    // HTML文字エスケープ処理
    // ----------------------------------------------------------
    private static String escapeHtml( String s ) {
        // A null input is returned as null. In putHtml, string concatenation then writes the four
        // letters null into the page.
        if( s == null ) {
            return null;
        }
        // Sized to the input length, and the builder grows as entities expand characters. For
        // example, a<b becomes a&lt;b, six characters from three.
        StringBuilder sb = new StringBuilder( s.length() );
        for( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            switch( c ) {
                // Ampersands are escaped too, so stored text such as &lt; becomes &amp;lt; and
                // displays literally rather than as a bracket.
                case '&':  sb.append( "&amp;" );  break;
                case '<':  sb.append( "&lt;" );   break;
                case '>':  sb.append( "&gt;" );   break;
                // Both kinds of quote are escaped, so a value cannot close the double-quoted value
                // attributes used in putHtml.
                case '"':  sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" );  break;
                // Every other character, including Japanese text, is copied unchanged.
                default:   sb.append( c );
            }
        }
        return sb.toString();
    }
}
