/*
 * Keeps one role record (code, name, message, mode and affected-row count) for the Yakusyoku
 * servlet and runs its SQL against YAKUSYOKU_MST. Each database method opens the connection with
 * getConnection and releases it before returning. select, update and delete build their SQL only
 * when the trimmed code is an optional minus sign followed by digits. On save the servlet calls
 * autoKeyCdSet, then dataCheack, then update, so a number is assigned before the empty-code check
 * runs.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class YakusyokuProc extends HaFrame {
	
	// 役職ＣＤ
	public String YAKUSYOKU_CD;

	// 役職名
	public String YAKUSYOKU;

	// ＳＱＬ取得用
	protected ResultSet rs;

	// 処理メッセージ
	public String procMsg;
		
	// 処理モード(1=新規登録, 2=修正)
	public int proc_mode;
	
	// 処理件数
	public int num;
	
	///////////////////////////////////////////////
	// 変数初期化
	///////////////////////////////////////////////
	public void init(){
		// init leaves proc_mode and num unchanged, so callers set proc_mode themselves after it.
		YAKUSYOKU_CD = "";
		YAKUSYOKU = "";
		procMsg = "";
	}

	///////////////////////////////////////////////
	// データ取得
	///////////////////////////////////////////////
	public boolean select (){
		// コネクション取得
		getConnection();

		try {
			// 数値の役職ＣＤのみＳＱＬに埋め込む
			if (YAKUSYOKU_CD.trim().matches("-?[0-9]+")){
				Statement stmt = con.createStatement();
				
				// 役職情報取得ＳＱＬ実行
				rs = stmt.executeQuery(
					HaUtil.Unicode2SJIS(
						"SELECT * FROM " +
						"YAKUSYOKU_MST " +
						"WHERE YAKUSYOKU_CD = " +
							YAKUSYOKU_CD.trim()
					)
				);
				
				// When no row matches, the code keeps the requested value and the name keeps
				// whatever it held; select returns true in every case.
				if (rs.next()){
					YAKUSYOKU_CD = HaUtil.SJIS2Unicode(rs.getString("YAKUSYOKU_CD"));
					YAKUSYOKU = HaUtil.SJIS2Unicode(rs.getString("YAKUSYOKU"));
				}
				
				rs.close();
				stmt.close();
			}
			
		} catch(SQLException ex){
			System.err.println(ex.getMessage());
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// コネクション開放		
		releaseConnection();
		
		return true;
	}

	///////////////////////////////////////////////
	// 情報更新
	///////////////////////////////////////////////
	public boolean update (){
		// ＫＥＹ情報更新
		refreshId();
		// The code is replaced by what cutKANMA returns before the digit test, so the field shown
		// afterwards carries that returned value.
		YAKUSYOKU_CD = HaUtil.cutKANMA(YAKUSYOKU_CD);
		
		// コネクション取得
		getConnection();
		
		try {
			// 数値の役職ＣＤのみＳＱＬに埋め込む
			if (YAKUSYOKU_CD.trim().matches("-?[0-9]+")){
				Statement stmt = con.createStatement();
				
				// 役職情報存在確認ＳＱＬ実行
				rs = stmt.executeQuery(
					HaUtil.Unicode2SJIS(
						"SELECT YAKUSYOKU_CD FROM " +
						"YAKUSYOKU_MST " +
						"WHERE YAKUSYOKU_CD = " +
							YAKUSYOKU_CD.trim()
					)
				);
											
				// データ更新ＳＱＬ実行
				if (rs.next() == false){
					// No existing row means an insert; otherwise the row is rewritten in place,
					// with the code set to its own value. num receives the affected-row count from
					// executeUpdate. A code that fails the digit test writes nothing and the
					// method still returns true.
					num = stmt.executeUpdate(
						HaUtil.Unicode2SJIS(
							"INSERT INTO " + 
							"YAKUSYOKU_MST " +
							"(YAKUSYOKU_CD, YAKUSYOKU) " +
							"VALUES(" +
								YAKUSYOKU_CD.trim() + ", " +
								HaUtil.convCSV(YAKUSYOKU) + " " +
							")"
						)
					);	
				} else {
					num = stmt.executeUpdate(
						HaUtil.Unicode2SJIS(
							"UPDATE YAKUSYOKU_MST " +
							"SET " +
								"YAKUSYOKU_CD=" +
									YAKUSYOKU_CD.trim() + ", " +
								"YAKUSYOKU=" +
									HaUtil.convCSV(YAKUSYOKU) + " " +
								"WHERE YAKUSYOKU_CD= " +
									YAKUSYOKU_CD.trim()
						)
					);	
				}
				
				// ＳＱＬ開放
				rs.close();
				stmt.close();
			}
			
		} catch(SQLException ex){
			System.err.println(ex.getMessage());
			releaseConnection();
			// A SQLException releases the connection here and returns false; other exceptions fall
			// through to the normal release and return true.
			return false;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// コネクション開放
		releaseConnection();
		
		return true;
	}
	
	///////////////////////////////////////////////
	// 情報削除
	///////////////////////////////////////////////
	public boolean delete (){

		// コネクション取得
		getConnection();
		
		try {
			// 数値の役職ＣＤのみＳＱＬに埋め込む
			if (YAKUSYOKU_CD.trim().matches("-?[0-9]+")){
				// 削除用ＳＱＬ実行
				Statement stmt = con.createStatement();
									
				// データ更新ＳＱＬ実行
				num = stmt.executeUpdate(
					HaUtil.Unicode2SJIS(
						"DELETE FROM " + 
						"YAKUSYOKU_MST " +
						"WHERE YAKUSYOKU_CD = " +
							YAKUSYOKU_CD.trim()
					)
				);	
				
				// ＳＱＬ開放
				stmt.close();
			}
			
		} catch(SQLException ex){
			System.err.println(ex.getMessage());
			releaseConnection();
			return false;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// コネクション開放
		releaseConnection();
		
		return true;
	}
	
	///////////////////////////////////////////////
	// 自動採番
	///////////////////////////////////////////////
	public void autoKeyCdSet (){
		
		// コネクション取得
		getConnection();

		// 役職ＣＤが空欄の場合、自動採番
		if (YAKUSYOKU_CD.equals("")){
			try {
				// ＳＱＬ文字列生成
				Statement stmt = con.createStatement();

				// ＳＱＬ実行
				rs = stmt.executeQuery(
					HaUtil.Unicode2SJIS(
						"SELECT MAX(YAKUSYOKU_CD) FROM " +
						"YAKUSYOKU_MST"
					)
				);	
	
				// Example: a highest code of 12 gives 13. For an empty table MAX returns NULL,
				// which getLong reads as 0, so the first code is 1; the number is then formatted
				// with the pattern "000000" by HaUtil.format.
				long tmp = 0;
				if (rs.next()) {
					tmp = rs.getLong(1);
				}
	
				tmp = tmp + 1;
				
				rs.close();
				stmt.close();
	
				// 役職ＣＤ補正
				YAKUSYOKU_CD = HaUtil.format(String.valueOf(tmp), "000000");
						
			} catch(SQLException ex){
				System.err.println(ex.getMessage());
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		// コネクション開放
		releaseConnection();
	}
			
	///////////////////////////////////////////////
	// ＫＥＹ情報更新
	///////////////////////////////////////////////
	public boolean refreshId(){
		return true;
	}
	
	///////////////////////////////////////////////
	// 入力データチェック
	///////////////////////////////////////////////
	public boolean dataCheack(){

		// エラーメッセージ初期化
		procMsg = "";
			
		///////////////////////////////////
		// 役職ＣＤの整合チェック
		///////////////////////////////////
		if(YAKUSYOKU_CD.equals("")){
			// After autoKeyCdSet this message appears only when numbering did not set a code. Both
			// messages can be added together, and the method returns true only when procMsg stays
			// empty.
			procMsg += "役職ＣＤが未入力です。<BR>";
		}
			
		if(HaUtil.isNumeric(HaUtil.cutKANMA(YAKUSYOKU_CD)) == false){
			procMsg += "役職ＣＤが不正です。<BR>";
		}
		
		if (procMsg.equals("")){
			return true;
		} else {
			return false;
		}
	}
}
