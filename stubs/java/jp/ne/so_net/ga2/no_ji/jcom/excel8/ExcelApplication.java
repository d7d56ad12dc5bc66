// Stand-in for JCom's ExcelApplication (the Excel.Application COM object). There is no Excel
// process: the workbooks it opens are .xls files handled with Apache POI.
package jp.ne.so_net.ga2.no_ji.jcom.excel8;

import jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager;

public class ExcelApplication {

  public ExcelApplication(ReleaseManager rm) {
  }

  /** No window exists, so visibility has no effect. */
  public void Visible(boolean visible) {
  }

  public ExcelWorkbooks Workbooks() {
    return new ExcelWorkbooks();
  }

  /** No process to end; each workbook is finished by its own Save and Close. */
  public void Quit() {
  }
}
