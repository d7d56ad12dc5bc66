/*
 * Drives the sort master input screen. form_mode 1 opens a blank entry, 2 loads an existing row by
 * SORT_CD, and 0 copies the posted fields into the SortProc kept in the session under
 * form_data_sort. After that, the btnSave, btnSaveEnd, btnDelete and btnEnd parameters save and
 * redisplay, save and go to SortList, delete, or just go back. After each save or delete, a new
 * HtmlSelect replaces the application-wide list_data attribute, and putHtml renders the form from
 * the current SortProc.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*******************************************/
/** 並べ替え入力画面 登録制御クラス       */
/*******************************************/
public class Sort extends ServletBase {
	/****************************************/
	/** オーバーライド定義部                */
	/** 処理                                */
	/****************************************/
    public void doTask(HttpServletRequest req,HttpServletResponse res){
		String user_name = "";
		String msg       = "";
		// Modes 1 and 2 fill this fresh object; mode 0, delete and back replace it with the
		// session copy.
		SortProc dm      = new SortProc();
    	try{
    		HttpSession session = req.getSession(true);
    		user_name = (String) session.getAttribute("user_name"); 

    		String form_mode = this.nvl(req.getParameter("form_mode"));
    	
    		// The checks are separate ifs, not else-ifs. A submitted form carrying form_mode=0 and
    		// btnSave therefore first reloads the session object and then saves it.
    		if(form_mode.equals("1")){
    			dm.init();
    			// proc_mode 1 marks a record not yet stored. The delete branch skips the database
    			// for it, and putHtml shows the registration heading.
    			dm.proc_mode = 1;
				session.setAttribute("form_data_sort",dm);
    			putHtml(res,dm,user_name);
    			HaUtil.log(Level.INFO,user_name + "さん 並べ替え新規登録画面が表示されました。");
    		}

    		if(form_mode.equals("2")){
    			dm.init();
    			dm.proc_mode = 2;
    			dm.SORT_CD = this.nvl(req.getParameter("SORT_CD"));
    			dm.select();
    			session.setAttribute("form_data_sort",dm);
    			putHtml(res,dm,user_name);
    			HaUtil.log(Level.INFO,user_name + "さん 並べ替え修正画面が表示されました。ソートＣＤ=" + dm.SORT_CD);
    		}

    		if(form_mode.equals("0")){
				// The fields are copied onto the session object, so state such as proc_mode
				// survives between requests.
				dm = (SortProc) session.getAttribute("form_data_sort");
    			dm.SORT_CD   = this.nvl(req.getParameter("SORT_CD"));
    			dm.BUNRUI    = this.nvl(req.getParameter("BUNRUI"));
    			dm.LINE_NO   = this.nvl(req.getParameter("LINE_NO"));
    			dm.SORT_ITEM = this.nvl(req.getParameter("SORT_ITEM"));
    			dm.SORT_NAME   = this.nvl(req.getParameter("SORT_NAME"));
    		}

    		if(req.getParameter("btnSave") != null){
    			// The key is set by autoKeyCdSet before dataCheack runs, so validation sees
    			// whatever code that call leaves.
    			dm.autoKeyCdSet();
    			// On failure the entered values are shown again with dm.procMsg in red, and
    			// nothing is stored.
    			if(dm.dataCheack() == false){
    				session.setAttribute("form_data_sort",dm);
    				putHtml(res,dm,user_name);
    				HaUtil.log(Level.INFO,user_name + "さん 並べ替え画面で入力エラーが発生しました。ソートＣＤ=" + dm.SORT_CD);
    			} else {
       				// The result of update is ignored. Switching proc_mode to 2 makes the
       				// redisplayed screen the correction view and lets a later delete reach the
       				// database.
       				dm.update(); 
        			dm.proc_mode = 2;
       				session.setAttribute("form_data_sort",dm);
            		// list_data is rebuilt from a new HtmlSelect after the master changes, and
            		// putHtml reads it back from the same context.
            		HtmlSelect ht = new HtmlSelect(); 
            		ht.init(); 
            		context.setAttribute("list_data",ht);
       				putHtml(res,dm,user_name);
       				HaUtil.log(Level.INFO,user_name + "さん 並べ替えデータが上書き保存されました。ソートＣＤ=" + dm.SORT_CD);
       			}
    		}

    		if(req.getParameter("btnSaveEnd") != null){
    			dm.autoKeyCdSet();
    			if(dm.dataCheack() == false){
    				session.setAttribute("form_data_sort",dm);
    				putHtml(res,dm,user_name);
    				HaUtil.log(Level.INFO,user_name + "さん 並べ替え画面で入力エラーが発生しました。ソートＣＤ=" + dm.SORT_CD);
    			} else {
       				dm.update(); 
            		HtmlSelect ht = new HtmlSelect(); 
            		ht.init(); 
            		context.setAttribute("list_data",ht);
    				res.sendRedirect("/hanbai/servlet/SortList?form_mode=1");
    				HaUtil.log(Level.INFO,user_name + "さん 並べ替えデータが保存終了されました。ソートＣＤ=" + dm.SORT_CD);
       			}
    		}

    		if(req.getParameter("btnDelete") != null){
    			// Delete and back arrive as links from chkDel and chkEnd with no form_mode, so the
    			// object comes from the session rather than from posted fields.
    			dm = (SortProc) session.getAttribute("form_data_sort");
    			if(dm.proc_mode != 1) dm.delete(); 
        		HtmlSelect ht = new HtmlSelect(); 
        		ht.init(); 
        		context.setAttribute("list_data",ht);
				res.sendRedirect("/hanbai/servlet/SortList?form_mode=1");
				HaUtil.log(Level.INFO,user_name + "さん 並べ替えデータが削除されました。ソートＣＤ=" + dm.SORT_CD);
    		}

    		if(req.getParameter("btnEnd") != null){
    			dm = (SortProc) session.getAttribute("form_data_sort");
				res.sendRedirect("/hanbai/servlet/SortList?form_mode=1");
				HaUtil.log(Level.INFO,user_name + "さん 並べ替え画面の戻るボタンが押されました。ソートＣＤ=" + dm.SORT_CD);
    		}

    	}catch(Exception ex){
			// dm is null when a session lookup found no form_data_sort, so the log falls back to
			// an empty code instead of throwing again.
			HaUtil.log(Level.SEVERE,user_name + "さん ★並べ替え画面の入力中不正なエラーが発生しました。ソートＣＤ=" + (dm == null ? "" : dm.SORT_CD));
    		ex.printStackTrace();
    		sendServerError(res);
    	}
    	
    } 	

