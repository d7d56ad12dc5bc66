/*
 * Base class for database access: a subclass opens the shared connection con with getConnection
 * and closes it with releaseConnection, while lookup opens a connection of its own for each query.
 * SQL and results pass through HaUtil's MS932 conversions, and nextCd issues codes from a counter
 * shared across the JVM.
 */
import hanbaiLib.HaUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * データベースアクセスの基底クラス
 * 		接続先はシステムプロパティ hanbai.db.url （既定値 jdbc:odbc:db/hanbai.accdb）
 */
public class HaFrame {

	//ODBCドライバ・接続先=================================================
	private static final String DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";

	//コネクション=================================================
	protected Connection con;

	//データベースに接続===============================================
	public void getConnection(){
		try{
			// When open fails, only the trace is printed and con keeps its earlier value.
			con = open();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	//データベースを切断===============================================
	public void releaseConnection(){
		try{
			if (con != null) con.close();
		} catch(SQLException e){
			System.err.println(e.getMessage());
		}
		con = null;
	}

	//１行目１列目の値を取得（該当なしは空文字）=========================
	public String lookup(String sql){
		String ans = "";
		try (Connection c = open(); Statement stmt = c.createStatement();
			 ResultSet rs = stmt.executeQuery(HaUtil.Unicode2SJIS(sql))){
			// Only the first column of the first row is read; no row, or any error, leaves the
			// empty answer.
			if (rs.next()) ans = HaUtil.SJIS2Unicode(rs.getString(1));
		} catch(Exception e){
			e.printStackTrace();
		}
		return ans;
	}

	//ステートメントを閉じる（閉じる際のエラーは表示のみ）===============
	protected static void closeStmt(Statement s){
		if (s == null) return;
		try{
			s.close();
		} catch(SQLException e){
			System.err.println(e.getMessage());
		}
	}

	//採番：表の最大コードと採番済みの最大コードの大きい方の次（保存前の利用者どうしに同じコードを渡さない）
	private static final Map<String, Long> lastCd = new HashMap<>();
	/**
	 * Two callers that both read max 5 get 6 and 7; a later max of 10 gives 11.
	 */
	protected static synchronized long nextCd(String table, long max){
		long cd = Math.max(max, lastCd.getOrDefault(table, 0L)) + 1;
		lastCd.put(table, cd);
		return cd;
	}

	private static Connection open() throws Exception{
		Class.forName(DRIVER);
		return DriverManager.getConnection(System.getProperty("hanbai.db.url", "jdbc:odbc:db/hanbai.accdb"));
	}
}
