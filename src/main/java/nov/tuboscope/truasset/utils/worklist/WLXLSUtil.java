/*
 * Builds an Excel workbook for one tally sequence on a single sheet. Row 0 is a summary header and
 * row 1 is the summary: department, date, item count and units. Row 2 is the item header, and one
 * row per item follows from row 3, with a final row holding the summed length. Styles are created
 * per workbook in prepareStyles and kept in fields, which CellInfo objects capture when built.
 * fillCellsInRow writes every value as text.
 */
package nov.tuboscope.truasset.utils.worklist;

import android.content.Context;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.db.dbqueryservices.SequenceItemsDBService;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.worklist.WLTallySequence;
import nov.tuboscope.truasset.models.worklist.items.WLTallySequenceXLSItem;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class WLXLSUtil {
    public static final String SHEETNAME = "TallySequence";

    /**
     * Summary columns run 0–5. Item columns run 1–8, so sheet columns 1–5 carry both a summary
     * heading and an item heading.
     */
    private static final int PKEY_COL_NUM = 0;
    private static final int DEPARTMENT_COL_NUM = 1;
    private static final int TIME_STAMP_COL_NUM = 2;
    private static final int COUNT_COL_NUM = 3;
    private static final int LENGTH_VALUES_IN_COL_NUM = 4;
    private static final int TS_OD_VALUES_IN_COL_NUM = 5;

    private static final int ITEM_PKEY_COL_NUM = 1;
    private static final int ITEM_SERIAL_NO_COL_NUM = 2;
    private static final int ITEM_RFID_COL_NUM = 3;
    private static final int ITEM_LENGTH_COL_NUM = 4;
    private static final int ITEM_POSITION_COL_NUM = 5;
    private static final int ITEM_CUSTOMER_COL_NUM = 6;
    private static final int ITEM_CUSTOMER_NAME_COL_NUM = 7;
    private static final int ITEM_EQUIPMENT_TYPE_COL_NUM = 8;

    /**
     * Fill colors are indexes into the workbook's built-in color palette.
     */
    private static final short HEADER_BKG_COLOR = IndexedColors.GREY_25_PERCENT.getIndex();
    private static final short ITEM_LENGTH_COLOR = IndexedColors.LIGHT_TURQUOISE.getIndex();
    private static final short SUMMARY_LENGTH_COLOR = IndexedColors.TAN.getIndex();

    /**
     * Assigned by prepareStyles and null before it runs. A POI cell style belongs to the workbook
     * that created it, so the styles are rebuilt for each workbook.
     */
    private XSSFCellStyle headerStyle;
    private XSSFCellStyle itemLengthStyle;
    private XSSFCellStyle summaryLengthStyle;

    /**
     * A single bold font is made per workbook and is used only by the header style.
     */
    private void prepareStyles(XSSFWorkbook wb) {
        XSSFFont bold = wb.createFont();
        bold.setBold(true);

        headerStyle = wb.createCellStyle();
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        headerStyle.setFillForegroundColor(HEADER_BKG_COLOR);
        headerStyle.setFont(bold);

        itemLengthStyle = wb.createCellStyle();
        itemLengthStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        itemLengthStyle.setFillForegroundColor(ITEM_LENGTH_COLOR);

        summaryLengthStyle = wb.createCellStyle();
        summaryLengthStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        summaryLengthStyle.setFillForegroundColor(SUMMARY_LENGTH_COLOR);
    }


    /**
     * Loads the sequence's items through SequenceItemsDBService, then builds the sheet top to
     * bottom. It returns the workbook without writing it anywhere; the caller saves or streams it.
     */
    public XSSFWorkbook prepareTallySequenceXLSDoc(Context ctx, WLTallySequence seq) {
        SequenceItemsDBService itemsDBService = new SequenceItemsDBService(ctx);
        ArrayList<WLTallySequenceXLSItem> items =
                itemsDBService.getTallySequenceXLSItemsForWL(seq.getRawId());

        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet(WLXLSUtil.SHEETNAME);

        // This must run before any CellInfo is built with a style. A CellInfo made earlier would
        // hold null, and fillCellsInRow would silently leave that cell unstyled.
        prepareStyles(wb);

        // Widths are in 1/256ths of a character width, so 1500 is about six characters and 3750
        // about fourteen.
        sheet.setColumnWidth(PKEY_COL_NUM, 1500);
        sheet.setColumnWidth(DEPARTMENT_COL_NUM, 3750);
        sheet.setColumnWidth(TIME_STAMP_COL_NUM, 3750);
        sheet.setColumnWidth(COUNT_COL_NUM, 3750);
        sheet.setColumnWidth(LENGTH_VALUES_IN_COL_NUM, 3000);
        sheet.setColumnWidth(TS_OD_VALUES_IN_COL_NUM, 3750);

        // Item columns 6–8 lie beyond the summary block and get their own widths. Item columns 1–5
        // reuse the widths set for the summary columns above.
        sheet.setColumnWidth(ITEM_CUSTOMER_COL_NUM, 3000);
        sheet.setColumnWidth(ITEM_CUSTOMER_NAME_COL_NUM, 5250);
        sheet.setColumnWidth(ITEM_EQUIPMENT_TYPE_COL_NUM, 4500);


        Row headerSummaryRow = sheet.createRow(0);
        ArrayList<CellInfo> headerSummaryCells = new ArrayList<>();
        headerSummaryCells.add(new CellInfo(PKEY_COL_NUM, ctx.getString(R.string.xls_pkey), headerStyle));
        headerSummaryCells.add(new CellInfo(DEPARTMENT_COL_NUM, ctx.getString(R.string.xls_department), headerStyle));
        headerSummaryCells.add(new CellInfo(TIME_STAMP_COL_NUM, ctx.getString(R.string.xls_time_stamp), headerStyle));
        headerSummaryCells.add(new CellInfo(COUNT_COL_NUM, ctx.getString(R.string.xls_count), headerStyle));
        headerSummaryCells.add(new CellInfo(LENGTH_VALUES_IN_COL_NUM, ctx.getString(R.string.xls_length_in), headerStyle));
        headerSummaryCells.add(new CellInfo(TS_OD_VALUES_IN_COL_NUM, ctx.getString(R.string.xls_ts_od_values), headerStyle));
        fillCellsInRow(headerSummaryRow, headerSummaryCells);

        // The department name falls back to an empty string when the selected yard's PKey has no
        // Department record.
        int selectedYardPKey = AppPreferences.getInstance(ctx).getSelectedYardPKey();
        DepartmentRepo departmentRepo = new DepartmentRepo(ctx);
        Department selectedDepartment = departmentRepo.getItemByPKey(Department.class, selectedYardPKey);
        String selectedDepartmentName = "";
        if (selectedDepartment != null) {
            selectedDepartmentName = selectedDepartment.getName();
        }


        Row summaryRow = sheet.createRow(1);
        ArrayList<CellInfo> summaryCells = new ArrayList<>();
        summaryCells.add(new CellInfo(PKEY_COL_NUM, ""));
        summaryCells.add(new CellInfo(DEPARTMENT_COL_NUM, selectedDepartmentName));
        summaryCells.add(new CellInfo(TIME_STAMP_COL_NUM, DateFormatHelperUtil.getSimplyDate()));
        // The count is the number of items loaded, which equals the number of item rows written
        // below.
        summaryCells.add(new CellInfo(COUNT_COL_NUM, Integer.toString(items.size())));
        // Unit labels only: item lengths and the total are read as metres, and tong space and OD
        // values as millimetres.
        summaryCells.add(new CellInfo(LENGTH_VALUES_IN_COL_NUM, "m"));
        summaryCells.add(new CellInfo(TS_OD_VALUES_IN_COL_NUM, "mm"));
        fillCellsInRow(summaryRow, summaryCells);


        Row itemsHeaderRow = sheet.createRow(2);
        ArrayList<CellInfo> itemsHeaderCells = new ArrayList<>();
        itemsHeaderCells.add(new CellInfo(ITEM_PKEY_COL_NUM, ctx.getString(R.string.xls_item_pkey), headerStyle));
        itemsHeaderCells.add(new CellInfo(ITEM_SERIAL_NO_COL_NUM, ctx.getString(R.string.xls_item_serial_no), headerStyle));
        itemsHeaderCells.add(new CellInfo(ITEM_RFID_COL_NUM, ctx.getString(R.string.xls_item_rfid), headerStyle));
        itemsHeaderCells.add(new CellInfo(ITEM_LENGTH_COL_NUM, ctx.getString(R.string.xls_item_length), headerStyle));
        itemsHeaderCells.add(new CellInfo(ITEM_POSITION_COL_NUM, ctx.getString(R.string.xls_item_position), headerStyle));
        itemsHeaderCells.add(new CellInfo(ITEM_CUSTOMER_COL_NUM, ctx.getString(R.string.xls_item_customer), headerStyle));
        itemsHeaderCells.add(new CellInfo(ITEM_CUSTOMER_NAME_COL_NUM, ctx.getString(R.string.xls_item_customer_name), headerStyle));
        itemsHeaderCells.add(new CellInfo(ITEM_EQUIPMENT_TYPE_COL_NUM, ctx.getString(R.string.xls_item_equipment_type), headerStyle));
        fillCellsInRow(itemsHeaderRow, itemsHeaderCells);


        // Item rows start at 3, after the two summary rows and the item header. The footer goes in
        // the first row after the last item. With two items the rows are 3 and 4 and the footer is
        // row 5; with none, the footer is row 3 and shows "0.0".
        double totalLength = 0;
        int rowNum = 3;
        for (WLTallySequenceXLSItem item : items) {
            Row sequenceItemRow = sheet.createRow(rowNum);
            addItemToRow(sequenceItemRow, item);
            totalLength += item.getLength();
            rowNum++;
        }

        Row footerSummaryRow = sheet.createRow(rowNum);
        Cell cell = footerSummaryRow.createCell(LENGTH_VALUES_IN_COL_NUM);
        // The total is stored as text from Double.toString, so the sheet holds no formula and no
        // numeric cell.
        cell.setCellValue(Double.toString(totalLength));
        cell.setCellStyle(summaryLengthStyle);

        return wb;
    }

    /**
     * The PKey cell is left empty when the item has no PKey, and every other column is always
     * filled. Numbers are turned into strings before being stored.
     */
    private void addItemToRow(Row row, WLTallySequenceXLSItem item) {
        ArrayList<CellInfo> cells = new ArrayList<>();

        if (item.getPKey() != null) {
            cells.add(new CellInfo(ITEM_PKEY_COL_NUM, Integer.toString(item.getPKey())));
        }
        cells.add(new CellInfo(ITEM_SERIAL_NO_COL_NUM, item.getSerialNo()));
        cells.add(new CellInfo(ITEM_RFID_COL_NUM, item.getRFID()));
        cells.add(new CellInfo(ITEM_LENGTH_COL_NUM, Double.toString(item.getLength()), itemLengthStyle));
        cells.add(new CellInfo(ITEM_POSITION_COL_NUM, Integer.toString(item.getPosition())));
        cells.add(new CellInfo(ITEM_CUSTOMER_COL_NUM, Integer.toString(item.getCustomerPKey())));
        cells.add(new CellInfo(ITEM_CUSTOMER_NAME_COL_NUM, item.getCustomerName()));
        // The equipment type is stored as a string, parsed to an int and mapped to an ItemType
        // name. Text that is not a number throws NumberFormatException out of this method.
        cells.add(new CellInfo(ITEM_EQUIPMENT_TYPE_COL_NUM, ItemType.fromInt(Integer.valueOf(item.getEquipmentType())).getName()));

        fillCellsInRow(row, cells);
    }


    /**
     * Creates each cell at its CellInfo column and sets a string value. The style is applied only
     * when one was given, so unstyled cells keep the workbook default.
     */
    private void fillCellsInRow(Row row, ArrayList<CellInfo> cells) {
        for (CellInfo cell : cells ) {
            Cell wCell = row.createCell(cell.position);
            wCell.setCellValue(cell.value);
            if (cell.cellStyle != null) {
                wCell.setCellStyle(cell.cellStyle);
            }
        }
    }

    /**
     * Value holder pairing a column index and text with an optional style. The two-argument
     * constructor leaves the style null.
     */
    private class CellInfo {
        int position;
        String value;
        XSSFCellStyle cellStyle = null;

        CellInfo(int position, String value, XSSFCellStyle cellStyle) {
            this.position = position;
            this.value = value;
            this.cellStyle = cellStyle;
        }

        CellInfo(int position, String value) {
            this(position, value, null);
        }
    }
}
