/*
 * Servlet task that builds an Excel order sheet for the order held in the session under
 * "form_data" and redirects the browser to it. It reads company details for KAISYA_CD "1" and
 * copies the HaccyuK.xls template to a new file under temp/, named by a random UUID. It then
 * drives Excel through the JCom bridge to fill header cells and one two-row block per order item
 * before saving. A finally block quits Excel and releases the COM references whether or not
 * filling succeeded. Any exception, including a missing session object or a non-numeric amount,
 * ends in sendServerError.
 */
import hanbaiLib.HaUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelApplication;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelRange;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorkbook;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorksheet;

public class PrintHaccyuK extends ServletBase {
    public void doTask(HttpServletRequest request,
                        HttpServletResponse response) {
        String procMsg = "";

        try {
            // セッション
            HttpSession session = request.getSession(true);
            // The file name comes from a random UUID, not the HTTP session, so separate print
            // requests write separate files.
            String session_id = UUID.randomUUID().toString();
            String user = (String) session.getAttribute("user_name");
            HaccyuProc data = (HaccyuProc) session.getAttribute("form_data");

            // Dereferencing data here means a missing "form_data" fails at this point, before any
            // file is created.
            HaUtil.log(Level.INFO, user + "さん 工事発注書印刷ボタンが押されました。発注No=" + data.MITSUMORI_CD + "-" + data.SHIRESAKI_CD);

            KaisyaProc kaisya_form = new KaisyaProc();
            kaisya_form.KAISYA_CD = "1";
            kaisya_form.select();

            // 発注書ファイル コピー
            String real_path = (String) getServletConfig().getServletContext().getAttribute("app_path");
            String print_path = real_path + "temp/";
            FileInputStream  fis = new FileInputStream(real_path + "xls/" + "HaccyuK.xls");
            FileOutputStream fos = new FileOutputStream(print_path + session_id + ".xls");
            int c;
            // Copies the template one byte at a time; read() returns -1 at end of file, which ends
            // the loop.
            while ((c = fis.read()) >= 0) {
                fos.write(c);
            }
            fis.close();
            fos.close();

            // 発注書ファイル
            ReleaseManager rm = new ReleaseManager();
            ExcelApplication excel = new ExcelApplication(rm);
            try {
            excel.Visible(false);
            // Only the copy is opened and saved, so the template file is left unchanged for later
            // requests.
            ExcelWorkbook workbook = excel.Workbooks().Open(print_path + session_id + ".xls");

            ExcelWorksheet w = workbook.Worksheets().Item(1);

            ExcelRange r = w.Cells();

            // 発注番号
            r.Item(2,9).Value(HaUtil.convXSTR(data.MITSUMORI_CD + "-" + data.SHIRESAKI_CD));

            // 仕入先名
            r.Item(4,1).Value(HaUtil.convXSTR(data.SHIRESAKIMEI + "　御中"));

            // 会社名
            r.Item(4,7).Value(HaUtil.convXSTR(kaisya_form.KAISYAMEI));

            // 会社住所
            r.Item(6,7).Value(HaUtil.convXSTR(kaisya_form.ADDRESS));

            // 会社TEL
            r.Item(8,7).Value(HaUtil.convXSTR(kaisya_form.TEL_FAX));

            // 件名
            r.Item(6,2).Value(HaUtil.convXSTR(data.HACCYU_KENMEI));

            // 工期
            r.Item(7,2).Value(HaUtil.convXSTR(data.NOUKI));

            // 発注日付
            r.Item(3,9).Value(data.HACCYU_DATE);

            int seq_no = 0;
            int next_line = 0;
            int max_no = 0;

            max_no = data.getItemCount();

            // Item i is written at row 16 + 2*i, so three items land on rows 16, 18 and 20. Before
            // an item is filled, its still-empty two-row block A:J is copied two rows down; with
            // three items that is 16 to 18, then 18 to 20. The last item skips the copy, so no
            // empty block follows it.
            for (int i = 0; i < max_no; i++) {
                seq_no = 16 + (next_line * 2);

                if (i < max_no-1)
                    w.Range("A" + seq_no + ":J" + (seq_no+1)).Copy(w.Range("A" + (seq_no+2)));

                // NO
                r.Item(seq_no,1).Value(next_line + 1);

                // 項目名
                r.Item(seq_no,2).Value(HaUtil.convXSTR(data.getSYOUHINMEI(i)));

                // 備考
                r.Item(seq_no,3).Value(HaUtil.convXSTR(data.getMEISAISHIYOU(i)));

                // 数量
                r.Item(seq_no,4).Value(Double.parseDouble(HaUtil.cutKANMA(data.getS_SUURYOU(i))));

                // 単位
                r.Item(seq_no,5).Value(HaUtil.convXSTR(data.getS_KOSYOU(i)));

                // 単価
                r.Item(seq_no,6).Value(Double.parseDouble(HaUtil.cutKANMA(data.getS_TANKA(i))));

                // 金額
                r.Item(seq_no,8).Value(Double.parseDouble(HaUtil.cutKANMA(data.getS_KINGAKU(i))));

                next_line++;
            }

            workbook.Save();
            // The first Close argument is SaveChanges; false avoids a second save, since Save()
            // has already written the file.
            workbook.Close(false, null, false);
            } finally {
            excel.Quit();
            rm.release();
            }

            // The browser fetches the filled copy from the temp folder by its UUID name; nothing
            // here deletes the file afterwards.
            response.sendRedirect("/hanbai/temp/" + session_id  + ".xls");

            HaUtil.log(Level.INFO, user + "さん 工事発注書が印刷されました。発注No=" + data.MITSUMORI_CD + "-" + data.SHIRESAKI_CD);
        } catch (Exception e) {
            e.printStackTrace();
            sendServerError(response);
        }
    }
}
