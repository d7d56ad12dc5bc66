/*
 * Serves the estimate list screen. doTask reads form_mode and moves the 22 search keys between the
 * request, a session ParamData and a fresh MitsumoriListProc. It then calls that object's select()
 * and hands it to putHtml, which writes the whole page. ParamData keeps three separate saved key
 * sets (M_, B_, K_), chosen by its ListForm value "1", "5" or "7", so each list variant remembers
 * its own conditions across requests. The page posts back here with a hidden form_mode, which
 * client script changes to 2 or 3 for lock-all and unlock-all. When radio is "2", putHtml also
 * drives a MitsumoriNippouProc for each row to add per-employee work columns.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * nvl, sendServerError and the context field used below are not declared in this class, so they
 * come from ServletBase.
 */
public class MitsumoriList extends ServletBase {
	
    /**
     * Every branch below keys off form_mode. Modes 1, 5 and 7 open a list variant, and 0, 2 and 3
     * come from this page's own form. Any other value reaches no putHtml call, so nothing is
     * written to the response here.
     */
    public void doTask(HttpServletRequest req, HttpServletResponse res)
        {
	    	String servlet_name = "";
	    	String form_mode = "";
	    	// adminKind stays empty unless ListForm is "1", "5" or "7". putHtml then treats an
	    	// empty value like any kind other than "1" or "3", enabling the lock buttons.
	    	String adminKind = "";
	        // InData is built per request, so anything that must survive between requests is kept
	        // only in the session's ParamData.
	        MitsumoriListProc InData = new MitsumoriListProc();
	        
	        try
	        {
	    	
	            // セッションを取得する
	            HttpSession session = req.getSession(true);
	            // user_name is used only for the page header and the log messages.
	            String user_name = (String)session.getAttribute("user_name");
	            // Names the screen the user came from; the value "Nippou" switches both navigation
	            // targets below.
	            servlet_name = (String)session.getAttribute("servlet_name");
	
	            // form_mode is compared with equals many times below, so it is passed through nvl
	            // once here.
	            form_mode = nvl(req.getParameter("form_mode"));
	            
	            // Called first, so the url and key assignments that follow come after whatever
	            // init() sets.
	            InData.init();
	            
	            // url1 is the target of each estimate number link, with the code appended as
	            // &MITSUMORI_CD=. url2 is the back button target. Both are relative to
	            // /hanbai/servlet/.
	            InData.url1 = "Mitsumori?form_mode=2";
	            InData.url2 = "Menu?form_mode=1";
	            // Coming from the Nippou screen, row links go to NippouKoujimeiSet instead. The
	            // back button returns to that screen, giving "Nippou?form_mode=3".
	            if(servlet_name.equals("Nippou")){
	            	InData.url1 = "NippouKoujimeiSet?form_mode=1";
	            	InData.url2 = servlet_name + "?form_mode=3";
	            }

	            // The same ParamData object is changed in place and put back under "param_data".
	            // Besides the saved keys it supplies ListForm, Admin1, Admin5, option_ok and
	            // NIPPOU_SET4, all read further down.
	            ParamData paramData = (ParamData)session.getAttribute("param_data");
			
	            // Opening variant 1 records ListForm before the shared permission checks below
	            // run. It then copies the M_ key set into the form, so the last conditions used in
	            // this variant reappear.
	            if(form_mode.equals("1")){
					// 検索条件のリストフォームKINDをセットします。
					paramData.ListForm = "1";
					// セッションにセットする
	           		session.setAttribute("param_data",paramData);
	           		// key1..key22 map one to one onto M_key1..M_key22. The same numbering is used
	           		// for the request parameters, the B_ and K_ sets and the HTML field names in
	           		// putHtml.
	           		InData.key1 = paramData.M_key1;
	           		InData.key2 = paramData.M_key2;
	           		InData.key3 = paramData.M_key3;
	           		InData.key4 = paramData.M_key4;
	           		InData.key5 = paramData.M_key5;
	           		InData.key6 = paramData.M_key6;
	           		InData.key7 = paramData.M_key7;
	           		InData.key8 = paramData.M_key8;
	           		InData.key9 = paramData.M_key9;
	           		InData.key10 = paramData.M_key10;
	           		InData.key11 = paramData.M_key11;
	           		InData.key12 = paramData.M_key12;
	           		InData.key13 = paramData.M_key13;
	           		InData.key14 = paramData.M_key14;
	           		InData.key15 = paramData.M_key15;
	           		InData.key16 = paramData.M_key16;
	           		InData.key17 = paramData.M_key17;
	           		InData.key18 = paramData.M_key18;
	           		InData.key19 = paramData.M_key19;
	           		InData.key20 = paramData.M_key20;
	           		InData.key21 = paramData.M_key21;
	           		InData.key22 = paramData.M_key22;
	            }
	            
	            // Variant 5 follows the same pattern but restores from the B_ key set.
	            if(form_mode.equals("5")){
					// 検索条件のリストフォームKINDをセットします。
					paramData.ListForm = "5";
					// セッションにセットする
	           		session.setAttribute("param_data",paramData);
	           		InData.key1 = paramData.B_key1;
	           		InData.key2 = paramData.B_key2;
	           		InData.key3 = paramData.B_key3;
	           		InData.key4 = paramData.B_key4;
	           		InData.key5 = paramData.B_key5;
	           		InData.key6 = paramData.B_key6;
	           		InData.key7 = paramData.B_key7;
	           		InData.key8 = paramData.B_key8;
	           		InData.key9 = paramData.B_key9;
	           		InData.key10 = paramData.B_key10;
	           		InData.key11 = paramData.B_key11;
	           		InData.key12 = paramData.B_key12;
	           		InData.key13 = paramData.B_key13;
	           		InData.key14 = paramData.B_key14;
	           		InData.key15 = paramData.B_key15;
	           		InData.key16 = paramData.B_key16;
	           		InData.key17 = paramData.B_key17;
	           		InData.key18 = paramData.B_key18;
	           		InData.key19 = paramData.B_key19;
	           		InData.key20 = paramData.B_key20;
	           		InData.key21 = paramData.B_key21;
	           		InData.key22 = paramData.B_key22;
	            }
	
	            // Variant 7 follows the same pattern but restores from the K_ key set.
	            if(form_mode.equals("7")){
					// 検索条件のリストフォームKINDをセットします。
					paramData.ListForm = "7";
					// セッションにセットする
	           		session.setAttribute("param_data",paramData);
	           		InData.key1 = paramData.K_key1;
	           		InData.key2 = paramData.K_key2;
	           		InData.key3 = paramData.K_key3;
	           		InData.key4 = paramData.K_key4;
	           		InData.key5 = paramData.K_key5;
	           		InData.key6 = paramData.K_key6;
	           		InData.key7 = paramData.K_key7;
	           		InData.key8 = paramData.K_key8;
	           		InData.key9 = paramData.K_key9;
	           		InData.key10 = paramData.K_key10;
	           		InData.key11 = paramData.K_key11;
	           		InData.key12 = paramData.K_key12;
	           		InData.key13 = paramData.K_key13;
	           		InData.key14 = paramData.K_key14;
	           		InData.key15 = paramData.K_key15;
	           		InData.key16 = paramData.K_key16;
	           		InData.key17 = paramData.K_key17;
	           		InData.key18 = paramData.K_key18;
	           		InData.key19 = paramData.K_key19;
	           		InData.key20 = paramData.K_key20;
	           		InData.key21 = paramData.K_key21;
	           		InData.key22 = paramData.K_key22;
	            }
                 // 管理区分をセッションから取得して情報をセットします。
			
    			if(paramData.ListForm.equals("1")){
                	// List form 1 takes its permission kind from Admin1.
                	adminKind = paramData.Admin1;
    			}
                // Forms 5 and 7 share Admin5. An adminKind of "1" or "3" later blocks lock changes
                // and disables the lock buttons; "3" also disables the new-creation button.
                if(paramData.ListForm.equals("5") || paramData.ListForm.equals("7")){
                	adminKind = paramData.Admin5;
                }
    			// 初回表示のとき
	            if(form_mode.equals("1") || form_mode.equals("5") || form_mode.equals("7")){
	            	
	            	// select() runs only after the saved keys have been copied into InData.
	            	InData.select();
	            	
	                //画面出力します。
	                putHtml(res,InData,user_name, adminKind,paramData.ListForm,paramData.option_ok,paramData.NIPPOU_SET4);
	                // ログに画面遷移結果を出力します。
	                HaUtil.log(Level.INFO, user_name + "さん 見積書一覧画面が表示されました。");
	
	            }

	
	            // These modes are posts from this page. The request's keys replace the saved set
	            // of whichever variant the session last opened, so ListForm here is the value
	            // stored by an earlier mode 1, 5 or 7 request.
	            if(form_mode.equals("0") || form_mode.equals("2") || form_mode.equals("3")){	
	
	            	// サーブレットに渡されたデータを変数にセットします。
	            	InData.key1 = nvl(req.getParameter("key1"));
	            	// Missing parameters become whatever nvl returns, so a field absent from the
	            	// post is still assigned and overwrites the saved value.
	            	InData.key2 = nvl(req.getParameter("key2"));
	            	InData.key3 = nvl(req.getParameter("key3"));
	            	InData.key4 = nvl(req.getParameter("key4"));
	            	InData.key5 = nvl(req.getParameter("key5"));
	            	InData.key6 = nvl(req.getParameter("key6"));
	            	InData.key7 = nvl(req.getParameter("key7"));
	            	InData.key8 = nvl(req.getParameter("key8"));
	            	InData.key9 = nvl(req.getParameter("key9"));
	            	InData.key10 = nvl(req.getParameter("key10"));
	            	InData.key11 = nvl(req.getParameter("key11"));
	            	InData.key12 = nvl(req.getParameter("key12"));
	            	InData.key13 = nvl(req.getParameter("key13"));
	            	InData.key14 = nvl(req.getParameter("key14"));
	            	InData.key15 = nvl(req.getParameter("key15"));
	            	InData.key16 = nvl(req.getParameter("key16"));
	            	InData.key17 = nvl(req.getParameter("key17"));
	            	InData.key18 = nvl(req.getParameter("key18"));
	            	InData.key19 = nvl(req.getParameter("key19"));
	            	InData.key20 = nvl(req.getParameter("key20"));
	            	InData.key21 = nvl(req.getParameter("key21"));
	            	InData.key22 = nvl(req.getParameter("key22"));
	            	// radio is read from the request only in these modes; in modes 1, 5 and 7 it
	            	// keeps whatever init() left.
	            	InData.radio = nvl(req.getParameter("radio"));

	                // Example: after opening with form_mode=5, a search post stores its keys in
	                // B_key1..B_key22 and leaves the M_ and K_ sets untouched.
	                if(paramData.ListForm.equals("1")){
	                		paramData.M_key1 = InData.key1;
	                		paramData.M_key2 = InData.key2;
	                		paramData.M_key3 = InData.key3;
	                		paramData.M_key4 = InData.key4;
	                		paramData.M_key5 = InData.key5;
	                		paramData.M_key6 = InData.key6;
	                		paramData.M_key7 = InData.key7;
	                		paramData.M_key8 = InData.key8;
	                		paramData.M_key9 = InData.key9;
	                		paramData.M_key10 = InData.key10;
	                		paramData.M_key11 = InData.key11;
	                		paramData.M_key12 = InData.key12;
	                		paramData.M_key13 = InData.key13;
	                		paramData.M_key14 = InData.key14;
	                		paramData.M_key15 = InData.key15;
	                		paramData.M_key16 = InData.key16;
	                		paramData.M_key17 = InData.key17;
	                		paramData.M_key18 = InData.key18;
	                		paramData.M_key19 = InData.key19;
	                		paramData.M_key20 = InData.key20;
	                		paramData.M_key21 = InData.key21;
	                		paramData.M_key22 = InData.key22;
	                     }
	
	                    if(paramData.ListForm.equals("5")){
	                    		paramData.B_key1 = InData.key1;
	                    		paramData.B_key2 = InData.key2;
	                    		paramData.B_key3 = InData.key3;
	                    		paramData.B_key4 = InData.key4;
	                    		paramData.B_key5 = InData.key5;
	                    		paramData.B_key6 = InData.key6;
	                    		paramData.B_key7 = InData.key7;
	                    		paramData.B_key8 = InData.key8;
	                    		paramData.B_key9 = InData.key9;
	                    		paramData.B_key10 = InData.key10;
	                    		paramData.B_key11 = InData.key11;
	                    		paramData.B_key12 = InData.key12;
	                    		paramData.B_key13 = InData.key13;
	                    		paramData.B_key14 = InData.key14;
	                    		paramData.B_key15 = InData.key15;
	                    		paramData.B_key16 = InData.key16;
	                    		paramData.B_key17 = InData.key17;
	                    		paramData.B_key18 = InData.key18;
	                    		paramData.B_key19 = InData.key19;
	                    		paramData.B_key20 = InData.key20;
	                    		paramData.B_key21 = InData.key21;
	                    		paramData.B_key22 = InData.key22;
	                     }
	                    
	                    if(paramData.ListForm.equals("7")){
	                		paramData.K_key1 = InData.key1;
	                		paramData.K_key2 = InData.key2;
	                		paramData.K_key3 = InData.key3;
	                		paramData.K_key4 = InData.key4;
	                		paramData.K_key5 = InData.key5;
	                		paramData.K_key6 = InData.key6;
	                		paramData.K_key7 = InData.key7;
	                		paramData.K_key8 = InData.key8;
	                		paramData.K_key9 = InData.key9;
	                		paramData.K_key10 = InData.key10;
	                		paramData.K_key11 = InData.key11;
	                		paramData.K_key12 = InData.key12;
	                		paramData.K_key13 = InData.key13;
	                		paramData.K_key14 = InData.key14;
	                		paramData.K_key15 = InData.key15;
	                		paramData.K_key16 = InData.key16;
	                		paramData.K_key17 = InData.key17;
	                		paramData.K_key18 = InData.key18;
	                		paramData.K_key19 = InData.key19;
	                		paramData.K_key20 = InData.key20;
	                		paramData.K_key21 = InData.key21;
	                		paramData.K_key22 = InData.key22;
	                     }
	                    // セッションにセットする
	            		session.setAttribute("param_data",paramData);
	            	}
	            
	            
                 // 検索実行のとき
                 if(form_mode.equals("0")){
	            	
	            	// Search: the keys just stored go straight to select() with no lock change.
	            	InData.select();
	            	
	                //画面出力します。
	                putHtml(res,InData,user_name,adminKind,paramData.ListForm, paramData.option_ok,paramData.NIPPOU_SET4);
	                // ログに画面遷移結果を出力します。
	                HaUtil.log(Level.INFO, user_name + "さん 見積書一覧画面が表示されました。");
	
	            }
	
		        // 全ロックボタンを押下した場合
	            if(form_mode.equals("2")){

            		// lock_mode is set only when adminKind is neither "1" nor "3". For those two
            		// kinds the request just reloads the list, which matches the disabled lock
            		// buttons putHtml draws for them.
            		if(!"1".equals(adminKind) && !"3".equals(adminKind)){
            			// Set before the select() call below, which is the next use of InData; 2
            			// stands for lock-all.
            			InData.lock_mode = 2;
            		}
            		
	            	// Runs whether or not lock_mode was set, so a restricted user posting this
	            	// mode still gets the list redrawn.
	            	InData.select();
	            	
	                //画面出力します。
	                putHtml(res,InData,user_name, adminKind, paramData.ListForm, paramData.option_ok,paramData.NIPPOU_SET4);
	                // ログに画面遷移結果を出力します。
	                HaUtil.log(Level.INFO, user_name + "さん 見積書一覧画面が表示されました。");
		        }
		
		        // 全解除ボタンを押下した場合
	            if(form_mode.equals("3")){

            		// Same permission check as lock-all; 3 stands for unlock-all.
            		if(!"1".equals(adminKind) && !"3".equals(adminKind)){
            			InData.lock_mode = 3;
            		}
            		
	            	// As with lock-all, the list is reselected and redrawn in either case.
	            	InData.select();
	            	
	                //画面出力します。
	                putHtml(res,InData,user_name, adminKind, paramData.ListForm, paramData.option_ok,paramData.NIPPOU_SET4);
	                // ログに画面遷移結果を出力します。
	                HaUtil.log(Level.INFO, user_name + "さん 見積書一覧画面が表示されました。");
		        }

		        
	        } catch(Exception se) {
	            // 例外が発生した場合の処理
	            // 例外情報を出力します。
	            se.printStackTrace();
	            // Any exception in the steps above, including one thrown while writing the page,
	            // ends here: the stack trace is printed and then sendServerError is called.
	            sendServerError(res);
	        }
        }

