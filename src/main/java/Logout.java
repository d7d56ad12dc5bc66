/*
 * Ends a login. Logout reads user_name for the log line, invalidates the session and redirects to
 * the Login servlet.
 */
import hanbaiLib.HaUtil;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Logout extends ServletBase {

    //コンストラクタ=================================================================
    public Logout() {
    }

    public void doTask(HttpServletRequest req, HttpServletResponse res){

        String USER_ID = "";
        try{

            HttpSession session = req.getSession(true);

            // The name is read before invalidate, because attributes cannot be read from an
            // invalidated session.
            USER_ID = (String)session.getAttribute("user_name");
            session.invalidate();

            res.sendRedirect("/hanbai/servlet/Login");
            HaUtil.log(Level.INFO,USER_ID+"さん ログアウトしました。");

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
