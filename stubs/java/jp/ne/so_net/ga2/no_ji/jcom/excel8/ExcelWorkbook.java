// Stand-in for JCom's ExcelWorkbook (an Excel Workbook COM object). The .xls file is read into an
// Apache POI HSSF workbook, changed in memory, and written back to the same file by Save.
package jp.ne.so_net.ga2.no_ji.jcom.excel8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExcelWorkbook {

  /** Excel's built-in short date format, shown as yyyy/m/d on a Japanese system. */
  private static final short SHORT_DATE_FORMAT = 14;
  /** The "Sheet1!" or "'Sheet 1'!" before each part of a print area. */
  private static final Pattern SHEET_PREFIX = Pattern.compile("(^|,)[^,]*!");

  /** A sheet's print area and print titles. */
  record PrintSetup(String area, CellRangeAddress rows, CellRangeAddress columns) {
  }

  final HSSFWorkbook book;
  private final String path;
  /** General-format style index -> the same style with the short date format. */
  private final Map<Short, HSSFCellStyle> dateStyles = new HashMap<>();
  /**
   * Each sheet's print setup as opened; ExcelWorksheet.Copy adds its copies. POI's cloneSheet
   * leaves these out and its setSheetOrder points print areas of moved sheets at other sheets, so
   * after a sheet copy they are set again when saving.
   */
  final Map<HSSFSheet, PrintSetup> printSetups = new HashMap<>();
  boolean sheetCopied;

  ExcelWorkbook(String path) throws IOException {
    this.path = path;
    try (InputStream in = new FileInputStream(path)) {
      book = new HSSFWorkbook(in);
    }
    for (int i = 0; i < book.getNumberOfSheets(); i++) {
      HSSFSheet s = book.getSheetAt(i);
      printSetups.put(s, new PrintSetup(book.getPrintArea(i), s.getRepeatingRows(),
          s.getRepeatingColumns()));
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
    HSSFWorkbook out = sheetCopied ? withPrintSetups() : book;
    try (OutputStream stream = new FileOutputStream(file)) {
      out.write(stream);
    }
  }

  /**
   * A re-read copy of the workbook with every sheet's print titles and print area set from
   * printSetups. A copy is used because HSSF's setPrintArea leaves the workbook's name lookups
   * out of step for later edits.
   */
  private HSSFWorkbook withPrintSetups() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    book.write(bytes);
    HSSFWorkbook copy = new HSSFWorkbook(new ByteArrayInputStream(bytes.toByteArray()));
    for (int i = 0; i < book.getNumberOfSheets(); i++) {
      PrintSetup p = printSetups.get(book.getSheetAt(i));
      copy.getSheetAt(i).setRepeatingRows(p.rows());
      copy.getSheetAt(i).setRepeatingColumns(p.columns());
    }
    for (int i = 0; i < book.getNumberOfSheets(); i++) {
      PrintSetup p = printSetups.get(book.getSheetAt(i));
      if (p.area() != null) {
        copy.setPrintArea(i, SHEET_PREFIX.matcher(p.area()).replaceAll("$1"));
      }
    }
    return copy;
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
