// Stand-in for JCom's ExcelWorksheet (an Excel Worksheet COM object), over an Apache POI HSSF sheet.
package jp.ne.so_net.ga2.no_ji.jcom.excel8;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExcelWorksheet {

  final ExcelWorkbook book;
  final HSSFSheet sheet;

  ExcelWorksheet(ExcelWorkbook book, HSSFSheet sheet) {
    this.book = book;
    this.sheet = sheet;
  }

  /** Every cell of the sheet; Item(row, col) on it is 1-based from A1. */
  public ExcelRange Cells() {
    SpreadsheetVersion v = SpreadsheetVersion.EXCEL97;
    return new ExcelRange(this,
        new CellRangeAddress(0, v.getLastRowIndex(), 0, v.getLastColumnIndex()));
  }

  /** A range given in A1 style, such as "A4:H5" or "A6". */
  public ExcelRange Range(String address) {
    return new ExcelRange(this, CellRangeAddress.valueOf(address));
  }

  /**
   * Copies this sheet and inserts the copy before the sheet "before", or, when that is null, after
   * the sheet "after" (both are ExcelWorksheets of this workbook). As in Excel, the copy is named
   * like "Sheet1 (2)" and becomes the active sheet. Copying into a new workbook (both null) is not supported.
   */
  public void Copy(Object before, Object after) {
    if (before == null && after == null) {
      throw new UnsupportedOperationException("Copy needs a Before or After sheet");
    }
    HSSFWorkbook wb = book.book;
    HSSFSheet copy = wb.cloneSheet(wb.getSheetIndex(sheet));
    copy.setSelected(false);
    int position = before != null
        ? wb.getSheetIndex(((ExcelWorksheet) before).sheet)
        : wb.getSheetIndex(((ExcelWorksheet) after).sheet) + 1;
    wb.setSheetOrder(copy.getSheetName(), position);
    wb.setActiveSheet(position);
    wb.setSelectedTab(position);
  }
}
