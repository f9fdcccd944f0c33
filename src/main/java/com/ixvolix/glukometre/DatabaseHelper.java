/*
 * Keeps four SQLite tables (seker_sonuc_tablosu, insulin_tablosu, hba1c_tablosu, routine_table) in
 * one database file, with insert, update, read-all and delete-by-id methods for each table, plus
 * one method that empties all four. Each table has an autoincrement integer key as its first
 * column, and dates and times are stored as separate integer columns. Each method gets the
 * database through getWritableDatabase. On first use that call runs onCreate, or runs onUpgrade if
 * the stored version is below 2, and onOpen then turns write-ahead logging off. Inserts and
 * updates report a boolean, and the get methods hand back an open Cursor that the caller has to
 * close.
 */
package com.ixvolix.glukometre;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper does not touch the file in its constructor; the file is created or opened on
 * the first getWritableDatabase call made by one of the methods below.
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * Changing this name makes the helper open a different, empty file rather than rename the
     * existing one, so stored rows would no longer be seen.
     */
    public static final String database_name="Glukometre.db";

    //şeker sonuç tablosunun sütunlarının adının tanımlanması
    public static final String seker_sonuc_tablosu="seker_sonuc_tablosu";
    /**
     * col1 is the key matched by the update and delete methods; col2 to col6 take insert_seker's
     * g, a, y, s, d parameters in that order.
     */
    public static final String seker_sonuc_tablosu_col1 ="id_seker";
    public static final String seker_sonuc_tablosu_col2 ="gun_seker";
    public static final String seker_sonuc_tablosu_col3 ="ay_seker";
    public static final String seker_sonuc_tablosu_col4 ="yil_seker";
    public static final String seker_sonuc_tablosu_col5 ="saat_seker";
    public static final String seker_sonuc_tablosu_col6 ="dakika_seker";
    public static final String seker_sonuc_tablosu_col7 ="olcum_tipi_seker";
    public static final String seker_sonuc_tablosu_col8 ="sonuc_seker";
    public static final String seker_sonuc_tablosu_col9 ="not_seker";

    //insülin tablosunun sütunlarının adlarının tanımlanması
    public static final String insulin_tablosu="insulin_tablosu";
    /**
     * As in the first table, col1 is the key and col2 to col6 receive the g, a, y, s, d
     * parameters; col7 is an INTEGER, so doses are whole numbers.
     */
    public static final String insulin_tablosu_col1="id_insulin";
    public static final String insulin_tablosu_col2="gun_insulin";
    public static final String insulin_tablosu_col3="ay_insulin";
    public static final String insulin_tablosu_col4="yil_insulin";
    public static final String insulin_tablosu_col5="saat_insulin";
    public static final String insulin_tablosu_col6="dakika_insulin";
    public static final String insulin_tablosu_col7="doz_insulin";
    public static final String insulin_tablosu_col8="not_insulin";

    //hba1c tablosunun sütunlarının adlarının tanımlanması
    public static final String hba1c_tablosu="hba1c_tablosu";
    public static final String hba1c_tablosu_col1="id_hba1c";
    public static final String hba1c_tablosu_col2="gun_hba1c";
    public static final String hba1c_tablosu_col3="ay_hba1c";
    public static final String hba1c_tablosu_col4="yil_hba1c";
    public static final String hba1c_tablosu_col5="sonuc_hba1c";

    /**
     * Unlike the other tables, routine_table puts its two time columns before the dose and its
     * three date columns last.
     */
    public static final String routine_table="routine_table";
    public static final String routine_table_col1="id_routine";
    public static final String routine_table_col2="saat_routine";
    public static final String routine_table_col3="dakika_routine";
    public static final String routine_table_col4="dose_routine";
    public static final String routine_table_col5="day_routine";
    public static final String routine_table_col6="month_routine";
    public static final String routine_table_col7="year_routine";


    public DatabaseHelper( Context context) {
        // Raising this version number makes existing installs run onUpgrade, with the stored
        // version as oldVersion and this value as newVersion.
        super(context, database_name, null, 2);
    }

    /**
     * Runs only when the file has no stored version yet, and again at the end of every onUpgrade,
     * which is why each statement uses IF NOT EXISTS and skips tables that are already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //db nesnesi altında databasemizin nesnesini tutuyoruz, ve bunların içindeki içerikleri yazıyoruz  yani tabloyu oluşturuyoruz
        //şeker ölçüm sonuçlarımızın databasini oluşturuyoruz
        db.execSQL("CREATE TABLE IF NOT EXISTS "+seker_sonuc_tablosu+" ("+seker_sonuc_tablosu_col1+" INTEGER PRIMARY KEY AUTOINCREMENT,"+seker_sonuc_tablosu_col2+" INTEGER,"+seker_sonuc_tablosu_col3+" INTEGER,"+seker_sonuc_tablosu_col4+" INTEGER,"+seker_sonuc_tablosu_col5+" INTEGER,"+seker_sonuc_tablosu_col6+" INTEGER,"+seker_sonuc_tablosu_col7+" TEXT,"+seker_sonuc_tablosu_col8+" REAL,"+seker_sonuc_tablosu_col9+" TEXT)");
        //insulin doz takibimizin databaseini oluşturuyoruz, create table ifnotexit komutu yoksa oluştur varsa oluşturma anlamına geliyo
        //eğer daha öncesinde olmayan bir tabloyu oluşturmak istersek tabloyu oluşturur, varsa varolanı kullanır anlamına geliyor
        db.execSQL("CREATE TABLE IF NOT EXISTS "+insulin_tablosu+" ("+insulin_tablosu_col1+" INTEGER PRIMARY KEY AUTOINCREMENT,"+insulin_tablosu_col2+" INTEGER,"+insulin_tablosu_col3+" INTEGER,"+insulin_tablosu_col4+" INTEGER,"+insulin_tablosu_col5+" INTEGER,"+insulin_tablosu_col6+" INTEGER,"+ insulin_tablosu_col7+" INTEGER, "+insulin_tablosu_col8+" TEXT)");
        //hba1c tablosunu oluşturuyoruz
        db.execSQL("CREATE TABLE IF NOT EXISTS "+hba1c_tablosu+" ("+hba1c_tablosu_col1+" INTEGER PRIMARY KEY AUTOINCREMENT,"+hba1c_tablosu_col2+" INTEGER,"+hba1c_tablosu_col3+" INTEGER,"+hba1c_tablosu_col4+" INTEGER, "+ hba1c_tablosu_col5 +" REAL)");

        // This schema string must stay identical to the one in onUpgrade so that fresh and
        // upgraded installs end up with the same routine_table.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+routine_table+" ("+routine_table_col1+" INTEGER PRIMARY KEY AUTOINCREMENT,"+routine_table_col2+" INTEGER,"+routine_table_col3+" INTEGER,"+routine_table_col4+" INTEGER,"+routine_table_col5+" INTEGER,"+routine_table_col6+" INTEGER,"+routine_table_col7+" INTEGER)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version-1 path keeps existing rows, but it requires that a version-1 file lacks
        // not_seker and not_insulin and has no routine_table; otherwise SQLite raises an error on
        // the ALTER or CREATE and the upgrade stops.
        if(oldVersion==1){
            // ALTER TABLE appends the column at the end, which is also where onCreate places it,
            // so column positions from select * agree for upgraded and fresh installs.
            db.execSQL("ALTER TABLE "+seker_sonuc_tablosu+" ADD COLUMN "+seker_sonuc_tablosu_col9+" TEXT");
            db.execSQL("ALTER TABLE "+insulin_tablosu+" ADD COLUMN "+insulin_tablosu_col8+" TEXT");
            db.execSQL("CREATE TABLE "+routine_table+" ("+routine_table_col1+" INTEGER PRIMARY KEY AUTOINCREMENT,"+routine_table_col2+" INTEGER,"+routine_table_col3+" INTEGER,"+routine_table_col4+" INTEGER,"+routine_table_col5+" INTEGER,"+routine_table_col6+" INTEGER,"+routine_table_col7+" INTEGER)");

        }
        else {
            // Every other old version loses all stored rows here; onCreate then rebuilds the four
            // tables empty.
            db.execSQL("DROP TABLE IF EXISTS " + seker_sonuc_tablosu);
            db.execSQL("DROP TABLE IF EXISTS " + insulin_tablosu);
            db.execSQL("DROP TABLE IF EXISTS " + hba1c_tablosu);
            db.execSQL("DROP TABLE IF EXISTS " + routine_table);
        }
        // On the version-1 path all four tables already exist by now, so each IF NOT EXISTS
        // statement in onCreate does nothing.
        onCreate(db);
    }
    //şeker sonuçlarının ekleneceği bölümü oluşturuyoruz
    public boolean insert_seker (int g,int a,int y,int s,int d,String ot,float s_s,String not){
        //ilk olarak db nesnemizi oluşturduk, ve yazarak işlem yapmaya imkan verdik.
        SQLiteDatabase db=this.getWritableDatabase();
        //db ye içeriği bir kere tanımlayıp düzenli bir şekilde ekleyerek output elde etmemize imkan sağlayan bir metod
        ContentValues contentValues=new ContentValues();
        //eklediğimiz metod ile hepsini ContentValues'a ekliyoruz ve insert fonksiyonunun içerisine gönderiyoruz
        contentValues.put(seker_sonuc_tablosu_col2,g);
        contentValues.put(seker_sonuc_tablosu_col3,a);
        contentValues.put(seker_sonuc_tablosu_col4,y);
        contentValues.put(seker_sonuc_tablosu_col5,s);
        contentValues.put(seker_sonuc_tablosu_col6,d);
        contentValues.put(seker_sonuc_tablosu_col7,ot);
        contentValues.put(seker_sonuc_tablosu_col8,s_s);
        contentValues.put(seker_sonuc_tablosu_col9,not);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so a first
        // successful insert gives 1 and the method returns true; a null not is stored as NULL.
        long result=db.insert(seker_sonuc_tablosu,null,contentValues);
        //işlemin başarılı yada başarısız olduğunu kontrol etmeye yarayan bir kod
        return result != -1;
    }

    //insülin sonuçlarının ekleneceği bölümü oluşturuyoruz
    public boolean insert_insulin(int g,int a,int y,int s,int d,int doz,String not){
        // Builds the row like insert_seker, with doz written as an integer into doz_insulin.
        SQLiteDatabase db= this.getWritableDatabase();
        ContentValues contentValues= new ContentValues();
        contentValues.put(insulin_tablosu_col2,g);
        contentValues.put(insulin_tablosu_col3,a);
        contentValues.put(insulin_tablosu_col4,y);
        contentValues.put(insulin_tablosu_col5,s);
        contentValues.put(insulin_tablosu_col6,d);
        contentValues.put(insulin_tablosu_col7,doz);
        contentValues.put(insulin_tablosu_col8,not);

        long result=db.insert(insulin_tablosu,null,contentValues);

        return result != -1;

    }

    /**
     * No time columns exist for this table, so only the three date values and the REAL result are
     * written.
     */
    public boolean insert_hba1c(int g,int a,int y, float hba1c_sonuc){
        SQLiteDatabase db= this.getWritableDatabase();
        ContentValues contentValues= new ContentValues();
        contentValues.put(hba1c_tablosu_col2,g);
        contentValues.put(hba1c_tablosu_col3,a);
        contentValues.put(hba1c_tablosu_col4,y);
        contentValues.put(hba1c_tablosu_col5,hba1c_sonuc);

        long result=db.insert(hba1c_tablosu,null,contentValues);

        return result != -1;

    }
     /**
      * The parameters map in order onto col2 to col7: s and d fill the time columns, doz the dose,
      * and truegun, trueay, trueyil the day, month and year.
      */
     public boolean insert_routine(int s,int d,int doz,int truegun,int trueay,int trueyil){
         SQLiteDatabase db= this.getWritableDatabase();
         ContentValues contentValues= new ContentValues();
         contentValues.put(routine_table_col2,s);
         contentValues.put(routine_table_col3,d);
         contentValues.put(routine_table_col4,doz);
         contentValues.put(routine_table_col5,truegun);
         contentValues.put(routine_table_col6,trueay);
         contentValues.put(routine_table_col7,trueyil);

         long result=db.insert(routine_table,null,contentValues);

         return result != -1;


     }




    public boolean update_seker(int id,int g,int a,int y,int s,int d,String ot,float s_s, String note){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

        contentValues.put(seker_sonuc_tablosu_col2,g);
        contentValues.put(seker_sonuc_tablosu_col3,a);
        contentValues.put(seker_sonuc_tablosu_col4,y);
        contentValues.put(seker_sonuc_tablosu_col5,s);
        contentValues.put(seker_sonuc_tablosu_col6,d);
        contentValues.put(seker_sonuc_tablosu_col7,ot);
        contentValues.put(seker_sonuc_tablosu_col8,s_s);
        contentValues.put(seker_sonuc_tablosu_col9,note);

        // The where clause spells out id_seker instead of using seker_sonuc_tablosu_col1, so
        // renaming that constant means editing this string too. db.update returns the number of
        // rows changed: 1 for an existing id and 0 for an unknown one, and both differ from -1.
        long result=db.update(seker_sonuc_tablosu,contentValues,"id_seker=?", new String[]{String.valueOf(id)});
        return result !=-1;

    }
    public boolean update_insulin(int id,int g,int a,int y,int s,int d,int doz,String not){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

        contentValues.put(insulin_tablosu_col2,g);
        contentValues.put(insulin_tablosu_col3,a);
        contentValues.put(insulin_tablosu_col4,y);
        contentValues.put(insulin_tablosu_col5,s);
        contentValues.put(insulin_tablosu_col6,d);
        contentValues.put(insulin_tablosu_col7,doz);
        contentValues.put(insulin_tablosu_col8,not);

        // Same pattern as update_seker, with id_insulin written literally in the where clause.
        long result=db.update(insulin_tablosu,contentValues,"id_insulin=?", new String[]{String.valueOf(id)});
        return result !=-1;
    }
    /**
     * Overwrites all four data columns of the matching row, so callers must pass the unchanged
     * values as well.
     */
    public boolean update_hba1c(int id,int g,int a,int y,float s_s){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

        contentValues.put(hba1c_tablosu_col2,g);
        contentValues.put(hba1c_tablosu_col3,a);
        contentValues.put(hba1c_tablosu_col4,y);
        contentValues.put(hba1c_tablosu_col5,s_s);


        long result=db.update(hba1c_tablosu,contentValues,"id_hba1c=?", new String[]{String.valueOf(id)});
        return result !=-1;
    }


    /**
     * Parameter order here is s, d, doz, g, a, y, matching routine_table's column order rather
     * than the date-first order of the other update methods.
     */
    public boolean update_routine(int id, int s,int d,int doz,int g,int a,int y){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

        contentValues.put(routine_table_col2,s);
        contentValues.put(routine_table_col3,d);
        contentValues.put(routine_table_col4,doz);
        contentValues.put(routine_table_col5,g);
        contentValues.put(routine_table_col6,a);
        contentValues.put(routine_table_col7,y);


        long result=db.update(routine_table,contentValues,"id_routine=?", new String[]{String.valueOf(id)});
        return result !=-1;
    }




    //verileri çekeceğimiz methodu oluşturuyoruz
    public Cursor get_seker(){
    // No ORDER BY is given, so rows come back in whatever order SQLite reads them, and callers
    // that need dates sorted must sort themselves.
    SQLiteDatabase db= this.getWritableDatabase();
    Cursor res = db.rawQuery("select * from "+seker_sonuc_tablosu,null);
    return res;

    }

    /**
     * Columns come back in table order, with not_insulin last on both fresh and upgraded installs.
     */
    public Cursor get_insulin(){
        SQLiteDatabase db= this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+insulin_tablosu,null);


        return res;
    }

    public Cursor get_hba1c(){

         SQLiteDatabase db= this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+hba1c_tablosu,null);

        return res;
    }

    /**
     * Returns every routine row; the Cursor stays open until the caller closes it.
     */
    public Cursor get_routine(){

        SQLiteDatabase db= this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+routine_table,null);

        return res;
    }

    /**
     * The id arrives as a String and is bound as the placeholder value; an id that matches no row
     * deletes nothing and causes no error.
     */
    public void delete_seker(String id){
        SQLiteDatabase db= this.getWritableDatabase();
        db.delete(seker_sonuc_tablosu,seker_sonuc_tablosu_col1+"=?",new String[]{String.valueOf(id)});

    }
    /**
     * The count of deleted rows from db.delete is discarded, so callers cannot tell whether a row
     * existed.
     */
    public void delete_insulin(String id){
        SQLiteDatabase db= this.getWritableDatabase();
        db.delete(insulin_tablosu,insulin_tablosu_col1+"=?",new String[]{String.valueOf(id)});

    }
    public void delete_hba1c(String id){
        SQLiteDatabase db= this.getWritableDatabase();
        db.delete(hba1c_tablosu,hba1c_tablosu_col1+"=?", new String[]{String.valueOf(id)});

    }

    public void delete_routine(String id){
        SQLiteDatabase db= this.getWritableDatabase();
        db.delete(routine_table,routine_table_col1+"=?", new String[]{String.valueOf(id)});

    }


    /**
     * Removes all rows but keeps the tables. With AUTOINCREMENT, SQLite keeps each table's highest
     * used key in sqlite_sequence, so after deleting rows 1 to 5, the next insert still gets id 6.
     */
    public void hepsini_sil(){
        SQLiteDatabase db= this.getWritableDatabase();
        db.delete(seker_sonuc_tablosu,null,null);
        db.delete(insulin_tablosu,null,null);
        db.delete(hba1c_tablosu,null,null);

        db.delete(routine_table,null,null);

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs each time the file is opened, before the base onOpen, so every connection this
        // helper hands out works without write-ahead logging.
        db.disableWriteAheadLogging();
        super.onOpen(db);
    }
}
