/*
 * Loads the whole company master table into nine parallel Vectors, one per column, so the same
 * index in each Vector belongs to the same row. init must run first to create the Vectors. select
 * then fills them in KAISYA_CD order, converting each value with HaUtil.SJIS2Unicode, and the
 * getters read one column of one row by index. select appends without clearing, so a second call
 * without init adds the rows again.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class KaisyaListProc extends HaFrame
{
	//変数定義
	//会社マスタテーブル
	public Vector KAISYA_CD;			//会社ＣＤ
	/**
	 * Each row read by select adds one element to each of these nine Vectors, which keeps their
	 * indexes aligned.
	 */
	public Vector KAISYAMEI;			//会社名
	public Vector DAIHYOUSYAMEI;			//代表者名
	public Vector ADDRESS;				//住所
	public Vector TEL_FAX;				//電話／ＦＡＸ
	public Vector GINKOUMEI;			//銀行名
	public Vector YOKINSYUBETSU;			//預金種別
	public Vector KOUZABANGOU;			//口座番号
	public Vector KOUZAMEIGI;			//口座名義

	//パラメータ
	public String key1;
	public String key2;
	public String key3;
	public String url1;
	public String url2;

	//成功・失敗
	protected ResultSet rs;
	public String procMsg;

	//初期化
	public void init()
	{
		// New empty Vectors discard any rows from an earlier select. Until this runs the Vectors
		// are null, so select ends in its generic catch and returns false.
		KAISYA_CD = new Vector();
		KAISYAMEI = new Vector();
		DAIHYOUSYAMEI = new Vector();
		ADDRESS = new Vector();
		TEL_FAX = new Vector();
		GINKOUMEI = new Vector();
		YOKINSYUBETSU = new Vector();
		KOUZABANGOU = new Vector();
		KOUZAMEIGI = new Vector();
		key1 = "";
		key2 = "";
		key3 = "";
		url1 = "";
		url2 = "";

		procMsg = "";
	}

	/**
	 * Loads every company ordered by KAISYA_CD. Errors are printed and false is returned, so a
	 * partial load is not taken as complete.
	 */
	public boolean select()
	{
		Statement stmt;
		boolean ok = true;

		//コネクション取得
		getConnection();

		try
		{
			stmt = con.createStatement();
			rs = stmt.executeQuery(HaUtil.Unicode2SJIS(
				"SELECT * FROM KAISYA_MST ORDER BY KAISYA_CD") );

			while(rs.next())
			{
			    KAISYA_CD.add(HaUtil.SJIS2Unicode(rs.getString("KAISYA_CD")));				//会社ＣＤ
			    KAISYAMEI.add(HaUtil.SJIS2Unicode(rs.getString("KAISYAMEI")));			//会社名
			    DAIHYOUSYAMEI.add(HaUtil.SJIS2Unicode(rs.getString("DAIHYOUSYAMEI")));		//代表者名
			    ADDRESS.add(HaUtil.SJIS2Unicode(rs.getString("ADDRESS")));				//住所
			    TEL_FAX.add(HaUtil.SJIS2Unicode(rs.getString("TEL_FAX")));				//電話／ＦＡＸ
			    GINKOUMEI.add(HaUtil.SJIS2Unicode(rs.getString("GINKOUMEI")));			//銀行名
			    YOKINSYUBETSU.add(HaUtil.SJIS2Unicode(rs.getString("YOKINSYUBETSU")));		//預金種別
			    KOUZABANGOU.add(HaUtil.SJIS2Unicode(rs.getString("KOUZABANGOU")));		//口座番号
			    KOUZAMEIGI.add(HaUtil.SJIS2Unicode(rs.getString("KOUZAMEIGI")));		//口座名義
			}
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

		//コネクション解放
		releaseConnection();
	    return ok;
	}

	/**
	 * Any failure, such as an index at or past the loaded row count, yields an empty string. After
	 * three rows are loaded, getKAISYA_CD(3) returns "" rather than throwing.
	 */
	public String getKAISYA_CD(int sub){try{return (String)(KAISYA_CD.elementAt(sub));}catch(Exception e){return "";}}
	public String getKAISYAMEI(int sub){try{return (String)(KAISYAMEI.elementAt(sub));}catch(Exception e){return "";}}
	public String getDAIHYOUSYAMEI(int sub){try{return (String)(DAIHYOUSYAMEI.elementAt(sub));}catch(Exception e){return "";}}
	public String getADDRESS(int sub){try{return (String)(ADDRESS.elementAt(sub));}catch(Exception e){return "";}}
	public String getTEL_FAX(int sub){try{return (String)(TEL_FAX.elementAt(sub));}catch(Exception e){return "";}}
	public String getGINKOUMEI(int sub){try{return (String)(GINKOUMEI.elementAt(sub));}catch(Exception e){return "";}}
	public String getYOKINSYUBETSU(int sub){try{return (String)(YOKINSYUBETSU.elementAt(sub));}catch(Exception e){return "";}}
	public String getKOUZABANGOU(int sub){try{return (String)(KOUZABANGOU.elementAt(sub));}catch(Exception e){return "";}}
	public String getKOUZAMEIGI(int sub){try{return (String)(KOUZAMEIGI.elementAt(sub));}catch(Exception e){return "";}}
}
