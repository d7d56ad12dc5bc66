/*
 * Serves the login screen and handles its form. init copies the license, option and USB option
 * keys from context init parameters into context attributes, and shares one HtmlSelect under
 * list_data. doTask turns each stored key into an OK or NG flag by exact comparison with a fixed
 * string. It then either redraws the form through putHtml with an error mode, or checks the USB
 * key and employee row through LoginProc. On success it replaces the session, stores the user and
 * a ParamData of screen defaults, and redirects to Menu. The first visit, with no form_mode, is
 * handled before any input check.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Login extends ServletBase {

//入力値・定数等==================================================
        private static final int INIT = 1;
        /**
         * Both codes are compared in putHtml to pick the red error message; INIT matches neither,
         * so the first screen shows no error.
         */
        private static final int LOGIN_FAILED = 2;
        private static final int USB_FAILED = 3;

//コンストラクタ=================================================
    public Login() {
    }

    /**
     * Runs once before requests are served, so every request reads the same context attributes and
     * the same list_data object.
     */
    public void init(ServletConfig conf) throws ServletException {

        super.init(conf);

        String app_path = context.getInitParameter("app_path");
        context.setAttribute("app_path",app_path);

        // The three keys are stored as context attributes so that doTask can read them again on
        // each request instead of reading the init parameters.
        String LISENCE_KEY = context.getInitParameter("lisence_key");
        context.setAttribute("lisence_key",LISENCE_KEY);

        String OPTION_KEY = context.getInitParameter("option_key");
        context.setAttribute("option_key",OPTION_KEY);

        String OPTION_USB_KEY = context.getInitParameter("option_usb_key");
        context.setAttribute("option_usb_key",OPTION_USB_KEY);

        // One HtmlSelect is built and initialized here and put in the context under list_data, so
        // all sessions share that instance.
        HtmlSelect list_data = new HtmlSelect();
        list_data.init();
        context.setAttribute("list_data",list_data);

        HaUtil.log(Level.INFO,"アプリケーションが初期化されました。");
    }

    //ServletBaseアプリ終了時呼び出し
    public void destroy() {
        super.destroy();
    }

    /**
     * Every exit from this method either writes the login page, redirects to the menu, or ends in
     * the catch block. The order of checks decides which page a failing request sees: first visit,
     * then empty input, then USB key, then employee master.
     */
    public void doTask(HttpServletRequest req, HttpServletResponse res){

        // These start as empty strings so the log in the catch block has a value even when the
        // failure comes before the parameters are read.
        String SHAIN_CD = "";
        String SHAIN_PASSWORD = "";
        String USB_NO = "";

        try{
            // This session is only a placeholder until login succeeds; a successful login
            // invalidates it and starts a new one.
            HttpSession session = req.getSession(true);

            SHAIN_CD = nvl(req.getParameter("SHAIN_CD"));
            SHAIN_PASSWORD = nvl(req.getParameter("SHAIN_PASSWORD"));
            USB_NO = nvl(req.getParameter("USB_NO"));

            // proc.init blanks every field and sets form_page to 1, so it has to run before
            // SHAIN_CD and USB_NO are set, or it would erase them.
            LoginProc proc = new LoginProc();
            proc.init();
            proc.SHAIN_CD = SHAIN_CD;
            proc.USB_NO = USB_NO;

            ParamData data = new ParamData();

            //ライセンスキーチェック=================================================
            String LISENCE_KEY = (String)context.getAttribute("lisence_key");
            // The check is an exact, case-sensitive equals against a fixed string, and any other
            // value gives NG. system_ok and option_ok are only stored in data here.
            if (LISENCE_KEY.equals("LICENSE_KEY_PLACEHOLDER")) {
                data.system_ok = "OK";
            } else {
                data.system_ok = "NG";
            }

            //オプションキーチェック=================================================
            String OPTION_KEY = (String)context.getAttribute("option_key");
            if (OPTION_KEY.equals("OPTION_KEY_PLACEHOLDER")) {
                data.option_ok = "OK";
            } else {
                data.option_ok = "NG";
            }

            //USBオプションキーチェック=================================================
            String OPTION_USB_KEY = (String)context.getAttribute("option_usb_key");
            // option_usb_ok drives two things: whether the USB check below runs, and whether
            // putHtml renders the VBScript login button.
            if (OPTION_USB_KEY.equals("OPTION_USB_KEY_PLACEHOLDER")) {
                data.option_usb_ok = "OK";
            } else {
                data.option_usb_ok = "NG";
            }

            //初期呼び出し時===========================================================
            if (req.getParameter("form_mode") == null){
                putHtml(res,INIT,SHAIN_CD,data.option_usb_ok);
                HaUtil.log(Level.INFO,"ログイン画面が表示されました。");
                return;
            }

            //入力チェック========================================================================
            if (SHAIN_CD.equals("")||SHAIN_PASSWORD.equals("")){
                putHtml(res,LOGIN_FAILED,SHAIN_CD,data.option_usb_ok);
                HaUtil.log(Level.INFO,"ログインに失敗しました。社員番号="+SHAIN_CD);
                return;
            }

            //USBキー認証==========================================================================
            if ((data.option_usb_ok.equals("OK"))&&(proc.usb_cheack() == false)) {
                putHtml(res,USB_FAILED,SHAIN_CD,data.option_usb_ok);
                HaUtil.log(Level.INFO,"ＵＳＢキー認証に失敗しました。社員番号="+SHAIN_CD);
                return;
            }

            //社員マスタチェック======================================================================
            proc.select();
            // The code is compared as entered, but select searched with a trimmed copy. An entry
            // with surrounding spaces can find a row whose code then differs from the untrimmed
            // input.
            if ((proc.SHAIN_CD.equals(SHAIN_CD) == false) ||
                (proc.SHAIN_PASSWORD.equals(SHAIN_PASSWORD) == false)) {
                putHtml(res,LOGIN_FAILED,SHAIN_CD,data.option_usb_ok);
                HaUtil.log(Level.INFO,"ログインに失敗しました。社員番号="+SHAIN_CD);
                return;
            }

            //セッション初期化===========================================================
            session.invalidate();
            session = req.getSession(true);
            // Logout reads user_name from here for its log line.
            session.setAttribute("user_id",proc.SHAIN_CD);
            session.setAttribute("user_name",proc.SHAIN_NAME);

            // Screen defaults are filled in groups by prefix and stored as one ParamData in the
            // session. The B and K groups hold identical values, including the employee's
            // TANTOU_SHITEN as key20.
            data.M_key1 = "";
            data.M_key2 = proc.SHAIN_NAME;
            data.M_key3 = "MITSUMORI_CD";
            data.M_key4 = "";
            data.M_key5 = "";
            data.M_key6 = "";
            data.M_key7 = "";
            data.M_key8 = "";
            data.M_key9 = "";
            data.M_key10 = "";
            data.M_key11 = "";
            data.M_key12 = "";
            data.M_key13 = "";
            data.M_key14 = "";
            data.M_key15 = "";
            data.M_key16 = "";
            data.M_key17 = "";
            data.M_key18 = "";
            data.M_key19 = "";
            data.M_key20 = "";
            data.M_key21 = "";
            data.M_key22 = "";

            data.B_key1 = "";
            data.B_key2 = "";
            data.B_key3 = "NYUUKYO_DATE";
            data.B_key4 = "";
            data.B_key5 = "";
            data.B_key6 = "";
            data.B_key7 = "";
            data.B_key8 = "";
            data.B_key9 = "";
            data.B_key10 = "";
            data.B_key11 = "";
            data.B_key12 = "受注済";
            data.B_key13 = "工事中";
            data.B_key14 = "";
            data.B_key15 = "";
            data.B_key16 = "";
            data.B_key17 = "";
            data.B_key18 = "";
            data.B_key19 = "";
            data.B_key20 = proc.TANTOU_SHITEN;
            data.B_key21 = "先売上";
            data.B_key22 = "先売工事中";

            data.K_key1 = "";
            data.K_key2 = "";
            data.K_key3 = "NYUUKYO_DATE";
            data.K_key4 = "";
            data.K_key5 = "";
            data.K_key6 = "";
            data.K_key7 = "";
            data.K_key8 = "";
            data.K_key9 = "";
            data.K_key10 = "";
            data.K_key11 = "";
            data.K_key12 = "受注済";
            data.K_key13 = "工事中";
            data.K_key14 = "";
            data.K_key15 = "";
            data.K_key16 = "";
            data.K_key17 = "";
            data.K_key18 = "";
            data.K_key19 = "";
            data.K_key20 = proc.TANTOU_SHITEN;
            data.K_key21 = "先売上";
            data.K_key22 = "先売工事中";

            data.H_key1 = "";
            data.H_key2 = proc.SHAIN_NAME;
            data.H_key3 = "MITSUMORI_CD";

            // left(getToday(),7) keeps the first seven characters of today's value. U and P use
            // the same prefix next to the literals "1900/01" and "9999/12".
            data.S_key1 = HaUtil.left(HaUtil.getToday(),7);
            data.S_key2 = HaUtil.getToday();
            data.S_key3 = "毎月末日締め";

            data.N_key1 = "";
            data.N_key2 = "";
            data.N_key3 = "NYUUKIN_CD";

            data.U_key1 = HaUtil.left(HaUtil.getToday(),7);
            data.U_key2 = "1900/01";
            data.U_key3 = "9999/12";
            data.U_key4 = "";
            data.U_key5 = "";
            data.U_key6 = "";

            data.P_key1 = HaUtil.left(HaUtil.getToday(),7);
            data.P_key2 = "1900/01";
            data.P_key3 = "9999/12";
            data.P_key4 = "0";

            // Menu settings and NIPPOU_SET values are copied as read from the employee row,
            // without conversion.
            data.Admin1 = proc.MENU01;
            data.Admin5 = proc.MENU05;
            data.Admin22 = proc.MENU22;

            data.Shiten = proc.TANTOU_SHITEN;
            data.ListForm = "1";

            data.NIPPOU_SET1 = proc.NIPPOU_SET1;
            data.NIPPOU_SET2 = proc.NIPPOU_SET2;
            data.NIPPOU_SET3 = proc.NIPPOU_SET3;
            data.NIPPOU_SET4 = proc.NIPPOU_SET4;
            data.NIPPOU_SET5 = proc.NIPPOU_SET5;
            data.NIPPOU_SET6 = proc.NIPPOU_SET6;

            // param_data is set on the new session before the redirect, so it is in place for the
            // next request, which goes to Menu with form_mode=1.
            session.setAttribute("param_data",data);

            res.sendRedirect("/hanbai/servlet/Menu?form_mode=1");

            HaUtil.log(Level.INFO,proc.SHAIN_NAME+"さん ログインしました。社員番号="+SHAIN_CD);

        }catch (Exception e){
            // Any exception from the steps above ends here, including IOException from putHtml or
            // sendRedirect, and no page is written from this block.
            HaUtil.log(Level.SEVERE,"★ログイン画面の入力中不正なエラーが発生しました。社員番号="+SHAIN_CD);
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole login page in one pass. mode adds at most one error message, and
     * OPTION_USB_KEY equal to "OK" switches in the USB text, the VBScript and the script-driven OK
     * button.
     */
    private void putHtml(HttpServletResponse res, int mode, String SHAIN_CD,String OPTION_USB_KEY)
              throws IOException{

        // The content type is set before getWriter so the writer encodes the page as MS932.
        res.setContentType("text/html; charset=MS932");
        PrintWriter out = res.getWriter();

        //Html 書き出し開始===============================================================
        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>"+HaUtil.getAppName()+"</TITLE>");
        out.println("</HEAD>");

        //Javaスクリプト====================================================================
        out.println("<SCRIPT LANGUAGE=JavaScript>");
        out.println("<!--");

        // chkOpen runs from the body onload handler and puts the cursor in the employee code
        // field.
        out.println("function chkOpen(){");
        out.println("    document.Login.SHAIN_CD.focus();");
        out.println("    return;");
        out.println("}");

        out.println("function chkClear(){");
        out.println("    document.Login.SHAIN_CD.value='';");
        out.println("    document.Login.SHAIN_PASSWORD.value='';");
        out.println("    return;");
        out.println("}");

        out.println("//-->");
        out.println("</SCRIPT>");

        //VB Script====================================================================
        if (OPTION_USB_KEY.equals("OK")){
            out.println("<SCRIPT LANGUAGE=VBScript>");
            out.println("<!--");

            out.println("Sub login_Click");
            out.println("  Set objFS = CreateObject(\"Scripting.FileSystemObject\")");
            out.println("  str = \"NG\"");
            out.println("  For Each objDrive In objFS.Drives");
            out.println("    If objDrive.DriveType = 1 Then");
            out.println("      str = \"OK\"");
            out.println("      Exit For");
            out.println("    End If");
            out.println("  Next");
            out.println("  If str = \"NG\" Then");
            out.println("    Msgbox \"ＵＳＢキーがパソコン本体に挿入されていません。\", 48");
            out.println("    Exit Sub");
            out.println("  End If");
            // After Exit For, objDrive still points at the matched drive, so its letter builds the
            // path passed to GetDrive.
            out.println("  strDrive = objDrive.DriveLetter & \":\\\"");
            out.println("  Set objDrive = objFS.GetDrive(strDrive)");
            out.println("  Set ThisForm = Document.forms(\"Login\")");
            out.println("  ThisForm.USB_NO.value = Right(\"00000000\" & Hex(objDrive.SerialNumber), 8)");
            out.println("  ThisForm.submit");
            out.println("End Sub");

            out.println("-->");
            out.println("</SCRIPT>");
        }

        out.println("<BODY onload=JavaScript:chkOpen()>");
        // The form posts back to this same servlet, and the hidden form_mode field marks the
        // request as a submission.
        out.println("<FORM METHOD=post ACTION=/hanbai/servlet/Login name=Login>");

        //ヘッダ書き込み=====================================================================
        out.println( HaUtil.getHeader("") );

        //本文書き込み====================================================================
        out.println("<CENTER>");
        out.println("<BR>");
        out.println("<BR>");
        if (OPTION_USB_KEY.equals("OK")){
            out.println("ログイン　<img src=/hanbai/images/usb.JPG><BR>");
            out.println("<BR>");
            out.println("<BR>");
            out.println("<FONT size=2>");
            out.println("ＵＳＢキーをパソコン本体に挿入後、<BR>");
            out.println("社員番号とパスワードを入力して下さい。<BR>");
            out.println("ＯＫボタンをクリックする前に、<A href=/hanbai/VBScript.html "+
                          "onclick=\"window.open(this.href,'','width=800,height=600,scrollbars=yes,"+
                          "menubar=no,location=no,status=no,toolbar=no,resizable=yes');window.blur();"+
                          "return false\">手順</A>に従ってVBScriptをオンにして下さい。<BR>");
            out.println("</FONT>");
        } else {
            out.println("ログイン<BR>");
            out.println("<BR>");
            out.println("<BR>");
            out.println("<FONT size=2>");
            out.println("社員番号とパスワードを入力して下さい。<BR>");
            out.println("</FONT>");
        }
        out.println("<BR>");

        //入力欄================================================================================
        out.println("<TABLE cellpadding=3>");
        out.println("  <TR>");
        out.println("    <TD bgcolor=#005ab5><FONT color=#ffffff>社員番号</TD>");
        out.println("    <TD>");
        // escapeHtml keeps the entered code in the value attribute while characters such as a
        // double quote cannot end the attribute early.
        out.println("      <INPUT size=12 type=text maxlength=8 name=SHAIN_CD value=\""+
                    escapeHtml(SHAIN_CD)+"\" style=\"ime-mode:disabled\">");
        out.println("    </TD>");
        out.println("  </TR>");
        out.println("  <TR>");
        out.println("    <TD bgcolor=#005ab5><FONT color=#ffffff>パスワード</TD>");
        out.println("    <TD>");
        // The password field is never refilled, so it is empty after a failed attempt.
        out.println("      <INPUT size=12 type=password maxlength=8 name=SHAIN_PASSWORD>");
        out.println("    </TD>");
        out.println("  </TR>");
        out.println("  <TR>");
        out.println("    <TD colspan=2 align=center>");
        if (OPTION_USB_KEY.equals("OK")){
            // In USB mode, OK is a plain button, so the form is submitted only by login_Click
            // after a drive is found.
            out.println("      <INPUT type=button name=login value=ＯＫ onclick=VBScript:login_Click()>");
        } else {
            out.println("      <INPUT type=submit name=login value=ＯＫ>");
        }
        out.println("      <INPUT type=button name=clear value=クリア onclick=JavaScript:chkClear()>");
        out.println("      <INPUT type=button name=exit value=終了 onclick=JavaScript:window.close()>");
        out.println("    </TD>");
        out.println("  </TR>");
        out.println("</TABLE>");

        //エラーメッセージ================================================================================
        if (mode == LOGIN_FAILED){
            out.println("<BR>");
            out.println("<FONT size=2 color=red>");
            out.println("社員番号またはパスワードに誤りがあります。<BR>");
            out.println("</FONT>");
        }
        if (mode == USB_FAILED){
            out.println("<BR>");
            out.println("<FONT size=2 color=red>");
            out.println("挿入されたＵＳＢキーは許可されていません。<BR>");
            out.println("</FONT>");
        }

        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("</CENTER>");
        // USB_NO starts as "0" and keeps that value on any submit where the VBScript does not
        // overwrite it.
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println("<INPUT type=hidden name=USB_NO value=0>");

        //フッタ========================================================================================
        out.println(HaUtil.getFutter());
        out.println("</FORM>");

        //Html 書き出し終了============================================================================
        out.println("</BODY>");
        out.println("</HTML>");
    }

    //HTML属性値用エスケープ
    private static String escapeHtml(String value){
        // A null value becomes "", so the value attribute is written empty.
        if (value == null) {
            return "";
        }
        // & is replaced first so the entities made by the later replacements are not escaped a
        // second time. Example: a"b becomes a&quot;b.
        return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
                    .replace("\"","&quot;").replace("'","&#39;");
    }
}
