/*
 * Serves the 工事名 entry screen opened from the daily report. A form_mode 1 request builds a
 * NippouKoujimeiProc with default values, stores it in the session and draws the form through
 * putHtml. Each later post (form_mode 0) reloads that object and copies every posted field into
 * it. The pressed button then picks the action: 再計算 checks, recalculates and redraws; 保存終了
 * numbers, checks, recalculates, updates and hands the result back to the Nippou screen; 戻る only
 * redirects. The page's JavaScript fills the hidden DATA_LOCK field and the 見積確度 date on the
 * client before each submit.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet for the 工事名 entry screen. It keeps its working object in the session under form_data_nippoukoujimei.
 * On save it writes 見積No and 工事名 into the daily report object under form_data, then redirects to
 * Nippou with form_mode=3.
 */
public class NippouKoujimei extends ServletBase {
        /*
         *      doTask ：工事名登録画面の処理
         */
        public void doTask(HttpServletRequest req, HttpServletResponse res) {
                // Stays empty until the session is read, and is used in every log line and in the
                // page header.
                String userName   = "";                         //!< ユーザー
                String err_hit    = "";
                String param_data = "";
                HttpSession session = null;

 				// Created before the try so the catch block always has an object to log. In the
 				// form_mode 0 path it is replaced by the session copy before any button is
 				// handled.
 				NippouKoujimeiProc proc = new NippouKoujimeiProc();

                try {
                        // Passing true creates a session when none exists, so the attributes read
                        // below can be null on a new session. A null that is then dereferenced
                        // ends in the catch block.
                        session = req.getSession(true);

                        userName = (String)session.getAttribute("user_name");
                        // Only "1" and "0" are acted on. Any other value, including a request that
                        // omits the parameter such as the 戻る link, skips both blocks below.
                        String form_mode = nvl(req.getParameter("form_mode"));

                        // Used only for the default 担当支店 in the form_mode 1 branch, where a
                        // missing param_data attribute fails and falls through to the catch block.
                        ParamData paramData = (ParamData)session.getAttribute("param_data");

                        /*
                                          form_mode = 1:表示
                                          form_mode = 0:入力値の取得
                         */
                        if (form_mode.equals("1")) {

                                // init runs before the defaults below, so for any field both
                                // touch, the value assigned here is the one that stands.
                                proc.init();

                                // 表示の処理
                                proc.proc_mode = 1;
                                // Both dates come from HaUtil.getToday. The validity date uses the
                                // overload that takes 31.
                                proc.MITSUMORI_DATE = HaUtil.getToday();                //見積作成日
                                proc.YUKOUKIGEN = HaUtil.getToday(31);                  //見積有効期限
                                proc.KEISYOU = "御中";									// 敬称
                                proc.SHAIN_NAME = userName;
                                proc.SYOUHIZEIRITSU = "5";               // 消費税率
                                proc.HASUU_KUBUN = "四捨五入";             // 端数区分
                                // Keeps the first seven characters of today's string. If getToday
                                // yields yyyy/mm/dd, this leaves yyyy/mm, the format the 請求年月度
                                // field and its wrtNengetsu picker use.
                                proc.SEIKYUU_DATE = HaUtil.left(HaUtil.getToday(),7);       // 請求年月度
                                proc.MITSUMORI_KAKUDO = "見積作業中";      // 見積確度
                                proc.KAKUDO_DATE = HaUtil.getToday();           // 見積確度の日付
                                // The default branch comes from the session's ParamData, not from
                                // the request.
                                proc.TANTOU_SHITEN = paramData.Shiten;
                                
                                // Stored before rendering so that the form_mode 0 post coming back
                                // from this page finds the object under this key.
                                session.setAttribute("form_data_nippoukoujimei", proc);
                                putHtml(res,proc,userName);
                                HaUtil.log(Level.INFO,  userName + "さん 工事名登録画面が表示されました。");
                        }

                        if (form_mode.equals("0")) {

                                // The object built by the form_mode 1 request is reused, so any
                                // field not overwritten below keeps its earlier value. The
                                // setAttribute calls in the button handlers store it back.
                                proc = (NippouKoujimeiProc)session.getAttribute("form_data_nippoukoujimei");

                                // パラメータの取得
                                proc.MITSUMORI_CD = nvl(req.getParameter("MITSUMORI_CD"));                      //1 // クエリパラメータ
                                // Each name read here matches a control written by putHtml, so a
                                // full post refills every field. Every value passes through nvl
                                // before it is stored.
                                proc.MITSUMORI_DATE = nvl(req.getParameter("MITSUMORI_DATE"));          //2
                                proc.YUKOUKIGEN = nvl(req.getParameter("YUKOUKIGEN"));                          //3
                                proc.KOKYAKU_CD = nvl(req.getParameter("KOKYAKU_CD"));                          //4
                                proc.KOKYAKUMEI = nvl(req.getParameter("KOKYAKUMEI"));                          //5
                                proc.KEISYOU = nvl(req.getParameter("KEISYOU"));                                        //6
                                proc.KOUJIMEI = nvl(req.getParameter("KOUJIMEI"));                                      //7
                                proc.KOUJIBASYO = nvl(req.getParameter("KOUJIBASYO"));                          //8
                                proc.BIKOU = nvl(req.getParameter("BIKOU"));                                        //9
                                proc.SHIYOU = nvl(req.getParameter("SHIYOU"));                                          //10
                                proc.SHAIN_CD = nvl(req.getParameter("SHAIN_CD"));                                      //11
                                proc.SHAIN_NAME = nvl(req.getParameter("SHAIN_NAME"));                          //12
                                proc.SYOUKEI = nvl(req.getParameter("SYOUKEI"));                                        //13
                                proc.SYOUHIZEIRITSU = nvl(req.getParameter("SYOUHIZEIRITSU"));                  //14
                                proc.HASUU_KUBUN = nvl(req.getParameter("HASUU_KUBUN"));                        //15
                                proc.SYOUHIZEI = nvl(req.getParameter("SYOUHIZEI"));                            //16
                                proc.GOUKEI = nvl(req.getParameter("GOUKEI"));                                          //17
                                proc.GENKA = nvl(req.getParameter("GENKA"));                                            //18
                                proc.ARARIEKI = nvl(req.getParameter("ARARIEKI"));                                      //19
                                proc.RIEKIRITSU = nvl(req.getParameter("RIEKIRITSU"));                          //20
                                proc.SEIKYUU_DATE = nvl(req.getParameter("SEIKYUU_DATE"));                      //21
                                proc.MITSUMORI_KAKUDO = nvl(req.getParameter("MITSUMORI_KAKUDO"));      //22
                                // The KAKUDO_DATE input is readonly, but browsers still submit
                                // readonly fields. The value therefore arrives as chkUpdateKAKUDO
                                // last wrote it.
                                proc.KAKUDO_DATE = nvl(req.getParameter("KAKUDO_DATE"));                        //23
                                proc.NOUKI = nvl(req.getParameter("NOUKI"));                                            //24
                                
                                proc.KOKYAKU_TANTOU = nvl(req.getParameter("KOKYAKU_TANTOU"));			//27
                                proc.KOUJI_TANTOU = nvl(req.getParameter("KOUJI_TANTOU"));				//28
                                proc.KOUJI_TANTOU2 = nvl(req.getParameter("KOUJI_TANTOU2"));                           //29
                                proc.KOUJI_TANTOU3 = nvl(req.getParameter("KOUJI_TANTOU3"));				//30
                                proc.KOUJI_TANTOU4 = nvl(req.getParameter("KOUJI_TANTOU4"));				//31
                                
                                proc.SYUURYOU_DATE = nvl(req.getParameter("SYUURYOU_DATE"));                    // 工事終了日
                                proc.JYUCYUU_DATE = nvl(req.getParameter("JYUCYUU_DATE"));						//受注確定日
                                proc.TANTOU_SHITEN = nvl(req.getParameter("TANTOU_SHITEN"));              // 担当支店
                                proc.KEY_NO = nvl(req.getParameter("KEY_NO"));						//鍵管理
                                proc.TD_TEHAI = nvl(req.getParameter("TD_TEHAI"));					//通電手配
                                proc.TS_TEHAI = nvl(req.getParameter("TS_TEHAI"));					//通水手配
                                
                                proc.NYUUKYO_DATE = nvl(req.getParameter("NYUUKYO_DATE"));				//入居確定日
                                
                                // Comes from the hidden DATA_LOCK input, which chkSubmit sets to 1
                                // or 0 just before the form is sent.
                                proc.DATA_LOCK = nvl(req.getParameter("DATA_LOCK"));				// データロック
                        }
                        
                        // A submit button's name is posted only when that button was clicked, so a
                        // form post carries at most one of btnCalc and btnSaveEnd.
                        if (req.getParameter("btnCalc") != null) {	// 計算ボタンが押されたら

                        	// A failed check redraws the posted values unchanged. putHtml prints
                        	// proc.procMsg in red above the form.
                        	if (!proc.dataCheack()){	// 入力チェック //

                                // The object goes back into the session even on error, so the next
                                // post reloads these values.
                                session.setAttribute("form_data_nippoukoujimei", proc);
                                putHtml(res, proc, userName);

                                HaUtil.log(Level.INFO, userName + "さん 工事名登録画面で入力エラーが発生しました。見積No=" + proc.MITSUMORI_CD);

                        	} else {	// 工事名計算処理 //
                        		// Recalculation runs only after the check passes. The redrawn form
                        		// then shows the recalculated amounts.
                        		proc.recalc();

                                session.setAttribute("form_data_nippoukoujimei", proc);
                                putHtml(res, proc, userName);
                                HaUtil.log(Level.INFO, userName + "さん 工事名登録画面の再計算ボタンが押されました。見積No=" + proc.MITSUMORI_CD);
                        	}

                        }

                        if (req.getParameter("btnSaveEnd") != null) {	// 保存終了ボタンが押されたら

                        	// Numbering runs before the check, so whatever key it assigns is
                        	// already set when dataCheack examines the object. The screen tells
                        	// the user that a blank 見積No is numbered automatically.
                        	proc.autoKeyCdSet();	// 自動採番//

                        	if (!proc.dataCheack()) {	// 入力チェック //

                                session.setAttribute("form_data_nippoukoujimei", proc);
                                putHtml(res, proc, userName);

                                HaUtil.log(Level.INFO,  userName + "さん 工事名登録画面で入力エラーが発生しました。見積No=" + proc.MITSUMORI_CD);
                        	} else {
                        		// recalc runs before update so that the stored amounts are the
                        		// recalculated ones, not the raw posted text.
                        		proc.recalc();	// 工事名計算処理 //
                        		proc.update();	// 工事名DB更新 //

                                // form_data holds the daily report's NippouProc. If it is absent,
                                // the dereference below fails and the request ends in the catch
                                // block after update has already run.
                                NippouProc nippouProc = (NippouProc)session.getAttribute("form_data");

								// The setters below are given current_no - 1. For example,
								// current_no 3 writes row index 2.
								int current_no = nippouProc.current_no;

                                nippouProc.setMITSUMORI_CD(current_no - 1, proc.MITSUMORI_CD);
                                nippouProc.setKOUJIMEI(current_no - 1, proc.KOUJIMEI);

                            	// The modified NippouProc is stored again before redirecting, so
                            	// the Nippou request made by the browser reads the new 見積No and
                            	// 工事名.
                            	session.setAttribute("form_data", nippouProc);

                            	// No HTML is written on success. The browser is sent to Nippou
                            	// with form_mode=3 instead.
                            	res.sendRedirect("/hanbai/servlet/Nippou?form_mode=3");

                                // Logging happens after sendRedirect. The method keeps running
                                // after the redirect is issued.
                                HaUtil.log(Level.INFO, userName + "さん 工事名データが保存終了されました。見積No=" + proc.MITSUMORI_CD);
                        	}
                        }

                        // Reached through chkEnd's GET link, which carries btnEnd=Y and no
                        // form_mode. Nothing posted by the form arrives here.
                        if (req.getParameter("btnEnd") != null) {	// 「戻る」ボタンが押されたら

                        	// The session copy is loaded only so the log can show its 見積No.
                        	// Nothing is saved, and the attribute is left in the session.
                        	proc = (NippouKoujimeiProc)session.getAttribute("form_data_nippoukoujimei");

                            // Returns to the same Nippou mode as a successful save, but leaves
                            // form_data untouched.
                            res.sendRedirect("/hanbai/servlet/Nippou?form_mode=3");

                            HaUtil.log(Level.INFO, userName + "さん 工事名登録画面の戻るボタンが押されました。見積No=" + proc.MITSUMORI_CD);
                        }

                } catch (Exception e) {
                        // Any failure ends here, including a missing session attribute or an I/O
                        // error while writing. It is logged and answered with an error status.
                        HaUtil.log(Level.SEVERE, userName + "さん ★工事名登録画面で不正なエラーが発生しました。見積No=" + (proc == null ? null : proc.MITSUMORI_CD));
                        // The stack trace goes to standard error in addition to the SEVERE log
                        // line above.
                        e.printStackTrace();
                        sendServerError(res);
                }
        }

