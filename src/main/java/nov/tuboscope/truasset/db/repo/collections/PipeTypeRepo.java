/*
 * Reads and fills one of three pipe-type tables (drill pipe, heavyweight or drill collar), which
 * share one schema. getRepoByItemType picks the table name, and every query and insert here is
 * built by concatenating that name into the SQL. The list methods run SELECT DISTINCT over a group
 * of columns and turn each whole/numerator/denominator/has-value group into an Inch. They then
 * sort the values and return their string forms. getSizeList also keeps its sorted Inch list in a
 * field that getInchList hands back, so getSizeList has to run first. bulkInsertRecordsIntoTable
 * loads a batch in one transaction and reports progress in the 80 to 100 band.
 */
package nov.tuboscope.truasset.db.repo.collections;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class PipeTypeRepo extends BaseDBItemRepo{

    public static final String TABLE_DP = "PipeTypeDP";
    public static final String TABLE_HW = "PipeTypeHW";
    public static final String TABLE_DC = "PipeTypeDC";

    /**
     * Left null by the one-argument constructor. Every query here concatenates it into the SQL, so
     * build the repo with the two-argument constructor or getRepoByItemType.
     */
    public String tableName;

    private static final String tag = PipeTypeRepo.class.getSimpleName();

    /**
     * Holds the sorted sizes from the most recent getSizeList call and is null until that method
     * has run.
     */
    private ArrayList<Inch> mInchesArray;

    public PipeTypeRepo(Context context){
        super(context);
    }

    /**
     * DRILLPIPE, HEAVYWEIGHT and DRILLCOLLAR each map to their own table. Any other type,
     * including null, keeps the drill-pipe repo created on the first line, since the ==
     * comparisons cannot throw.
     */
    public static PipeTypeRepo getRepoByItemType(Context context, ItemType type) {
        PipeTypeRepo repo = new PipeTypeRepo(context, TABLE_DP);
        if(type == ItemType.DRILLPIPE){
            repo = new PipeTypeRepo(context, TABLE_DP);
        }else if(type == ItemType.HEAVYWEIGHT){
            repo = new PipeTypeRepo(context, TABLE_HW);
        }
        else if(type == ItemType.DRILLCOLLAR){
            repo = new PipeTypeRepo(context, TABLE_DC);
        }
        return repo;
    }

    public PipeTypeRepo(Context context, String tableName){
        super(context);
        this.tableName = tableName;
    }

    /**
     * All three tables use this one schema. rawId is the integer primary key, so SQLite assigns it
     * when an insert leaves it out. Each measurement is stored as a whole part, a numerator, a
     * denominator and a 0/1 has-value flag.
     */
    public static String createTable(String tableName){
        return "create table "+ tableName + " (rawId integer primary key,PKey integer,Type text,SizeWhole integer,SizeNumerator integer,SizeDenominator integer,SizeHasValue integer,TooljntODWhole integer,TooljntODNumerator integer,TooljntODDenominator integer,TooljntODHasValue integer,TooljntIDWhole integer,TooljntIDNumerator integer,TooljntIDDenominator integer,TooljntIDHasValue integer,Connection text,Grade text,Weight text,Range text,Comment text,NominalWallThickness real,ReplacementID integer,ManufacturerPKey integer)";
    }

    /**
     * The returned strings come in the same order as mInchesArray, so index i of the result
     * matches getInchList().get(i).
     */
    public ArrayList<String> getSizeList(){
        ArrayList<String> sizeList = new ArrayList<>();
        // DISTINCT applies to all four columns together. A 2 1/2 stored with the flag set and a 2
        // 1/2 stored without it therefore come back as two separate entries.
        String querry = "select distinct "+tableName+".SizeWhole, "+tableName+".SizeNumerator, "+tableName+".SizeDenominator, "+tableName+".SizeHasValue from "+ tableName;
        mInchesArray = getInchArrayByQuerryAndKeys(querry, "SizeWhole", "SizeNumerator", "SizeDenominator", "SizeHasValue");
        Collections.sort(mInchesArray);
        for(Inch size : mInchesArray){
            sizeList.add(size.toString());
        }
        return sizeList;
    }

    public ArrayList<Inch> getInchList(){
        return mInchesArray;
    }

    /**
     * Follows the same steps as getSizeList for the tool-joint inner diameter, but keeps the
     * sorted Inch list only in a local variable.
     */
    public ArrayList<String> getToolJntIDList(){
        ArrayList<String> inchLst = new ArrayList<>();
        String querry = "select distinct "+tableName+".TooljntIDWhole, "+tableName+".TooljntIDNumerator, "+tableName+".TooljntIDDenominator, "+tableName+".TooljntIDHasValue from "+ tableName;
        ArrayList<Inch>  inchArray = getInchArrayByQuerryAndKeys(querry,"TooljntIDWhole", "TooljntIDNumerator", "TooljntIDDenominator", "TooljntIDHasValue");
        Collections.sort(inchArray);
        for(Inch inch : inchArray){
            inchLst.add(inch.toString());
        }
        return inchLst;
    }

    /**
     * Same steps as getToolJntIDList, using the tool-joint outer-diameter columns.
     */
    public ArrayList<String> getToolJntODList(){
        ArrayList<String> inchList = new ArrayList<>();
        String querry = "select distinct "+tableName+".TooljntODWhole, "+tableName+".TooljntODNumerator, "+tableName+".TooljntODDenominator, "+tableName+".TooljntODHasValue from "+ tableName;
        ArrayList<Inch>  inchArray = getInchArrayByQuerryAndKeys(querry,"TooljntODWhole", "TooljntODNumerator", "TooljntODDenominator", "TooljntODHasValue");
        Collections.sort(inchArray);
        for(Inch inch : inchArray){
            inchList.add(inch.toString());
        }
        return inchList;
    }

    /**
     * Shared reader for the Inch lists. The four named columns of each row become one Inch, and
     * the flag is true only when the stored value is above zero. An empty table gives an empty
     * list, because moveToFirst fails and the loop is skipped.
     */
    private ArrayList<Inch> getInchArrayByQuerryAndKeys(String querry, String wholeKey, String numeratorKey, String denominatorKey, String hasValueKey) {
        ArrayList<Inch> inchList = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(querry, null);
        if(cursor.moveToFirst()){
            do{
                inchList.add(new Inch(
                        cursor.getInt(cursor.getColumnIndex(wholeKey)),
                        cursor.getInt(cursor.getColumnIndex(numeratorKey)),
                        cursor.getInt(cursor.getColumnIndex(denominatorKey)),
                        cursor.getInt(cursor.getColumnIndex(hasValueKey)) > 0? true: false)
                );
            }while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
        return inchList;
    }

    /**
     * Null and empty connection strings are dropped before sorting, so the list holds only
     * non-empty values in natural String order.
     */
    public ArrayList<String> getConnectionList(){
        ArrayList<String> lst = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String select = "select distinct "+tableName+".Connection from " + tableName;
        Cursor cursor = db.rawQuery(select, null);
        if(cursor.moveToFirst()){
            do{
                String con = cursor.getString(cursor.getColumnIndex("Connection"));
                if(con!= null && !con.isEmpty())
                    lst.add(con);
            } while (cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
        Collections.sort(lst);
        return lst;
    }

    /**
     * Unlike getConnectionList, this skips only nulls. An empty Range string stays in the list and
     * sorts first.
     */
    public ArrayList<String> getRangeList(){
        ArrayList<String> lst = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String select = "select distinct "+tableName+".Range from " + tableName;
        Cursor cursor = db.rawQuery(select, null);
        if(cursor.moveToFirst()){
            do{
                String rng = cursor.getString(cursor.getColumnIndex("Range"));
                if(rng != null){
                    lst.add(rng);
                }
            } while (cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }
        Collections.sort(lst);
        return lst;
    }

    /**
     * Returns fixed choices without reading the database, unlike getRangeList, which lists the
     * values stored in the table.
     */
    public static ArrayList<String> getRanges() {
        ArrayList<String> res = new ArrayList<>();
        res.add("1");
        res.add("2");
        res.add("3");

        return res;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    /**
     * Writes every record into rep's table, which need not be this repo's table, all in one
     * transaction. Each element must be a PipeType, and dataUpdateListener is called for every
     * row. Any exception, such as a failed cast, is caught and logged; the transaction then ends
     * without being marked successful, so none of the batch is kept.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> records, PipeTypeRepo rep, TaskProgressListenerInterface dataUpdateListener) {

        // The 22 placeholders bind in this column order. rawId is left out so that SQLite numbers
        // the rows.
        String str = "INSERT INTO " + rep.getTableName()
                + "( " 
                + "PKey" + "," 
                + "Type" + "," 
                + "SizeWhole" + "," 
                + "SizeNumerator" + "," 
                + "SizeDenominator" + "," 
                + "SizeHasValue" + "," 
                + "TooljntODWhole" + "," 
                + "TooljntODNumerator" + "," 
                + "TooljntODDenominator" + "," 
                + "TooljntODHasValue" + "," 
                + "TooljntIDWhole" + "," 
                + "TooljntIDNumerator" + "," 
                + "TooljntIDDenominator" + "," 
                + "TooljntIDHasValue" + "," 
                + "Connection" + "," 
                + "Grade" + "," 
                + "Weight" + "," 
                + "Range" + "," 
                + "Comment" + "," 
                + "NominalWallThickness" + "," 
                + "ReplacementID" + "," 
                + "ManufacturerPKey" 
                + " ) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        SQLiteStatement statement = null;
        try {
            db.beginTransactionNonExclusive();

            statement = db.compileStatement(str);
            TASQLiteStatment asqlStatement = new TASQLiteStatment(statement);
            PipeType inst;
            int length = records.size();
            for (int i = 0; i < length; ++i) {
                inst = (PipeType) records.get(i);
                // Bindings are cleared before each row, so every row starts from empty bindings.
                asqlStatement.clearBindings();

                asqlStatement.bindLong(1, inst.getPKey());
                asqlStatement.bindString(2, inst.getType());
                asqlStatement.bindLong(3, inst.getSize().getWholePart());
                asqlStatement.bindLong(4, inst.getSize().getNumerator());
                asqlStatement.bindLong(5, inst.getSize().getDenominator());
                // Has-value booleans are stored as 1 or 0, which matches the > 0 test used when
                // the values are read back.
                asqlStatement.bindLong(6, inst.getSize().hasValue() ? 1 : 0);
                asqlStatement.bindLong(7, inst.getTooljntOD().getWholePart());
                asqlStatement.bindLong(8, inst.getTooljntOD().getNumerator());
                asqlStatement.bindLong(9, inst.getTooljntOD().getDenominator());
                asqlStatement.bindLong(10, inst.getTooljntOD().hasValue() ? 1 : 0);
                asqlStatement.bindLong(11, inst.getTooljntID().getWholePart());
                asqlStatement.bindLong(12, inst.getTooljntID().getNumerator());
                asqlStatement.bindLong(13, inst.getTooljntID().getDenominator());
                asqlStatement.bindLong(14, inst.getTooljntID().hasValue() ? 1 : 0);
                asqlStatement.bindString(15, inst.getConnection());
                asqlStatement.bindString(16, inst.getGrade());
                asqlStatement.bindString(17, inst.getWeight());
                asqlStatement.bindString(18, inst.getRange());
                asqlStatement.bindString(19, inst.getComment());
                asqlStatement.bindDouble(20, inst.getNominalWallThickness());
                asqlStatement.bindLong(21, inst.getReplacementID());
                asqlStatement.bindLong(22, inst.getManufacturerPKey());
                
                asqlStatement.execute();
                // Progress covers 80 up to 100. With 10 records, row i=5 reports 5/10*20+80 = 90,
                // and the last row (i=9) reports 98, so this loop never sends 100.
                dataUpdateListener.onProgressChanged((int) ((float) i / length * 20.0F) + 80);
            }

            asqlStatement.close();
            // This is reached only after every row has executed. endTransaction in finally then
            // commits, or rolls back if this line was skipped.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            if (statement != null) {
                statement.close();
            }
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        } finally {
            db.endTransaction();
        }
    }
}
