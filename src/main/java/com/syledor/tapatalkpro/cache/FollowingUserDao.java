/*
 * Stores UserBean entries in a three-column table (AUID, FID, FUID) using greenDAO, with a unique
 * index over all three columns and no primary key. Because there is no primary key, readKey,
 * getKey and updateKeyAfterInsert all return null. insert and insertAll both end in
 * insertOrReplaceInTx, so the unique index turns a repeated triple into a replacement rather than
 * a second row. exists and delete choose rows the same way: by auid when it is non-zero, otherwise
 * by the fid and fuid pair. delete also removes the triple from the preference store before
 * deleting the rows. createTable must have run before any query or insert.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table FOLLOWING_USER.
 */
public class FollowingUserDao extends AbstractDao {

	public static final String TABLENAME = "FOLLOWING_USER";

	/**
	 * Properties of entity FollowingUser.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 2 follow the column order in createTable, the 1-based bind indexes 1 to 3
		 * in bindValues, and the cursor offsets +0 to +2 in readEntity.
		 */
		public final static Property Auid = new Property(0, Integer.class, "auid", false, "AUID");
		public final static Property Fid = new Property(1, Integer.class, "fid", false, "FID");
		public final static Property Fuid = new Property(2, Integer.class, "fuid", false, "FUID");
	}

	public FollowingUserDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Deletes all rows of the underlying database table. */
	public static void clearTable(SQLiteDatabase db) {
		// Removes every row but keeps the table and its unique index.
		db.execSQL("DELETE FROM 'FOLLOWING_USER'");
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same prefix goes on both the table and the index statement, so with true a repeated
		// call changes nothing; with false SQLite raises an error if either already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"FOLLOWING_USER\" (" + //
				"\"AUID\" INTEGER," + // 0: auid
				"\"FID\" INTEGER," + // 1: fid
				"\"FUID\" INTEGER);"); // 2: fuid
		// Add Indexes
		db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FOLLOWING_USER_AUID_FID_FUID ON FOLLOWING_USER" + " (\"AUID\",\"FID\",\"FUID\");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOWING_USER\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Object entity) {
		UserBean followingUser = (UserBean) entity;

		// The statement is reused across entities, so old bindings are cleared first. A null field
		// then leaves its slot unbound, which SQLite reads as NULL, instead of keeping the
		// previous entity's value.
		stmt.clearBindings();

		Integer auid = followingUser.getAuid();
		if (auid != null) {
			stmt.bindLong(1, auid);
		}

		Integer fid = followingUser.getFid();
		if (fid != null) {
			stmt.bindLong(2, fid);
		}

		Integer fuid = followingUser.getFuid();
		if (fuid != null) {
			stmt.bindLong(3, fuid);
		}
	}

	@Override
	public Object readKey(Cursor cursor, int offset) {
		// With no key column there is no key to read.
		return null;
	}

	@Override
	public Object readEntity(Cursor cursor, int offset) {
		// The offset lets these three columns start anywhere in the cursor; column offset+0 is
		// auid, and SQL NULL stays null instead of becoming 0.
		UserBean followingUser = new UserBean( //
				cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // auid
				cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // fid
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // fuid
		);
		return followingUser;
	}

	@Override
	public void readEntity(Cursor cursor, Object entity, int offset) {
		// Overwrites all three fields of an existing bean, setting null where the column is NULL.
		UserBean followingUser = (UserBean) entity;

		followingUser.setAuid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
		followingUser.setFid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		followingUser.setFuid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
	}

	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		// Unsupported or missing PK type
		return null;
	}

	@Override
	public Object getKey(Object entity) {
		return null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	public final void deleteByAuid(Integer auid) {
		// A null or 0 auid does nothing. For example, auid 7 builds a bean with only auid set, and
		// delete then removes rows where AUID = 7.
		if (auid != null && auid != 0) {
			UserBean u = new UserBean();
			u.setAuid(auid);
			delete(u);
		}
	}

	public final void insertAll(List<UserBean> users) {
		// A null or empty list is a no-op. Otherwise all rows are written in one transaction.
		if (users != null && users.size() != 0) {
			insertOrReplaceInTx(users);
		}
	}

	public final void insert(UserBean user){
		// Wraps the single user in a list so it takes the same insert-or-replace path.
		List<UserBean> users = new ArrayList<UserBean>();
		users.add(user);
		insertAll(users);
	}
	
	public final boolean exists(UserBean u){
		if(u!=null){
			QueryBuilder<UserBean> qb = queryBuilder();
			// A non-zero auid matches on AUID alone. For example, auid 0, fid 3 and fuid 42 query
			// FID = 3 AND FUID = 42.
			if(u.getAuid()!=0)
				qb.where(Properties.Auid.eq(u.getAuid()));
			else
				qb.where(Properties.Fid.eq(u.getFid()),
						Properties.Fuid.eq(u.getFuid()));
			
			// True as soon as at least one row matches.
			List<UserBean> list = qb.list();
			if(list!=null && list.size()>0)
				return true;
		}
		return false;
	}
	
	public final void delete(UserBean user) {
		// Clears the matching preference entry first, with each id passed as its decimal string.
		PreferenceUtil.removeFollowingUser(TapatalkApp.getInstance().getApplicationContext(),
				String.valueOf(user.getAuid()),
				String.valueOf(user.getFid()),
				String.valueOf(user.getFuid()));
		// Uses the same selection rule as exists, but tests auid == 0 instead of != 0.
		QueryBuilder<UserBean> qb = user.getAuid()==0?
				queryBuilder().where(Properties.Fid.eq(user.getFid()),
						Properties.Fuid.eq(user.getFuid())):
				queryBuilder().where(Properties.Auid.eq(user.getAuid()));
		DeleteQuery<UserBean> bd = qb.buildDelete();
		// Runs one bulk DELETE in SQL and leaves any entities already loaded in memory attached.
		bd.executeDeleteWithoutDetachingEntities();
	}
	
}