        /*
         *            HTML特殊文字のエスケープ
         */
        private static String escapeHtml(String value) {
                // Null comes back as null. The string concatenation in putHtml then writes it as
                // the four letters null.
                if (value == null) {
                        return null;
                }
                // Each of the five characters that can close a quoted attribute or open a tag is
                // replaced. For example, a<b"c becomes a&lt;b&quot;c. The single quote uses the
                // numeric form &#39;.
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < value.length(); i++) {
                        char c = value.charAt(i);
                        switch (c) {
                        case '&':
                                buf.append("&amp;");
                                break;
                        case '<':
                                buf.append("&lt;");
                                break;
                        case '>':
                                buf.append("&gt;");
                                break;
                        case '"':
                                buf.append("&quot;");
                                break;
                        case '\'':
                                buf.append("&#39;");
                                break;
                        default:
                                buf.append(c);
                        }
                }
                // A string with none of the five characters comes back with the same content.
                return buf.toString();
        }

        /*
         *            private method（Html生成）
         */
        private void putHtml(HttpServletResponse res, NippouKoujimeiProc proc, String uName)
                throws IOException {
                // The content type, with its MS932 charset, is set before getWriter. The servlet
                // API applies the charset to the writer only when it is set first.
                res.setContentType("text/html; charset=MS932");
                PrintWriter out = res.getWriter();

                // The shared HtmlSelect is read from the servlet context held by the class. Every
                // SELECT below asks it for its option markup by list name, passing the current
                // proc value.
                HtmlSelect htmlSelect = (HtmlSelect)context.getAttribute("list_data");


                // Header
                out.println("<HTML>");
                out.println("<HEAD>");
                out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
                out.println("</HEAD>");

                // wrtCalendar and wrtNengetsu, which the picker buttons call, are not defined in
                // this page's own script, so this file must supply them.
                out.println("<script src='/hanbai/calendar.js' language=JavaScript></script>");

                // JavaScript
                out.println("<SCRIPT LANGUAGE=JavaScript>");
                out.println("<!--");

                // 年月日を取得
                out.println("    var nowdate = new Date();");
                out.println("    var year = nowdate.getFullYear();");
                out.println("    var mon  = nowdate.getMonth() + 1;");
                out.println("    var date = nowdate.getDate();");

                // chkOpen：フォーカス移動ChkOpen
                out.println("function chkOpen(){");
                // Puts the cursor in 見積No once the page has loaded.
                out.println("    document.NippouKoujimei.MITSUMORI_CD.focus();");

                // 日付関係の整形
                out.println("    if (mon < 10){");
                // Appending an empty string turns the number into text so the leading zero can be
                // prefixed. For example, month 3 becomes "03", while month 12 stays 12.
                out.println("        mon+=\"\";");
                out.println("        mon = \"0\" + mon;");
                out.println("    }");
                out.println("    if (date < 10){");
                out.println("        date+=\"\";");
                out.println("        date = \"0\" + date;");
                out.println("    }");
                out.println("    return;");
                out.println("}");

                // Runs on every submit and copies the disabled checkbox's state into the hidden
                // DATA_LOCK, because browsers do not post disabled controls.
                out.println("function chkSubmit(){");
                    out.println("    if (document.NippouKoujimei.DATA_LOCK2.checked){");
                    out.println("        document.NippouKoujimei.DATA_LOCK.value = 1;");
                    out.println("    } else {");
                    out.println("        document.NippouKoujimei.DATA_LOCK.value = 0;");
                    out.println("    }");
                out.println("    return;");
                out.println("}");

                // chkEnd：「戻る」ボタンクリック時の動作を制御する
                out.println("function chkEnd(){");
                // Only after the user confirms does the browser leave the page. The form is never
                // submitted, so typed values are dropped.
                out.println("    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
                // This GET carries only btnEnd=Y, which is why doTask skips both form_mode blocks
                // for it.
                out.println("    if (key == true) location.href='/hanbai/servlet/NippouKoujimei?btnEnd=Y';");
                out.println("    return;");
                out.println("}");

                // chkUpdateKAKUDO：見積確度の日付を書き換える
                out.println("function chkUpdateKAKUDO(){");

                // 日付のマッピング
                out.println("    document.NippouKoujimei.KAKUDO_DATE.value = year + \"/\" + mon + \"/\" + date;");
                out.println("    return;");
                out.println("}");

                out.println("//-->");
                out.println("</SCRIPT>");



                // Body
                out.println("<BODY onload=chkOpen()>");

                // Form
                out.println("<FORM method=POST action=/hanbai/servlet/NippouKoujimei name=NippouKoujimei onSubmit=chkSubmit()>");
                // HaUtil builds the page header from the user name passed in, which is the
                // session's user_name.
                out.println(HaUtil.getHeader(uName));
                out.println("<FONT size=2 color=red>");
                // proc.procMsg is printed as is, inside the red FONT, above the table.
                out.println(proc.procMsg);
                out.println("</FONT>");

                // 工事名の登録 //
                out.println("◆工事名の登録◆<BR>");
                out.println("<BR>");

                out.println("<TABLE cellpadding=1>");
                out.println("    <TR>");

                //1 見積No
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            見積No");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // Values are escaped because each one sits inside a double-quoted attribute. A
                // quote or angle bracket in the data would otherwise end the attribute or open a
                // tag.
                out.println("            <INPUT size=10 type=text maxlength=10 name=MITSUMORI_CD value=\"" + escapeHtml(proc.MITSUMORI_CD) + "\" style=\"ime-mode:disabled\">");
                // The lock image appears beside 見積No only when DATA_LOCK is exactly "1". The 自動採番
                // note is shown either way.
                if (proc.DATA_LOCK.equals("1")){
                    out.println("<img src=/hanbai/images/lock2.gif border=0>未入力の場合、自動採番");
                } else {
                    out.println("未入力の場合、自動採番");
                }
                out.println("        </TD>");

                //2 見積作成日
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            見積書作成日");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=15 type=text maxlength=15 name=MITSUMORI_DATE value=\"" + escapeHtml(proc.MITSUMORI_DATE) + "\" style=\"ime-mode:disabled\">");
                // The picker button writes its choice into MITSUMORI_DATE in the yyyy/mm/dd
                // pattern passed to wrtCalendar.
                out.println("            <INPUT name=MITSUMORI_DATE_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.MITSUMORI_DATE,'yyyy/mm/dd');\"> yyyy/mm/dd");
                out.println("        </TD>");

                //3 見積有効期限
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            見積有効期限日");
                out.println("        </TD>");
                out.println("        <TD nowrap colspan=3>");
                out.println("            <INPUT size=15 type=text maxlength=15 name=YUKOUKIGEN value=\"" + escapeHtml(proc.YUKOUKIGEN) + "\" style=\"ime-mode:disabled\">");
                out.println("            <INPUT name=YUKOUKIGEN_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.YUKOUKIGEN,'yyyy/mm/dd');\"> yyyy/mm/dd");
                out.println("        </TD>");
                out.println("    </TR>");

                out.println("    <TR>");
                //4 顧客名
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                // The customer code travels in a hidden field, so it posts back unchanged with
                // each submit while only the name is chosen in the SELECT.
                out.println("            <INPUT type=hidden name=KOKYAKU_CD value=\"" + escapeHtml(proc.KOKYAKU_CD) + "\">");
                out.println("            顧客名");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // Option markup for the customer list comes from the KOKYAKU_MST list. The chosen
                // option posts back as KOKYAKUMEI.
                out.println("            <SELECT name=KOKYAKUMEI>" + htmlSelect.getHtmlSelect("KOKYAKU_MST", proc.KOKYAKUMEI) + "</SELECT>");
                out.println("        </TD>");

                //5 敬称
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            敬称");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=8 type=text maxlength=50 name=KEISYOU value=\"" + escapeHtml(proc.KEISYOU) + "\" style=\"ime-mode:active\">");
                out.println("        </TD>");

                //5 顧客担当者
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            顧客担当者");
                out.println("        </TD>");
                out.println("        <TD nowrap colspan=3>");
                out.println("            <INPUT size=22 type=text maxlength=50 name=KOKYAKU_TANTOU value=\"" + escapeHtml(proc.KOKYAKU_TANTOU) + "\" style=\"ime-mode:active\">");
                out.println("        </TD>");
                out.println("    </TR>");

                out.println("    <TR>");
                //6 工事名
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            工事名");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // The textarea body is escaped as well, since a stray < or & in stored text would
                // otherwise be read as markup.
                out.println("            <TEXTAREA cols=30 row=2 name=KOUJIMEI style=\"ime-mode:active\">" + escapeHtml(proc.KOUJIMEI) + "</TEXTAREA>");
                out.println("        </TD>");

                //7 工事場所
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            工事場所");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <TEXTAREA cols=30 row=2 name=KOUJIBASYO style=\"ime-mode:active\">" + escapeHtml(proc.KOUJIBASYO) + "</TEXTAREA>");
                out.println("        </TD>");

                //10 仕様
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            工事概要");
                out.println("        </TD>");
                out.println("        <TD nowrap colspan=3>");
                out.println("            <TEXTAREA cols=30 row=2 name=SHIYOU style=\"ime-mode:active\">" + escapeHtml(proc.SHIYOU) + "</TEXTAREA>");
                out.println("        </TD>");
                out.println("    </TR>");

                out.println("    <TR>");
                //11 社員名
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                // As with KOKYAKU_CD, the staff code rides in a hidden field next to the visible
                // staff SELECT.
                out.println("            <INPUT type=hidden name=SHAIN_CD value=\"" + escapeHtml(proc.SHAIN_CD) + "\">");
                out.println("            見積担当者");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // On the first display, SHAIN_NAME is the logged-in user set in the form_mode 1
                // branch.
                out.println("            <SELECT name=SHAIN_NAME>" + htmlSelect.getHtmlSelect("SHAIN_MST", proc.SHAIN_NAME) + "</SELECT>");
                out.println("        </TD>");

                //13 小計
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            小計");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // Amounts are plain text fields, so anything typed is posted back as is. Only 再計算
                // or 保存終了 runs recalc on them.
                out.println("            <INPUT size=15 type=text maxlength=15 name=SYOUKEI value=\"" + escapeHtml(proc.SYOUKEI) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
                out.println("        </TD>");

                //20 利益率
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            利益率");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=7 type=text maxlength=7 name=RIEKIRITSU value=\"" + escapeHtml(proc.RIEKIRITSU) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">％");
                out.println("        </TD>");
                out.println("    </TR>");

                out.println("    <TR>");
                //15 端数区分
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            端数区分");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <SELECT name=HASUU_KUBUN>" + htmlSelect.getHtmlSelect("HASUU_KUBUN_MST", proc.HASUU_KUBUN) + "</SELECT>");
                out.println("        </TD>");

                //16 消費税
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            消費税");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=15 type=text maxlength=15 name=SYOUHIZEI value=\"" + escapeHtml(proc.SYOUHIZEI) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
                out.println("        </TD>");

                //14 消費税率
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            消費税率");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // On first display this holds the "5" set in the form_mode 1 branch.
                out.println("            <INPUT size=4 type=text maxlength=4 name=SYOUHIZEIRITSU value=\"" + escapeHtml(proc.SYOUHIZEIRITSU) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">％");
                out.println("        </TD>");
                out.println("    </TR>");

                out.println("    <TR>");
                // 原価
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            原価");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=15 type=text maxlength=15 name=GENKA value=\"" + escapeHtml(proc.GENKA) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
                out.println("        </TD>");

                // 合計
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            合計");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=15 type=text maxlength=15 name=GOUKEI value=\"" + escapeHtml(proc.GOUKEI) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
                out.println("        </TD>");

                // 粗利益
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            粗利益");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=15 type=text maxlength=15 name=ARARIEKI value=\"" + escapeHtml(proc.ARARIEKI) + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">円");
                out.println("        </TD>");
                // 担当支店
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            担当支店");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // Preselected from the branch in the session's ParamData when the screen first
                // opens.
                out.println("            <SELECT name=TANTOU_SHITEN>" + htmlSelect.getHtmlSelect("TANTOU_SHITEN_MST", proc.TANTOU_SHITEN) + "</SELECT>");
                out.println("        </TD>");
                out.println("    </TR>");

                // 受注確定日
                out.println("    <TR>");
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            受注確定日");
                out.println("        </TD>");
                out.println("        <TD nowrap>"); 
                out.println("            <INPUT size=15 type=text maxlength=15 name=JYUCYUU_DATE value=\"" + escapeHtml(proc.JYUCYUU_DATE) + "\" style=\"ime-mode:disabled\"  onchange=chkUpdateJYUCYUU()>");
                out.println("            <INPUT name=JYUCYUU_DATE_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.JYUCYUU_DATE,'yyyy/mm/dd');\"> yyyy/mm/dd");
                out.println("        </TD>");
                // 入居確定日
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            入居確定日");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=15 type=text maxlength=15 name=NYUUKYO_DATE value=\"" + escapeHtml(proc.NYUUKYO_DATE) + "\" style=\"ime-mode:disabled\">");
                out.println("            <INPUT name=NYUUKYO_DATE_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.NYUUKYO_DATE,'yyyy/mm/dd');\"> yyyy/mm/dd");
                out.println("        </TD>");
                
                // 工事担当者①
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            工事担当者１");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // All four 工事担当者 selects draw from the same KOUJI_TANTOU_MST list. Each posts
                // under its own name.
                out.println("            <SELECT name=KOUJI_TANTOU>" + htmlSelect.getHtmlSelect("KOUJI_TANTOU_MST", proc.KOUJI_TANTOU) + "</SELECT>");
                out.println("        </TD>");
                

                // 鍵管理
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            鍵管理Ｎｏ");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=22 type=text maxlength=50 name=KEY_NO value=\"" + escapeHtml(proc.KEY_NO) + "\" style=\"ime-mode:disabled\">");
                out.println("        </TD>");
                out.println("    </TR>");
                
                out.println("    <TR>");
                // 工事終了日
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            工事終了日");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=15 type=text maxlength=15 name=SYUURYOU_DATE value=\"" + escapeHtml(proc.SYUURYOU_DATE) + "\" style=\"ime-mode:disabled\">");
                out.println("            <INPUT name=SYUURYOU_DATE_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.SYUURYOU_DATE,'yyyy/mm/dd');\"> yyyy/mm/dd");
                out.println("        </TD>");

                //17 納期
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            納期");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=15 type=text maxlength=15 name=NOUKI value=\"" + escapeHtml(proc.NOUKI) + "\" style=\"ime-mode:disabled\">");
                out.println("            <INPUT name=NOUKI_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.NOUKI,'yyyy/mm/dd');\"> yyyy/mm/dd");
                out.println("        </TD>");

                // 工事担当者②
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            工事担当者２");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <SELECT name=KOUJI_TANTOU2>" + htmlSelect.getHtmlSelect("KOUJI_TANTOU_MST", proc.KOUJI_TANTOU2) + "</SELECT>");
                out.println("        </TD>");
                

                // 通電手配
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            通電手配");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=22 type=text maxlength=50 name=TD_TEHAI value=\"" + escapeHtml(proc.TD_TEHAI) + "\" style=\"ime-mode:disabled\">");
                out.println("        </TD>");
                out.println("    </TR>");

                out.println("    <TR>");

                // 備考
                out.println("        <TD nowrap bgcolor=#005ab5 rowspan=2><FONT color=#ffffff>");
                out.println("            備考");
                out.println("        </TD>");
                out.println("        <TD nowrap rowspan=2>");
                out.println("            <TEXTAREA cols=30 row=2 name=BIKOU style=\"ime-mode:active\">" + escapeHtml(proc.BIKOU) + "</TEXTAREA>");
                out.println("        </TD>");

                // 請求年月度
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            請求年月度");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=9 type=text maxlength=9 name=SEIKYUU_DATE value=\"" + escapeHtml(proc.SEIKYUU_DATE) + "\" style=\"ime-mode:disabled\">");

                // Unlike the other pickers, this one calls wrtNengetsu with yyyy/mm, matching the
                // seven characters kept by HaUtil.left in doTask.
                out.println("            <INPUT name=SEIKYUU_DATE_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.SEIKYUU_DATE,'yyyy/mm');\"> yyyy/mm");
                out.println("        </TD>");

                // 工事担当者③
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            工事担当者３");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <SELECT name=KOUJI_TANTOU3>" + htmlSelect.getHtmlSelect("KOUJI_TANTOU_MST", proc.KOUJI_TANTOU3) + "</SELECT>");
                out.println("        </TD>");
                

                // 通水手配
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            通水手配");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <INPUT size=22 type=text maxlength=50 name=TS_TEHAI value=\"" + escapeHtml(proc.TS_TEHAI) + "\" style=\"ime-mode:disabled\">");
                out.println("        </TD>");
                out.println("    </TR>");

                out.println("    <TR>");

                // 見積確度
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            見積確度");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // Changing 見積確度 rewrites the readonly date beside it through chkUpdateKAKUDO.
                out.println("            <SELECT name=MITSUMORI_KAKUDO onchange=chkUpdateKAKUDO()>" + htmlSelect.getHtmlSelect("MITSUMORI_KAKUDO_MST", proc.MITSUMORI_KAKUDO) + "</SELECT>");
                // Readonly stops the user from typing here, so the script is the only thing that
                // changes the date. The value is still posted.
                out.println("            <INPUT size=15 type=text maxlength=15 name=KAKUDO_DATE value=\"" + escapeHtml(proc.KAKUDO_DATE) + "\" style=\"ime-mode:disabled\" readonly=true>");
                out.println("        </TD>");

                // 工事担当者④
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            工事担当者４");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("            <SELECT name=KOUJI_TANTOU4>" + htmlSelect.getHtmlSelect("KOUJI_TANTOU_MST", proc.KOUJI_TANTOU4) + "</SELECT>");
                out.println("        </TD>");
                // データロック
                out.println("        <TD nowrap bgcolor=#005ab5><FONT color=#ffffff>");
                out.println("            データロック");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                // The hidden field is the one doTask reads. The checkbox beside it is display
                // only.
                out.println("            <INPUT type=hidden name=DATA_LOCK value=\"" + escapeHtml(proc.DATA_LOCK) + "\">");
                // The checkbox is checked only when DATA_LOCK is "1". Because it is disabled, the
                // user cannot toggle it, and chkSubmit copies its state back. A "1" therefore
                // returns as 1, and any other value, such as an empty string, returns as 0.
                if (proc.DATA_LOCK.equals("1")){
                out.println("    <INPUT type=checkbox name=DATA_LOCK2 value=1 checked disabled>");
                } else {
                out.println("    <INPUT type=checkbox name=DATA_LOCK2 value=1 disabled>");
                }
                out.println("        </TD>");
                out.println("    </TR>");

                out.println("    <TR>");
                out.println("        <TD nowrap colspan=6>");
                // A submit button posts its own name, which is how doTask tells btnSaveEnd from
                // btnCalc.
                out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
                // Being type button, 戻る never submits the form. It only runs chkEnd.
                out.println("            <INPUT type=button name=btnEnd value=戻る onclick=chkEnd()> ");
                out.println("            <INPUT type=submit name=btnCalc value=再計算> ");
                out.println("        </TD>");
                out.println("        <TD nowrap>");
                out.println("        </TD>");
                out.println("    </TR>");

                out.println("</TABLE>");
                // Every submit of this form comes back with form_mode 0, so doTask reloads the
                // session object under form_data_nippoukoujimei and overwrites its fields with the posted
                // values. That attribute must already have been stored by an earlier form_mode 1
                // request.
                out.println("<INPUT type=hidden name=form_mode value=0>");

                // Closes the page with the shared footer from HaUtil, inside the form.
                out.println(HaUtil.getFutter());
                out.println("</FORM>");
                out.println("</BODY>");
                out.println("</HTML>");
        }
}
