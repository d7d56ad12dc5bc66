/*
 * Loads every row of SYOUHIN_MST into eleven parallel Vectors, one per listed column, so index i
 * in each Vector describes the same product. init must run first because it creates the Vectors
 * that select appends to. The caller then reads rows through the index getters, which turn any
 * failure into an empty string. url1 and url2 are only cleared here and are filled in by the
 * caller.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class SyouhinListProc extends HaFrame {
	//商品マスタ
	// 商品CD
	public Vector SYOUHIN_CD ;
	public Vector SYOUHINMEI ;
	public Vector SHIYOU ;
	public Vector KOSYOU ;
	public Vector TANKA ;
	public Vector S_TANKA ;
	public Vector SHIRESAKIMEI ;
	// 項目CD
	public Vector BUNRUI_CD ;
	public Vector BUNRUIMEI ;
	public Vector BUNRUI2_CD ;
	public Vector BUNRUIMEI2 ;
	// キー
	public String key1 ;
	public String key2 ;
	public String key3 ;
	// URL先
	public String url1 ;
	public String url2 ;

	// レコードセット
	protected ResultSet rs ;
	// 処理メッセージ
	public String procMsg ;

	/**
	 * Replaces every Vector with a new empty one, so calling init again discards rows from an
	 * earlier select; the key and url fields are reset to "".
	 */
	public void init() {

		SYOUHIN_CD = new Vector() ;
		SYOUHINMEI = new Vector() ;
		BUNRUI_CD = new Vector() ;
		BUNRUIMEI = new Vector() ;
		BUNRUI2_CD = new Vector() ;
		BUNRUIMEI2 = new Vector() ;
		SHIYOU = new Vector() ;
		KOSYOU = new Vector() ;
		TANKA = new Vector() ;
		SHIRESAKIMEI = new Vector() ;
		S_TANKA = new Vector() ;

		key1 = "" ;
		key2 = "" ;
		key3 = "" ;

		url1 = "" ;
		url2 = "" ;

		procMsg = "" ;

	}

	public boolean select() {
		getConnection() ;
		Statement stmt = null ;
		boolean ok = true ;
		try {
			stmt = con.createStatement() ;
			// 商品マスタ参照
			rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM SYOUHIN_MST ORDER BY BUNRUI_CD, SYOUHIN_CD")) ;
			// Each row adds exactly one value to every Vector in the same pass, which keeps all
			// eleven the same length; Vector.add appends even when the value is null.
			while (rs.next()) {
				// データ名称設定
				SYOUHIN_CD.add(HaUtil.SJIS2Unicode(rs.getString("SYOUHIN_CD"))) ;
				SYOUHINMEI.add(HaUtil.SJIS2Unicode(rs.getString("SYOUHINMEI"))) ;
				BUNRUI_CD.add(HaUtil.SJIS2Unicode(rs.getString("BUNRUI_CD"))) ;
				BUNRUIMEI.add(HaUtil.SJIS2Unicode(rs.getString("BUNRUIMEI"))) ;
				BUNRUI2_CD.add(HaUtil.SJIS2Unicode(rs.getString("BUNRUI2_CD"))) ;
				BUNRUIMEI2.add(HaUtil.SJIS2Unicode(rs.getString("BUNRUIMEI2"))) ;
				SHIYOU.add(HaUtil.SJIS2Unicode(rs.getString("SHIYOU"))) ;
				KOSYOU.add(HaUtil.SJIS2Unicode(rs.getString("KOSYOU"))) ;
				// The two price columns go through HaUtil.double2Str rather than SJIS2Unicode.
				TANKA.add(HaUtil.double2Str(rs.getString("TANKA"))) ;
				SHIRESAKIMEI.add(HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEI"))) ;
				S_TANKA.add(HaUtil.double2Str(rs.getString("S_TANKA"))) ;
			}
			rs.close() ;
			stmt.close() ;
		}catch (SQLException e) {
			// Only an SQLException makes the result false; any other exception, such as a
			// NullPointerException when init was skipped, is printed and select still returns
			// true.
			System.err.println (e.getMessage());
			ok = false ;
		} catch (Exception e) {
			e.printStackTrace() ;
		} finally {
			// The statement may already be closed by the normal path; closing a closed JDBC
			// Statement has no effect, and any error here is ignored.
			try { if (stmt != null) stmt.close() ; } catch (SQLException e) {}
		}
		releaseConnection() ;
		return ok ;
	}

	// ********* データ取り出し用関数群 *********
	// 商品CD
	public String getSYOUHIN_CD( int p_cnt ) {
		// Like each getter below, any exception, including an index past the end or a null Vector,
		// yields ""; with three rows loaded, getSYOUHIN_CD(5) returns "".
		try { return (String)SYOUHIN_CD.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	// 商品名
	public String getSYOUHINMEI( int p_cnt ) {
		try { return (String)SYOUHINMEI.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	// 大項目CD
	public String getBUNRUI_CD( int p_cnt ) {
		try { return (String)BUNRUI_CD.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	// 大項目名
	public String getBUNRUIMEI( int p_cnt ) {
		try { return (String)BUNRUIMEI.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	// 中項目CD
	public String getBUNRUI2_CD( int p_cnt ) {
		try { return (String)BUNRUI2_CD.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	// 中項目名
	public String getBUNRUIMEI2( int p_cnt ) {
		try { return (String)BUNRUIMEI2.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	// 色・規格名
	public String getSHIYOU( int p_cnt ) {
		try { return (String)SHIYOU.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	// 呼称名
	public String getKOSYOU( int p_cnt ) {
		try { return (String)KOSYOU.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	// 単価
	public String getTANKA( int p_cnt ) {
		try { return (String)TANKA.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	public String getSHIRESAKIMEI( int p_cnt ) {
		try { return (String)SHIRESAKIMEI.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
		}
	// 仕入単価
	public String getS_TANKA( int p_cnt ) {
		try { return (String)S_TANKA.elementAt( p_cnt ) ;
			} catch (Exception e) { return "" ; }
	}

}
