// Stand-in for JCom's ExcelRange (an Excel Range COM object). Values, formulas and copies are
// applied to the .xls through Apache POI HSSF.
package jp.ne.so_net.ga2.no_ji.jcom.excel8;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.formula.FormulaShifter;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExcelRange {

  /** A number as Excel reads one typed into a cell: sign, optional thousands commas, exponent. */
  private static final Pattern NUMBER = Pattern.compile(
      "[+-]?((\\d{1,3}(,\\d{3})+|\\d+)(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");
  /** A date as yyyy/m/d or yyyy-m-d. */
  private static final Pattern DATE = Pattern.compile("(\\d{4})[/-](\\d{1,2})[/-](\\d{1,2})");
  private static final short GENERAL_FORMAT = 0;
  private static final short TEXT_FORMAT = 0x31; // "@"

  private final ExcelWorksheet ws;
  /** 0-based bounds of the range. */
  private final CellRangeAddress area;

  ExcelRange(ExcelWorksheet ws, CellRangeAddress area) {
    this.ws = ws;
    this.area = area;
  }

  /** The single cell at a 1-based row and column counted from this range's top-left cell. */
  public ExcelRange Item(int row, int col) {
    int r = area.getFirstRow() + row - 1;
    int c = area.getFirstColumn() + col - 1;
    return new ExcelRange(ws, new CellRangeAddress(r, r, c, c));
  }

  /**
   * Sets the top-left cell from a string the way Excel reads one: null or "" clears the value; a
   * leading ' gives the rest as text; in a cell formatted as text the string stays text; a leading
   * = is a formula; a number (commas allowed) is stored as a number; yyyy/m/d is stored as a date
   * (given the short date format when the cell is General); anything else is text. The cell's
   * format is kept.
   */
  public void Value(String value) {
    HSSFCell cell = cell();
    if (value == null || value.isEmpty()) {
      return;
    }
    if (value.startsWith("'")) {
      cell.setCellValue(value.substring(1));
      return;
    }
    if (cell.getCellStyle().getDataFormat() == TEXT_FORMAT) {
      cell.setCellValue(value);
      return;
    }
    if (value.startsWith("=")) {
      Formula(value);
      return;
    }
    String s = value.trim();
    if (NUMBER.matcher(s).matches()) {
      cell.setCellValue(Double.parseDouble(s.replace(",", "")));
      return;
    }
    Matcher m = DATE.matcher(s);
    if (m.matches()) {
      try {
        LocalDate date = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
            Integer.parseInt(m.group(3)));
        cell.setCellValue(DateUtil.getExcelDate(date));
        if (cell.getCellStyle().getDataFormat() == GENERAL_FORMAT) {
          cell.setCellStyle(ws.book.dateStyle(cell.getCellStyle()));
        }
        return;
      } catch (DateTimeException e) {
        // No such day (e.g. 2003/02/30): Excel keeps the string as text, as below.
      }
    }
    cell.setCellValue(value);
  }

  /** Sets the top-left cell to a number. */
  public void Value(double value) {
    cell().setCellValue(value);
  }

  /** Sets a formula such as "=Sum(P25:P25)" in the top-left cell; without "=" it is a value. */
  public void Formula(String formula) {
    if (formula == null || !formula.startsWith("=")) {
      Value(formula);
      return;
    }
    cell().setCellFormula(formula.substring(1));
  }

  /**
   * Copies this block, values, formulas (relative references moved along), formats and merged
   * cells, so that its top-left cell lands on the top-left cell of destination. Source cells that
   * do not exist leave the matching destination cells empty.
   */
  public void Copy(ExcelRange destination) {
    int dRow = destination.area.getFirstRow() - area.getFirstRow();
    int dCol = destination.area.getFirstColumn() - area.getFirstColumn();
    HSSFSheet from = ws.sheet;
    HSSFSheet to = destination.ws.sheet;
    int height = area.getLastRow() - area.getFirstRow();
    int width = area.getLastColumn() - area.getFirstColumn();
    // Walk away from the destination, so an overlapping copy never reads a cell it has written.
    for (int i = 0; i <= height; i++) {
      int r = dRow > 0 ? area.getLastRow() - i : area.getFirstRow() + i;
      for (int j = 0; j <= width; j++) {
        int c = dCol > 0 ? area.getLastColumn() - j : area.getFirstColumn() + j;
        copyCell(from, r, c, to, r + dRow, c + dCol);
      }
    }

    List<CellRangeAddress> merged = new ArrayList<>();
    for (CellRangeAddress m : from.getMergedRegions()) {
      if (area.isInRange(m.getFirstRow(), m.getFirstColumn())
          && area.isInRange(m.getLastRow(), m.getLastColumn())) {
        merged.add(new CellRangeAddress(m.getFirstRow() + dRow, m.getLastRow() + dRow,
            m.getFirstColumn() + dCol, m.getLastColumn() + dCol));
      }
    }
    CellRangeAddress target = new CellRangeAddress(area.getFirstRow() + dRow,
        area.getLastRow() + dRow, area.getFirstColumn() + dCol, area.getLastColumn() + dCol);
    for (int i = to.getNumMergedRegions() - 1; i >= 0; i--) {
      if (to.getMergedRegion(i).intersects(target)) {
        to.removeMergedRegion(i);
      }
    }
    for (CellRangeAddress m : merged) {
      to.addMergedRegion(m);
    }
  }

  private static void copyCell(HSSFSheet fromSheet, int fromRow, int fromCol, HSSFSheet toSheet, int toRow,
      int toCol) {
    HSSFRow row = fromSheet.getRow(fromRow);
    HSSFCell from = row == null ? null : row.getCell(fromCol);
    if (from == null) {
      HSSFRow destRow = toSheet.getRow(toRow);
      if (destRow != null && destRow.getCell(toCol) != null) {
        destRow.removeCell(destRow.getCell(toCol));
      }
      return;
    }
    HSSFCell to = cell(toSheet, toRow, toCol);
    to.setCellStyle(from.getCellStyle());
    switch (from.getCellType()) {
      case STRING:
        to.setCellValue(from.getRichStringCellValue());
        break;
      case NUMERIC:
        to.setCellValue(from.getNumericCellValue());
        break;
      case BOOLEAN:
        to.setCellValue(from.getBooleanCellValue());
        break;
      case ERROR:
        to.setCellErrorValue(FormulaError.forInt(from.getErrorCellValue()));
        break;
      case FORMULA:
        to.setCellFormula(moveFormula(fromSheet, from.getCellFormula(), fromRow, fromCol,
            toRow - fromRow, toCol - fromCol));
        break;
      default:
        break;
    }
  }

  /** Moves the relative references of a formula by the copy's offset, as Excel's paste does. */
  private static String moveFormula(HSSFSheet sheet, String formula, int row, int col, int dRow,
      int dCol) {
    HSSFWorkbook wb = sheet.getWorkbook();
    int index = wb.getSheetIndex(sheet);
    String name = sheet.getSheetName();
    Ptg[] ptgs = HSSFFormulaParser.parse(formula, wb, FormulaType.CELL, index);
    if (dRow != 0) {
      FormulaShifter.createForRowCopy(index, name, row, row, dRow, SpreadsheetVersion.EXCEL97)
          .adjustFormula(ptgs, index);
    }
    if (dCol != 0) {
      FormulaShifter.createForColumnCopy(index, name, col, col, dCol, SpreadsheetVersion.EXCEL97)
          .adjustFormula(ptgs, index);
    }
    return HSSFFormulaParser.toFormulaString(wb, ptgs);
  }

  /** The top-left cell, emptied of any value or formula but keeping its format. */
  private HSSFCell cell() {
    return cell(ws.sheet, area.getFirstRow(), area.getFirstColumn());
  }

  /**
   * The cell at 0-based row and col, emptied but keeping its format. A new cell takes the row's or
   * else the column's default format, as it shows in Excel.
   */
  private static HSSFCell cell(HSSFSheet sheet, int r, int c) {
    HSSFRow row = sheet.getRow(r);
    if (row == null) {
      row = sheet.createRow(r);
    }
    HSSFCell cell = row.getCell(c);
    if (cell == null) {
      cell = row.createCell(c);
      CellStyle style = row.isFormatted() ? row.getRowStyle() : sheet.getColumnStyle(c);
      if (style != null) {
        cell.setCellStyle(style);
      }
    }
    // POI would otherwise keep a formula and change only its cached result.
    cell.setBlank();
    return cell;
  }
}
