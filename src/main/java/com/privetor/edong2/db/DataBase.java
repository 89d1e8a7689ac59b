/*
 * Wraps an SQLiteDatabase and turns Table subclasses into SQL: the columns a table declares drive
 * CREATE TABLE, insert, update and select. Reflection through Table.getFieldValue and
 * setFieldValue moves values between the object's same-named fields and the statement or cursor.
 * Update and delete pick a row by the object's rowid field. query and queryOr select rowid first,
 * so the objects they return can be passed back to update or delete. Result rows become new
 * instances of the table's class, made with its no-argument constructor and filled column by
 * column.
 */
package com.privetor.edong2.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DataBase {
	
	public static String tag = DataBase.class.getSimpleName();
	private SQLiteDatabase db = null;
	
	/**
	 * Holds the statement last built by add, update or delete; each call replaces it.
	 */
	StringBuilder sql = null;
	
	String tableName = null;

	public DataBase(SQLiteDatabase db)
	{
		this.db = db;
	}
	
	public SQLiteDatabase getSQLiteDatabase()
	{
		return db;
	}
	
	/**
	 * Lists columns in declaration order: columns declared as ("TEXT", "name") and ("INTEGER",
	 * "code") on a class named City produce CREATE TABLE City(name TEXT,code INTEGER), the name
	 * coming from getTableName.
	 */
	public void createTable(Table table)
	{
		StringBuilder sqlCreate = new StringBuilder();
		sqlCreate.append("CREATE TABLE ").append(table.getTableName()).append("(");
		boolean isFirst = true;
		for(int i = 0 ;i < table.length() ; i++)
		{
			// isFirst starts true, so a comma precedes every column except the first.
			if(isFirst == false)
			{
				sqlCreate.append(",");
			}
			else
			{
				isFirst = false;
			}
			sqlCreate.append(table.getField(i).name)
					.append(" ")
					.append(table.getField(i).type);
		}
		sqlCreate.append(")");
		Log.i("SQLITE_CREATE", sqlCreate.toString());
		db.execSQL(sqlCreate.toString());
	}
	
	/**
	 * Builds the same statement as the instance version against a database passed in, so
	 * SQLiteOpenHelper callbacks can create tables before any DataBase wrapper exists.
	 */
	public static void createTable(Table table,SQLiteDatabase db)
	{
		StringBuilder sqlCreate = new StringBuilder();
		sqlCreate.append("CREATE TABLE ").append(table.getTableName()).append("(");
		boolean isFirst = true;
		for(int i = 0 ;i < table.length() ; i++)
		{
			if(isFirst == false)
			{
				sqlCreate.append(",");
			}
			else
			{
				isFirst = false;
			}
			sqlCreate.append(table.getField(i).name)
					.append(" ")
					.append(table.getField(i).type);
		}
		sqlCreate.append(")");
		Log.i("SQLITE_CREATE", sqlCreate.toString());
		db.execSQL(sqlCreate.toString());
	}
	
	/**
	 * Plain DROP TABLE without IF EXISTS, so execSQL throws if the table is absent.
	 */
	public static void dropTable(Table table,SQLiteDatabase db)
	{
		StringBuilder sqlDrop = new StringBuilder();
		sqlDrop.append("DROP TABLE ").append(table.getTableName());
		Log.i("SQLITE_CREATE", sqlDrop.toString());
		db.execSQL(sqlDrop.toString());
	}

	/**
	 * Inserts only the first argument and returns the executed SQL, or an empty string when called
	 * with no tables. Values go in as quoted literals, so a field holding 3 is written as '3' and
	 * SQLite's column affinity decides the stored type.
	 */
	public String add(Table...table)
	{
		// 不支持批量保存处理
		if(table.length == 0)
		{
			return "";
		}
		Table t = table[0];
		sql = new StringBuilder();
		StringBuilder values = new StringBuilder();
		sql.append("insert into ").append(t.getTableName()).append("(");
		boolean isFirst = true;
		for(int i = 0 ; i < t.length() ; i++)
		{
			Table.Field field = t.getField(i);
			
			if(isFirst == false)
			{
				sql.append(",");
				values.append(",");
			}
			
			sql.append(field.name);
			Object value = Table.getFieldValue(field.name, t);
			if(value == null)
			{
				values.append("null");
			}
			else
			{
				// 转义单引号，避免值破坏 SQL 语句
				values.append("'"+value.toString().replace("'", "''")+"'");
			}
			
			isFirst = false;
		}
		sql.append(")").append(" values(").append(values.toString()).append(")");
		Log.i("SQLITE_ADD",sql.toString());
		db.execSQL(sql.toString());
		return sql.toString();
	}
	
	public void update(Table...table)
	{
		for(Table t : table)
		{
			sql = new StringBuilder();
			sql.append("update ").append(t.getTableName()).append(" set ");
			boolean isFirst = true;
			for(int i = 0 ; i < t.length() ; i++)
			{
				if(isFirst == false)
				{
					sql.append(",");
				}
				else {
					isFirst = false;
				}
				Table.Field field = t.getField(i);
				Object value = Table.getFieldValue(field.name, t);
				// As in add, a null field becomes the bare literal null, not the text 'null'.
				sql.append(field.name).append("=").append(value == null ? "null" : "'" + value.toString().replace("'", "''") + "'");
			}
			// The rowid is appended unquoted; if the subclass declares no rowid field, or it is
			// null, the clause reads rowid=null and matches no row.
			sql.append(" where ").append("rowid=").append(Table.getFieldValue("rowid", t));
			Log.i("SQLITE_UPDATE",sql.toString());
			db.execSQL(sql.toString());
		}
			
		
	}
	
	/**
	 * A null varargs array returns at once; an empty one runs no statement.
	 */
	public void delete(Table...table)
	{
		if(table == null)
		{
			return;
		}
		
		for(Table t : table)
		{
			sql = new StringBuilder();
			sql.append("delete from ").append(t.getTableName()).append(" where rowid=").append(Table.getFieldValue("rowid", t));
			Log.i("SQLITE_DELETE", sql.toString());
			db.execSQL(sql.toString());
		}
		
	}
	
	/**
	 * Like query, but non-null fields are joined with or and compared with like. No wildcards are
	 * added, so a value matches only as a whole, ignoring ASCII case, unless it holds % or _
	 * itself. With no non-null field the selection stays null and every row returns.
	 */
	public List<Table> queryOr(Table table)
	{
		Class c = table.getClass();
		String fields[] = new String[table.length()+1];
		String selection = null;
		List<Object> selectionArg = new ArrayList<Object>();
		fields[0] = "rowid";
		for(int i = 0 ; i < table.length(); i++)
		{
			// 去掉 rowid 数据
			fields[i+1] = table.getField(i).name;
			Object value = Table.getFieldValue(fields[i+1],table);
			if(value != null)
			{
				if (selection == null)
				{
					selection = fields[i+1]+" like ?";
					
					selectionArg.add(value);
				}
				else
				{
					selection += " or "+fields[i+1]+" like ?";
					selectionArg.add(value);
				}
			}			
		}
		
		String[] temp = new String[selectionArg.size()];
		Cursor cursor = db.query(c.getSimpleName(), fields, selection, selectionArg.toArray(temp), null, null, null);
		Log.i("SQLITE_QUERY", "Count:" + cursor.getCount());
		List<Table> resultTable;
		resultTable = new ArrayList<Table>();
		while(cursor.moveToNext())
		{
			Table t;
			try {
				// If instantiation throws, the trace is printed and the row skipped; a column with
				// no matching field is only logged inside setFieldValue.
				t = (Table) c.newInstance();
				for(int i = 0 ; i < cursor.getColumnCount() ; i++)
				{
					String fieldStr = cursor.getColumnName(i);
					Table.setFieldValue(fieldStr, cursor.getString(i), t);
				}
				resultTable.add(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return resultTable;
	}
	
	/**
	 * Builds an equality filter from the example object. Trace: fields name and code, with name
	 * set to x1 and code null, give selection name = ?, arguments [x1] and columns [rowid, name,
	 * code]; all-null fields return every row.
	 */
	public List<Table> query(Table table)
	{
		Class c = table.getClass();
		String fields[] = new String[table.length()+1];
		String selection = null;
		List<Object> selectionArg = new ArrayList<Object>();
		fields[0] = "rowid";
		for(int i = 0 ; i < table.length(); i++)
		{
			// 去掉 rowid 数据
			fields[i+1] = table.getField(i).name;
			Object value = Table.getFieldValue(fields[i+1],table);
			if(value != null)
			{
				if (selection == null)
				{
					selection = fields[i+1]+" = ?";
					
					selectionArg.add(value);
				}
				else
				{
					selection += " and "+fields[i+1]+" = ?";
					selectionArg.add(value);
				}
			}			
		}
		
		String[] temp = new String[selectionArg.size()];
		Cursor cursor = db.query(c.getSimpleName(), fields, selection, selectionArg.toArray(temp), null, null, null);
		Log.i("SQLITE_QUERY", "Count:" + cursor.getCount());
		List<Table> resultTable;
		resultTable = new ArrayList<Table>();
		while(cursor.moveToNext())
		{
			Table t;
			try {
				t = (Table) c.newInstance();
				for(int i = 0 ; i < cursor.getColumnCount() ; i++)
				{
					String fieldStr = cursor.getColumnName(i);
					Table.setFieldValue(fieldStr, cursor.getString(i), t);
				}
				resultTable.add(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return resultTable;
	}
	
	/**
	 * Runs caller-supplied SQL with ? arguments; column names, aliases included, must equal fields
	 * declared on c itself for values to land.
	 */
	public List<Table> evalSQL(String sql,Class c,String[] selectionArgs)
	{
		
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		Log.i("SQLITE_QUERY", "Count:" + cursor.getCount());
		List<Table> resultTable;
		resultTable = new ArrayList<Table>();
		while(cursor.moveToNext())
		{
			Table t;
			try {
				t = (Table) c.newInstance();
				for(int i = 0 ; i < cursor.getColumnCount() ; i++)
				{
					String fieldStr = cursor.getColumnName(i);
					Table.setFieldValue(fieldStr, cursor.getString(i), t);
				}
				resultTable.add(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return resultTable;

	}
}