	/*******************************************/
	/* 画面表示                              */
	/*******************************************/
	private void putHtml(HttpServletResponse res,SortProc dm,String user_name) 
        throws IOException {
       		 // The page is declared as MS932, matching the Japanese text written below.
       		 res.setContentType("text/html; charset=MS932");
        	 PrintWriter out = res.getWriter(); 
         
		    HtmlSelect ht = (HtmlSelect) context.getAttribute("list_data");

            out.println("<HTML>");
            out.println("<HEAD>");
            out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
    		out.println("</HEAD>");
	   		out.println("<SCRIPT LANGUAGE=JavaScript>");
            out.println("<!--");
            out.println("function chkOpen(){");
            out.println("    document.Sort.SORT_CD.focus();");
            out.println("    return;");
            out.println("}");
            out.println("function chkSubmit(){");
            out.println("    return;");
            out.println("}");
            out.println("function chkDel(){");
			// Deletion goes through a confirmation dialog and a GET link instead of submitting the
			// form, so edited but unsaved fields are not sent.
			out.println("    var key = confirm(\"削除してもよろしいですか？\");");
			out.println("    if (key == true) location.href='/hanbai/servlet/Sort?btnDelete=Y';");
			out.println("    return;");
			out.println("}");			
            out.println("function chkEnd(){");
			// The confirmation is written out commented and key is forced to true, so back always
			// leaves without asking.
			out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
			out.println("    key = true;");
			out.println("    if (key == true) location.href='/hanbai/servlet/Sort?btnEnd=Y';");
			out.println("    return;");
			out.println("}");			
			out.println("//-->");
   			out.println("</SCRIPT>");	
    		out.println("<BODY onload=chkOpen()>");
	   		out.println("<FORM method=POST action=/hanbai/servlet/Sort name=Sort onSubmit=chkSubmit()>");

            out.println(HaUtil.getHeader(user_name));
            
    		out.println("<FONT size=2 color=red>");    
            out.println(dm.procMsg);
    		out.println("</FONT>");    
            // Before the first successful save, proc_mode 1 selects the registration heading;
            // after that it shows the correction and delete heading.
            if(dm.proc_mode == 1){ 
            	out.println("◆並べ替えの登録◆<BR>");
            } else {
            	out.println("◆並べ替えの訂正・削除◆<BR>");
            }
            out.println("<DIV align=center>");
            out.println("<BR>");
		    out.println("<TABLE cellpadding=1>");

			out.println("    <TR>");
			out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");    
			out.println("            ソートＣＤ");
			out.println("        </TD>");    
			out.println("        <TD nowrap>");
			// Values are written into the value attributes straight from dm, so whatever the user
			// typed reappears after a validation error.
			out.println("            <INPUT size=10 type=text maxlength=10 name=SORT_CD value=\"" + dm.SORT_CD + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">（本マスタは修正しないで下さい）");
			out.println("        </TD>"); 
			out.println("    </TR>");

			out.println("    <TR>");
			out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");    
			out.println("            分類");
			out.println("        </TD>");    
			out.println("        <TD nowrap>");
			out.println("            <INPUT size=4 type=text maxlength=4 name=BUNRUI value=\"" + dm.BUNRUI + "\" style=\"ime-mode:disabled\">");
			out.println("        </TD>"); 
			out.println("    </TR>");

			out.println("    <TR>");
			out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");    
			out.println("            項番");
			out.println("        </TD>");    
			out.println("        <TD nowrap>");
			out.println("            <INPUT size=4 type=text maxlength=4 name=LINE_NO value=\"" + dm.LINE_NO + "\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">");
			out.println("        </TD>"); 
			out.println("    </TR>");

			out.println("    <TR>");
			out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");    
			out.println("            データベース定義名");
			out.println("        </TD>");    
			out.println("        <TD nowrap>");
			out.println("            <INPUT size=42 type=text maxlength=50 name=SORT_ITEM value=\"" + dm.SORT_ITEM + "\" style=\"ime-mode:disabled\">");
			out.println("        </TD>"); 
			out.println("    </TR>");

			out.println("    <TR>");
			out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");    
			out.println("            日本語項目名");
			out.println("        </TD>");    
			out.println("        <TD nowrap>");
			out.println("            <INPUT size=42 type=text maxlength=50 name=SORT_NAME value=\"" + dm.SORT_NAME + "\" style=\"ime-mode:active\">");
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
            // Every form submission therefore reaches the form_mode 0 branch, which copies the
            // posted fields into the session object before any button is handled.
            out.println("<INPUT type=hidden name=form_mode value=0>");
            out.println(HaUtil.getFutter());	    		
	    	out.println("</FORM>"); 
	    	out.println("</BODY>");
	    	out.println("</HTML>");

   	}
}
