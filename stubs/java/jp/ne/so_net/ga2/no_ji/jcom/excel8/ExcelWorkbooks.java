// Stand-in for JCom's ExcelWorkbooks (Excel's Workbooks collection): opens an .xls with Apache POI.
package jp.ne.so_net.ga2.no_ji.jcom.excel8;

import java.io.IOException;

public class ExcelWorkbooks {

  ExcelWorkbooks() {
  }

  /** Reads the .xls at path; Save writes it back there. */
  public ExcelWorkbook Open(String path) throws IOException {
    return new ExcelWorkbook(path);
  }
}
