/*
 * Loads display columns of several master tables into three parallel vectors and renders them as
 * HTML OPTION lists. select tags each row with a key in name and stores the option value in
 * value1; only SORT_MST rows also get a separate label in value2. getHtmlSelect finds the first
 * entry for a key and emits the adjacent entries that share it, so each query's rows must stay
 * together.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class HtmlSelect extends HaFrame{

    /**
     * The same index in name, value1 and value2 describes one option, so the three vectors always
     * grow together.
     */
    Vector name = new Vector();
    Vector value1 = new Vector();
    Vector value2 = new Vector();

    public void init(){

        select("SELECT KOKYAKUMEI FROM KOKYAKU_MST ORDER BY KOKYAKUMEIKANA","KOKYAKU_MST");
        select("SELECT SHIRESAKIMEI FROM SHIRESAKI_MST ORDER BY SHIRESAKIMEIKANA","SHIRESAKI_MST");
        select("SELECT SHAIN_NAME FROM SHAIN_MST ORDER BY SHAIN_CD","SHAIN_MST");
        select("SELECT KOSYOU FROM KOSYOU_MST ORDER BY KOSYOU_CD","KOSYOU_MST");
        select("SELECT KOKYAKUMEI FROM KOKYAKU_MST WHERE LISTVIEW = 1 ORDER BY KOKYAKUMEIKANA","LIST_MST");
        select("SELECT BUNRUIMEI FROM BUNRUI_MST ORDER BY BUNRUI_CD","BUNRUI_MST");
        select("SELECT BUNRUIMEI2 FROM BUNRUI2_MST ORDER BY BUNRUI2_CD","BUNRUI2_MST");
        select("SELECT MITSUMORI_KAKUDO FROM MITSUMORI_KAKUDO_MST ORDER BY MITSUMORI_KAKUDO_CD","MITSUMORI_KAKUDO_MST");
        select("SELECT SHIMEBI FROM SHIMEBI_MST ORDER BY SHIMEBI_CD","SHIMEBI_MST");
        select("SELECT HACCYU_KEITAI FROM HACCYU_KEITAI_MST ORDER BY HACCYU_KEITAI_CD","HACCYU_KEITAI_MST");
        select("SELECT HASUU_KUBUN FROM HASUU_KUBUN_MST ORDER BY HASUU_KUBUN_CD","HASUU_KUBUN_MST");
        // Ordering by BUNRUI first keeps rows that share a key next to each other.
        select("SELECT SORT_ITEM, SORT_NAME, BUNRUI FROM SORT_MST ORDER BY BUNRUI, LINE_NO","SORT_MST");

        select("SELECT KOUJITANTOU FROM KOUJI_TANTOU_MST ORDER BY KOUJI_TANTOU_CD","KOUJI_TANTOU_MST");

        select("SELECT TANTOUSHITEN FROM TANTOU_SHITEN_MST ORDER BY TANTOU_SHITEN_CD","TANTOU_SHITEN_MST");

        select("SELECT YAKUSYOKU FROM YAKUSYOKU_MST ORDER BY YAKUSYOKU_CD","YAKUSYOKU_MST");
        select("SELECT KYUUSOKU_CD FROM KYUUSOKU_MST ORDER BY KYUUSOKU_CD","KYUUSOKU_MST");
        select("SELECT KAISYA_CD FROM KAISYA_MST ORDER BY KAISYA_CD","KAISYA_MST");
        
        
        // This trailing empty entry makes the scan in getHtmlSelect meet a different key after the
        // last list, instead of running past the end of the vectors.
        name.add("");
        value1.add("");
        value2.add("");

    }

    /**
     * selectタグ-optionを取得。
     * @param str  ifで判定する文字列
     * @param cmp  valueと比較して同じだったらSELECTEDを付加
     */
    public String getHtmlSelect(String str,String cmp){

        //初期化
        int i;
    	String anc = "\n" + "                ";
        String s = anc + "<OPTION value=\"\"></OPTION>\n";
        String ans = null;

        try{
            //vectorの中にstr文字列がある場所を調べる
            i = name.indexOf(str);
        
	        //見つからないときは空のOPTIONのみ
	        if (i == -1) return s;

	        // The loop walks forward while the key still matches, and the sentinel from init stops
	        // it after the last list.
	        while (name.elementAt(i).equals(str)){
	            //name
	            ans = s + "                ";
	            //value
	            ans = ans + "<OPTION value=\"" + value1.elementAt(i);
	            // Example: with cmp 02 and stored values 01 and 02, only the second option is
	            // marked SELECTED.
	            if (value1.elementAt(i).equals(cmp)){
	                ans = ans + "\" SELECTED>";
	            }else{
	                ans = ans + "\">";
	            }
	            //その他
		        if (str.indexOf("SORT_MST") != -1) {
		            // Keys containing SORT_MST show the SORT_NAME label from value2 while the
		            // option value stays SORT_ITEM.
		            ans = ans + value2.elementAt(i) + "</OPTION>\n";
		        } else {
		            ans = ans + value1.elementAt(i) + "</OPTION>\n";
		        }
	
	            s = ans;
	            i++;
	        }
    	
	        return s + "            ";


        } catch(Exception e) {
           e.printStackTrace( );
           // Any failure here returns an empty string, not even the blank OPTION.
           return "";
     	
     	}     
     	        
    }

    /**
     * selectタグ-optionに含まれるデータ構造SELECT文。
     * ("例)<OPTION value=""></OPTION>")
     * @param sql     select文
     * @param str     ifで判定する文字列
     */
    public void select(String sql,String str){

        getConnection();

        Statement stmt = null;
        ResultSet rs = null;
        try {
            //データベースの処理----------------------------------------------------------
            //ステートメント文の作成
            stmt = con.createStatement();

            //検索条件を指定してSQLステートメントの実行
            rs = stmt.executeQuery(HaUtil.Unicode2SJIS(sql));

            while (rs.next()) {
                // The SORT_MST key is SORT_MST followed by the BUNRUI value, so each category
                // forms its own list; for example, BUNRUI A gives the key SORT_MSTA.
                if (str.equals("SORT_MST")) {
                    //name
                    name.add(str + HaUtil.SJIS2Unicode(rs.getString(3)));
                    //value
                    value1.add(HaUtil.SJIS2Unicode(rs.getString(1)));
                    value2.add(HaUtil.SJIS2Unicode(rs.getString(2)));
                } else {
                    //name
                    name.add(str);
                    //value
                    value1.add(HaUtil.SJIS2Unicode(rs.getString(1)));
                    // Other lists store an empty value2 so that the indices stay aligned.
                    value2.add("");
                }
            }

            //---------------------------------------------------------------------------
            //エラーのとき

        } catch(SQLException e){
            // Rows read before an error stay in the vectors, so a failed query can leave a partial
            // list.
            System.err.println( e.getMessage() );
        } catch(Exception e){
            e.printStackTrace( );
        } finally {
            try { if (rs != null) rs.close(); } catch (SQLException e) { }   //ResulSetを閉じる
            try { if (stmt != null) stmt.close(); } catch (SQLException e) { } //Statementを閉じる
        }

        releaseConnection();

    }

}
