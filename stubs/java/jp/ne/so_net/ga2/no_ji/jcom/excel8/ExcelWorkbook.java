// Stand-in for JCom's ExcelWorkbook (an Excel Workbook COM object). The .xls file is read into an
// Apache POI HSSF workbook, changed in memory, and written back to the same file by Save.
package jp.ne.so_net.ga2.no_ji.jcom.excel8;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelWorkbook {

  /** Excel's built-in short date format, shown as yyyy/m/d on a Japanese system. */
  private static final short SHORT_DATE_FORMAT = 14;

  final HSSFWorkbook book;
  private final String path;
  /** General-format style index -> the same style with the short date format. */
  private final Map<Short, HSSFCellStyle> dateStyles = new HashMap<>();

  ExcelWorkbook(String path) throws IOException {
    this.path = path;
    try (InputStream in = new FileInputStream(path)) {
      book = new HSSFWorkbook(in);
    }
  }

  public ExcelWorksheets Worksheets() {
    return new ExcelWorksheets(this);
  }

  /** Writes the workbook back to the file it was opened from. */
  public void Save() throws IOException {
    write(path);
  }

  /**
   * Saves first when saveChanges is true (to fileName if given, else to the opened file). There is
   * no routing slip, so routeWorkbook is ignored.
   */
  public void Close(boolean saveChanges, String fileName, boolean routeWorkbook) throws IOException {
    if (saveChanges) {
      write(fileName != null ? fileName : path);
    }
    book.close();
  }

  private void write(String file) throws IOException {
    // Excel recalculates before saving; POI keeps stale cached results unless told to.
    FormulaEvaluator evaluator = book.getCreationHelper().createFormulaEvaluator();
    for (Sheet sheet : book) {
      for (Row row : sheet) {
        for (Cell cell : row) {
          if (cell.getCellType() == CellType.FORMULA) {
            try {
              evaluator.evaluateFormulaCell(cell);
            } catch (RuntimeException e) {
              // A function POI cannot evaluate keeps its old cached result; Excel recomputes it
              // on opening because of the flag set below.
            }
          }
        }
      }
    }
    book.setForceFormulaRecalculation(true);
    try (OutputStream stream = new FileOutputStream(file)) {
      book.write(stream);
    }
  }

  /** The style of a General-format cell that has just been given a date, as Excel does. */
  HSSFCellStyle dateStyle(HSSFCellStyle general) {
    return dateStyles.computeIfAbsent(general.getIndex(), index -> {
      HSSFCellStyle style = book.createCellStyle();
      style.cloneStyleFrom(general);
      style.setDataFormat(SHORT_DATE_FORMAT);
      return style;
    });
  }
}
