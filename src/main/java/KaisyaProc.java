/*
 * Holds one company master row in public String fields and moves it between those fields and
 * KAISYA_MST. select loads the row whose code equals KAISYA_CD, update inserts it when no row has
 * that code and updates it otherwise, and delete removes it. autoKeyCdSet fills an empty KAISYA_CD
 * with the code after the current maximum, and dataCheack validates the code into procMsg. Each
 * database method gets a connection first and releases it at the end; init must run before them,
 * since until then the fields are null.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class KaisyaProc extends HaFrame
{
	//変数定義
	//会社マスタテーブル
	public String KAISYA_CD;			//会社ＣＤ
	public String KAISYAMEI;			//会社名
	public String DAIHYOUSYAMEI;			//代表者名
	public String ADDRESS;				//住所
	public String TEL_FAX;				//電話／ＦＡＸ
	public String GINKOUMEI;			//銀行名
	public String YOKINSYUBETSU;			//預金種別
	public String KOUZABANGOU;			//口座番号
	public String KOUZAMEIGI;			//口座名義

	//成功・失敗
	protected ResultSet rs;
	public String procMsg;


	//処理モード
	public int proc_mode;

	//影響を受けたレコード数
	public int num;

	//初期化
	public void init()
	{
		KAISYA_CD = "";
		KAISYAMEI = "";
		DAIHYOUSYAMEI = "";
		ADDRESS = "";
		TEL_FAX = "";
		GINKOUMEI = "";
		YOKINSYUBETSU = "";
		KOUZABANGOU = "";
		KOUZAMEIGI = "";

		procMsg = "";
	}

	/**
	 * Looks up the row by KAISYA_CD, trimmed and parsed as a long, so a non-numeric code ends in
	 * the generic catch. When no row matches, every field keeps its current value. The method
	 * returns true in every case, so callers cannot tell a miss or an error from a hit.
	 */
	public boolean select()
	{
		PreparedStatement stmt = null;

		//コネクション取得
		getConnection();

		try
		{
			stmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				"SELECT * FROM KAISYA_MST WHERE KAISYA_CD = ?"));
			stmt.setLong(1, Long.parseLong(KAISYA_CD.trim()));
			rs = stmt.executeQuery();
			if(rs.next())
			{
			    KAISYA_CD = HaUtil.SJIS2Unicode(rs.getString("KAISYA_CD"));				//会社ＣＤ
			    KAISYAMEI = HaUtil.SJIS2Unicode(rs.getString("KAISYAMEI"));			//会社名
			    DAIHYOUSYAMEI = HaUtil.SJIS2Unicode(rs.getString("DAIHYOUSYAMEI"));		//代表者名
			    ADDRESS = HaUtil.SJIS2Unicode(rs.getString("ADDRESS"));				//住所
			    TEL_FAX = HaUtil.SJIS2Unicode(rs.getString("TEL_FAX"));				//電話／ＦＡＸ
			    GINKOUMEI = HaUtil.SJIS2Unicode(rs.getString("GINKOUMEI"));			//銀行名
			    YOKINSYUBETSU = HaUtil.SJIS2Unicode(rs.getString("YOKINSYUBETSU"));		//預金種別
			    KOUZABANGOU = HaUtil.SJIS2Unicode(rs.getString("KOUZABANGOU"));		//口座番号
			    KOUZAMEIGI = HaUtil.SJIS2Unicode(rs.getString("KOUZAMEIGI"));		//口座名義
			}
			rs.close();
			stmt.close();
		}
		catch (SQLException ex)
    	{
			System.err.println(ex.getMessage());
    	}
		catch(Exception ee)
	   	{
			ee.printStackTrace();
	   	}
		finally
		{
			closeStmt(stmt);
		}

		//コネクション解放
		releaseConnection();
	    return true;
	}

	public boolean update()
	{
		PreparedStatement stmt = null;
		PreparedStatement upd = null;
		boolean ok = true;
		refreshId();

		//コネクション取得
		getConnection();

		try
		{
			stmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				"SELECT KAISYA_CD FROM KAISYA_MST WHERE KAISYA_CD = ?"));
			stmt.setLong(1, Long.parseLong(HaUtil.cutKANMA(KAISYA_CD).trim()));
			rs = stmt.executeQuery();

			// No existing row means an INSERT, otherwise an UPDATE, which makes this an upsert
			// keyed on the parsed code.
			if(rs.next() != true)
			{
				upd = con.prepareStatement(HaUtil.Unicode2SJIS(
				              "INSERT INTO KAISYA_MST (" +
				                           "KAISYA_CD, KAISYAMEI, DAIHYOUSYAMEI, ADDRESS, TEL_FAX, GINKOUMEI, YOKINSYUBETSU, KOUZABANGOU, KOUZAMEIGI) " +
				              "VALUES(" +
				                           "?, ?, ?, ?, ?, ?, ?, ?, ? " +
				              ")"));
				upd.setLong(1, Long.parseLong(HaUtil.cutKANMA(KAISYA_CD).trim()));
				setKaisyaFields(upd, 2);
			}
			else
			{
				upd = con.prepareStatement(HaUtil.Unicode2SJIS(
				              "UPDATE KAISYA_MST SET " +
						              "KAISYA_CD=?, " +
						              "KAISYAMEI=?, " +
						              "DAIHYOUSYAMEI=?, " +
						              "ADDRESS=?, " +
						              "TEL_FAX=?, " +
						              "GINKOUMEI=?, " +
						              "YOKINSYUBETSU=?, " +
						              "KOUZABANGOU=?, " +
						              "KOUZAMEIGI=? " +
				                            "WHERE KAISYA_CD= ?"));
				// Parameter 1 rewrites KAISYA_CD with the same value, setKaisyaFields binds 2 to
				// 9, and 10 is the WHERE key, for ten placeholders in all.
				upd.setLong(1, Long.parseLong(HaUtil.cutKANMA(KAISYA_CD).trim()));
				setKaisyaFields(upd, 2);
				upd.setLong(10, Long.parseLong(HaUtil.cutKANMA(KAISYA_CD).trim()));
			}
			// num is set only here and in delete, and a failed statement leaves its previous
			// value.
			num = upd.executeUpdate();
			upd.close();

			rs.close();
			stmt.close();
		}
		catch (SQLException ex)
    		{
			System.err.println(ex.getMessage());
			ok = false;
    		}
		catch(Exception ee)
		{
			ee.printStackTrace();
			ok = false;
		}
		finally
		{
			closeStmt(upd);
			closeStmt(stmt);
		}

		//コネクション解放
		releaseConnection();

	    return ok;
	}

	/**
	 * Binds the eight text columns to consecutive indexes from start, in the column order that
	 * both the INSERT and the UPDATE use. With start 2 they fill 2 through 9, so any reorder here
	 * must match both statements.
	 */
	private void setKaisyaFields(PreparedStatement ps, int start) throws Exception
	{
		ps.setString(start,     HaUtil.Unicode2SJIS(KAISYAMEI));
		ps.setString(start + 1, HaUtil.Unicode2SJIS(DAIHYOUSYAMEI));
		ps.setString(start + 2, HaUtil.Unicode2SJIS(ADDRESS));
		ps.setString(start + 3, HaUtil.Unicode2SJIS(TEL_FAX));
		ps.setString(start + 4, HaUtil.Unicode2SJIS(GINKOUMEI));
		ps.setString(start + 5, HaUtil.Unicode2SJIS(YOKINSYUBETSU));
		ps.setString(start + 6, HaUtil.Unicode2SJIS(KOUZABANGOU));
		ps.setString(start + 7, HaUtil.Unicode2SJIS(KOUZAMEIGI));
	}

	/**
	 * Removes the row whose code matches KAISYA_CD, leaving num at 0 when none matched. Errors are
	 * printed and true is still returned.
	 */
	public boolean delete()
	{
		PreparedStatement stmt;

		//コネクション取得
		getConnection();

		try
		{
			stmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				"DELETE FROM KAISYA_MST WHERE KAISYA_CD = ?"));
			stmt.setLong(1, Long.parseLong(HaUtil.cutKANMA(KAISYA_CD).trim()));
			num = stmt.executeUpdate();
			stmt.close();
		}
		catch (SQLException ex)
    	{
			System.err.println(ex.getMessage());
    	}
		catch(Exception ee)
	   	{
			ee.printStackTrace();
	   	}

		//コネクション解放
		releaseConnection();
	    return true;
	}

	public void autoKeyCdSet()
	{
		//コネクション取得
		getConnection();
		// A code already present is kept and the connection is released at once. KAISYA_CD must be
		// non-null here, because this test runs outside the try.
		if(! KAISYA_CD.equals(""))
		{
			//コネクション解放
			releaseConnection();
			return;
		}
		try
		{
			Statement stmt = con.createStatement();
			rs = stmt.executeQuery(HaUtil.Unicode2SJIS(
				"SELECT MAX(KAISYA_CD) FROM KAISYA_MST"));
			long i = 0;
			if(rs.next())
			{
				// MAX over an empty table is SQL NULL, which getLong reads as 0, so the first code
				// becomes 1. With a maximum of 41, the next code is 42.
				i = rs.getLong(1);
			}
			i++;
			rs.close();
			stmt.close();
			KAISYA_CD = HaUtil.format(String.valueOf(i), "000000");
		}
		catch (SQLException ex)
    		{
			System.err.println(ex.getMessage());
    		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
		//コネクション解放
		releaseConnection();
	}

	public boolean refreshId()
	{
		return true;
	}

	/**
	 * Adds each failed check to procMsg as an HTML line ending in <BR>, and returns true only when
	 * no check added a message.
	 */
	public boolean dataCheack()
	{
		procMsg = "";
		//フィールドの値をチェックすること
		if(KAISYA_CD.equals(""))
			procMsg += "会社ＣＤが未入力です。<BR>";
		if(! HaUtil.isNumeric(HaUtil.cutKANMA(KAISYA_CD)))
			procMsg += "会社ＣＤが不正です。<BR>";


		if(procMsg.equals(""))
			return true;
		else
			return false;
	}
}
