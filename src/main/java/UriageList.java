/*
 * Serves the sales management screen: it collects six search keys, passes them to a new
 * UriageListProc, runs its select(), and writes the whole result page as HTML. doTask picks where
 * the keys come from by the form_mode parameter. With 1 they come from the ParamData kept in the
 * HTTP session; with 0 they come from the submitted form and are then written back into that
 * session object. In both cases putHtml renders the keys back into the search form, together with
 * the counts and amounts the proc holds. The page posts to this same servlet with a hidden
 * form_mode of 0, so each press of the search button returns through the second branch.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//----------------------------------------------------------------------------------
//          売上管理
//----------------------------------------------------------------------------------

public class UriageList extends ServletBase {

    /**
     * Called for each request. It reads the login name from the session, fills the proc's key
     * fields and hands rendering to putHtml. Only the values "1" and "0" of form_mode produce
     * output; for any other value both branches are skipped and nothing is written to the
     * response. Both branches follow the same sequence: init(), set key1 to key6, select(),
     * putHtml, then log. Keep the two in step when changing either.
     */
    public void doTask(HttpServletRequest request, HttpServletResponse response) {

        String userId = "";             //ユーザーID
        String userName = "";           //ユーザー名
        UriageListProc proc = null;     //表示用パラメータ情報

        // A new proc is made on every request, so no search result is carried from one request to
        // the next; only the ParamData in the session keeps the keys between requests.
        proc = new UriageListProc();     //表示用パラメータ情報

        try {

            // getSession(true) creates a fresh session when none exists. Such a session holds no
            // user_name, so userName becomes null and the log text then starts with "null". Either
            // branch also fails there on the missing ParamData.
            HttpSession session = request.getSession( true );

            userName = (String)session.getAttribute("user_name");
            userId = (String)session.getAttribute("servlet_name");

            //*****************************************************************************************
            //        form_mode=1 の場合（セッションの検索条件で表示）
            //*****************************************************************************************
            String form_mode = nvl(request.getParameter("form_mode"));

            ParamData param_data = new ParamData();

            // Redisplay branch. The keys come from the ParamData saved by an earlier search, so
            // the screen reopens with the last filter; nothing in the request other than form_mode
            // is read here.
            if (form_mode.equals("1")) {

                proc.init();

                // This needs a ParamData stored under param_data in the session. If it is missing,
                // the cast yields null and the next line throws NullPointerException. The catch
                // below prints it and sends an error status if the response is not yet committed.
                param_data = (ParamData)session.getAttribute("param_data");  //セッションからパラメータを取得

                // The U_key fields are copied one to one into key1 to key6. The form_mode=0 branch
                // writes the same six fields in reverse, so a key added to the form needs matching
                // assignments in both places.
                proc.key1 = param_data.U_key1;
                proc.key2 = param_data.U_key2;
                proc.key3 = param_data.U_key3;
                proc.key4 = param_data.U_key4;
                proc.key5 = param_data.U_key5;
                proc.key6 = param_data.U_key6;

                // This runs only after all six keys are assigned. putHtml then prints the proc's
                // ken and amount fields as they stand after this call.
                proc.select();

                //  画面生成
                putHtml(response, proc, userName);

                //ログの出力クラスをコール
                HaUtil.log(Level.INFO, userName + "さん 売上管理画面が表示されました。");

            }

            //*****************************************************************************************
            //        検索実行ボタン押下時（form_mode=0）の場合
            //*****************************************************************************************
            if (form_mode.equals("0")) {

                // Search branch, reached when the page's own submit button posts the hidden
                // form_mode=0.
                proc.init();

                // Each submitted key passes through nvl before use. key4 and key5 come from the
                // two SELECT lists and the others from text inputs; putHtml echoes all six back
                // into the form.
                proc.key1 = nvl(request.getParameter("key1"));
                proc.key2 = nvl(request.getParameter("key2"));
                proc.key3 = nvl(request.getParameter("key3"));
                proc.key4 = nvl(request.getParameter("key4"));
                proc.key5 = nvl(request.getParameter("key5"));
                proc.key6 = nvl(request.getParameter("key6"));

                // The session must hold a ParamData here as well, or the assignments below throw.
                // The object is updated in place: only its U_key fields are overwritten, and
                // anything else it holds is left as it was.
                param_data = (ParamData)session.getAttribute("param_data");  //セッションからパラメータを取得

                param_data.U_key1 = proc.key1;
                param_data.U_key2 = proc.key2;
                param_data.U_key3 = proc.key3;
                param_data.U_key4 = proc.key4;
                param_data.U_key5 = proc.key5;
                param_data.U_key6 = proc.key6;

                // Storing the object under param_data is what a later form_mode=1 request reads,
                // so the same filter is restored when the screen is reopened that way. The keys
                // are saved before select() runs, so they stay saved even if the search then
                // throws.
                session.setAttribute("param_data",param_data);

                proc.select();

                //  画面生成
                putHtml(response, proc, userName);

                //ログの出力クラスをコール
                HaUtil.log(Level.INFO, userName + "さん 売上管理画面が表示されました。");

            }

        } catch (Exception e) {
            // Every exception ends here. It is printed, and an error status is sent when the
            // response is not yet committed; otherwise the client may get a partly written page.
            e.printStackTrace();
            sendServerError(response);
        }

    }

    //----------------------------------------------------------------------------
    //        ＨＴＭＬ属性値のエスケープ
    //----------------------------------------------------------------------------
    private static String escapeHtml(String value) {
        // String.valueOf turns a null key into the four letters "null", which then appear in the
        // text box instead of an empty value. Example: the input a<b & "c" becomes a&lt;b &amp;
        // &quot;c&quot;, which the browser shows unchanged inside value="...".
        String text = String.valueOf(value);
        // "&" must be replaced first. Otherwise the ampersands added by the later replacements
        // would be escaped again, and "<" would become "&amp;lt;" instead of "&lt;". Both quote
        // kinds are escaped, so the value cannot end either a double- or single-quoted attribute.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    //----------------------------------------------------------------------------
    //        ＨＴＭＬ画面表示
    //----------------------------------------------------------------------------
    private void putHtml(HttpServletResponse response, UriageListProc proc, String userName) throws IOException {

        // The content type and its MS932 charset are set before getWriter(), because the servlet
        // API fixes the writer's encoding at that call. In the reverse order, the Japanese labels
        // would be written in the default encoding instead.
        response.setContentType("text/html; charset=MS932");

        PrintWriter writer = response.getWriter();

        // The option lists for the two SELECT boxes come from an object shared in the servlet
        // context under list_data, not from this request. If that attribute is absent, the cast
        // gives null and the first getHtmlSelect call throws after the head and the month fields
        // have already been written.
        HtmlSelect htmlSelect = (HtmlSelect)context.getAttribute("list_data");


        // ***** HTML *****
        // <HEAD>
        writer.println("<HEAD>");
        writer.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        writer.println("</HEAD>");

        // ***** Javascript *****
        writer.println("<script src='/hanbai/calendar.js' language=JavaScript></script>");
        writer.println("<SCRIPT LANGUAGE=JavaScript>");
        writer.println("<!--");

        // chkOpen runs from the BODY onload handler and puts the cursor in the first month field.
        // It finds that field through the form name UriageList and the input name key1, so
        // renaming either one breaks the focus call.
        writer.println("function chkOpen(){");
        writer.println("    document.UriageList.key1.focus();");
        writer.println("    return;");
        writer.println("}");

        writer.println("//-->");
        writer.println("</SCRIPT>");

        // ***** フォーム定義 *****
        writer.println("<BODY onload=chkOpen()>");
        // The form posts back to this servlet. Its name must stay UriageList for chkOpen to work,
        // and the hidden form_mode at the end of the page sends each submit into the search branch
        // of doTask.
        writer.println("<FORM method=POST action=/hanbai/servlet/UriageList name=UriageList>");

        // ***** ヘッダ *****
        writer.println(HaUtil.getHeader(userName));

        // ***** 検索条件 *****
        writer.println("<TABLE cellpadding=1>");
        writer.println("   <TR>");
        writer.println("       <TD>当月</TD>");
        // The month fields echo their keys through escapeHtml, so a stored value containing a
        // double quote cannot close the value attribute early. The yyyy/mm cell is only a hint;
        // nothing in this file checks the format.
        writer.println("       <TD><INPUT size=9 type=text maxlength=9 name=key1 value=\"" + escapeHtml(proc.key1) + "\" style=\"ime-mode:disabled\">");
        // The calendar button calls wrtNengetsu from the calendar.js script loaded above, passing
        // the target field and the 'yyyy/mm' pattern. The key2 and key3 buttons make the same call
        // with their own fields.
        writer.println("           <INPUT name=key1_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key1,'yyyy/mm');\"></TD>");
        writer.println("       <TD>yyyy/mm</TD>");
        writer.println("       <TD width=100></TD>");
        writer.println("       <TD>通期</TD>");
        writer.println("       <TD><INPUT size=9 type=text maxlength=9 name=key2 value=\"" + escapeHtml(proc.key2) + "\" style=\"ime-mode:disabled\">");
        writer.println("           <INPUT name=key2_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key2,'yyyy/mm');\"></TD>");
        writer.println("       <TD>～</TD>");
        writer.println("       <TD><INPUT size=9 type=text maxlength=9 name=key3 value=\"" + escapeHtml(proc.key3) + "\" style=\"ime-mode:disabled\">");
        writer.println("           <INPUT name=key3_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key3,'yyyy/mm');\"></TD>");
        writer.println("       <TD>yyyy/mm</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        writer.println("       <TD>担当支店</TD>");
        // The current key4 value is handed to getHtmlSelect as it is, not through escapeHtml,
        // together with the list name TANTOU_SHITEN_MST. Whatever it returns is placed directly
        // between the SELECT tags; key5 below works the same way with LIST_MST.
        writer.println("       <TD colspan=3><SELECT name=key4>" + htmlSelect.getHtmlSelect("TANTOU_SHITEN_MST", proc.key4) + "</SELECT></TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        writer.println("       <TD>顧客名</TD>");
        writer.println("       <TD colspan=3><SELECT name=key5>" + htmlSelect.getHtmlSelect("LIST_MST", proc.key5) + "</SELECT></TD>");
        writer.println("       <TD>顧客担当者</TD>");
        // key6 is free text of up to 50 characters with ime-mode:active, unlike the month fields,
        // whose IME is disabled.
        writer.println("       <TD colspan=4><INPUT size=22 type=text maxlength=50 name=key6 value=\"" + escapeHtml(proc.key6) + "\" style=\"ime-mode:active\"></TD>");
        writer.println("       <TD align=right><INPUT type=submit name=btnRun value=検索実行></TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");

        writer.println("<HR>");
        writer.println("<TABLE border=0 width=970>");
        writer.println("   <TR>");
        writer.println("       <TD align=left>◆売上管理◆</TD>");
        writer.println("       <TD>");
        writer.println("         <TABLE border=0 cellpadding=3>");
        writer.println("           <TR bgcolor=#0000ff>");
        // The three counts are printed as they are, without escapeHtml. Each title attribute holds
        // the status range that the count is described as covering, and the browser shows it as a
        // tooltip.
        writer.println("             <TD align=center width=160 title=\"受注済～工事中、先売上～先売工事中の物件\"><FONT color=#ffffff>受注残件数 " + proc.ken1 + "件</TD>");
        writer.println("             <TD align=center width=140 title=\"工事終了済～先売工事済 かつ 請求年月度が当月の物件\"><FONT color=#ffffff>今月完了 " + proc.ken2 + "件</TD>");
        writer.println("             <TD align=center width=140 title=\"受注済～工事中、先売上～先売工事中 かつ 受注確定日が３１日を経過した物件\"><FONT color=#ffffff>長期滞納 " + proc.ken3 + "件</TD>");
        writer.println("           </TR>");
        writer.println("         </TABLE>");
        writer.println("       </TD>");
        // The return button leaves without submitting the form and goes to the Menu servlet with
        // form_mode=1.
        writer.println("       <TD align=right><INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/Menu?form_mode=1'></TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");
        writer.println("<BR>");

        // ***** 売上管理 *****
        writer.println("<TABLE border=1 cellpadding=1>");
        writer.println("   <TR height=30>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>当月見積金額</TD>");
        // Each amount is printed raw and followed by &nbsp;, so the cell still has content, and
        // keeps its border and height, when the value is an empty string.
        writer.println("        <TD width=110 align=right>" + proc.TG_MT_KIN + "&nbsp;</TD>");
        // This label and value pair is left blank so the three-pair tables line up: 通期見積残金額 lands
        // in the third column, like 通期受注残金額 and 通期先売残金額 further down.
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>&nbsp;</TD>");
        writer.println("        <TD width=110 align=right>&nbsp;</TD>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>通期見積残金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TK_MT_ZAN + "&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");
        writer.println("<TABLE border=1 cellpadding=1>");
        writer.println("   <TR height=30>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>当月失注金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TG_SC_KIN + "&nbsp;</TD>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>通期失注金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TK_SC_KIN + "&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");
        writer.println("<TABLE border=1 cellpadding=1>");
        writer.println("   <TR height=30>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>当月受注金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TG_JC_KIN + "&nbsp;</TD>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>通期受注金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TK_JC_KIN + "&nbsp;</TD>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>通期受注残金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TK_JC_ZAN + "&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");
        writer.println("<TABLE border=1 cellpadding=1>");
        writer.println("   <TR height=30>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>当月純売金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TG_JU_KIN + "&nbsp;</TD>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>通期純売金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TK_JU_KIN + "&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");
        writer.println("<TABLE border=1 cellpadding=1>");
        writer.println("   <TR height=30>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>当月先売金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TG_SU_KIN + "&nbsp;</TD>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>通期先売金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TK_SU_KIN + "&nbsp;</TD>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>通期先売残金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TK_SU_ZAN + "&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");
        writer.println("<TABLE border=1 cellpadding=1>");
        writer.println("   <TR height=30>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>当月翌月請求分</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TG_YS_KIN + "&nbsp;</TD>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>通期翌月請求分</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TK_YS_KIN + "&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");
        writer.println("<HR>");
        writer.println("<TABLE border=1 cellpadding=1>");
        writer.println("   <TR height=30>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>当月計上金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TG_UR_KIN + "&nbsp;</TD>");
        writer.println("        <TD width=130 align=center bgcolor=#005ab5><FONT color=#ffffff>通期計上金額</TD>");
        writer.println("        <TD width=110 align=right>" + proc.TK_UR_KIN + "&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");

        // 凡例（金額項目と対象ステータスの対応表）
        writer.println("<BR>");
        // The legend is fixed markup: a header row of 13 status names, then one row per amount
        // label, with ◆ marking each status that label is described as including. Nothing here
        // derives the marks from the proc or the data, so they must be edited by hand whenever the
        // covered statuses change.
        writer.println("<BR>");
        writer.println("<BR>");
        writer.println("<BR>");
        writer.println("<BR>");
        writer.println("<TABLE border=1 cellpadding=1>");
        writer.println("   <TR>");
        writer.println("        <TD align=center width=200>&nbsp;</TD>");
        writer.println("        <TD align=center width=10>キャンセル</TD>");
        writer.println("        <TD align=center width=10>失注</TD>");
        writer.println("        <TD align=center width=10>見積作業中</TD>");
        writer.println("        <TD align=center width=10>見積提出済</TD>");
        writer.println("        <TD align=center width=10>受注済</TD>");
        writer.println("        <TD align=center width=10>工事中</TD>");
        writer.println("        <TD align=center width=10>工事終了済</TD>");
        writer.println("        <TD align=center width=10>伝票発行済</TD>");
        writer.println("        <TD align=center width=10>値引発行済</TD>");
        writer.println("        <TD align=center width=10>翌月請求分</TD>");
        writer.println("        <TD align=center width=10>先売上</TD>");
        writer.println("        <TD align=center width=10>先売工事中</TD>");
        writer.println("        <TD align=center width=10>先売工事済</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        // Reading one row as an example: for 当月見積金額 the first two cells, キャンセル and 失注, are blank
        // and the other eleven carry ◆. Every row must keep exactly 13 cells after its label, or
        // the marks shift under the wrong status heading.
        writer.println("        <TD>当月見積金額</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        writer.println("        <TD>通期見積残金額</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        // 失注 is marked in this row and in no other, and the キャンセル column is blank in every row of
        // the legend.
        writer.println("        <TD>当月失注金額・通期失注金額</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        writer.println("        <TD>当月受注金額・通期受注金額</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        writer.println("        <TD>通期受注残金額</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        writer.println("        <TD>当月純売金額・通期純売金額</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        writer.println("        <TD>当月先売金額・通期先売金額</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        // Each remaining-balance row marks a subset of its total row. 通期先売残金額 keeps 先売上 and 先売工事中
        // but drops 先売工事済, just as 通期受注残金額 keeps only 受注済 and 工事中 out of the order statuses.
        writer.println("        <TD>通期先売残金額</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        writer.println("        <TD>当月翌月請求分・通期翌月請求分</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("   </TR>");
        writer.println("   <TR>");
        // The 計上 row marks the seven statuses from 工事終了済 through 先売工事済, so it overlaps the 純売,
        // 翌月請求分 and 先売 rows rather than adding to them.
        writer.println("        <TD>当月計上金額・通期計上金額</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>&nbsp;</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("        <TD align=center>◆</TD>");
        writer.println("   </TR>");
        writer.println("</TABLE>");

        writer.println("<BR>");
        writer.println("<BR>");
        writer.println("<BR>");
        writer.println("<BR>");
        // Every render sets form_mode to 0, so pressing 検索実行 always runs the search branch with
        // the typed keys. The session-restore branch is reached only by requests that pass
        // form_mode=1 themselves.
        writer.println("<INPUT type=hidden name=form_mode value=0>");
        // The shared footer from HaUtil is written before the form closes, so it ends up inside
        // the form.
        writer.println(HaUtil.getFutter());
        writer.println("</FORM>");
        writer.println("</BODY>");
        writer.println("</HTML>");

    }

}
