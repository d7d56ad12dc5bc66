/*
 * Base servlet that sends both GET and POST to doTask, which subclasses override, and keeps the
 * ServletContext from init. It provides helpers to report errors as HTTP 500 and to turn request
 * strings into HTML-escaped text.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletBase extends HttpServlet{
	
	ServletContext context;
	
	public void init(ServletConfig config) throws ServletException{
		// Calling super.init first keeps getServletConfig and the other inherited accessors
		// working.
		super.init(config);
		context = config.getServletContext();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException{
		doTask(request,response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException{
		doTask(request,response);
	}

	protected void doTask(HttpServletRequest request, HttpServletResponse response){
				
	}
	
	// 処理中のエラーは、画面を書き始める前なら 500 で返す（空白画面にしない）
	protected void sendServerError(HttpServletResponse response){
		// Once the response is committed, the status can no longer change and sendError would
		// throw IllegalStateException.
		if(response.isCommitted()) return;
		try{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * null becomes "". Otherwise the string's ISO8859_1 bytes are decoded again as MS932, then
	 * double quotes and angle brackets are escaped as HTML entities.
	 */
	protected String nvl(String s){
		if(s == null) return "";
		try{
			s = new String(s.getBytes("ISO8859_1"),"MS932");
			s = HaUtil.replace(s, "\"", "&quot;");
			s = HaUtil.replace(s, "<", "&lt;");
			s = HaUtil.replace(s, ">", "&gt;");
		}catch(UnsupportedEncodingException e){}
		return s;
	}
}
