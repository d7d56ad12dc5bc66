// Stand-in for JCom's ExcelWorksheets (Excel's Worksheets collection), over an Apache POI HSSF
// workbook.
package jp.ne.so_net.ga2.no_ji.jcom.excel8;

public class ExcelWorksheets {

  private final ExcelWorkbook book;

  ExcelWorksheets(ExcelWorkbook book) {
    this.book = book;
  }

  /** The sheet at a 1-based position in the current sheet order. */
  public ExcelWorksheet Item(int index) {
    return new ExcelWorksheet(book, book.book.getSheetAt(index - 1));
  }
}
