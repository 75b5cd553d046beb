/*
 * Opens the local SQLite database through ORMLite, creating the LocalUserInfo table on first use
 * and adding columns on upgrade. getHelper hands out one shared instance and counts each caller.
 * close counts down and only closes the database and drops the instance when the count reaches
 * zero, so each getHelper call needs exactly one matching close. Both methods take the class lock,
 * so a close cannot interleave with a getHelper that is reusing the instance.
 */
package com.quasanix.app.db.helper;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quasanix.app.db.model.LocalUserInfo;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import maybug.architecture.common.Common;
import maybug.architecture.utils.LogUtils;

public class LocalUserDataHelper extends OrmLiteSqliteOpenHelper{
	private static final String DATABASE_NAME ="miaoquappcustomer.db";
	private static final int DATABASE_VERSION =1;
	
	private Dao<LocalUserInfo, String> localuserDao =null ;
	private static LocalUserDataHelper helper =null;
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	
	public LocalUserDataHelper(){
		// Common.application must be set before the first getHelper call, since the context comes
		// from it.
		super(Common.application.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			LogUtils.log(LocalUserInfo.class.getName(), "开始创建数据库");
			TableUtils.createTable(connectionSource, LocalUserInfo.class);
			LogUtils.log(LocalUserInfo.class.getName(), "创建数据库成功");
		} catch (SQLException e) {
			LogUtils.log(LocalUserInfo.class.getName(), "创建数据库失败");
		}
		
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		
		try {
			Dao<LocalUserInfo, String> localuserdao = getLocalUserDataDao();
			// For example, oldVersion 2 adds only newUser, while oldVersion 1 or lower adds the
			// four columns below but not newUser.
			if(oldVersion<=2 && oldVersion>1){
				localuserdao.executeRaw("ALTER TABLE localuserinfo ADD COLUMN newUser INTEGER");
			}else {
				if(oldVersion<=1){
					localuserdao.executeRaw("ALTER TABLE localuserinfo ADD COLUMN bankAddress VARCHAR");
					localuserdao.executeRaw("ALTER TABLE localuserinfo ADD COLUMN bankChildren VARCHAR");
					localuserdao.executeRaw("ALTER TABLE localuserinfo ADD COLUMN language VARCHAR");
					localuserdao.executeRaw("ALTER TABLE localuserinfo ADD COLUMN defaultField VARCHAR");
				}
			}
		} catch (SQLException e) {
			LogUtils.defaultLog(e);
		}
		LogUtils.defaultLog("检测到需要更新");
		
	}
	@Override
	public void close() {
		synchronized (LocalUserDataHelper.class) {
			if(usageCounter.decrementAndGet()==0){
				super.close();
				helper=null;
			}
		}
		
	}
	
	
	public Dao<LocalUserInfo, String> getLocalUserDataDao() throws SQLException{
		// The Dao is built once per helper instance and cached; a new instance created after the
		// count reaches zero builds its own.
		if(localuserDao==null){
			localuserDao = getDao(LocalUserInfo.class);
		}
		return localuserDao;
	}
	
	public static synchronized LocalUserDataHelper getHelper(){
		if(helper==null){
			helper = new LocalUserDataHelper();
		}
		usageCounter.incrementAndGet();
		return helper;
	}
	

}
