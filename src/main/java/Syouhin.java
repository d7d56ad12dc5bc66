/*
 * Drives the product entry screen: doTask reads the form_mode and button parameters of each
 * request and runs every matching branch in turn, and putHtml writes the entry form. A SyouhinProc
 * holds the screen's data between requests in the session under "form_data_syouhin". Mode 1 or 2
 * creates and stores it, and the form's post (form_mode=0) copies the inputs into it before any
 * save branch uses it. The delete and back links reload it from the session too, so one of the
 * display modes must run first in the session. The HtmlSelect in the application context under
 * "list_data" is rebuilt after each save or delete and read by putHtml for its select boxes.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//******************************************************************************
// 概要
//         画面名　　: 商品画面Servlet
//
//******************************************************************************
public class Syouhin extends ServletBase {

    public Syouhin() {
    }

    /**
     * The branches are separate ifs, not else-ifs, so one request can pass through several. A form
     * post carries form_mode=0 together with btnSave or btnSaveEnd, so the inputs are copied
     * before the save logic runs. Any exception is logged as SEVERE and answered through
     * sendServerError.
     */
    public void doTask(HttpServletRequest request, HttpServletResponse response) {

        // These start as empty strings and app starts as a fresh object so the catch block can
        // build its log message even if the failure happens before the session is read.
        String userName = "";
        String msg = "";
        SyouhinProc app = new SyouhinProc();
        try {

            // セッション情報取得
            HttpSession session = request.getSession(true);

            // セッションより担当者名取得
            userName = (String) session.getAttribute("user_name");

            // 入力フォームの設定値取得
            String form_mode = nvl(request.getParameter("form_mode"));

            // 新規登録モードの場合
            if (form_mode.equals("1")) {
                // init clears the object, and proc_mode 1 marks a new registration: putHtml shows
                // the registration heading, and the delete branch skips the database delete.
                app.init();
                app.proc_mode = 1;
                // Stored so that the form's next post, which sends form_mode=0, finds the same
                // object.
                session.setAttribute("form_data_syouhin", app);

                // 商品入力画面出力
                putHtml(response, app, userName);

                msg = userName + "さん 商品新規登録画面が表示されました。";
                HaUtil.log(Level.INFO, msg);
            }

            // 修正モードの場合
            if (form_mode.equals("2")) {
                app.init();
                app.proc_mode = 2;
                // The key comes from the request, and select loads the matching record into the
                // fields before the form is drawn.
                app.SYOUHIN_CD = nvl(request.getParameter("SYOUHIN_CD"));
                // データ取得
                app.select();
                session.setAttribute("form_data_syouhin", app);
                // 商品入力画面出力
                putHtml(response, app, userName);

                msg = userName
                        + "さん 商品修正画面が表示されました。商品ＣＤ="
                        + app.SYOUHIN_CD;
                HaUtil.log(Level.INFO, msg);

            }

            // 入力値の取り込み
            if (form_mode.equals("0")) {
                // This replaces the fresh object created above, so proc_mode and procMsg carry
                // over from the earlier display. Without a prior mode 1 or 2 display in this
                // session there is no object here, and the next line ends up in the catch block.
                app = (SyouhinProc) session.getAttribute("form_data_syouhin");
                app.SYOUHIN_CD = nvl(request.getParameter("SYOUHIN_CD"));
                app.SYOUHINMEI = nvl(request.getParameter("SYOUHINMEI"));

                // Each code field comes back from a hidden input that echoes the value last drawn,
                // while each name comes from the matching select box.
                app.BUNRUI_CD = nvl(request.getParameter("BUNRUI_CD"));
                app.BUNRUIMEI = nvl(request.getParameter("BUNRUIMEI"));

                app.BUNRUI2_CD = nvl(request.getParameter("BUNRUI2_CD"));
                app.BUNRUIMEI2 = nvl(request.getParameter("BUNRUIMEI2"));

                app.SHIYOU = nvl(request.getParameter("SHIYOU"));

                app.KOSYOU = nvl(request.getParameter("KOSYOU"));

                // The prices stay strings here; turning them into numbers is left to dataCheack
                // and update.
                app.TANKA = nvl(request.getParameter("TANKA"));

                app.SHIRESAKI_CD = nvl(request.getParameter("SHIRESAKI_CD"));
                app.SHIRESAKIMEI = nvl(request.getParameter("SHIRESAKIMEI"));
                app.S_TANKA = nvl(request.getParameter("S_TANKA"));
            }

            // 保存ボタンが押下されました
            if (request.getParameter("btnSave") != null) {

                // 自動採番対応
                app.autoKeyCdSet();

                // データチェック
                if (app.dataCheack() == false) {
                    // エラーメッセージ
                    session.setAttribute("form_data_syouhin", app);
                    // The form is drawn again with the user's inputs, and putHtml prints
                    // app.procMsg in red at the top.
                    putHtml(response, app, userName);
                    // ログ書き込み
                    msg = userName
                            + "さん 商品画面で入力エラーが発生しました。商品ＣＤ="
                            + app.SYOUHIN_CD;
                    HaUtil.log(Level.INFO, msg);
                } else {
                    // データーベース更新
                    app.update();
                    // 再表示に設定
                    app.proc_mode = 2;
                    // Switching to mode 2 after a successful save makes later saves and the delete
                    // button treat the record as existing. For example, a new item saved once can
                    // then be deleted from the same screen.
                    session.setAttribute("form_data_syouhin", app);
                    // リストデータ作成
                    HtmlSelect lst = new HtmlSelect();
                    // The list is rebuilt and put in the application context, which every session
                    // shares, so all users' select boxes use the data as of this save.
                    lst.init();
                    // コンテキストへリストを配置
                    context.setAttribute("list_data", lst);
                    putHtml(response, app, userName);
                    // ログ書き込み
                    msg = userName
                            + "さん 商品データが上書き保存されました。商品ＣＤ="
                            + app.SYOUHIN_CD;
                    HaUtil.log(Level.INFO, msg);
                }
            }

            // 保存終了ボタンが押下された
            if (request.getParameter("btnSaveEnd") != null) {

                // 自動採番対応
                app.autoKeyCdSet();

                // データチェック
                if (app.dataCheack() == false) {
                    // エラーメッセージ
                    session.setAttribute("form_data_syouhin", app);
                    putHtml(response, app, userName);
                    // ログ書き込み
                    msg = userName
                            + "さん 商品画面で入力エラーが発生しました。商品ＣＤ="
                            + app.SYOUHIN_CD;
                    HaUtil.log(Level.INFO, msg);
                } else {
                    // データーベース更新
                    app.update();
                    // リストデータ作成
                    HtmlSelect lst = new HtmlSelect();
                    // Unlike the save branch, this answers with a redirect to the list screen and
                    // writes no HTML, so no response body may be written before it.
                    lst.init();
                    // コンテキストへリストを配置
                    context.setAttribute("list_data", lst);
                    // 一覧画面に戻る
                    response.sendRedirect("/hanbai/servlet/SyouhinList?form_mode=1");
                    // ログ書き込み
                    msg = userName
                            + "さん 商品データが保存終了されました。商品ＣＤ="
                            + app.SYOUHIN_CD;
                    HaUtil.log(Level.INFO, msg);
                }
            }

            // 削除ボタンが押下されました
            if (request.getParameter("btnDelete") != null) {

                // The delete link from chkDel sends only btnDelete, so the object is taken from
                // the session. In mode 1 nothing has been saved yet, so the database is left alone
                // and only the redirect happens.
                app = (SyouhinProc) session.getAttribute("form_data_syouhin");

                // 新規登録モード以外
                if (app.proc_mode != 1) {
                    // 削除実行
                    app.delete();
                }

                // リストデータ作成
                HtmlSelect lst = new HtmlSelect();
                // The list is rebuilt here too, as in the save branches.
                lst.init();
                // コンテキストへリストを配置
                context.setAttribute("list_data", lst);

                // 一覧画面に戻る
                response.sendRedirect("/hanbai/servlet/SyouhinList?form_mode=1");
                // ログ書き込み
                msg = userName + "さん 商品データが削除されました。商品ＣＤ="
                        + app.SYOUHIN_CD;
                HaUtil.log(Level.INFO, msg);
            }

            // 戻るボタンが押下された
            if (request.getParameter("btnEnd") != null) {

                // The object is read only to log the product code; nothing in the database is
                // changed.
                app = (SyouhinProc) session.getAttribute("form_data_syouhin");

                // 一覧画面に戻る
                response.sendRedirect("/hanbai/servlet/SyouhinList?form_mode=1");
                // ログ書き込み
                msg = userName + "さん 商品画面の戻るボタンが押されました。商品ＣＤ="
                        + app.SYOUHIN_CD;
                HaUtil.log(Level.INFO, msg);
            }

        } catch (Exception e) {
            // ログ書き込み
            msg = userName + "さん ★商品画面の入力中不正なエラーが発生しました。商品ＣＤ="
                    + (app != null ? app.SYOUHIN_CD : "");
            // The product code is read from app, which may still be the fresh object if the
            // failure came early.
            HaUtil.log(Level.SEVERE, msg);
            e.printStackTrace();
            sendServerError(response);
        }

    }

    // HTML出力用に特殊文字を置換
    private static String escapeHtml(String value) {
        // A null input returns null, and concatenating that into the page prints the text null.
        // The ampersand is replaced first so the entities made by the later replacements are not
        // escaped a second time.
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    // 商品入力画面表示
    private void putHtml(HttpServletResponse response, SyouhinProc app,
            String un) throws IOException {

        // The content type and charset are set before getWriter so the writer encodes the Japanese
        // text in MS932.
        response.setContentType("text/html; charset=MS932");
        PrintWriter out = response.getWriter();

        // コンテキストよりリストデータ取得
        HtmlSelect lst = (HtmlSelect) context.getAttribute("list_data");

        // 商品入力画面出力
        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");
        out.println("<SCRIPT LANGUAGE=JavaScript>");
        out.println("<!--");
        out.println("function chkOpen(){");
        out.println("    document.Syouhin.SYOUHIN_CD.focus();");
        out.println("    return;");
        out.println("}");
        out.println("function chkSubmit(){");
        out.println("    return;");
        out.println("}");
        out.println("function chkDel(){");
        out.println("    var key = confirm(\"削除してもよろしいですか？\");");
        // After the confirm dialog, the delete runs as a GET to this servlet carrying only
        // btnDelete=Y.
        out.println("    if (key == true) location.href='/hanbai/servlet/Syouhin?btnDelete=Y';");
        out.println("    return;");
        out.println("}");
        out.println("function chkEnd(){");
        out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        // The confirm call is commented out and key is forced to true, so the back button always
        // leaves without asking.
        out.println("    key = true;");
        out.println("    if (key == true) location.href='/hanbai/servlet/Syouhin?btnEnd=Y';");
        out.println("    return;");
        out.println("}");
        out.println("//-->");
        out.println("</SCRIPT>");
        out.println("<BODY onload=chkOpen()>");
        // The form posts back to this servlet. Only the clicked submit button's name is sent,
        // which picks the btnSave or btnSaveEnd branch.
        out.println("<FORM method=POST action=/hanbai/servlet/Syouhin name=Syouhin onSubmit=chkSubmit()>");
        out.println(HaUtil.getHeader(un));
        // エラーメッセージ出力
        out.println("<FONT size=2 color=red>");
        out.println(app.procMsg);
        out.println("</FONT>");
        // Mode 1 shows the registration heading. Every other mode, including 2 after a save, shows
        // the correction and delete heading.
        if (app.proc_mode == 1) {
            out.println("◆商品の登録◆<BR>");
        } else {
            out.println("◆商品の訂正・削除◆<BR>");
        }
        out.println("<DIV align=center>");
        out.println("<BR>");
        out.println("<TABLE cellpadding=1>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            商品ＣＤ");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // Field values go inside double-quoted attributes, which is the case escapeHtml's quote
        // replacement covers.
        out.println("            <INPUT size=10 type=text maxlength=10 name=SYOUHIN_CD value=\""
                        + escapeHtml(app.SYOUHIN_CD)
                        + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">未入力の場合、自動採番");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            商品名称<BR>(メーカー)");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <TEXTAREA cols=24 row=2 name=SYOUHINMEI style=\"ime-mode:active\">"
                        + escapeHtml(app.SYOUHINMEI) + "</TEXTAREA>");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            品番・仕様／<BR>規格・色");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <TEXTAREA cols=24 row=2 name=SHIYOU style=\"ime-mode:active\">"
                        + escapeHtml(app.SHIYOU) + "</TEXTAREA>");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            単位(呼称)");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        // The select options come from the named master list, and the current value is passed
        // along with it.
        out.println("            <SELECT name=KOSYOU>" + lst.getHtmlSelect("KOSYOU_MST", app.KOSYOU) + "</SELECT>");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            見積単価");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=15 type=text maxlength=15 name=TANKA value=\""
                        + escapeHtml(app.TANKA) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            仕入単価");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=15 type=text maxlength=15 name=S_TANKA value=\""
                        + escapeHtml(app.S_TANKA) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        // The hidden code fields send back the codes as last loaded or posted. This keeps them in
        // the session object after the next copy, even though the user edits only the names.
        out.println("            <INPUT type=hidden name=SHIRESAKI_CD value=\""
                        + escapeHtml(app.SHIRESAKI_CD) + "\">");
        out.println("            仕入先名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <SELECT name=SHIRESAKIMEI>" + lst.getHtmlSelect("SHIRESAKI_MST", app.SHIRESAKIMEI) + "</SELECT>");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            <INPUT type=hidden name=BUNRUI_CD value=\""
                        + escapeHtml(app.BUNRUI_CD) + "\">");
        out.println("            大項目名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <SELECT name=BUNRUIMEI>" + lst.getHtmlSelect("BUNRUI_MST", app.BUNRUIMEI) + "</SELECT>");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            <INPUT type=hidden name=BUNRUI2_CD value=\""
                        + escapeHtml(app.BUNRUI2_CD) + "\">");
        out.println("            中項目名");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <SELECT name=BUNRUIMEI2>" + lst.getHtmlSelect("BUNRUI2_MST", app.BUNRUIMEI2) + "</SELECT>");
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
        // form_mode=0 on every post makes doTask copy the inputs into the session object before it
        // checks the buttons.
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println(HaUtil.getFutter());
        out.println("</FORM>");
        out.println("</BODY>");
        out.println("</HTML>");

    }

}