        //
        //HTMLを組み立てます
        //
        private void putHtml(HttpServletResponse res,MitsumoriListProc InData, String user_name, String adminKind, String ListForm, String option_ok, String NIPPOU_SET4) throws IOException{

    		// MS932 is the charset declared for the Japanese text written below; it is set before
    		// getWriter so the writer uses it.
    		res.setContentType("text/html; charset=MS932");
     		// HTMLの表示は、PrintWriterを使用します
    		PrintWriter out = res.getWriter();
    		String HTMLStr;
    	   	String TmpStr1 = "";
    	   	// Appended to both lock buttons, so an adminKind of "1" or "3" renders them disabled.
    	   	String adminDisabled = "";

    	   	if(adminKind.equals("1") || adminKind.equals("3")){

    	   		adminDisabled = " disabled";
    	   	}

    	   	// プルダウンに使うデータを読み込む
            HtmlSelect html_select = (HtmlSelect)context.getAttribute("list_data");        	   	
    		
            //HTMLの開始
            out.println("<HEAD>");
            out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
            out.println("</HEAD>");
            out.println("<script src='/hanbai/calendar.js' language=JavaScript></script>");
            out.println("<SCRIPT LANGUAGE=JavaScript>");
            out.println("<!--");
            // chkOpen runs from the body's onload and puts the cursor in the customer select,
            // key1.
            out.println("function chkOpen(){");
            out.println("    document.MitsumoriList.key1.focus();");
            out.println("    return;");
            out.println("}");
            //
            // 全ロックボタンを押下した際に実行します。
            //
            out.println("function submitLock(){");
            // If the user cancels, the function returns false, and the button's onclick passes
            // that back to stop the submit. If the user confirms, the submit goes ahead with
            // form_mode changed from the default 0 to 2.
            out.println("    var key = confirm(\"全ロックしてもよろしいですか？\");");
            out.println("    if (key == false) return false;");
            out.println("    document.MitsumoriList.form_mode.value = 2;");
            out.println("    return;");
            out.println("}");
            //
            // 全解除ボタンを押下した際に実行します。
            //
            out.println("function submitUnLock(){");
            // Same flow as submitLock, but a confirmed submit posts form_mode 3 for unlock-all.
            out.println("    var key = confirm(\"全解除してもよろしいですか？\");");
            out.println("    if (key == false) return false;");
            out.println("    document.MitsumoriList.form_mode.value = 3;");
            out.println("    return;");
            out.println("}");
            //
            // 見積確度の変更時に実行します。
            //
            out.println("function chkUpdateKAKUDO(){");
            // Changing the lower accuracy bound key12 copies it into the upper bound key13.
            // Picking a value therefore first gives a one-value range, which the user can then
            // widen.
            out.println("    document.MitsumoriList.key13.value = document.MitsumoriList.key12.value;");
            out.println("    return;");
            out.println("}");
            //
            // 見積確度の変更時に実行します。
            //
            out.println("function chkUpdateKAKUDO2(){");
            // Same copy for the second range pair, from key21 into key22.
            out.println("    document.MitsumoriList.key22.value = document.MitsumoriList.key21.value;");
            out.println("    return;");
            out.println("}");
            out.println("//-->");
            out.println("</SCRIPT>");
            out.println("<BODY onload=chkOpen()>");
            // Posts back to this servlet; every input below uses the keyN names that doTask reads.
            out.println("<FORM method=POST action=/hanbai/servlet/MitsumoriList name=MitsumoriList>");
    		out.println(HaUtil.getHeader(user_name));
            //HTMLの記述
            //-----顧客・工事情報
            out.println("<TABLE cellpadding=1>");
            out.println("   <TR>");
            out.println("       <TD nowrap width=90>顧客名</TD>");
    		// Each getHtmlSelect call takes a list name and the current key value, and its result
    		// is wrapped in a SELECT named after that key.
    		HTMLStr = html_select.getHtmlSelect("LIST_MST", InData.key1);
    		out.println("       <TD nowrap width=220><SELECT name=key1>" + HTMLStr + "</SELECT></TD>");
            out.println("       <TD nowrap width=120>顧客担当者</TD>");
            // Free-text keys go through escapeHtml because they sit inside a double-quoted value
            // attribute; for example a"b is written as a&quot;b.
            out.println("       <TD nowrap width=120><INPUT size=15 type=text maxlength=50 name=key4 value=\"" + escapeHtml(InData.key4) + "\" style=\"ime-mode:active\"></TD>");
            out.println("       <TD nowrap>　</TD>");
            out.println("       <TD nowrap width=120 align=right>工事名</TD>");
            out.println("       <TD nowrap colspan=4><INPUT size=55 type=text maxlength=100 name=key5 value=\"" + escapeHtml(InData.key5) + "\" style=\"ime-mode:active\"></TD>");
            out.println("       <TD nowrap></TD>");
            out.println("       <TD nowrap width=200>※先頭一致検索</TD>");
            out.println("   </TR>");
            //-----見積確度・日付
            out.println("   <TR>");
            out.println("       <TD>見積確度</TD>");
            out.println("       <TD>");
            // key12 and key13 form a from-to range over the same MITSUMORI_KAKUDO_MST list.
            HTMLStr = html_select.getHtmlSelect("MITSUMORI_KAKUDO_MST", InData.key12);
            out.println("           <SELECT name=key12 onchange=chkUpdateKAKUDO()>" + HTMLStr + "</SELECT>");
            out.println("           ～");
            HTMLStr = html_select.getHtmlSelect("MITSUMORI_KAKUDO_MST", InData.key13);
            out.println("           <SELECT name=key13>" + HTMLStr + "</SELECT>");
            out.println("       </TD>");
            out.println("       <TD>見積確度更新日</TD>");
            // Date keys are plain text fields in yyyy/mm/dd format; the button next to each passes
            // its own field to wrtCalendar.
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key6 value=\"" + escapeHtml(InData.key6) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key6_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key6,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>～</TD>");
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key7 value=\"" + escapeHtml(InData.key7) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key7_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key7,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>yyyy/mm/dd</TD>");
            out.println("   </TR>");
            //-----受注比率・日付
            out.println("   <TR>");
            out.println("       <TD></TD>");
            out.println("       <TD>");
            // A second from-to range over the same list, under a blank label, using key21 and
            // key22.
            HTMLStr = html_select.getHtmlSelect("MITSUMORI_KAKUDO_MST", InData.key21);
            out.println("           <SELECT name=key21 onchange=chkUpdateKAKUDO2()>" + HTMLStr + "</SELECT>");
            out.println("           ～");
            HTMLStr = html_select.getHtmlSelect("MITSUMORI_KAKUDO_MST", InData.key22);
            out.println("           <SELECT name=key22>" + HTMLStr + "</SELECT>");
            out.println("       </TD>");
            out.println("       <TD>受注確定日</TD>");
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key14 value=\"" + escapeHtml(InData.key14) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key14_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key14,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>～</TD>");
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key15 value=\"" + escapeHtml(InData.key15) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key15_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key15,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>yyyy/mm/dd</TD>");
            out.println("       <TD>　</TD>");
             out.println("       <TD width=100>請求年月度</TD>");
             // key10 and key11 use wrtNengetsu with a yyyy/mm format, unlike the day-level date
             // fields.
             out.println("       <TD width=100><INPUT size=9 type=text maxlength=9 name=key10 value=\"" + escapeHtml(InData.key10) + "\" style=\"ime-mode:disabled\">");
             out.println("           <INPUT name=key10_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key10,'yyyy/mm');\"></TD>");
            out.println("       <TD>～</TD>");
           out.println("       <TD width=200><INPUT size=9 type=text maxlength=9 name=key11 value=\"" + escapeHtml(InData.key11) + "\" style=\"ime-mode:disabled\">");
           out.println("           <INPUT name=key11_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key11,'yyyy/mm');\"> yyyy/mm</TD>");
            out.println("   </TR>");
            
            //-----支店・工期
            out.println("   <TR>");
            out.println("       <TD>担当支店</TD>");
            HTMLStr = html_select.getHtmlSelect("TANTOU_SHITEN_MST", InData.key20);
            out.println("       <TD><SELECT name=key20>" + HTMLStr + "</SELECT></TD>");
            out.println("       <TD>納期</TD>");
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key8 value=\"" + escapeHtml(InData.key8) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key8_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key8,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>～</TD>");
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key9 value=\"" + escapeHtml(InData.key9) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key9_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key9,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>yyyy/mm/dd</TD>");
            out.println("   </TR>");
            //-----見積担当者・日付
            out.println("   <TR>");
            out.println("       <TD>見積担当者</TD>");
            HTMLStr = html_select.getHtmlSelect("SHAIN_MST", InData.key2);
            out.println("       <TD><SELECT name=key2>" + HTMLStr + "</SELECT></TD>");
            out.println("       <TD>入居確定日</TD>");
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key16 value=\"" + escapeHtml(InData.key16) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key16_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key16,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>～</TD>");
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key17 value=\"" + escapeHtml(InData.key17) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key17_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key17,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>yyyy/mm/dd</TD>");
            out.println("       <TD></TD>");

            //
            // 稼働状況共通機能
            //
	 	   	if(option_ok.equals("OK") && NIPPOU_SET4.equals("1")){

        		// For radio "1" or "2", one of these two branches writes both buttons, with
        		// checked on the current choice.
        		if(InData.radio.equals("1")){
        			out.println("   <TD colspan=2><INPUT type=radio name=radio value=1 checked>通常表示");
        			out.println("                 <INPUT type=radio name=radio value=2>貢献率表示</TD>");
        		}
        		if(InData.radio.equals("2")){
        			out.println("   <TD colspan=2><INPUT type=radio name=radio value=1>通常表示");
        			out.println("                 <INPUT type=radio name=radio value=2 checked>貢献率表示</TD>");
        		}
	 	   		
	 	   	}else{
	
	 	   		out.println("    <TD colspan=2><INPUT type=hidden name=radio value=1></TD>");
	 	   	}
            
            out.println("   </TR>");
            //-----並べ替え・日付
            out.println("   <TR>");
            out.println("       <TD>並べ替え</TD>");
            // key3 selects the sort order from the SORT_MSTM1 list.
            HTMLStr = html_select.getHtmlSelect("SORT_MSTM1", InData.key3);
            out.println("       <TD><SELECT name=key3>" + HTMLStr + "</SELECT></TD>");
            out.println("       <TD>工事終了日</TD>");
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key18 value=\"" + escapeHtml(InData.key18) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key18_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key18,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>～</TD>");
            out.println("       <TD><INPUT size=15 type=text maxlength=15 name=key19 value=\"" + escapeHtml(InData.key19) + "\" style=\"ime-mode:disabled\">");
            out.println("           <INPUT name=key19_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtCalendar(event,this.form.key19,'yyyy/mm/dd');\"></TD>");
            out.println("       <TD>yyyy/mm/dd</TD>");
            out.println("       <TD></TD>");
            // Submits with the hidden form_mode still 0, so doTask runs a plain search.
            out.println("       <TD><INPUT type=submit name=btnRun value=検索実行></TD>");
            out.println("   </TR>");
            out.println("</TABLE>");
            //-----区切り線
            out.println("<HR>");
            
            //----件数・ボタン
            out.println("<TABLE border=0 width=970>");
            out.println("   <TR>");
            // The title depends on ListForm; only "1", "5" and "7" write a title cell.
            if(ListForm.equals("1")){
	            out.println("       <TD align=left>◆見積書・納品書一覧◆</TD>");
            }
            if(ListForm.equals("5")){
	            out.println("       <TD align=left>◆物件一覧◆</TD>");
            }
            if(ListForm.equals("7")){
	            out.println("       <TD align=left>◆工事名検索◆</TD>");
            }
            //件数
            out.println("       <TD>");
            out.println("         <TABLE border=0 cellpadding=3>");
            out.println("           <TR bgcolor=#0000ff>");
            // ken1, ken2 and ken3 are printed as they are after select().
            out.println("             <TD align=center width=160 title=\"受注済～工事中、先売上～先売工事中の物件\"><FONT color=#ffffff>受注残件数 " + InData.ken1 + "件</TD>");
            out.println("             <TD align=center width=140 title=\"工事終了済～先売工事済 かつ 請求年月度が当月の物件\"><FONT color=#ffffff>今月完了 " + InData.ken2 + "件</TD>");
            out.println("             <TD align=center width=140 title=\"受注済～工事中、先売上～先売工事中 かつ 受注確定日が３１日を経過した物件\"><FONT color=#ffffff>長期滞納 " + InData.ken3 + "件</TD>");
            out.println("           </TR>");
            out.println("         </TABLE>");
            out.println("       </TD>");
            //ボタン
            out.println("       <TD align=right>");
            // Both lock buttons post through the confirm functions above; adminDisabled is either
            // empty or " disabled".
            out.println("           <INPUT type=submit name=btnLock value=全ロック onclick='return submitLock()' " + adminDisabled + ">");
            out.println("           <INPUT type=submit name=btnUnLock value=全解除 onclick='return submitUnLock()' " + adminDisabled + ">　　　");
            // New creation is enabled only when adminKind is not "3" and the list is not form 7.
            // Both branches link to Mitsumori?form_mode=1 and differ only in the disabled
            // attribute.
            if(!adminKind.equals("3") && !ListForm.equals("7")){
	            out.println("       <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Mitsumori?form_mode=1'>　");
            }else{
	            out.println("       <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Mitsumori?form_mode=1' disabled>　");
            }
            // url2 was set in doTask to the menu or, when coming from Nippou, back to that screen.
            out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" + InData.url2 + "'>");
            out.println("       </TD>");
            out.println("   </TR>");
            out.println("</TABLE>");
            // The note about items staying listed for seven days after the work end date is shown
            // only for form 7.
            if(ListForm.equals("7")){
	            out.println("<FONT size=2>工事終了日が７日経過するまで一覧に表示されます。</FONT>");
            }
            out.println("<BR>");
            //
            //見積書一覧をHTMLに書き込むルーチンヘ（この中に入れます）
            //
            out.println("<TABLE border=1 cellpadding=1>");
            out.println("   <TR bgcolor=#005ab5>");
            out.println("        <TD nowrap align=center width=90 rowspan=2><FONT color=#ffffff>見積No</TD>");
            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>見積書作成日</TD>");
            out.println("        <TD nowrap align=center width=150 rowspan=2><FONT color=#ffffff>顧客名</TD>");
            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>顧客担当者</TD>");
            out.println("        <TD nowrap align=center width=200 rowspan=2><FONT color=#ffffff>工事名</TD>");
            // Form 1 prints 13 columns after the five shared ones, including four amount columns,
            // the accuracy update date and the billing month. Forms 5 and 7 print the same seven.
            if(ListForm.equals("1")){
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>税込合計</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>見積金額</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>原価金額</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>粗利益</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>見積担当者</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>担当支店</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>見積確度</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>見積確度更新日</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>受注確定日</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>納期</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>入居確定日</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>請求年月度</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>工事終了日</TD>");
            }
            if(ListForm.equals("5")){
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>見積担当者</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>担当支店</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>見積確度</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>受注確定日</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>納期</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>入居確定日</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>工事終了日</TD>");
            }
            if(ListForm.equals("7")){
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>見積担当者</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>担当支店</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>見積確度</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>受注確定日</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>納期</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>入居確定日</TD>");
	            out.println("        <TD nowrap align=center rowspan=2><FONT color=#ffffff>工事終了日</TD>");
            }

		    // Created on every call but used only inside the radio "2" branches. Its cnt is read
		    // after createHeader2 as the per-employee column count.
		    MitsumoriNippouProc iNippouProc = new MitsumoriNippouProc();
		    iNippouProc.init();

		    // 稼働状況共通機能
            if(InData.radio.equals("2")){
            	// 実稼働時間・実稼働金額取得
        		TmpStr1 = "IN (SELECT A.MITSUMORI_CD FROM MITSUMORI AS A INNER JOIN MITSUMORI_KAKUDO_MST AS B ON A.MITSUMORI_KAKUDO = B.MITSUMORI_KAKUDO " + InData.where + ")";
	        	iNippouProc.createHeader2(TmpStr1);

	        	// Example: with cnt = 3, the time, amount and gross-profit groups each span 4
	        	// columns (3 employees plus a subtotal), and the contribution group spans 3
	        	// because it has no subtotal.
	        	out.println("       <TD nowrap align=center bgcolor=#4169E1 colspan=" + (iNippouProc.cnt+1) + "><FONT color=#ffffff>稼動時間</TD>");
	        	out.println("       <TD nowrap align=center bgcolor=#FF4500 colspan=" + (iNippouProc.cnt+1) + "><FONT color=#ffffff>稼動金額</TD>");
	        	// With cnt = 0 this writes colspan=0. The second header row and each data row then
	        	// add one blank cell, so the contribution group still takes one column.
	        	out.println("       <TD nowrap align=center bgcolor=#B8860B colspan=" + (iNippouProc.cnt+0) + "><FONT color=#ffffff>貢献率</TD>");
            	out.println("       <TD nowrap align=center bgcolor=#800080 colspan=" + (iNippouProc.cnt + 1) + "><FONT color=#ffffff>実稼粗利</TD>");

            }

	        out.println("   </TR>");

            // The second header row is always written; outside radio "2" it stays empty because
            // all fixed columns use rowspan=2.
            out.println("   <TR bgcolor=#005ab5>");

            //*----見積書一覧のフォームヘッダ部をHTMLで組み立てる
            if(InData.radio.equals("2")){
		        // 稼働状況共通機能
                for(int i=0;i<iNippouProc.cnt;i++){

	                // Employee names go in index order 0..cnt-1, the same indices the per-row
	                // getters use, so the columns line up.
	                out.println("    <TD nowrap width=100 bgcolor=#4169E1><FONT color=#ffffff>" + iNippouProc.getSHAIN_NAME(i) + "&nbsp;</TD>");
	            }
                // The time and amount groups end with a subtotal header cell.
                out.println("        <TD nowrap width=100 bgcolor=#4169E1><FONT color=#ffffff>小計</TD>");
                for(int i=0;i<iNippouProc.cnt;i++){

                	out.println("    <TD nowrap width=100 bgcolor=#FF4500><FONT color=#ffffff>" + iNippouProc.getSHAIN_NAME(i) + "&nbsp;</TD>");
                }
                out.println("        <TD nowrap width=100 bgcolor=#FF4500><FONT color=#ffffff>小計</TD>");

                // The contribution group has no subtotal cell.
                for(int i=0;i<iNippouProc.cnt;i++){

	            	out.println("    <TD nowrap width=100 bgcolor=#B8860B><FONT color=#ffffff>" + iNippouProc.getSHAIN_NAME(i) + "&nbsp;</TD>");
                }
                // Placeholder for the contribution group when cnt is 0; it matches the single cell
                // each data row adds in that case.
                if(iNippouProc.cnt == 0){
        			
	            	out.println("    <TD nowrap width=100 bgcolor=#B8860B><FONT color=#ffffff>&nbsp;</TD>");
                }

                for(int i=0;i<iNippouProc.cnt;i++){

                	out.println("    <TD nowrap width=100 bgcolor=#800080><FONT color=#ffffff>" + iNippouProc.getSHAIN_NAME(i) + "&nbsp;</TD>");
                }
                // The gross-profit group ends with its own subtotal cell.
                out.println("        <TD nowrap width=100 bgcolor=#800080><FONT color=#ffffff>小計</TD>");
            
            }
            out.println("   </TR>");

            //*----見積書一覧のボディ部をHTMLで組み立てる
            //ライセンスキーによって表示件数を規制
    		String lisence_key;
            // lisence_key is read from the servlet context, not the session.
            lisence_key = (String)context.getAttribute("lisence_key");
            // max starts at the full number of rows held in MITSUMORI_CD.
            int max = InData.MITSUMORI_CD.size();
            // Unless the key equals this literal, at most 5 rows are written; for example, 12
            // results show 5.
            if(!lisence_key.equals("LICENSE_KEY_PLACEHOLDER") && max > 5){
            	max = 5;
            }
            // Row i = max-1 is treated as the closing row. It is drawn light blue and, in radio
            // "2" mode, gets blank work-status cells instead of per-estimate figures. When the cap
            // of 5 applies, index 4 takes that role.
            for(int i=0; i<max; i++){
        		// On normal rows, a TAINOU_FLG of "0" gives white and any other value gives the
        		// tomato color.
        		if(i<max-1){

        			//--------------------------------------------------------------------------------------------------
        			//        通常のレコードは白
        			if(InData.getTAINOU_FLG(i).equals("0")){
        				 //白
        				out.println("   <TR bgcolor=#ffffff>");
        			}
        			//        滞納フラグが立っている物件は色をかえる
        			if(!InData.getTAINOU_FLG(i).equals("0")){
        				 //オレンジ
        				out.println("   <TR bgcolor=#ff6347>");
        			}
        			//--------------------------------------------------------------------------------------------------

        		} else {

        			//-------------------------------------------------------------------------------------------------
        			//        最終の粗利合計のレコードは薄い青
        			//-------------------------------------------------------------------------------------------------

        			//薄い青
            		out.println("   <TR bgcolor=#e0ffff>");
        		}

        		out.println("       <TD>");	//見積No
                // The estimate code is appended to url1; for example, Mitsumori?form_mode=2
                // becomes Mitsumori?form_mode=2&MITSUMORI_CD= followed by the code.
                out.println("<A href=/hanbai/servlet/" + InData.url1 + "&MITSUMORI_CD=" + InData.getMITSUMORI_CD(i) + ">" + InData.getMITSUMORI_CD(i) + "</A>");
                //ロックフラグが立っていたらロックのイメージを表示します。
                if(InData.getDATA_LOCK(i).equals("1")){
                	// The lock image appears only when DATA_LOCK is exactly "1".
                	out.println("<img src=/hanbai/images/lock2.gif border=0>");
                }
                out.println("&nbsp;</TD>");
        		out.println("       <TD>" + InData.getMITSUMORI_DATE(i) + "&nbsp;</TD>");	//見積書作成日
        		// Only the customer, contact and work-name cells pass through escapeHtml; the
        		// other cells print getter values as they are.
        		out.println("       <TD>" + escapeHtml(InData.getKOKYAKUMEI(i))  + "&nbsp;</TD>");	//顧客名
        		out.println("       <TD>" + escapeHtml(InData.getKOKYAKU_TANTOU(i))  + "&nbsp;</TD>");	//顧客担当者
        		out.println("       <TD>" + escapeHtml(InData.getKOUJIMEI(i))    + "&nbsp;</TD>");	//工事名
        		if(ListForm.equals("1")){
        			// Amount cells are right-aligned and written only for form 1.
        			out.println("       <TD align=right>" + InData.getGOUKEI(i)  + "&nbsp;</TD>");	//税込合計
        			out.println("       <TD align=right>" + InData.getSYOUKEI(i)  + "&nbsp;</TD>");	//小計
        			out.println("       <TD align=right>" + InData.getGENKA(i)    + "&nbsp;</TD>");	//原価金額
        			out.println("       <TD align=right>" + InData.getARARIEKI(i) + "&nbsp;</TD>");	//粗利益
        			out.println("       <TD>" + InData.getSHAIN_NAME(i)  + "&nbsp;</TD>");	//見積担当者
            		out.println("       <TD>" + InData.getTANTOU_SHITEN(i)  + "&nbsp;</TD>");	//担当支店
            		out.println("       <TD>" + InData.getMITSUMORI_KAKUDO(i)  + "&nbsp;</TD>");	//見積確度
            		out.println("       <TD>" + InData.getKAKUDO_DATE(i)  + "&nbsp;</TD>");	//見積確度更新日
            		out.println("       <TD>" + InData.getJYUCYUU_DATE(i)  + "&nbsp;</TD>");	//受注確定日
            		out.println("       <TD>" + InData.getNOUKI(i)       + "&nbsp;</TD>");	//納期
            		out.println("       <TD>" + InData.getNYUUKYO_DATE(i)   + "&nbsp;</TD>");	//入居確定日
            		out.println("       <TD>" + InData.getSEIKYUU_DATE(i)   + "&nbsp;</TD>");	//請求年月度
            		out.println("       <TD>" + InData.getSYUURYOU_DATE(i)   + "&nbsp;</TD>");	//工事終了日

        		}
        		// 物件一覧
    			if(ListForm.equals("5")){
            		// Forms 5 and 7 write these same seven cells, in the same order as their
            		// header.
            		out.println("       <TD>" + InData.getSHAIN_NAME(i)  + "&nbsp;</TD>");	//見積担当者
            		out.println("       <TD>" + InData.getTANTOU_SHITEN(i)  + "&nbsp;</TD>");	//担当支店
            		out.println("       <TD>" + InData.getMITSUMORI_KAKUDO(i)  + "&nbsp;</TD>");	//見積確度
            		out.println("       <TD>" + InData.getJYUCYUU_DATE(i)  + "&nbsp;</TD>");	//受注確定日
            		out.println("       <TD>" + InData.getNOUKI(i)       + "&nbsp;</TD>");	//納期
            		out.println("       <TD>" + InData.getNYUUKYO_DATE(i)   + "&nbsp;</TD>");	//入居確定日
            		out.println("       <TD>" + InData.getSYUURYOU_DATE(i)   + "&nbsp;</TD>");	//工事終了日

        		}
    			// 工事名検索
        		if(ListForm.equals("7")){
            		out.println("       <TD>" + InData.getSHAIN_NAME(i)  + "&nbsp;</TD>");	//見積担当者
            		out.println("       <TD>" + InData.getTANTOU_SHITEN(i)  + "&nbsp;</TD>");	//担当支店
            		out.println("       <TD>" + InData.getMITSUMORI_KAKUDO(i)  + "&nbsp;</TD>");	//見積確度
            		out.println("       <TD>" + InData.getJYUCYUU_DATE(i)  + "&nbsp;</TD>");	//受注確定日
            		out.println("       <TD>" + InData.getNOUKI(i)       + "&nbsp;</TD>");	//納期
            		out.println("       <TD>" + InData.getNYUUKYO_DATE(i)   + "&nbsp;</TD>");	//入居確定日
            		out.println("       <TD>" + InData.getSYUURYOU_DATE(i)   + "&nbsp;</TD>");	//工事終了日	 
        		}
        		
        		//稼働状況共通機能
        		if(InData.radio.equals("2")){

        			//*****見積書に紐づく稼働履歴情報を取得します
	        		if(i<max-1){

		        		// Both fields are set on the shared iNippouProc before selectBase(0) for
		        		// each row, replacing the previous row's values.
		        		iNippouProc.MITSUMORI_CD = InData.getMITSUMORI_CD(i);
		        		// The gross-profit text goes through HaUtil.cutKANMA before parseDouble.
		        		// If the result is not a plain number, parseDouble throws, and doTask's
		        		// catch sends a server error.
		        		iNippouProc.iARARIEKI =  Double.parseDouble(HaUtil.cutKANMA(InData.getARARIEKI(i)));
		        		iNippouProc.selectBase(0);

		        		// 稼働時間
	        	        for(int j=0;j<iNippouProc.cnt;j++){

	        	        	// One cell per employee, j from 0 to cnt-1, matching the employee
	        	        	// header cells.
	        	        	out.println("    <TD align=right>" + iNippouProc.getKADOU_JIKAN(j) + "</TD>");
	        	        }
	        	        // Each total is a double turned into a string and passed to
	        	        // HaUtil.double2Str for display.
	        	        out.println("        <TD align=right>" + HaUtil.double2Str(Double.toString(iNippouProc.iKADOU_JIKAN_TOTAL)) + "</TD>");
		
	        	        // 稼働金額
	        	        for(int j=0;j<iNippouProc.cnt;j++){
	        	        	
	        	        	out.println("    <TD align=right>" + iNippouProc.getKADOU_KIN(j) + "</TD>");
	        	        }
	        	        out.println("        <TD align=right>" + HaUtil.double2Str(Double.toString(iNippouProc.iKADOU_KIN_TOTAL)) + "</TD>");
		        	       
	        	        // 貢献率
	        	        for(int j=0;j<iNippouProc.cnt;j++){
	        	        	
	        	        	out.println("    <TD align=right>" + iNippouProc.getKOUKEN_RITSU(j) + "</TD>");
	        	        }
	        	        // Keeps one contribution cell when there are no employees, matching the
	        	        // single blank header cell.
	        	        if(iNippouProc.cnt == 0){
	        	        	out.println("    <TD align=right>0</TD>");
	        	        }
	        	        // 実稼粗利
	        	        for(int j=0;j<iNippouProc.cnt;j++){
	        	        	
	        	        	// Gross-profit figures per employee, followed by the total cell from
	        	        	// iJITSU_KIN_TOTAL.
	        	        	out.println("    <TD align=right>" + iNippouProc.getJITSU_KIN(j) + "</TD>");
	        	        }
	        	        out.println("        <TD align=right>" + HaUtil.double2Str(Double.toString(iNippouProc.iJITSU_KIN_TOTAL)) + "</TD>");

	        		}
        		}
        		
        		// The closing row gets blank cells in the same layout: cnt+1, cnt+1, cnt or 1 when
        		// cnt is 0, then cnt+1. It therefore stays as wide as the header; for example, cnt
        		// = 2 gives 3+3+2+3 = 11 cells.
        		if(InData.radio.equals("2") && i == max-1){

        			for(int j=0;j<iNippouProc.cnt;j++){
        	        	out.println("    <TD align=right>&nbsp;</TD>");
        	        }
	        		out.println("        <TD align=right>&nbsp;</TD>");
		
	        		for(int j=0;j<iNippouProc.cnt;j++){
	        			out.println("    <TD align=right>&nbsp;</TD>");
	        	     }
	        		out.println("        <TD align=right>&nbsp;</TD>");
		        	       
	    	        // 貢献率
	    	        for(int j=0;j<iNippouProc.cnt;j++){
    	            	out.println("    <TD align=right>&nbsp;</TD>");
	                }
	        	    if(iNippouProc.cnt == 0){

    	            	out.println("    <TD align=right>&nbsp;</TD>");
	            	}
        	        // 実稼粗利
        	        for(int j=0;j<iNippouProc.cnt;j++){
	               		out.println("    <TD align=right>&nbsp;</TD>");
            	    }
        	        out.println("        <TD align=right>&nbsp;</TD>");

	         		
        		}

                // Closes each row, whether it is normal or the closing row.
                out.println("   </TR>");
        		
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
    		//form_modeをHidden Valueにセットします。
    		out.println("<INPUT type=hidden name=form_mode value=0>");	
            out.println(HaUtil.getFutter());
            out.println("</FORM>");
            out.println("</BODY>");
            out.println("</HTML>");

        }

        //
        // 入力値をHTML属性値として出力できるようにエスケープします
        //
        private static String escapeHtml(String s){
            // null is returned as null rather than as an empty string.
            if(s == null){
                return null;
            }
            // Each of the five characters & < > " ' is replaced by its entity and every other
            // character is copied; for example, Tom's A&B becomes Tom&#39;s A&amp;B.
            StringBuffer sb = new StringBuffer();
            for(int i=0;i<s.length();i++){
                char c = s.charAt(i);
                switch(c){
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&#39;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }
}
